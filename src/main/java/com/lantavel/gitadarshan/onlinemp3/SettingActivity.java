/*
 * Settings form with an exit-confirmation switch and a button that opens IAPPurchaseActivity.
 */
package com.lantavel.gitadarshan.onlinemp3;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.lantavel.gitadarshan.R;
import com.lantavel.gitadarshan.utils.PreferenceStore;
import com.lantavel.gitadarshan.utils.SessionManager;

public class SettingActivity extends AppCompatActivity {

    Switch exitConfirmation;
    Button pro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        exitConfirmation = new Switch(this);
        exitConfirmation.setText(R.string.ask_exit);
        // The switch starts from the stored flag, which reads as true when it was never saved.
        exitConfirmation.setChecked(SessionManager.isExitConfirmationEnabled(this));
        // Every change is written straight to the same key that isExitConfirmationEnabled reads,
        // in the shared "app" preferences.
        exitConfirmation.setOnCheckedChangeListener((view, checked) ->
                new PreferenceStore(this).prefs.edit().putBoolean(SessionManager.EXIT_CONFIRMATION, checked).apply());
        pro = new Button(this);
        pro.setText(R.string.go_pro);
        pro.setOnClickListener(v -> startActivity(new Intent(this, IAPPurchaseActivity.class)));
        new SessionManager(this).setForm(exitConfirmation, pro);
    }
}
