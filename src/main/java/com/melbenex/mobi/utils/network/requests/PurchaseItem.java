/*
 * Immutable value holding one purchase's product id, confirmation id, signature and source; it is
 * marked Serializable.
 */
package com.melbenex.mobi.utils.network.requests;

import java.io.Serializable;

public class PurchaseItem implements Serializable {
    private final String productId;
    private final String signature;
    private final String confirmationId;
    private final String source;

    /**
     * The argument order is product id, confirmation id, signature, source, which differs from the
     * field order.
     */
    public PurchaseItem(String productId, String confirmationId,String signature, String source) {
        this.productId = productId;
        this.confirmationId = confirmationId;
        this.source = source;
		this.signature = signature;
    }

    public String getSource() {
        return source;
    }

    public String getConfirmationId() {
        return confirmationId;
    }

    public String getProductId() {
        return productId;
    }
	
	public String getSignature() {
        return signature;
    }
}
