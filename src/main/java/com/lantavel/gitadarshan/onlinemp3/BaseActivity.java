/*
 * Base for screens built on activity_base, with its toolbar, navigation drawer and sliding player
 * panel. onCreate inflates that layout and creates the MediaController that fragments reach
 * through getActivity(); setupViews and setupPlayer look up views of the same layout, so they only
 * work after onCreate. The player bar shows the static MediaController.title, and its toggle
 * pauses or resumes the running PlayerService.
 */
package com.lantavel.gitadarshan.onlinemp3;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.lantavel.gitadarshan.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class BaseActivity extends AppCompatActivity {

    NavigationView navigationView;
    SlidingUpPanelLayout slidingPanel;
    public MediaController mediaController;
    Dialog activeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        setSupportActionBar(findViewById(R.id.toolbar));
        navigationView = findViewById(R.id.nav_view);
        slidingPanel = findViewById(R.id.sliding_layout);
        mediaController = new MediaController(this);
    }

    public void setupViews() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Both accessibility strings reuse app_name; the toggle is added as a drawer listener and
        // synced so its icon matches the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, findViewById(R.id.toolbar), R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    public void setupPlayer() {
        ((TextView) findViewById(R.id.player_title)).setText(MediaController.title);
        findViewById(R.id.player_toggle).setOnClickListener(v -> mediaController.toggle());
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked; a granted result is the sole true case.
     */
    public Boolean checkStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
