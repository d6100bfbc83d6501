// Stand-in for the TopOn mediation SDK (com.anythink): callbacks of a splash eye ad.
package com.anythink.splashad.api;

import android.view.View;

public interface ATSplashEyeAdListener {
    void onAnimationStart(View view);

    void onAdDismiss(boolean isSuccess, String msg);
}
