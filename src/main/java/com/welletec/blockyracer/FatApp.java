/*
 * Sets up the app process: multidex is installed when the base context is attached, then onCreate
 * relinks native libraries for the "unity", "fatapptrunk" and "fatappads" groups through
 * NativeLibraries. It then watches activity creation until the Unity activity appears. Until then,
 * any activity created other than LauncherActivity is finished with a cancelled result.
 */
package com.welletec.blockyracer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welletec.fatapptrunk.NativeLibraries;
import com.soomla.SoomlaApp;

import androidx.multidex.MultiDex;

import java.io.IOException;

public class FatApp extends SoomlaApp {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached and before onCreate, so classes in
        // secondary dex files can load from then on.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // All three calls share one try, so an exception from one skips the calls after it;
            // the error is only printed and startup carries on.
            NativeLibraries.PerformReLink(getApplicationContext(), "unity", new String[]{"main"});
            NativeLibraries.PerformReLink(getApplicationContext(), "fatapptrunk");
            NativeLibraries.PerformReLink(getApplicationContext(), "fatappads");
        } catch (IOException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
                if(activity instanceof UnityPlayerActivity) {
                    // Once the Unity activity exists, stop watching for revived activities.
                    ActivityLifecycleCallbacks callbacks = this;

                    // Unregistering is posted to the main looper, so it happens after this
                    // callback has returned.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            unregisterActivityLifecycleCallbacks(callbacks);
                        }
                    });
                } else if(!(activity instanceof LauncherActivity)) {
                    Log.i("FatApp", "finishing revived " + activity.getClass().getName());
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}
