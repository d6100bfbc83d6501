/*
 * Builds a registry of plugins from an XML asset and sends application lifecycle events to each of
 * them. load reads the class name and type of each plugin element, creates the class by reflection
 * through a constructor that takes a Context, and keeps the plugin only if its reported type
 * matches the declared one. The resulting map, keyed by type, is shared by getSupportedPlugins and
 * the three listener methods, so load must run before those events for any plugin to receive them.
 */
package com.selnovex.sdk.channel;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.util.Xml;

import com.selnovex.sdk.channel.formwork.IProxyApplicationListener;
import com.selnovex.sdk.channel.formwork.ISDKPlugin;
import com.selnovex.sdk.channel.utils.Util;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class PluginFactory implements IProxyApplicationListener {

    private static final String PLUGIN_FILE_NAME = "dfchannel_sdk_plugin.xml";

    private static final String TAG = "DFPlugin";

    /**
     * Single shared instance, created lazily on the first getInstance call.
     */
    private static PluginFactory instance;

    /**
     * Keyed by each plugin's getType(); a later plugin with the same type replaces the earlier
     * one.
     */
    private Map<Integer, ISDKPlugin> supportedPlugins = new HashMap<Integer, ISDKPlugin>();

    private PluginFactory() {
    }

    static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public PluginFactory load(Context context) {
        // A null config leaves the map unchanged and still returns this, so chained calls keep
        // working.
        String pluginConfig = Util.getAssetConfigs(context, PLUGIN_FILE_NAME);
        if (pluginConfig == null) {
            return this;
        }
        XmlPullParser xmlPullParser = Xml.newPullParser();
        try {
            xmlPullParser.setInput(new StringReader(pluginConfig));
            int event = xmlPullParser.getEventType();
            // Reads parser events until END_DOCUMENT. Only start tags named plugin are used; other
            // tags and text are skipped.
            while (true) {
                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                } else if (event == XmlPullParser.START_TAG) {
                    if ("plugin".equals(xmlPullParser.getName())) {
                        String clazz = xmlPullParser.getAttributeValue(null, "name");
                        // A missing or non-numeric type throws NumberFormatException, which ends
                        // the whole loop. Plugins already added are kept, and any later ones are
                        // skipped.
                        int type = Integer.valueOf(xmlPullParser.getAttributeValue(null, "type"));
                        ISDKPlugin plugin = createPluginInstance(context, type, clazz);
                        if (plugin != null) {
                            supportedPlugins.put(plugin.getType(), plugin);
                            Log.d(TAG, "Curr Supported Plugin: " + plugin.getType() + "; name:" + clazz);
                        }

                    }
                }
                event = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Returns itself so that a caller can chain getSupportedPlugins.
        return this;
    }

    public Map<Integer, ISDKPlugin> getSupportedPlugins() {
        // Returns the live map itself, not a copy.
        return supportedPlugins;
    }

    private ISDKPlugin createPluginInstance(Context context, int type, String clazz) {
        ISDKPlugin plugin;
        try {
            // The class needs a public constructor that takes a Context. A plugin declared as type
            // 3 whose getType returns 5 is dropped.
            plugin = (ISDKPlugin) Class.forName(clazz).getConstructor(Context.class).newInstance(context);
            int realType = plugin.getType();
            if (realType != type) {
                plugin = null;
            }
        } catch (ClassNotFoundException e) {
            plugin = null;
            e.printStackTrace();
        } catch (InstantiationException e) {
            plugin = null;
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            plugin = null;
            e.printStackTrace();
        } catch (ClassCastException e) {
            plugin = null;
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            plugin = null;
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            plugin = null;
            e.printStackTrace();
        }
        return plugin;
    }

    @Override
    public void onAppCreate() {
        // With no plugins loaded this does nothing, and plugins with no application listener are
        // skipped. The two methods below follow the same rule.
        if (supportedPlugins == null || supportedPlugins.isEmpty()) {
            return;
        }
        for (ISDKPlugin plugin : supportedPlugins.values()) {
            if (plugin.getApplicationListener() != null) {
                plugin.getApplicationListener().onAppCreate();
            }
        }
    }

    @Override
    public void onAppAttachBaseContext(Context context) {
        if (supportedPlugins == null || supportedPlugins.isEmpty()) {
            return;
        }
        for (ISDKPlugin plugin : supportedPlugins.values()) {
            if (plugin.getApplicationListener() != null) {
                plugin.getApplicationListener().onAppAttachBaseContext(context);
            }
        }

    }

    @Override
    public void onAppConfigurationChanged(Configuration newConfig) {
        if (supportedPlugins == null || supportedPlugins.isEmpty()) {
            return;
        }
        for (ISDKPlugin plugin : supportedPlugins.values()) {
            if (plugin.getApplicationListener() != null) {
                plugin.getApplicationListener().onAppConfigurationChanged(newConfig);
            }
        }
    }
}
