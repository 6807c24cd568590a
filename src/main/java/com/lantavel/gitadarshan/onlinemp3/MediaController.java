/*
 * Starts PlayerService for a chosen song and keeps its title in a static field, so the player bar
 * of any activity that calls setupPlayer shows the last song until initialize finds no live
 * service or reset clears it.
 */
package com.lantavel.gitadarshan.onlinemp3;

import android.content.Intent;
import android.net.Uri;

public class MediaController {

    static String title;
    private final BaseActivity activity;

    MediaController(BaseActivity activity) {
        this.activity = activity;
    }

    public void initialize() {
        if (PlayerService.instance == null || PlayerService.instance.isStopped()) {
            title = null;
        }
    }

    public void reset() {
        title = null;
    }

    public void play(String address, String songTitle) {
        title = songTitle;
        activity.startService(new Intent(activity, PlayerService.class).setData(Uri.parse(address)));
        activity.setupPlayer();
    }

    public void toggle() {
        PlayerService player = PlayerService.instance;
        // Only a started, unstopped service resumes; with no instance the click does nothing.
        if (player != null && player.isPlaying()) {
            player.pause();
        } else if (player != null && !player.isStopped()) {
            player.resume();
        }
    }
}
