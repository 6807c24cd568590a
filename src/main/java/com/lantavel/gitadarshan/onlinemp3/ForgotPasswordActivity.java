/*
 * Lets the user ask the server to start a password reset for an email address. The send button's
 * click handler first checks connectivity through the SessionManager helper, then rejects a blank
 * email, and only then calls sendResetRequest. That method posts a "forgot_pass" request through
 * ApiRequestTask. The progress dialog built in onCreate is shown when the task starts and
 * dismissed when it completes, and a toast reports the outcome.
 */
package com.lantavel.gitadarshan.onlinemp3;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.core.network.listener.ApiRequestListener;
import app.core.network.task.ApiRequestTask;

import com.lantavel.gitadarshan.R;
import com.lantavel.gitadarshan.utils.SessionManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ForgotPasswordActivity extends AppCompatActivity
{

    Button sendButton;

    ProgressDialog progressDialog;

    SessionManager uiHelper;

    Toolbar toolbar;

    EditText emailInput;

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Wrapping the base context with Calligraphy lets the app's configured custom fonts apply
        // to the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpass);
        toolbar = findViewById(R.id.toolbar_forgostpass);

        // The same helper is used later by the click handler for the network check and by
        // sendResetRequest to build the request.
        uiHelper = new SessionManager(this);
        uiHelper.setupWindow(getWindow());
        uiHelper.configureWindow(getWindow());
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the line
        // before; the up arrow shown here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // One dialog instance is shared with sendResetRequest, whose listener shows it on start
        // and dismisses it on completion.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        ImageView img = findViewById(R.id.iv);
        img.setColorFilter(Color.RED);
        TextView tvHeading = findViewById(R.id.tv);
        sendButton = findViewById(R.id.button_forgot_send);
        emailInput = findViewById(R.id.et_forgot_email);
        tvHeading.setTypeface(tvHeading.getTypeface(), Typeface.BOLD);
        sendButton.setBackground(uiHelper.createButtonBackground(getResources().getColor(R.color.primary)));
        sendButton.setTypeface(sendButton.getTypeface(), Typeface.BOLD);
        sendButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (uiHelper.isNetworkAvailable())
                {
                    // Trimming makes input of only spaces count as empty, but sendResetRequest
                    // sends the untrimmed text, so surrounding spaces reach the server.
                    if (emailInput.getText().toString().trim().isEmpty())
                    {
                        Toast.makeText(ForgotPasswordActivity.this, getString(R.string.enter_email), Toast.LENGTH_SHORT).show();
                    } else
                    {
                        sendResetRequest();
                    }
                } else
                {
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    private void sendResetRequest()
    {
        // The email is the twelfth of the eighteen arguments to buildRequest; every other slot is
        // blank, zero or null for this action.
        new ApiRequestTask(new ApiRequestListener()
        {
            @Override
            public void onComplete(String status, String response, String message)
            {
                // Dismissing before the status check closes the spinner for both success and
                // failure.
                progressDialog.dismiss();
                // Only status "1" counts as success, and the server's own message is shown; any
                // other status shows the generic server error and drops that message.
                if (status.equals("1"))
                    Toast.makeText(ForgotPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(ForgotPasswordActivity.this, getString(R.string.err_server), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart()
            {
                progressDialog.show();
            }

        }, uiHelper.buildRequest("forgot_pass", 0, "", "", "", "", "", "", "", "", "", emailInput.getText().toString(), "", "", "", "", "", null)).execute();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow arrives as android.R.id.home; returning true marks the tap as
        // handled after going back.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
