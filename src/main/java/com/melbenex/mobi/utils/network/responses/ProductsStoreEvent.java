package com.melbenex.mobi.utils.network.responses;

import java.io.Serializable;

/**
 * An event thrown when the products store details were downloaded
 */
public class ProductsStoreEvent implements Serializable {
}
