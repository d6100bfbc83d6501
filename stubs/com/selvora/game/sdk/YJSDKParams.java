// Stand-in for the host program that loads com.selvora.sdk.DafaAdPlugin: the parameters it hands to application listeners.
package com.selvora.game.sdk;

public class YJSDKParams {
}
