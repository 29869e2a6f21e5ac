/*
 * Parses the store's purchase JSON into its product id and token, and keeps the raw JSON string
 * and the signature as given. A missing productId throws JSONException.
 */
package com.ixlevia.wallrox.util.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store's purchase data describes it, with its signature. */
public class Purchase {

    public final String sku;
    public final String token;
    public final String originalJson;
    public final String signature;

    public Purchase(String purchaseData, String signature) throws JSONException {
        JSONObject data = new JSONObject(purchaseData);
        this.sku = data.getString("productId");
        // purchaseToken is used when present, and the token key is read only when it is absent.
        this.token = data.optString("purchaseToken", data.optString("token"));
        this.originalJson = purchaseData;
        this.signature = signature;
    }
}
