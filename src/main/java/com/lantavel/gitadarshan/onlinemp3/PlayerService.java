/*
 * Plays one stream at a time from the data URI of each start intent and publishes itself through
 * the static instance so controllers can pause, resume or query it. Every start command first
 * resets the player; the "action.ACTION_STOP" action then stops the service, and any other intent
 * begins async preparation, with playback starting once the player is prepared.
 */
package com.lantavel.gitadarshan.onlinemp3;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.IOException;

public class PlayerService extends Service {

    public static PlayerService instance;
    private final MediaPlayer player = new MediaPlayer();
    /**
     * True until a data source is accepted; every start command sets it back to true before
     * deciding.
     */
    private boolean stopped = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        player.reset();
        stopped = true;
        if ("action.ACTION_STOP".equals(intent.getAction())) {
            stopSelf();
        } else {
            try {
                player.setDataSource(intent.getDataString());
                player.setOnPreparedListener(MediaPlayer::start);
                player.prepareAsync();
                stopped = false;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return START_NOT_STICKY;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.start();
    }

    @Override
    public void onDestroy() {
        player.release();
        // Cleared so controllers stop reaching a released player.
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
