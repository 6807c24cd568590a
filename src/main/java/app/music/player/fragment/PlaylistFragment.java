/*
 * Shows the server's "playlists" rows through ListingFragment's request path.
 */
package app.music.player.fragment;

public class PlaylistFragment extends ListingFragment {

    public PlaylistFragment() {
        method = "playlists";
    }
}
