package com.melbenex.mobi.activities;

/**
 * Marks a screen that consumes in-app products (ActSocialSignIn, ActDebugProductConsume).
 */
public interface ProductConsumeListener {
}
