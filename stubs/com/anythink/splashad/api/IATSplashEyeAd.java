// Stand-in for the TopOn mediation SDK (com.anythink): the small ad some networks leave after a splash.
package com.anythink.splashad.api;

import android.content.Context;
import android.graphics.Rect;

public interface IATSplashEyeAd {
    void show(Context context, Rect rect, ATSplashEyeAdListener listener);

    int[] getSuggestedSize(Context context);

    void onFinished();

    void destroy();
}
