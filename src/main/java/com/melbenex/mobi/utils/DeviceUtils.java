package com.melbenex.mobi.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Device identity and hardware names. The device details JSON (getDeviceDetailsJson) comes from
 * DeviceDetails.
 */
public class DeviceUtils extends DeviceDetails {

    /**
     * The device's ANDROID_ID (16 hex digits, leading zeros dropped), the id every request sends
     * and HashLookup lists.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    /**
     * The id the device registers with; it is the one the later requests send, so the server
     * finds the registered device again.
     */
    public static String getDeviceUniqueId(Context context) {
        return getDeviceId(context);
    }

    /**
     * Prefix for log lines that must tell devices apart, e.g. "[8fc03f0045fa5281] ".
     */
    public static String getLogPrefix(Context context) {
        return "[" + getDeviceId(context) + "] ";
    }

    /**
     * The id an ad request names a test device by: the upper-case MD5 of the ANDROID_ID.
     */
    public static String getTestDeviceId(Context context) {
        String androidId = getAndroidId(context);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest((androidId != null ? androidId : "").getBytes());
            return String.format("%032X", new BigInteger(1, hash)).toUpperCase(Locale.US);
        } catch (NoSuchAlgorithmException e) {
            LogUtils.logException("DeviceUtils", e);
            return "";
        }
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
