package com.renrolix.newspapers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * Start screen that requests Remote Config values and opens NewspaperListActivity after 1.5 seconds,
 * whether or not the fetch has finished.
 */
public class Splash extends Activity {
    private FirebaseRemoteConfig remoteConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);


        // Get Remote Config instance.
        remoteConfig = FirebaseRemoteConfig.getInstance();


        FirebaseRemoteConfigSettings configSettings =
                new FirebaseRemoteConfigSettings.Builder()
                        .build();
        remoteConfig.setConfigSettings(configSettings);
        // These XML defaults answer lookups until fetched values are in use.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Fetched results younger than 3600 seconds are reused rather than requested again.
        long cacheExpiration = 3600; // 1 hour in seconds.
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            remoteConfig.activateFetched();
                        }
                    }
                });




        // The finally block opens NewspaperListActivity even when the sleep is interrupted, unless
        // the splash was paused, and so finished, before then.
        Thread timer = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {

                    Intent intent = new Intent(Splash.this,
                            NewspaperListActivity.class);
                    if (!isFinishing()) {
                        startActivity(intent);
                    }
                }
            }
        };
        timer.start();

    }

    /**
     * Finishing on pause removes the splash once NewspaperListActivity covers it, so Back does not return
     * here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }
}
