package com.lantavel.gitadarshan.onlinemp3;

import android.os.Bundle;
import android.os.Environment;

import app.music.player.fragment.ListingFragment;

import com.lantavel.gitadarshan.R;

/** The music library: the audio files on the device's storage. */
public class OfflineMusicActivity extends BaseActivity {

    public static class StorageFragment extends ListingFragment {
        public StorageFragment() {
            folder = Environment.getExternalStorageDirectory();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.music_library);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new StorageFragment()).commit();
        }
        mediaController.initialize();
        setupPlayer();
    }
}
