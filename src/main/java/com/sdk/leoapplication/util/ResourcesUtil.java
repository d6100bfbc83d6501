package com.sdk.leoapplication.util;

import android.content.Context;

/**
 * Looks up the SDK's resources by name in the app's package, so the SDK code needs no R class.
 * A name that is not there gives 0.
 */
public class ResourcesUtil {

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getMipmapId(Context context, String name) {
        return getId(context, name, "mipmap");
    }

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
