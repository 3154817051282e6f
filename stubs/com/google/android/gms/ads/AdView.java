// Stand-in for AdMob's AdView (com.google.android.gms.ads): no ad service is rebuilt here, so this
// is a plain View that layouts can hold, and loadAd shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
