/*
 * Shows the server's "albums" rows through ListingFragment's request path.
 */
package app.music.player.fragment;

public class AlbumsFragment extends ListingFragment {

    public AlbumsFragment() {
        method = "albums";
    }
}
