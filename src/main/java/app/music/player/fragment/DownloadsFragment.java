/*
 * Lists audio files under the public Music folder only; method stays null, so no request is sent.
 */
package app.music.player.fragment;

import android.os.Environment;

public class DownloadsFragment extends ListingFragment {

    public DownloadsFragment() {
        folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    }
}
