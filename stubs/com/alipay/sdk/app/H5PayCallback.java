// Stand-in for the Alipay H5 pay callback (billing service): receives PayTask's answer.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
