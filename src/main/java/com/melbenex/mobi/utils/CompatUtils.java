/*
 * Chooses between newer and older Android API calls by SDK level, to set a view's background and
 * to ask the power service whether the screen is interactive.
 */
package com.melbenex.mobi.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;

import com.melbenex.mobi.core.KiboApplication;

/**
 * Helper class for Api compatibility.
 */
public class CompatUtils {

    /**
     * Set only by the constructor, so the static methods that read it depend on an instance having
     * been created first.
     */
    private static int sdkVersion;
    public CompatUtils(){
        sdkVersion = Build.VERSION.SDK_INT;

    }
    @SuppressLint({"NewApi", "setBackground"})
    public static void setViewBackground(final View aView,
            final Drawable aDrawable) {
        // setBackground exists from API 16; below that, only the deprecated setBackgroundDrawable
        // is available.
        if (sdkVersion < 16) {
            aView.setBackgroundDrawable(aDrawable);
        } else {
            aView.setBackground(aDrawable);
        }
    }

    public static boolean isScreenInteractive() {
        PowerManager powerManager = (PowerManager) KiboApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        if (sdkVersion>=20){
            return powerManager.isInteractive();
        } else {
            //noinspection deprecation
            return powerManager.isScreenOn();
        }
    }

    /**
     * Same check as the no-argument overload, but it uses the given wrapper's power service and
     * reads Build.VERSION.SDK_INT directly, so it does not depend on the constructor.
     */
    public static boolean isScreenInteractive(ContextWrapper cw) {
        PowerManager powerManager = (PowerManager) cw.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT>=20){
            return powerManager.isInteractive();
        } else {
            //noinspection deprecation
            return powerManager.isScreenOn();
        }
    }
}
