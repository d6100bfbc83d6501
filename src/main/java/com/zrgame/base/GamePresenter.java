package com.zrgame.base;

import android.content.Context;

import com.selvora.game.sdk.InitConfig;
import com.selvora.game.sdk.base.IPresenter;

/**
 * The example game's presenter for the other host program: it hands com.selvora.sdk.DafaAdPlugin
 * its InitConfig with the game's ad app id and key.
 */
public class GamePresenter implements IPresenter {
    private final Context context;

    public GamePresenter(Context context) {
        this.context = context;
    }

    @Override
    public InitConfig getInitConfig() {
        return new InitConfig(context, MainActivity.AD_APP_ID, MainActivity.AD_APP_KEY);
    }

    @Override
    public String getAgentId() {
        return "1";
    }

    @Override
    public String getSiteId() {
        return "1";
    }
}
