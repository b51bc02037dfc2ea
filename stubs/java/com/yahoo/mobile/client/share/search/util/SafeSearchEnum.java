// Stand-in for the Yahoo Search SDK's util.SafeSearchEnum.
package com.yahoo.mobile.client.share.search.util;

public enum SafeSearchEnum {
    STRICT,
    OFF
}
