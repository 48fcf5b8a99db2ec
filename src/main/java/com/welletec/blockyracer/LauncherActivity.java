/*
 * Stores the launch intent's extras and, when this activity is its task's root, starts
 * UnityPlayerActivity in a cleared task; otherwise it just finishes.
 */
package com.welletec.blockyracer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Entry activity: starts UnityPlayerActivity when it is the task root,
 * otherwise finishes straight away.
 */
public class LauncherActivity extends Activity {
    @Keep
    public static AtomicReference<Bundle> intentExtras = new AtomicReference<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Overwritten on every creation, even when the activity then finishes; holds null when the
        // intent has no extras.
        intentExtras.set(getIntent().getExtras());

        if(isTaskRoot()) {
            Intent launchIntent = new Intent(this, UnityPlayerActivity.class);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(launchIntent);

        } else {
            finish();
        }
    }
}
