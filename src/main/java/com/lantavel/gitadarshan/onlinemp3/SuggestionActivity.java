/*
 * Sends the trimmed suggestion text to the server together with AppConfig.userId and toasts
 * whatever message comes back.
 */
package com.lantavel.gitadarshan.onlinemp3;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.core.network.task.ApiRequestTask;

import com.lantavel.gitadarshan.R;
import com.lantavel.gitadarshan.utils.AppConfig;
import com.lantavel.gitadarshan.utils.SessionManager;

public class SuggestionActivity extends AppCompatActivity {

    EditText suggestion;
    Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        suggestion = new EditText(this);
        suggestion.setHint(R.string.suggestion);
        send = new Button(this);
        send.setText(R.string.send);
        send.setOnClickListener(v -> send());
        new SessionManager(this).setForm(suggestion, send);
    }

    private void send() {
        String text = suggestion.getText().toString().trim();
        // Connectivity is checked before emptiness, so an offline user sees the network toast even
        // with a blank field.
        if (!new SessionManager(this).isNetworkAvailable()) {
            Toast.makeText(this, R.string.err_internet_not_conn, Toast.LENGTH_SHORT).show();
        } else if (text.isEmpty()) {
            Toast.makeText(this, R.string.enter_suggestion, Toast.LENGTH_SHORT).show();
        } else {
            // The status is ignored: success and failure both just toast the message, which is the
            // exception text when the request itself fails.
            new ApiRequestTask((status, response, message) -> Toast.makeText(this, message, Toast.LENGTH_SHORT).show(),
                    SessionManager.buildRequest("suggest", 0, "", AppConfig.userId, "", "", "", "", "", "", "", "", "", "", text, "", "", null)).execute();
        }
    }
}
