/*
 * Gathers app, OS, locale, device, advertising and stored-location values into one JSON object and
 * returns it as a string. The package lookup runs first, so if it fails, no field is added and the
 * result is an empty object. A JSONException stops the puts partway, and any keys already added
 * are still returned.
 */
package com.melbenex.mobi.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.melbenex.mobi.core.KiboApplication;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetails {

    public static String getDeviceDetailsJson() {
        Context context = KiboApplication.getInstance();
        JSONObject obj = new JSONObject();
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String tmpUserLocationCode, tmpAppVersion, tmpOsVersion, tmpLocale, tmpAppName, tmpOsName,  tmpDeviceManufacturer, tmpDeviceModel, tmpDeviceBrand, tmpDeviceRef, tmpAmId, tmpDeviceName;

            // If no location code is stored, "geo_invalid" is reported instead.
            tmpUserLocationCode = SystemUtils2.getStringPreference("user_geo_location_code", "geo_invalid");


            tmpAppVersion = pkgInfo.versionName;
            tmpLocale = Locale.getDefault().toString();
            tmpOsVersion = Build.VERSION.RELEASE;
            tmpDeviceManufacturer = DeviceUtils.getManufacturer();
            tmpDeviceModel = DeviceUtils.getModel();
            tmpDeviceBrand = DeviceUtils.getBrand();
            tmpDeviceRef = DeviceUtils.getDeviceId(context);
            tmpAppName = pkgInfo.packageName;
            tmpOsName = "Android";
            tmpAmId = SystemUtils2.getAdvertisingId();
            tmpDeviceName = DeviceUtils.getDeviceName();


            // Keys are human-readable labels, and their spelling is the wire format, so renaming
            // one changes the output.
            obj.put("App version", tmpAppVersion);
            obj.put("Device local language", tmpLocale);
            // The referrer is always sent as an empty string, so the key is present but carries no
            // value.
            obj.put("User referrer", "");
            obj.put("OS version", tmpOsVersion);
            obj.put("Device manufacture", tmpDeviceManufacturer);
            obj.put("OS name", tmpOsName);
            obj.put("Device model", tmpDeviceModel);
            obj.put("Device brand", tmpDeviceBrand);
            obj.put("Device ID", tmpDeviceRef);
            obj.put("Application name", tmpAppName);
            obj.put("Advertiser ID", tmpAmId);
            obj.put("Device name", tmpDeviceName);
            obj.put("Device GEO", tmpUserLocationCode);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {

            LogUtils.logException("DeviceDetailsEventUtils", e);
            e.printStackTrace();
        }
        // Runs on every path, so the caller always gets a JSON string, at worst "{}".
        return obj.toString();
    }


}
