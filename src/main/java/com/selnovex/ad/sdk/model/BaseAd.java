/*
 * Wraps one adapter and passes most IAd calls to it unchanged. The wrapper also keeps its own
 * reference to the view container, so showProgress can place a centered ProgressBar in it. That
 * happens only after setShowProgress(true) and setViewContainer, and the bar is created once and
 * then reused. hideProgress takes the bar out again, and none of the three progress calls reaches
 * the adapter.
 */
package com.selnovex.ad.sdk.model;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selnovex.ad.sdk.core.AdAdapter;
import com.selnovex.ad.sdk.entity.AdExtraParam;
import com.selnovex.ad.sdk.listener.IAdListener;
import com.selnovex.ad.sdk.listener.IDownloadListener;

/**
 * Hands every call to the adapter and draws the loading indicator in the view container.
 */
abstract class BaseAd<A extends AdAdapter> implements IAd {

    protected final A adapter;
    private ViewGroup viewContainer;
    private boolean showProgress;
    private ProgressBar progressBar;

    BaseAd(A adapter) {
        // Links the adapter back to this wrapper before any other call; AbsAdAdapter casts it to
        // its own ad type, so the wrapper and adapter types must match.
        this.adapter = adapter;
        adapter.setAd(this);
    }

    @Override
    public int getInitStatus() {
        // 1 when the adapter reports that it is initialized, else 0.
        return adapter.isInited() ? 1 : 0;
    }

    @Override
    public void setAdListener(IAdListener listener) {
        adapter.setAdListener(listener);
    }

    @Override
    public void setDownloadListener(IDownloadListener listener) {
        adapter.setDownloadListener(listener);
    }

    @Override
    public void setUserId(String userId) {
        adapter.setUserId(userId);
    }

    @Override
    public void setExtraParams(AdExtraParam extraParam) {
        adapter.setExtraParams(extraParam);
    }

    @Override
    public void setViewContainer(ViewGroup viewContainer) {
        // Stored here for the progress bar as well as passed on; AbsAdAdapter reads the
        // container's layout params at this moment.
        this.viewContainer = viewContainer;
        adapter.setViewContainer(viewContainer);
    }

    @Override
    public void setAdWidth(int width) {
        adapter.setAdWidth(width);
    }

    @Override
    public void setAdHeight(int height) {
        adapter.setAdHeight(height);
    }

    @Override
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    @Override
    public void showProgress() {
        // Does nothing when progress is disabled or no container has been set.
        if (!showProgress || viewContainer == null) {
            return;
        }
        // Created lazily with the container's context, then reused on later calls.
        if (progressBar == null) {
            progressBar = new ProgressBar(viewContainer.getContext());
        }
        // The parent check keeps repeated showProgress calls from adding the bar twice;
        // Gravity.CENTER takes effect in a FrameLayout container.
        if (progressBar.getParent() == null) {
            viewContainer.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    @Override
    public void hideProgress() {
        // Removes the bar from whatever parent holds it, which may no longer be the current
        // container, and keeps the bar for reuse.
        if (progressBar != null && progressBar.getParent() != null) {
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
        }
    }

    @Override
    public void start(Activity activity) {
        adapter.start(activity);
    }

    @Override
    public void load() {
        // Uses the adapter's no-argument load, never load(Context).
        adapter.load();
    }

    @Override
    public void show(Activity activity) {
        // Shows without a scenario.
        adapter.show(activity);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        // Each onActivity method passes the host's lifecycle step straight to the adapter's
        // matching method.
        adapter.onActivityCreate(activity);
    }

    @Override
    public void onActivityStart(Activity activity) {
        adapter.onActivityStart(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        adapter.onActivityResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        adapter.onActivityPause(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        adapter.onActivityStop(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        adapter.onActivityDestroy(activity);
    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        adapter.onActivityNewIntent(activity, intent);
    }
}
