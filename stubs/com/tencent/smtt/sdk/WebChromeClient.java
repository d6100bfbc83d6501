// Stand-in for the X5 chrome client (Tencent TBS); WebView gives the system view a default
// Android chrome client for it.
package com.tencent.smtt.sdk;

public class WebChromeClient {
}
