/*
 * Shows the server's "favourites" rows through ListingFragment's request path.
 */
package app.music.player.fragment;

public class FavouriteFragment extends ListingFragment {

    public FavouriteFragment() {
        method = "favourites";
    }
}
