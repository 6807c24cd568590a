/*
 * Shows the user name and email held in AppConfig as two lines of one text view; both stay empty
 * strings until StartupHelper loads them.
 */
package com.lantavel.gitadarshan.onlinemp3;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantavel.gitadarshan.utils.AppConfig;

public class ProfileActivity extends AppCompatActivity {

    TextView profile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        profile = new TextView(this);
        profile.setText(AppConfig.userName + "\n" + AppConfig.userEmail);
        setContentView(profile);
    }
}
