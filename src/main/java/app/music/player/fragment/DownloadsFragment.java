package app.music.player.fragment;

import android.os.Environment;

/** The audio files the app keeps in the device's music folder. */
public class DownloadsFragment extends ListingFragment {

    public DownloadsFragment() {
        folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
    }
}
