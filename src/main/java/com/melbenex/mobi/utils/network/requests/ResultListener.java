/*
 * Callback that receives a product id together with its package URL.
 */
package com.melbenex.mobi.utils.network.requests;

public interface ResultListener {
    void onResult(String productId, String packageUrl);
}
