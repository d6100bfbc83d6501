// Stand-in for the X5 value callback (Tencent TBS): the Android callback under the X5 name.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
