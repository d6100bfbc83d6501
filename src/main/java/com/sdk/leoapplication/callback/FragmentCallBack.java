package com.sdk.leoapplication.callback;

import androidx.fragment.app.Fragment;

/**
 * A sub-page tells the SDK activity it is shown, so back goes to login (fragment) or to the
 * register choice (fragmentRegister).
 */
public interface FragmentCallBack {
    void setSelectedFragment(Fragment fragment, Fragment fragmentRegister);
}
