/*
 * Reads class names from a metadata Bundle under two fixed keys and creates instances of them by
 * reflection through a no-argument constructor. Both build methods return null when the bundle or
 * key is missing, the name is empty, the class cannot be loaded or created, or the object has the
 * wrong type.
 */
package com.selnovex.sdk.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.selnovex.sdk.channel.formwork.IChannelSDK;
import com.selnovex.sdk.channel.formwork.IProxyApplicationListener;

/**
 * 读取服务配置文件信息管理类
 */

class ChannelConfigBuilder {

    /**
     * Metadata key whose value is the class name of the channel SDK.
     */
    static final String METADATA_NAME_CHANNEL_SDK = "DF_CHANNEL_SDK";
    /**
     * Metadata key whose value is the class name of the proxy application listener.
     */
    static final String METADATA_NAME_PROXY_APPLICATION = "DF_CHANNEL_PROXY_APPLICATION";
    /**
     * 配置文件元数据
     */
    private Bundle metaData;

    ChannelConfigBuilder(Bundle metaData) {
        this.metaData = metaData;
    }

    public IChannelSDK buildSDK() {
        if (metaData != null && metaData.containsKey(METADATA_NAME_CHANNEL_SDK)) {
            String sdkName = metaData.getString(METADATA_NAME_CHANNEL_SDK);
            // An empty name is logged and gives null, while a missing key returns null without a
            // log.
            if (TextUtils.isEmpty(sdkName)) {
                Log.e("DFGameAPI", "channel sdk name is empty");
                return null;
            }
            try {
                // An object of the wrong type raises ClassCastException, which is caught, so the
                // method falls through to null.
                return (IChannelSDK) newObjInstance(sdkName);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public IProxyApplicationListener buildProxyApplication() {
        if (metaData != null && metaData.containsKey(METADATA_NAME_PROXY_APPLICATION)) {
            String proxyApplicationName = metaData.getString(METADATA_NAME_PROXY_APPLICATION);
            if (TextUtils.isEmpty(proxyApplicationName)) {
                // Unlike buildSDK, an empty name returns null without logging.
                return null;
            }
            try {
                return (IProxyApplicationListener) newObjInstance(proxyApplicationName);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    private Object newObjInstance(String className) {
        try {
            // Needs the full class name and an accessible no-argument constructor; lookup and
            // access failures are printed and give null.
            Class<?> clz = Class.forName(className);
            return clz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

}
