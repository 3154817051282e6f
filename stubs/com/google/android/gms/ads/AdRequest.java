// Stand-in for AdMob's AdRequest (com.google.android.gms.ads): a request that carries nothing, as
// no ad service is rebuilt here.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
