// Stand-in for the X5 chrome client (Tencent TBS); WebView gives the system view its own
// Android chrome client, which keeps the load progress, in its place.
package com.tencent.smtt.sdk;

public class WebChromeClient {
}
