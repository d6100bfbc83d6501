// Stand-in for the X5 web settings (Tencent TBS): passes each setting to the settings of the
// Android WebView under the stand-in WebView.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_CACHE_ELSE_NETWORK = android.webkit.WebSettings.LOAD_CACHE_ELSE_NETWORK;
    public static final int LOAD_NO_CACHE = android.webkit.WebSettings.LOAD_NO_CACHE;

    /**
     * Only NARROW_COLUMNS here, where the TBS class, like Android's, also has NORMAL and
     * SINGLE_COLUMN; setLayoutAlgorithm maps the constant onto Android's enum by name.
     */
    public enum LayoutAlgorithm { NARROW_COLUMNS }

    /**
     * Only HIGH here, where the TBS class, like Android's, also has NORMAL and LOW;
     * setRenderPriority maps it onto Android's enum by name.
     */
    public enum RenderPriority { HIGH }

    private final android.webkit.WebSettings mSettings;

    WebSettings(android.webkit.WebSettings settings) {
        mSettings = settings;
    }

    public void setJavaScriptEnabled(boolean flag) {
        mSettings.setJavaScriptEnabled(flag);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        mSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public void setAllowFileAccess(boolean allow) {
        mSettings.setAllowFileAccess(allow);
    }

    public void setAllowFileAccessFromFileURLs(boolean flag) {
        mSettings.setAllowFileAccessFromFileURLs(flag);
    }

    public void setAllowContentAccess(boolean allow) {
        mSettings.setAllowContentAccess(allow);
    }

    public void setSupportZoom(boolean support) {
        mSettings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        mSettings.setBuiltInZoomControls(enabled);
    }

    public void setSupportMultipleWindows(boolean support) {
        mSettings.setSupportMultipleWindows(support);
    }

    public void setDomStorageEnabled(boolean flag) {
        mSettings.setDomStorageEnabled(flag);
    }

    public void setDatabaseEnabled(boolean flag) {
        mSettings.setDatabaseEnabled(flag);
    }

    public void setAppCacheEnabled(boolean flag) {
        mSettings.setAppCacheEnabled(flag);
    }

    public void setGeolocationEnabled(boolean flag) {
        mSettings.setGeolocationEnabled(flag);
    }

    public void setCacheMode(int mode) {
        mSettings.setCacheMode(mode);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
        mSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
    }

    public void setRenderPriority(RenderPriority priority) {
        mSettings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        mSettings.setMediaPlaybackRequiresUserGesture(require);
    }

    public void setUseWideViewPort(boolean use) {
        mSettings.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        mSettings.setLoadWithOverviewMode(overview);
    }

    public void setSavePassword(boolean save) {
        mSettings.setSavePassword(save);
    }

    public void setBlockNetworkImage(boolean flag) {
        mSettings.setBlockNetworkImage(flag);
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        mSettings.setLoadsImagesAutomatically(flag);
    }
}
