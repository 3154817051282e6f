// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): the app reads no value, so
// the settings and the defaults resource it is given go unused. There is no server, so a fetch
// completes with nothing new and activateFetched() has no fetched values to make active.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings configSettings) {
    }

    public void setDefaults(int resourceId) {
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return new Task<Void>(true);
    }

    /**
     * Always false here, whereas the real method returns true when it makes newly fetched values
     * active.
     */
    public boolean activateFetched() {
        return false;
    }
}
