/*
 * Native ad that hands its layout details to a NativeAdAdapter. The game builds a NativeDisplayer
 * around its own content view, naming the ids of the title, desc, CTA, source, media container,
 * icon container and logo parts, and passes it in through setNativeDisplayer. Button clicks and
 * removal of the rendered view also go straight to the adapter. The type code is 4.
 */
package com.selnovex.ad.sdk.model;

import android.view.View;

import com.selnovex.ad.sdk.core.NativeAdAdapter;
import com.selnovex.ad.sdk.listener.IButtonClickListener;

/**
 * Rendered into the game's own layout (a NativeDisplayer) inside the view container.
 */
public final class NativeAd extends BaseAd<NativeAdAdapter> {

    public NativeAd(NativeAdAdapter adapter) {
        super(adapter);
    }

    @Override
    public int getType() {
        return 4;
    }

    /**
     * NativeAd keeps no copy of the displayer; the adapter is its only holder.
     */
    public void setNativeDisplayer(NativeDisplayer displayer) {
        adapter.setNativeDisplayer(displayer);
    }

    public void setButtonClickListener(IButtonClickListener clickListener) {
        adapter.setButtonClickListener(clickListener);
    }

    public void removeNativeAdView() {
        adapter.removeNativeAdView();
    }

    /**
     * The game's layout for a native ad and the ids of its parts; the media and icon containers
     * are ViewGroups. An id not in the layout leaves that part out.
     */
    public static final class NativeDisplayer {
        private final View contentView;
        /**
         * This field is optional and, unlike contentView, not final; it stays null unless
         * setCloseView is called.
         */
        private View closeView;
        /**
         * Every id starts as View.NO_ID (-1), which the class doc treats as leaving that part out,
         * so a layout sets only the parts it has.
         */
        private int titleViewId = View.NO_ID;
        private int descViewId = View.NO_ID;
        private int ctaViewId = View.NO_ID;
        private int sourceViewId = View.NO_ID;
        private int mediaContainerViewId = View.NO_ID;
        private int iconContainerViewId = View.NO_ID;
        private int logoViewId = View.NO_ID;

        /**
         * Only contentView is fixed here; every other part comes through the chained setters, e.g.
         * new NativeDisplayer(v).setTitleViewId(a).setCTAViewId(b).
         */
        public NativeDisplayer(View contentView) {
            this.contentView = contentView;
        }

        /**
         * Each setter returns this so the calls can chain; a later call for the same part
         * overwrites the earlier value.
         */
        public NativeDisplayer setCloseView(View closeView) {
            this.closeView = closeView;
            return this;
        }

        public NativeDisplayer setTitleViewId(int id) {
            titleViewId = id;
            return this;
        }

        public NativeDisplayer setDescViewId(int id) {
            descViewId = id;
            return this;
        }

        public NativeDisplayer setCTAViewId(int id) {
            ctaViewId = id;
            return this;
        }

        public NativeDisplayer setSourceViewId(int id) {
            sourceViewId = id;
            return this;
        }

        public NativeDisplayer setMediaContainerViewId(int id) {
            mediaContainerViewId = id;
            return this;
        }

        public NativeDisplayer setIconContainerViewId(int id) {
            iconContainerViewId = id;
            return this;
        }

        public NativeDisplayer setLogoViewId(int id) {
            logoViewId = id;
            return this;
        }

        public View getContentView() {
            return contentView;
        }

        public View getCloseView() {
            return closeView;
        }

        public int getTitleViewId() {
            return titleViewId;
        }

        public int getDescViewId() {
            return descViewId;
        }

        public int getCTAViewId() {
            return ctaViewId;
        }

        public int getSourceViewId() {
            return sourceViewId;
        }

        public int getMediaContainerViewId() {
            return mediaContainerViewId;
        }

        public int getIconContainerViewId() {
            return iconContainerViewId;
        }

        public int getLogoViewId() {
            return logoViewId;
        }
    }
}
