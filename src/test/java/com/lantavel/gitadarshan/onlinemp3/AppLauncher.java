/*
 * Robolectric run that points the app at a new StubServer, launches MainActivity and waits for its
 * requests to settle. It then reports the action bar title, every list row and any open dialog as
 * text, and renders the window into a bitmap.
 */
package com.lantavel.gitadarshan.onlinemp3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.lantavel.gitadarshan.utils.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import server.StubServer;

/** The start: the app as a user opens it, on the stub server; prints the screen, saves target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // Must precede building the activity, because every request reads AppConfig.serverUrl when
        // its background work runs.
        AppConfig.serverUrl = new StubServer(0).url();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twenty rounds of a 100 ms sleep and a main-looper idle, about two seconds, let
        // background replies arrive and their posted results run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            AppTest.idle();
        }
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        // Reads the main screen's list through the shared helper in AppTest, so both runs find
        // rows the same way.
        ListView list = AppTest.list(main);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + list.getItemAtPosition(i));
        }
        if (ShadowDialog.getLatestDialog() != null) {
            System.out.println("Dialog: " + AppTest.dialog());
        }
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and draw renders the whole window into
        // it; PNG is lossless, so the quality argument of 100 has no effect.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
    }
}
