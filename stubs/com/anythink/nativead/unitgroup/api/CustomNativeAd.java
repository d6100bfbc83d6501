// Stand-in for the TopOn mediation SDK (com.anythink): the content of a native ad (a self-rendered one:
// title, text and call to action; no express view and no images).
package com.anythink.nativead.unitgroup.api;

import android.view.View;
import android.view.ViewGroup;

public class CustomNativeAd {

    public static class ExtraInfo {
        private View closeView;

        public View getCloseView() {
            return closeView;
        }

        public static class Builder {
            private final ExtraInfo info = new ExtraInfo();

            public Builder setCloseView(View closeView) {
                info.closeView = closeView;
                return this;
            }

            public ExtraInfo build() {
                return info;
            }
        }
    }

    private final String title;
    private final String description;
    private final String callToAction;
    private ExtraInfo extraInfo;

    public CustomNativeAd(String title, String description, String callToAction) {
        this.title = title;
        this.description = description;
        this.callToAction = callToAction;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    /**
     * Always false in this stub, so callers never take the express-view path; in the SDK the
     * answer depends on the ad the network filled.
     */
    public boolean isNativeExpress() {
        return false;
    }

    public View getAdMediaView(ViewGroup parent, int width) {
        return null;
    }

    public View getAdIconView() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public String getAdChoiceIconUrl() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return description;
    }

    public String getCallToActionText() {
        return callToAction;
    }

    public String getAdFrom() {
        return null;
    }
}
