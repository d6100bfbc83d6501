// Stand-in for the GDT ads SDK (com.qq.e): clicks in its app dialog.
package com.qq.e.ads.dfa;

public interface GDTAppDialogClickListener {
    void onButtonClick(int clickType);
}
