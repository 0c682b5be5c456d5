/*
 * Second stage of a checksum-guarded feature-flag update. When the first download yields a
 * non-empty MD5, the feature document at featureUrl is fetched and its MD5 is compared with the
 * expected one. Only on a match are its entries applied as properties of the given SdkBase. The
 * inner callback captures featureMd5Result, so it always checks against the value this outer
 * callback received.
 */
package com.netease.ntunisdk.base;

import android.text.TextUtils;

import com.netease.ntunisdk.base.utils.NetUtil;
import com.netease.ntunisdk.base.utils.WgetDoneCallback;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

final class FeatureUpdateMd5Callback implements WgetDoneCallback {

    final String featureUrl;
    final SdkBase inst;

    FeatureUpdateMd5Callback(final String url, final SdkBase base) {
        featureUrl = url;
        inst = base;
    }

    @Override
    public void ProcessResult(final String featureMd5Result) {
        UniSdkUtils.d("UniSDK FeatureUpdate", "features md5 api result:" + featureMd5Result);
        // With an empty MD5 result nothing is downloaded and no property changes.
        if (!TextUtils.isEmpty(featureMd5Result)) {
            UniSdkUtils.d("UniSDK FeatureUpdate", "feature url:" + featureUrl);
            NetUtil.wgetIncludeNewLine(featureUrl, new WgetDoneCallback() {
                @Override
                public void ProcessResult(final String result) {
                    UniSdkUtils.d("UniSDK FeatureUpdate", "features result:" + result);
                    if (!TextUtils.isEmpty(result)) {
                        String md5 = FeatureUpdate.getStringMd5(result.getBytes());
                        UniSdkUtils.d("UniSDK FeatureUpdate", "features content md5 result:" + md5);
                        // The digest is compared ignoring case, so a hex MD5 written in either
                        // letter case matches. A mismatch applies nothing.
                        if (featureMd5Result.equalsIgnoreCase(md5)) {
                            JSONTokener jsonParser = new JSONTokener(result);
                            try {
                                // The body must hold a "features" object whose entries look like
                                // {"type":"String","value":"x"}. A missing "features" key throws
                                // before the loop, so no entry is applied.
                                JSONObject features = ((JSONObject) jsonParser.nextValue()).getJSONObject("features");
                                Iterator<String> keys = features.keys();
                                while (keys.hasNext()) {
                                    String featureKey = keys.next();
                                    JSONObject feature = features.optJSONObject(featureKey);
                                    // Entries whose value is not a JSON object are logged and
                                    // skipped; the remaining entries are still applied.
                                    if (feature != null) {
                                        UniSdkUtils.d("UniSDK FeatureUpdate", featureKey + " feature:" + feature.toString());
                                        String type = feature.optString("type");
                                        // Any type other than "String", including "int", is stored
                                        // as an int. optInt yields 0 when the value is absent or
                                        // not numeric, so {"type":"bool","value":"yes"} stores 0.
                                        if ("String".equals(type)) {
                                            String value = feature.optString("value");
                                            inst.setPropStr(featureKey, value);
                                        } else if ("int".equals(type)) {
                                            int value = feature.optInt("value");
                                            inst.setPropInt(featureKey, value);
                                        } else {
                                            int value = feature.optInt("value");
                                            inst.setPropInt(featureKey, value);
                                        }
                                    } else {
                                        UniSdkUtils.d("UniSDK FeatureUpdate", "feature " + featureKey + " null");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UniSdkUtils.d("UniSDK FeatureUpdate", "feature result json exception");
                            }
                        } else {
                            UniSdkUtils.d("UniSDK FeatureUpdate", "features md5 is difference");
                        }
                    }
                }
            });
        }
    }
}
