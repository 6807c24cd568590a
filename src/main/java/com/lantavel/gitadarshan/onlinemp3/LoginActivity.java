/*
 * Builds an email, password and button form in code and sends a login request carrying the trimmed
 * email and the raw password. Every reply's message is toasted; only a reply whose data parses as
 * a user object with id, name and email stores that user, reloads it into AppConfig through
 * StartupHelper and then finishes the screen. The forgot-password link opens
 * ForgotPasswordActivity.
 */
package com.lantavel.gitadarshan.onlinemp3;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.core.network.task.ApiRequestTask;

import com.lantavel.gitadarshan.R;
import com.lantavel.gitadarshan.utils.PreferenceStore;
import com.lantavel.gitadarshan.utils.SessionManager;
import com.lantavel.gitadarshan.utils.StartupHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    EditText email;
    EditText password;
    Button login;
    TextView forgotPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        email = new EditText(this);
        email.setHint(R.string.email);
        password = new EditText(this);
        password.setHint(R.string.password);
        // The class and variation flags are combined so the field accepts text and masks it.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        login = new Button(this);
        login.setText(R.string.login);
        login.setOnClickListener(v -> login());
        forgotPassword = new TextView(this);
        forgotPassword.setText(R.string.forgot_password);
        forgotPassword.setOnClickListener(v -> startActivity(new Intent(this, ForgotPasswordActivity.class)));
        // SessionManager stacks the four views vertically in this order and makes them the whole
        // content view.
        new SessionManager(this).setForm(email, password, login, forgotPassword);
    }

    private void login() {
        // A blank email after trimming or an empty password stops here with no request; the
        // password is never trimmed, so spaces alone count as a password.
        if (email.getText().toString().trim().isEmpty() || password.getText().toString().isEmpty()) {
            Toast.makeText(this, R.string.enter_login, Toast.LENGTH_SHORT).show();
            return;
        }
        new ApiRequestTask((status, response, message) -> {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            try {
                JSONObject user = new JSONObject(response);
                new PreferenceStore(this).setUser(user.getString("id"), user.getString("name"), user.getString("email"));
                // StartupHelper runs synchronously, so AppConfig holds the new user before finish
                // is called.
                new StartupHelper(this, this::finish).start();
            } catch (JSONException e) {
                // the message says why
            }
        }, SessionManager.buildRequest("login", 0, "", "", "", "", "", "", "", "", "", email.getText().toString().trim(),
                password.getText().toString(), "", "", "", "", null)).execute();
    }
}
