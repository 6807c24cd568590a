/*
 * Shows the server's "artists" rows through ListingFragment's request path.
 */
package app.music.player.fragment;

public class ArtistFragment extends ListingFragment {

    public ArtistFragment() {
        method = "artists";
    }
}
