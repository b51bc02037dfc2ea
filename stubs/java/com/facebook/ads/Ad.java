// Stand-in for Facebook Audience Network's Ad: any ad the listeners are told about.
package com.facebook.ads;

public interface Ad {
}
