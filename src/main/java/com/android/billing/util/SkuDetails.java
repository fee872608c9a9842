package com.android.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store lists them in JSON.
 */
public class SkuDetails {
    private final String mSku;
    private final String mPrice;
    private final String mPriceAmountMicros;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
        mPriceAmountMicros = o.optString("price_amount_micros");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    /**
     * The price in millionths of the currency unit, as the text the store gives.
     */
    public String getPriceAmountMicros() {
        return mPriceAmountMicros;
    }
}
