/*
 * Splash ad of type 3 over a SplashAdAdapter, with setAutoGoMain passed straight to the adapter.
 * SplashEyeAd is a holder that forwards show, size and finish or destroy calls to whatever
 * SplashEyeAdListener has been set, and does nothing while none is set.
 */
package com.selnovex.ad.sdk.model;

import android.content.Context;
import android.graphics.Rect;

import com.selnovex.ad.sdk.core.SplashAdAdapter;

/**
 * Shown in the view container; once over it asks its ISplashAdListener to go to the main
 * activity.
 */
public final class SplashAd extends BaseAd<SplashAdAdapter> {

    public SplashAd(SplashAdAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getType() {
        return 3;
    }

    /**
     * Only forwards the flag; the adapter decides what it changes.
     */
    public void setAutoGoMain(boolean autoGoMain) {
        adapter.setAutoGoMain(autoGoMain);
    }

    /**
     * The small "eye" ad some networks leave on screen after the splash closes.
     */
    public interface SplashEyeAdListener {
        void show(Context context, Rect rect);

        int[] getSuggestedSize(Context context);

        void onFinished();

        void destroy();
    }

    public static final class SplashEyeAd {
        /**
         * At most one listener is held; setting another replaces it, and setting null turns every
         * call back into a no-op.
         */
        private SplashEyeAdListener listener;

        public void setSplashEyeAdListener(SplashEyeAdListener listener) {
            this.listener = listener;
        }

        public void show(Context context, Rect rect) {
            if (listener != null) {
                listener.show(context, rect);
            }
        }

        public int[] getSuggestedSize(Context context) {
            // With no listener this returns an empty array rather than null, so callers must check
            // the length before reading entries.
            return listener != null ? listener.getSuggestedSize(context) : new int[]{};
        }

        public void onFinished() {
            if (listener != null) {
                listener.onFinished();
            }
        }

        public void destroy() {
            if (listener != null) {
                listener.destroy();
            }
        }
    }
}
