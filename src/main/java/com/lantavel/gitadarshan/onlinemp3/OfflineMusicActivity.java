/*
 * Music library screen: hosts a ListingFragment with no method, so it lists local audio files, and
 * clears a stale title when no player is live.
 */
package com.lantavel.gitadarshan.onlinemp3;

import android.os.Bundle;

import app.music.player.fragment.ListingFragment;

import com.lantavel.gitadarshan.R;

public class OfflineMusicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.music_library);
        // After recreation the fragment manager restores the old fragment, so adding another would
        // stack two lists.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new ListingFragment()).commit();
        }
        mediaController.initialize();
        setupPlayer();
    }
}
