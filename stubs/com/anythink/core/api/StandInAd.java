// Stand-in for the TopOn mediation SDK (com.anythink): what its interstitial, rewarded video and splash ads
// share: the request to StandInMediation, the one ad it filled until a show takes it, and the full-screen show.
package com.anythink.core.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.china.api.ATAppDownloadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class StandInAd<L> {
    protected static final int SHOWN = 0;
    protected static final int CLICKED = 1;
    protected static final int CLOSED = 2;
    protected final String placementId;
    private final String format;
    private final String network;
    protected L listener;
    protected Map<String, Object> localExtra;
    private ATAdInfo ready;
    private boolean loading;

    protected StandInAd(String placementId, String format, String network) {
        this.placementId = placementId;
        this.format = format;
        this.network = network;
    }

    /** The listener's callbacks; each is called only while a listener is set. */
    protected abstract void loaded(L listener);

    protected abstract void failed(L listener, AdError error);

    /** A show found no filled ad, or nowhere to show it. */
    protected abstract void notShown(L listener, AdError error);

    protected abstract void shown(L listener, ATAdInfo info);

    protected abstract void clicked(L listener, ATAdInfo info);

    protected abstract void closed(L listener, ATAdInfo info);

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra = extra;
    }

    public void setAdDownloadListener(ATAppDownloadListener listener) {
    }

    public boolean isAdReady() {
        return ready != null;
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, ready != null, ready);
    }

    public List<ATAdInfo> checkValidAdCaches() {
        List<ATAdInfo> list = new ArrayList<>();
        if (ready != null) {
            list.add(ready);
        }
        return list;
    }

    /**
     * Asks StandInMediation for an ad, unless a request is under way. With a timeout above 0, the
     * request fails when no answer has come in that time.
     */
    protected void request(final long timeoutMillis) {
        if (loading) {
            return;
        }
        loading = true;
        final Runnable timedOut = new Runnable() {
            @Override
            public void run() {
                fail(new AdError("2001", "load timeout", "no answer in " + timeoutMillis + " ms"));
            }
        };
        if (timeoutMillis > 0) {
            StandInMediation.postDelayed(timedOut, timeoutMillis);
        }
        StandInMediation.load(placementId, format, network, new StandInMediation.LoadCallback() {
            @Override
            public void onLoaded(ATAdInfo info) {
                StandInMediation.cancel(timedOut);
                loading = false;
                ready = info;
                if (listener != null) {
                    loaded(listener);
                }
            }

            @Override
            public void onFailed(AdError error) {
                StandInMediation.cancel(timedOut);
                fail(error);
            }
        });
    }

    private void fail(AdError error) {
        loading = false;
        if (listener != null) {
            failed(listener, error);
        }
    }

    /**
     * Takes the filled ad for one show in the scenario. Without one, or with nowhere to show it (place
     * false), notShown hears it on the main looper and the answer is null.
     */
    protected ATAdInfo take(String scenario, boolean place) {
        ATAdInfo info = place ? ready : null;
        if (info == null) {
            StandInMediation.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        notShown(listener, new AdError("4001", "no ad is ready", "load before show, into a place to show it"));
                    }
                }
            });
            return null;
        }
        ready = null;
        info.setScenarioId(scenario);
        return info;
    }

    /** The listener's callback of the event (SHOWN, CLICKED or CLOSED) of the ad, to run when it happens. */
    protected Runnable event(final int kind, final ATAdInfo info) {
        return new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (kind == SHOWN) {
                    shown(listener, info);
                } else if (kind == CLICKED) {
                    clicked(listener, info);
                } else {
                    closed(listener, info);
                }
            }
        };
    }

    /** A full-screen ad (interstitial, rewarded video): shown over the activity until its Close button. */
    public abstract static class FullScreen<L> extends StandInAd<L> {
        private final String title;

        protected FullScreen(String placementId, String format, String title) {
            super(placementId, format, "StandIn");
            this.title = title;
        }

        public void setAdListener(L listener) {
            this.listener = listener;
        }

        public void load() {
            request(0);
        }

        public void load(Context context) {
            load();
        }

        public void show(Activity activity) {
            show(activity, null);
        }

        public void show(Activity activity, String scenario) {
            ATAdInfo info = take(scenario, true);
            if (info != null) {
                StandInMediation.showFullScreen(activity, title, event(CLICKED, info), event(CLOSED, info));
                StandInMediation.post(event(SHOWN, info));
            }
        }
    }
}
