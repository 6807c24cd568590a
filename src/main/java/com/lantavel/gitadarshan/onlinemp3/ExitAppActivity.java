/*
 * Finishes itself and every activity beneath it with the same affinity as soon as it is created.
 */
package com.lantavel.gitadarshan.onlinemp3;

import android.app.Activity;
import android.os.Bundle;

public class ExitAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAffinity();
    }
}
