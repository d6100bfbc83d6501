/*
 * One shared instance keeps the product, the init flag and the debug flag. init must succeed
 * before createAd gives ads. It builds a ToponAdProduct on the application context, keeps it only
 * when its init returns true, and only then starts the components. The lifecycle methods work
 * without init, and each loads the component list through components on its first call.
 * dispatchEvent goes straight to the factory and does not trigger that load.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.selnovex.ad.sdk.core.AdAdapter;
import com.selnovex.ad.sdk.core.BannerAdAdapter;
import com.selnovex.ad.sdk.core.BaseAdProduct;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.core.NativeAdAdapter;
import com.selnovex.ad.sdk.core.SplashAdAdapter;
import com.selnovex.ad.sdk.model.BannerAd;
import com.selnovex.ad.sdk.model.IAd;
import com.selnovex.ad.sdk.model.InterstitialAd;
import com.selnovex.ad.sdk.model.NativeAd;
import com.selnovex.ad.sdk.model.RewardedVideoAd;
import com.selnovex.ad.sdk.model.SplashAd;
import com.selnovex.ad.sdk.utils.Log;

import java.util.Map;

/**
 * The ad SDK's entry point: starts the product (TopOn) and the extended components, creates ads,
 * and passes player events and lifecycle calls to the components.
 */
public final class DFAdApi implements IAdSDK {

    private static final DFAdApi INSTANCE = new DFAdApi();

    /**
     * Non-null only after a successful init.
     */
    private BaseAdProduct product;
    private boolean inited;
    private boolean debug;
    /**
     * Set once the component list has been read, so later calls skip loading.
     */
    private boolean componentsLoaded;

    private DFAdApi() {
    }

    public static DFAdApi getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isDebug() {
        return debug;
    }

    public boolean isInited() {
        return inited;
    }

    /**
     * Starts the product with the options' app id and key; false, and no ads, when it refuses
     * (missing options, context, id or key).
     */
    public boolean init(AdInitOptions options) {
        if (options == null || options.getContext() == null) {
            Log.e("init: the options or their context are null");
            // Cleared so createAd refuses ads, even after an earlier successful init.
            inited = false;
            return false;
        }
        Context context = options.getContext();
        debug = options.isDebug();
        // Set before the product starts, so the log lines below already follow the debug flag.
        Log.setDebug(debug);
        BaseAdProduct adProduct = new ToponAdProduct(context.getApplicationContext());
        inited = adProduct.init(context, this, options);
        // A failed init also drops any product kept from an earlier one.
        product = inited ? adProduct : null;
        if (inited) {
            // components loads the list here on first use; then each component gets this API and
            // the extension data as a Bundle.
            components(context).initComponents(this, toBundle(options.getExtensionData()));
        }
        Log.i("init " + EAdProduct.TOPON.name + ": " + inited);
        return inited;
    }

    private static Bundle toBundle(Map<String, Object> data) {
        Bundle bundle = new Bundle();
        if (data != null) {
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                // Every value becomes text: Integer 5 becomes "5" and a null value becomes "null".
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return bundle;
    }

    /**
     * The components listed in the assets, read once.
     */
    private ExtendedComponentFactory components(Context context) {
        ExtendedComponentFactory factory = ExtendedComponentFactory.getInstance();
        // A null context leaves the flag unset, so a later call with a context still loads the
        // list.
        if (!componentsLoaded && context != null) {
            componentsLoaded = true;
            factory.load(context);
        }
        return factory;
    }

    /**
     * The ad for options.getType(), or null before a successful init or for an unknown type.
     */
    @SuppressWarnings("unchecked")
    public <T extends IAd> T createAd(Context activity, AdDataOptions options) {
        if (!inited || product == null || options == null) {
            Log.e("createAd: the SDK isn't initialized or the options are null");
            return null;
        }
        // The product chooses the adapter from the options; null means it has none for that type.
        AdAdapter adapter = product.createAdGenerator(activity, options.getPlacementId(), this, options);
        if (adapter == null) {
            Log.e("createAd: unsupported ad type " + options.getType());
            return null;
        }
        // Banner, splash and native ads cast the adapter to their own adapter class, so for types
        // 2 to 4 the product must return that class.
        switch (options.getType()) {
            case 0:
                return (T) new RewardedVideoAd(adapter);
            case 1:
                return (T) new InterstitialAd(adapter);
            case 2:
                return (T) new BannerAd((BannerAdAdapter) adapter);
            case 3:
                return (T) new SplashAd((SplashAdAdapter) adapter);
            case 4:
                return (T) new NativeAd((NativeAdAdapter) adapter);
            default:
                return null;
        }
    }

    /**
     * Event codes: 10 enter game, 11 register, 12 pay, 13 create role, 15 level up, 16 login,
     * 17 logout; other codes reach the components as they are.
     */
    public void dispatchEvent(int event) {
        // Sends the event with null options.
        dispatchEvent(event, null);
    }

    public void dispatchEvent(int event, AdEventOptions options) {
        // Goes to the factory directly, so an event sent before any init or lifecycle call reaches
        // a factory that has not loaded its list.
        ExtendedComponentFactory.getInstance().dispatchComponentEvent(event, options);
    }

    public void onAppAttachBaseContext(Context base) {
        components(base).onAppAttachBaseContext(base);
    }

    public void onAppCreate(Context context) {
        components(context).onAppCreate(context);
    }

    public void onAppConfigurationChanged(Context context, Configuration newConfig) {
        components(context).onAppConfigurationChanged(context, newConfig);
    }

    public void onActivityCreate(Activity activity) {
        components(activity).onCreate(activity);
    }

    public void onActivityStart(Activity activity) {
        components(activity).onStart(activity);
    }

    public void onActivityNewIntent(Activity activity, Intent intent) {
        components(activity).onNewIntent(activity, intent);
    }

    public void onActivityResume(Activity activity) {
        components(activity).onResume(activity);
    }

    public void onActivityPause(Activity activity) {
        components(activity).onPause(activity);
    }

    public void onActivityStop(Activity activity) {
        components(activity).onStop(activity);
    }

    public void onActivityDestroy(Activity activity) {
        components(activity).onDestroy(activity);
    }
}
