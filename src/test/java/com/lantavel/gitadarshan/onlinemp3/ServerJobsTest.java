package com.lantavel.gitadarshan.onlinemp3;

import androidx.appcompat.app.AlertDialog;

import com.lantavel.gitadarshan.R;
import com.lantavel.gitadarshan.utils.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ServerJobsTest extends AppTestBase {

    @Test
    public void forgotPasswordSendsResetForRegisteredEmail() {
        ForgotPasswordActivity screen = start(ForgotPasswordActivity.class);
        screen.emailInput.setText("arjun@example.com");
        screen.sendButton.performClick();
        assertTrue(screen.progressDialog.isShowing());
        assertEquals("A password reset link has been sent to arjun@example.com", toast());
        assertFalse(screen.progressDialog.isShowing());
        screen.emailInput.setText("nobody@example.com");
        screen.sendButton.performClick();
        assertEquals(screen.getString(R.string.err_server), toast());
    }

    @Test
    public void forgotPasswordChecksEmailServerAndNetwork() {
        ForgotPasswordActivity screen = start(ForgotPasswordActivity.class);
        screen.sendButton.performClick();
        assertEquals(screen.getString(R.string.enter_email), toast());
        AppConfig.serverUrl = "http://localhost:1/api";
        screen.emailInput.setText("arjun@example.com");
        screen.sendButton.performClick();
        assertEquals(screen.getString(R.string.err_server), toast());
        offline();
        screen.sendButton.performClick();
        assertEquals(screen.getString(R.string.err_internet_not_conn), toast());
    }

    @Test
    public void refusedLicenceKeepsItsDialogUntilTheAppCloses() {
        MainActivity.licenseChecked = true;
        MainActivity main = start(MainActivity.class);
        assertEquals("Unauthorized access: This copy of the app is not licensed", dialog());
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());

        server.licenceCode = "-2";
        MainActivity.licenseChecked = true;
        start(MainActivity.class);
        assertEquals("Blocked: This copy of the app is not licensed", dialog());
    }
}
