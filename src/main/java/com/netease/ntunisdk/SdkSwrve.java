/*
 * Adapts the Swrve analytics SDK to the SdkBase plugin contract. init starts the Swrve singleton
 * from the APPID and APP_KEY properties and registers a listener that rewrites the SWRVE_RESOURCE
 * property, and the Activity lifecycle hooks are forwarded to that same singleton. upLoadUserInfo
 * is a dispatcher: it reads a SWRVE_FUNC command and its parameters from SdkMgr string properties
 * and makes the matching Swrve call. Callers therefore set the parameter properties first and then
 * call upLoadUserInfo, so the property store is the shared channel between game and plugin. Login,
 * logout, order checks and the manager screen do nothing beyond logging.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.swrve.sdk.ISwrveResourcesListener;
import com.swrve.sdk.SwrveIAPRewards;
import com.swrve.sdk.SwrveInstance;
import com.swrve.sdk.SwrveResourceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkSwrve extends SdkBase {
    static private final String TAG = "UniSDK swrve";

    public SdkSwrve(Context ctx) {
        super(ctx);
    }
    
    @Override
    public void init(OnFinishInitListener initListner) {
        // The flag is set before Swrve is started, so property readers see it as soon as init
        // runs.
        setPropInt("FEATURE_HAS_SWRVE", 1);
        Log.i(TAG,"try swrve init");
        
        // myCtx must be an Activity and APPID must hold a decimal integer, since the cast and
        // Integer.parseInt run before initListner is ever reached.
        SwrveInstance.getInstance().onCreate((Activity)myCtx, Integer.parseInt(getPropStr("APPID")), getPropStr("APP_KEY"));
        
        //add new change listener
        SwrveInstance.getInstance().setResourcesListener(new ISwrveResourcesListener() {
            @Override
            public void onResourcesUpdated() {
                String strResource = SdkMgr.getInst().getPropStr("SWRVE_RESOURCE");
                if (!TextUtils.isEmpty(strResource)) {
                    try {
                        SwrveResourceManager resourceManager = SwrveInstance.getInstance().getResourceManager();
                        JSONObject jsonResource = new JSONObject(strResource);
                        Iterator<String> iterator = jsonResource.keys();
                        while (iterator.hasNext()) {
                            String key =  iterator.next();
                            //eg: key = "helloworld.background+rect.colour"
                            String resourceId = key.substring(0, key.indexOf("+"));
                            // Only the first '+' splits the key, so a key like "a+b+c" yields
                            // resource "a" and attribute "b+c".
                            String attributeId = key.substring(key.indexOf("+") + 1, key.length());
                            String value = jsonResource.getString(key);//default value
                            //get changed value
                            value = resourceManager.getAttributeAsString(resourceId, attributeId, value);
                            jsonResource.put(key, value);
                        }
                        // The property is replaced only after every key has been processed, so a
                        // JSONException on any key leaves it exactly as it was.
                        SdkMgr.getInst().setPropStr("SWRVE_RESOURCE", jsonResource.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        
        // Completion is reported with code 0 right after the calls above return.
        initListner.finishInit(0);
    }

    @Override
    public void login() {
        Log.i(TAG,"try swrve login");
    }

    @Override
    public String getLoginSession() {
        // Session and UIN come from properties set elsewhere. Before login the session reads as
        // the literal "not_login" and the uid as an empty string.
        return (hasLogin()) ? getPropStr("SESSION") : "not_login";
    }
    
    @Override
    public String getLoginUid() {
        return (hasLogin()) ? getPropStr("UIN") : "";
    }
    
    @Override
    public void checkOrder(OrderInfo order) {
        Log.i(TAG,"try swrve checkOrder");
    }
    
    @Override
    public void logout() {
    }
    
    @Override
    public void openManager() {
    }
    
    @Override
    public void sdkOnPause() {
        SwrveInstance.getInstance().onPause();
    }
    
    @Override
    public void sdkOnResume() {
        // The null check skips forwarding when no context is held. onPause takes no Activity and
        // so has no check.
        if (myCtx != null) {
            SwrveInstance.getInstance().onResume((Activity)myCtx);
        }
    }
    
    public void sdkOnDestroy() {
        if (myCtx != null) {
            SwrveInstance.getInstance().onDestroy((Activity)myCtx);
        }
    }
    
    @Override
    public String getChannel() {
        return getChannelSts();
    }

    @Override
    public void sdkOnLowMemory() {
        SwrveInstance.getInstance().onLowMemory();
    }
    
    /**
     * Static so the channel name can be read without an instance; getChannel returns this same
     * value.
     */
    static public String getChannelSts() {
        return "swrve";
    }

    @Override
    public void upLoadUserInfo() {
        // SWRVE_FUNC picks which call to make. Each branch reads only its own SWRVE_* parameter
        // properties, so values left from earlier calls remain in the store but are ignored by
        // other branches.
        String func = SdkMgr.getInst().getPropStr("SWRVE_FUNC");
        
        if (func.equals("SWRVE_FUNC_EVENT")) {
            String eventName = SdkMgr.getInst().getPropStr("SWRVE_EVENT_NAME");
            String strEventPayload = SdkMgr.getInst().getPropStr("SWRVE_EVENT_PAYLOAD");
            if (TextUtils.isEmpty(strEventPayload)) {
                SwrveInstance.getInstance().event(eventName);
            } else {
                // Starts as an empty map: if the payload is not valid JSON, the exception is
                // logged and the event is still sent with no attributes.
                Map mapEventPayload = new HashMap<Object, Object>();
                try {
                    mapEventPayload = OrderInfo.jsonToMap(new JSONObject(strEventPayload));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SwrveInstance.getInstance().event(eventName, mapEventPayload);
            }
        }
         else if (func.equals("SWRVE_FUNC_PURCHASE")) {
            String item = SdkMgr.getInst().getPropStr("SWRVE_PURCHASE_ITEM");
            String currency = SdkMgr.getInst().getPropStr("SWRVE_PURCHASE_CURRENCY");
            // Cost and quantity must be decimal integer strings, and the amounts and prices below
            // must be decimal number strings.
            int cost = Integer.parseInt(SdkMgr.getInst().getPropStr("SWRVE_PURCHASE_COST"));
            int quantity = Integer.parseInt(SdkMgr.getInst().getPropStr("SWRVE_PURCHASE_QUANTITY"));
            SwrveInstance.getInstance().purchase(item, currency, cost, quantity);
        } else if (func.equals("SWRVE_FUNC_CURRENCYGIVEN")) {
            String givenCurrency = SdkMgr.getInst().getPropStr("SWRVE_CURRENCYGIVEN_CURRENCY");
            double givenAmount = Double.parseDouble(SdkMgr.getInst().getPropStr("SWRVE_CURRENCYGIVEN_AMOUNT"));
            SwrveInstance.getInstance().currencyGiven(givenCurrency, givenAmount);
        } else if (func.equals("SWRVE_FUNC_IAP")) {
            int quantity = Integer.parseInt(SdkMgr.getInst().getPropStr("SWRVE_IAP_QUANTITY"));
            String productId = SdkMgr.getInst().getPropStr("SWRVE_IAP_PRODUCTID");
            double productPrice = Double.parseDouble(SdkMgr.getInst().getPropStr("SWRVE_IAP_PRODUCTPRICE"));
            String currency = SdkMgr.getInst().getPropStr("SWRVE_IAP_CURRENCY");
            String strRewards = SdkMgr.getInst().getPropStr("SWRVE_IAP_REWARDS");
            if (TextUtils.isEmpty(strRewards)) {
                SwrveInstance.getInstance().iap(quantity, productId, productPrice, currency);
            } else {
                SwrveIAPRewards purchaseRewards = new SwrveIAPRewards();
                // Add currency and item rewards
                try {
                    JSONObject jsonRewards = new JSONObject(strRewards);
                    Iterator<String> iterator = jsonRewards.keys();
                    while (iterator.hasNext()) {
                        String key =  iterator.next();
                        int value = Integer.parseInt(jsonRewards.getString(key));
                        // Keys containing "Currency" (case-sensitive) become currency rewards and
                        // all others become item rewards. For example,
                        // {"goldCurrency":"50","sword":"1"} adds 50 goldCurrency and 1 sword; each
                        // value must parse as an int.
                        if (key.contains("Currency")) {
                            purchaseRewards.addCurrency(key, value);
                        }
                        else {
                            purchaseRewards.addItem(key, value);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed rewards string still sends the IAP, carrying whatever rewards
                    // were added before the error.
                    e.printStackTrace();
                }
                SwrveInstance.getInstance().iap(quantity, productId, productPrice, currency, purchaseRewards);
            }
        } else if (func.equals("SWRVE_FUNC_USERUPDATE")) {
            String strAttributes = SdkMgr.getInst().getPropStr("SWRVE_USERUPDATE_ATTRIBUTES");
            Map mapAttributes;
            try {
                // Unlike the event branch, a JSON error here skips the user update entirely.
                mapAttributes = OrderInfo.jsonToMap(new JSONObject(strAttributes));
                SwrveInstance.getInstance().userUpdate(mapAttributes);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Unrecognised commands are only logged; no Swrve call is made.
            UniSdkUtils.w(TAG, "uploadUserInfo unknown func: " + func);
        }
    }
    
    @Override
    public String getSDKVersion() {
        return "2.8";
    }
}
