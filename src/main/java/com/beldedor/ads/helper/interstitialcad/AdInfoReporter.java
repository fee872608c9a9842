/*
 * Builds a JSON description of a loaded ad and posts it through RequestHelper. Each instance wraps
 * either a Facebook NativeAd or an AdMob InterstitialAd, depending on the constructor used, and
 * the other field stays null. postAdInfo picks buildFacebookJson or buildAdmobJson by the adType
 * string and sends the result only when it is non-empty. The Facebook path combines the NativeAd's
 * public getters with values reached through reflective field chains for certain error codes. The
 * AdMob path follows reflective chains to the ad's raw content, pulls out its adurl parameter and
 * derives a package name with extractPackageName; failures are swallowed, so a missing field gives
 * an empty or partial report rather than an exception.
 */
package com.beldedor.ads.helper.interstitialcad;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.beldedor.ads.adapter.interstitial.fbn.AdImageInfo;
import com.beldedor.ads.request.RequestHelper;
import com.beldedor.ads.tool.LogUtils;
import com.beldedor.ads.tool.TrackingHelper;
import com.beldedor.ads.tool.utils.ReflectionUtils;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.InterstitialAd;

import java.net.URLDecoder;
import java.util.Collection;

import net.vidageek.mirror.dsl.Mirror;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdInfoReporter {

    private Context context;

    /**
     * Set only by the first constructor; while it is null every Facebook getter below returns
     * null.
     */
    private NativeAd nativeAd;

    /**
     * Set only by the second constructor and read only by buildAdmobJson.
     */
    private InterstitialAd interstitialAd;

    public AdInfoReporter(Context context, NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        this.context = context;
    }

    public AdInfoReporter(Context context, InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
        this.context = context;
    }

    /**
     * Reads one declared field by name through ReflectionUtils; any throwable, including one
     * caused by a null object, is swallowed and null is returned.
     */
    private Object readField(Object nativeAd, String fieldName) {
        Object field = null;
        try {
            field = ReflectionUtils.invokeField(nativeAd, ReflectionUtils.getDeclaredField(nativeAd.getClass(), fieldName));
        } catch (Throwable e) {

        }
        return field;
    }

    // Follows the given fields one after another, stopping at the first null value.
    private Object readFieldChain(Object object, String... fieldNames) {
        Object tmpObject = object;
        for (String fieldName : fieldNames) {
            tmpObject = readField(tmpObject, fieldName);
            if (tmpObject == null) {
                break;
            }
        }
        // Returns null as soon as any link is null, so callers need only one null check on the
        // result.
        return tmpObject;
    }

    private String getTitle() {
        if (nativeAd == null) return null;
        return nativeAd.getAdTitle();
    }

    /**
     * Returns null when no raw content was found, the report JSON when the content holds an adurl
     * parameter past its start, and an empty string otherwise or on any error; postAdInfo treats
     * null and empty alike.
     */
    private String buildAdmobJson(int errorCode) {

        try {
            JSONObject object = new JSONObject();

            String rawContent = "";

            // For error code 900 the content sits at the end of a six-link reflective chain; if
            // the inner links throw, the catch runs the same links once more, and a throw there
            // reaches the outer catch and yields an empty string.
            if (errorCode == 900) {

                // Walk the ad's internal fields down to its raw response content.
                Object f1 = new Mirror().on(interstitialAd).get().field("");
                Object f2 = new Mirror().on(f1).get().field("");
                Object f3 = new Mirror().on(f2).get().field("");
                try {
                    Object f4 = new Mirror().on(f3).get().field("");
                    Object f5 = new Mirror().on(f4).get().field("");
                    Object adContent = new Mirror().on(f5).get().field("");
                    if (adContent != null) {
                        rawContent = adContent.toString();
                    }

                } catch (Throwable e) {
                    Object f4 = new Mirror().on(f3).get().field("");
                    Object f5 = new Mirror().on(f4).get().field("");
                    Object adContent = new Mirror().on(f5).get().field("");
                    if (adContent != null) {
                        rawContent = adContent.toString();
                    }
                }
            }

            // For error code 1104 the full chain ends in the content object, while the fallback in
            // the catch stops one link earlier and uses that object's string directly.
            if (errorCode == 1104) {

                Object f1 = new Mirror().on(interstitialAd).get().field("");
                Object f2 = new Mirror().on(f1).get().field("");
                try {
                    Object f3 = new Mirror().on(f2).get().field("");
                    Object f4 = new Mirror().on(f3).get().field("");
                    Object f5 = new Mirror().on(f4).get().field("");
                    Object adContent = new Mirror().on(f5).get().field("");
                    if (adContent != null) {
                        rawContent = adContent.toString();
                    }
                } catch (Throwable e) {
                    // Fall back to a shorter field chain.
                    Object f3 = new Mirror().on(f2).get().field("");
                    Object f4 = new Mirror().on(f3).get().field("");
                    Object f5 = new Mirror().on(f4).get().field("");
                    if (f5 != null) {
                        rawContent = f5.toString();
                    }
                }
            }

            // Any error code other than 900 or 1104 leaves rawContent empty, so the method returns
            // null here.
            if (TextUtils.isEmpty(rawContent)) return null;

            int adurlIndex = rawContent.indexOf("adurl");

            // The test is greater than zero, so content that starts with adurl is handled like
            // content without it and yields an empty string.
            if (adurlIndex > 0) {

                String adurl = rawContent.substring(adurlIndex);

                if (TextUtils.isEmpty(adurl)) return "";

                // Decoding twice undoes double percent-encoding, for example adurl%253Dhttp
                // becomes adurl%3Dhttp and then adurl=http.
                adurl = URLDecoder.decode(URLDecoder.decode(adurl, "UTF-8"), "UTF-8");

                // The first ampersand after decoding ends the value, so an ampersand inside the
                // target url also cuts it.
                int adurlLastIndex = adurl.indexOf("&");

                // Skip the leading "adurl=" and cut at the next parameter.
                if (adurlLastIndex > 0) {
                    adurl = adurl.substring(6, adurlLastIndex);
                } else {
                    adurl = adurl.substring(6);
                }

                // Urls containing adjust get a third decode so the nested store link's query is
                // readable by extractPackageName.
                if (adurl.contains("adjust")) {
                    adurl = URLDecoder.decode(adurl, "UTF-8");
                }

                try {
                    LogUtils.debug("InterstitialCadUtils adurl: " + adurl);
                    // The target url goes under fbad_command and its package name becomes the only
                    // entry of detection_strings, the same keys the Facebook report uses.
                    object.put("fbad_command", adurl);

                    String packageName = extractPackageName(adurl);

                    LogUtils.debug("InterstitialCadUtils packageName: " + packageName);

                    JSONArray array = new JSONArray();
                    array.put(packageName);

                    object.put("detection_strings", array);

                } catch (JSONException e) {

                }

                // A JSONException from put is ignored, so a partially filled object can still be
                // returned.
                return object.toString();
            }

        } catch (Throwable e) {

        }
        return "";
    }

    /**
     * Checks three url shapes in order, and a later match overwrites an earlier one; a url that
     * matches none gives an empty string.
     */
    private String extractPackageName(String adurl) {

        String packageName = "";

        if (adurl.contains("appsflyer")) {
            int appsflyerIndex = adurl.indexOf("appsflyer.com/");
            packageName = adurl.substring(appsflyerIndex + "appsflyer.com/".length());
            int questMarkIndex = packageName.indexOf("?");
            if (questMarkIndex > 0) {
                packageName = packageName.substring(0, questMarkIndex);
            }
        }

        if (adurl.contains("market://details?id=")) {
            int marketIndex = adurl.indexOf("market://details?id=");
            // Everything after id= is kept, including any later query parameters.
            packageName = adurl.substring(marketIndex + "market://details?id=".length());
        }

        if (adurl.contains("adjust")) {
            int adjustIndex = adurl.indexOf("apps/details?id=");
            packageName = adurl.substring(adjustIndex + "apps/details?id=".length());
            // The id ends at the first ampersand, so ...apps/details?id=com.ex.app&referrer=x
            // gives com.ex.app.
            int questMarkIndex = packageName.indexOf("&");
            if (questMarkIndex > 0) {
                packageName = packageName.substring(0, questMarkIndex);
            }
        }

        return packageName;
    }

    private String getSubtitle() {
        if (nativeAd == null) return null;
        return nativeAd.getAdSubtitle();
    }

    /**
     * Each text field and image is logged and added in its own try, so a failing put drops only
     * that key; org.json's put with a null value removes the key, so absent text fields are left
     * out of the JSON.
     */
    private String buildFacebookJson(int errorCode) {
        String json = "";
        try {
            JSONObject object = new JSONObject();

            String title = getTitle();

            LogUtils.debug("InterstitialCadUtils title: " + title);

            try {
                object.put("title", title);
            } catch (JSONException e) {

            }


            String subtitle = getSubtitle();

            LogUtils.debug("InterstitialCadUtils subTitle: " + subtitle);

            try {
                object.put("subTitle", subtitle);
            } catch (JSONException e) {

            }


            String callToAction = getCallToAction();
            LogUtils.debug("InterstitialCadUtils callToAction: " + callToAction);

            try {
                object.put("call_to_action", callToAction);
            } catch (JSONException e) {

            }


            String body = getBody();
            LogUtils.debug("InterstitialCadUtils body: " + body);

            try {
                object.put("body", body);
            } catch (JSONException e) {

            }


            // Only these error codes add the three reflected values, each read through a two-link
            // field chain on the NativeAd and cast to Uri, a String collection or String; a failed
            // cast skips only that key.
            if (errorCode == 4220 || errorCode == 4230 || errorCode == 4250 || errorCode == 4260 || errorCode == 4261) {


                Object fbadCommandObject = readFieldChain(nativeAd, "", "");
                if (fbadCommandObject != null) {

                    try {
                        // The Uri string is percent-decoded once before it is stored.
                        String fbadCommand = URLDecoder.decode(((Uri) fbadCommandObject).toString(), "UTF-8");
                        LogUtils.debug("InterstitialCadUtils fbadCommand: " + fbadCommand);
                        object.put("fbad_command", fbadCommand);
                    } catch (Throwable e) {

                    }
                }

                Object detectionStringsObject = readFieldChain(nativeAd, "", "");

                if (detectionStringsObject != null) {

                    try {
                        // The cast is unchecked, so a non-String element fails only inside the
                        // loop, and the catch then drops detection_strings entirely.
                        Collection<String> detectionStringsCol = (Collection<String>) detectionStringsObject;

                        LogUtils.debug("InterstitialCadUtils detectionStrings: " + detectionStringsCol);

                        if (detectionStringsCol != null) {

                            JSONArray array = new JSONArray();

                            for (String detectionString : detectionStringsCol) {
                                array.put(detectionString);
                            }

                            object.put("detection_strings", array);
                        }
                    } catch (Throwable e) {

                    }
                }

                Object requestIdObject = readFieldChain(nativeAd, "", "");
                if (requestIdObject != null) {
                    try {
                        String requestId = (String) requestIdObject;
                        LogUtils.debug("InterstitialCadUtils requestId: " + requestId);
                        object.put("request_id", requestId);
                    } catch (Throwable e) {

                    }
                }
            }

            // Width and height are stored as JSON numbers next to the url, under image here and
            // under icon below.
            AdImageInfo coverImage = getCoverImage();

            if (coverImage != null) {

                String imgUrl = coverImage.getUrl();

                LogUtils.debug("InterstitialCadUtils imgUrl: " + imgUrl);

                int imgWidth = coverImage.getWidth();

                LogUtils.debug("InterstitialCadUtils imgWidth: " + imgWidth);

                int imgHeight = coverImage.getHeight();

                LogUtils.debug("InterstitialCadUtils imgHeight: " + imgHeight);

                try {

                    JSONObject imageJson = new JSONObject();

                    imageJson.put("url", imgUrl);
                    imageJson.put("width", imgWidth);
                    imageJson.put("height", imgHeight);

                    object.put("image", imageJson);

                } catch (JSONException e) {

                }
            }

            String socialContext = getSocialContext();

            try {
                LogUtils.debug("InterstitialCadUtils socialContext: " + socialContext);
                object.put("social_context", socialContext);
            } catch (JSONException e) {

            }

            String placementId = getPlacementId();
            try {
                LogUtils.debug("InterstitialCadUtils placementId: " + placementId);
                object.put("placement_id", placementId);
            } catch (JSONException e) {

            }

            AdImageInfo icon = getIcon();
            if (icon != null) {

                String iconUrl = icon.getUrl();
                LogUtils.debug("InterstitialCadUtils iconUrl: " + iconUrl);

                int iconWidth = icon.getWidth();
                LogUtils.debug("InterstitialCadUtils iconWidth: " + iconWidth);

                int iconHeight = icon.getHeight();
                LogUtils.debug("InterstitialCadUtils iconHeight: " + iconHeight);

                try {
                    JSONObject iconObject = new JSONObject();

                    iconObject.put("url", iconUrl);
                    iconObject.put("width", iconWidth);
                    iconObject.put("height", iconHeight);

                    object.put("icon", iconObject);

                } catch (JSONException e) {

                }
            }

            // Serialization comes last so that every key added above is included; an outer
            // exception leaves json empty, and postAdInfo then sends nothing.
            json = object.toString();
        } catch (Throwable e) {

        }

        return json;
    }

    private String getBody() {
        if (nativeAd == null) return null;
        return nativeAd.getAdBody();
    }

    private String getCallToAction() {
        if (nativeAd == null) return null;
        return nativeAd.getAdCallToAction();
    }

    private String getSocialContext() {
        if (nativeAd == null) return null;
        return nativeAd.getAdSocialContext();
    }

    private String getPlacementId() {
        if (nativeAd == null) return null;
        return nativeAd.getPlacementId();
    }

    private AdImageInfo getIcon() {
        if (nativeAd == null) return null;
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        if (adIcon == null) return null;
        // Copying into AdImageInfo lets the builder read url, width and height from one type for
        // both the icon and the cover image.
        AdImageInfo imageInfo = new AdImageInfo(adIcon.getUrl(), adIcon.getWidth(), adIcon.getHeight());
        return imageInfo;
    }

    private AdImageInfo getCoverImage() {
        if (nativeAd == null) return null;
        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        if (adCoverImage == null) return null;
        AdImageInfo imageInfo = new AdImageInfo(adCoverImage.getUrl(), adCoverImage.getWidth(), adCoverImage.getHeight());
        return imageInfo;

    }

    /**
     * adType selects the builder by exact match on facebook or admob, and any other value leaves
     * json null so nothing is posted; a null adType throws, and the catch logs and tracks the
     * error instead of propagating it.
     */
    public void postAdInfo(final String adType, final int errorCode) {
        try {
            String json = null;

            if (adType.equals("facebook")) {
                json = buildFacebookJson(errorCode);
            }

            if (adType.equals("admob")) {
                json = buildAdmobJson(errorCode);
            }

            if (!TextUtils.isEmpty(json)) {

                LogUtils.debug("InterstitialCadUtils json: " + json);

                // Posted with the same adType string that chose the builder.
                RequestHelper.post(context, adType, json);
            }

        } catch (Throwable e) {

            LogUtils.error(e.getMessage());

            TrackingHelper.build().error("InterstitialCadUtils postAdInfoJson: " + e.getMessage());

        }
    }
}
