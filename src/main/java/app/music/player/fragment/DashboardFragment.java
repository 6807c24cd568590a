/*
 * Shows the server's "dashboard" rows through ListingFragment's request path.
 */
package app.music.player.fragment;

public class DashboardFragment extends ListingFragment {

    public DashboardFragment() {
        method = "dashboard";
    }
}
