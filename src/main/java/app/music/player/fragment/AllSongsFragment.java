/*
 * Shows the server's "all_songs" rows through ListingFragment's request path.
 */
package app.music.player.fragment;

public class AllSongsFragment extends ListingFragment {

    public AllSongsFragment() {
        method = "all_songs";
    }
}
