/*
 * Shows the server's "my_playlists" rows through ListingFragment's request path.
 */
package app.music.player.fragment;

public class MyPlaylistFragment extends ListingFragment {

    public MyPlaylistFragment() {
        method = "my_playlists";
    }
}
