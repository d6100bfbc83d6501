/*
 * Loads optional extension components listed in an asset XML file, builds each one by reflection,
 * and keeps them in a map keyed by their type so the SDK can reach them as a group. load must run
 * first; initComponents then hands each component the SDK and extra bundle, and getComponent looks
 * one up by type. The application and activity lifecycle callbacks, and the SDK's own component
 * events, are passed on to every stored component, and behavior components get typed calls in
 * place of the generic event. The single shared instance holds the map for the life of the
 * process.
 */
package com.selnovex.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Xml;

import com.selnovex.ad.sdk.core.IAdActivityListener;
import com.selnovex.ad.sdk.core.IAdApplicationListener;
import com.selnovex.ad.sdk.core.IAdSDK;
import com.selnovex.ad.sdk.core.IBehaviorComponent;
import com.selnovex.ad.sdk.core.IExtendedComponent;
import com.selnovex.ad.sdk.utils.Log;
import com.selnovex.ad.sdk.utils.Util;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @description: 第三方服务集合工厂
 **/
final class ExtendedComponentFactory implements IAdApplicationListener, IAdActivityListener {

    /**
     * Read through Util.getAssetConfigs; when that yields null, load returns with no components
     * and every later call here does nothing.
     */
    private static final String COMPONENT_FILE_NAME = "dfadsdk_extended_components.xml";
    /**
     * Created on the first getInstance call and kept afterwards; getInstance uses no locking.
     */
    private static ExtendedComponentFactory instance;

    /**
     * Keyed by the component's own getType value, so of two plugin entries with the same type the
     * later one replaces the earlier. A HashMap gives no fixed order, so init and lifecycle calls
     * reach components in no defined sequence.
     */
    private Map<Integer, IExtendedComponent> supportedComponents;

    private ExtendedComponentFactory() {
        supportedComponents = new HashMap<>();
    }

    static ExtendedComponentFactory getInstance() {
        if (instance == null) {
            instance = new ExtendedComponentFactory();
        }
        return instance;
    }

    /**
     * Walks the XML as a pull-parser event stream, acts only on plugin start tags and just
     * advances past every other event. Each plugin needs a class name in name and an integer in
     * type. A missing or non-numeric type throws NumberFormatException, which ends the whole
     * parse: components listed after it are not loaded, while those before it stay registered.
     * Returns this for chaining with initComponents.
     */
    public ExtendedComponentFactory load(Context context) {
        String xmlContent = Util.getAssetConfigs(context,COMPONENT_FILE_NAME);
        if (xmlContent == null) return this;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(new StringReader(xmlContent));

            int eventType = parser.getEventType();

            String eleName;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG :
                        eleName = parser.getName();
                        if ("plugin".equals(eleName)) {
                            String className = parser.getAttributeValue(null, "name");
                            String type = parser.getAttributeValue(null, "type");
                            // Entries whose class cannot be built or whose type does not match
                            // come back null and are skipped without stopping the loop.
                            IExtendedComponent component = createPluginInstance(context, Integer.valueOf(type), className);
                            if (component != null) {
                                supportedComponents.put(component.getType(), component);
                                Log.d("Curr Supported Plugin: " + component.getType() + "; name:" + className);
                            }
                        }
                        eventType = parser.next();
                        break;
                    case XmlPullParser.END_TAG :
                        eventType = parser.next();
                        break;
                    default :
                        eventType = parser.next();
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return this;
    }


    protected ExtendedComponentFactory initComponents(IAdSDK adSDK, Bundle extra) {
        // Until load has registered something this does nothing, so calling it before load leaves
        // every component uninitialized.
        if (supportedComponents == null || supportedComponents.isEmpty()) return this;
        for (IExtendedComponent service : supportedComponents.values()) {
            if (service != null) {
                service.init(adSDK, extra);
            }
        }

        return this;
    }

    /**
     * Returns null when no component of that type was registered. The cast is unchecked, so asking
     * for a type E that the stored object does not implement fails with ClassCastException where
     * the caller assigns the result.
     */
    protected <E extends IExtendedComponent> E getComponent(int type) {
        if (supportedComponents != null && supportedComponents.containsKey(type)) {
            return (E)supportedComponents.get(type);
        }

        return null;
    }

    /**
     * Needs a public constructor taking a single Context. After building, the component must
     * report the same type the XML declared: for example, type="3" on a class whose getType
     * returns 5 yields null, and the object is dropped. Reflection and cast failures are printed
     * and also yield null.
     */
    private IExtendedComponent createPluginInstance(Context context, int type, String className) {
        IExtendedComponent component = null;

        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> constructor = clazz.getConstructor(Context.class);
            component = (IExtendedComponent) constructor.newInstance(context);

            if (component.getType() != type) {
                return null;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return component;
    }

    /**
     * Each lifecycle forward below skips the components whose listener getter returns null and
     * passes the call unchanged to the rest; the three app callbacks use application listeners and
     * the rest use activity listeners.
     */
    @Override
    public void onAppCreate(Context context) {
        if (supportedComponents == null || supportedComponents.isEmpty()) return;
        for (IExtendedComponent component : supportedComponents.values()) {
            if (component.getApplicationListener() != null) {
                component.getApplicationListener().onAppCreate(context);
            }
        }
    }

    @Override
    public void onAppAttachBaseContext(Context base) {
        if (supportedComponents == null || supportedComponents.isEmpty()) return;
        for (IExtendedComponent component : supportedComponents.values()) {
            if (component.getApplicationListener() != null) {
                component.getApplicationListener().onAppAttachBaseContext(base);
            }
        }
    }

    @Override
    public void onAppConfigurationChanged(Context context, Configuration newConfig) {
        if (supportedComponents == null || supportedComponents.isEmpty()) return;
        for (IExtendedComponent component : supportedComponents.values()) {
            if (component.getApplicationListener() != null) {
                component.getApplicationListener().onAppConfigurationChanged(context, newConfig);
            }
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (supportedComponents == null || supportedComponents.isEmpty()) return;
        for (IExtendedComponent component : supportedComponents.values()) {
            if (component.getActivityListener() != null) {
                component.getActivityListener().onCreate(activity);
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        if (supportedComponents == null || supportedComponents.isEmpty()) return;
        for (IExtendedComponent component : supportedComponents.values()) {
            if (component.getActivityListener() != null) {
                component.getActivityListener().onStart(activity);
            }
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (supportedComponents == null || supportedComponents.isEmpty()) return;
        for (IExtendedComponent component : supportedComponents.values()) {
            if (component.getActivityListener() != null) {
                component.getActivityListener().onNewIntent(activity, intent);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (supportedComponents == null || supportedComponents.isEmpty()) return;
        for (IExtendedComponent component : supportedComponents.values()) {
            if (component.getActivityListener() != null) {
                component.getActivityListener().onResume(activity);
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (supportedComponents == null || supportedComponents.isEmpty()) return;
        for (IExtendedComponent component : supportedComponents.values()) {
            if (component.getActivityListener() != null) {
                component.getActivityListener().onPause(activity);
            }
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (supportedComponents == null || supportedComponents.isEmpty()) return;
        for (IExtendedComponent component : supportedComponents.values()) {
            if (component.getActivityListener() != null) {
                component.getActivityListener().onStop(activity);
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (supportedComponents == null || supportedComponents.isEmpty()) return;
        for (IExtendedComponent component : supportedComponents.values()) {
            if (component.getActivityListener() != null) {
                component.getActivityListener().onDestroy(activity);
            }
        }
    }

    /**
     * Components implementing IBehaviorComponent are routed through dispatchBehaviorEvent; all
     * others receive the raw event code and options through dispatchEvent.
     */
    public void dispatchComponentEvent(int event, AdEventOptions options) {
        if (supportedComponents == null || supportedComponents.isEmpty()) return;
        for (IExtendedComponent component : supportedComponents.values()) {
            if (component instanceof IBehaviorComponent) {
                dispatchBehaviorEvent((IBehaviorComponent) component, event, options);
            } else {
                component.dispatchEvent(event, options);
            }
        }
    }

    /**
     * Maps the known event codes to typed calls: 11 register, 16 login, 17 logout, 10 enterGame,
     * 13 createRole, 15 levelup and 12 pay; any other code falls back to dispatchEvent. Null
     * options are replaced field by field with empty strings and zeros, so event 12 with no
     * options calls pay("", "", "", 0L).
     */
    private void dispatchBehaviorEvent(IBehaviorComponent component, int event, AdEventOptions data) {
        switch (event) {
            case 11:
                if (component != null) {
                    component.register(data == null ? "" : data.getUserId());
                }
                break;
            case 13:
                if (component != null) {
                    component.createRole(data == null ? "" : data.getServiceId(), data == null ? "" : data.getRoleId());
                }
                break;
            case 10:
                if (component != null) {
                    component.enterGame(data == null ? "" : data.getRoleId());
                }
                break;
            case 15:
                if (component != null) {
                    component.levelup(data == null ? 0 : data.getRoleLevel(), data == null ? "": data.getRoleId());
                }
                break;
            case 12:
                if (component != null) {
                    component.pay(data == null ? "" : data.getOrderId(), data == null ? "" : data.getProductId(), data == null ? "" : data.getProductName(), data == null ? 0L : data.getAmount());
                }
                break;
            case 16:
                if (component != null) {
                    component.login(data == null ? "" : data.getUserId());
                }
                break;
            case 17:
                if (component != null) {
                    component.logout();
                }
                break;
            default:
                if (component != null) {
                    component.dispatchEvent(event, data);
                }
                break;
        }
    }

}
