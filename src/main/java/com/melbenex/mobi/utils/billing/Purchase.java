/*
 * Parses the purchase JSON once into immutable fields but keeps the exact JSON text and signature.
 * verify() checks the signature against those bytes, so re-serializing the JSON would break it.
 */
package com.melbenex.mobi.utils.billing;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * An owned in-app item as the billing service reports it: the signed purchase JSON (orderId,
 * productId, purchaseTime, developerPayload, and the price paid when known) and its signature.
 * verify() checks the signature with the app's public key (SHA1withRSA over the JSON).
 */
public class Purchase {

    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final long purchaseTime;
    private final String developerPayload;
    private final String price;
    private final String base64PublicKey;

    /**
     * No key is passed here, so a Purchase built this way always fails verify().
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        this(originalJson, signature, null);
    }

    /** The key is the one the billing helper was created with; verify() uses it. */
    Purchase(String originalJson, String signature, String base64PublicKey) throws JSONException {
        JSONObject json = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
        // optString and optLong give an empty string or 0 for missing fields; only JSON that does
        // not parse makes the constructor throw.
        this.orderId = json.optString("orderId");
        this.sku = json.optString("productId");
        this.purchaseTime = json.optLong("purchaseTime");
        this.developerPayload = json.optString("developerPayload");
        this.price = json.optString("price");
        this.base64PublicKey = base64PublicKey;
    }

    public String getSku() {
        return sku;
    }

    public String getConfirmationId() {
        return orderId;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /**
     * True only when the signature is a valid SHA1withRSA signature of the purchase JSON under the
     * app's public key. No key, no signature or a malformed key gives false.
     */
    public boolean verify() {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature) || originalJson == null) {
            return false;
        }
        try {
            // The key is read as X.509 SubjectPublicKeyInfo bytes, and the signature is decoded
            // with the same Base64 flags.
            byte[] keyBytes = Base64.decode(base64PublicKey, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signed bytes are the UTF-8 encoding of originalJson exactly as received.
            sig.update(originalJson.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String toString() {
        // Leaves out the signature, the JSON and the developer payload.
        return "Purchase{sku='" + sku + "', orderId='" + orderId + "', purchaseTime=" + purchaseTime + "}";
    }
}
