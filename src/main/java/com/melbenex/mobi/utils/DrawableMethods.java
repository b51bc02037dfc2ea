package com.melbenex.mobi.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * The Drawable setters JSONUtill invokes by reflection, and the lookup of its doProcess*
 * methods.
 */
public class DrawableMethods {

    public static Method setColors() {
        return find(GradientDrawable.class, "setColors", int[].class);
    }

    public static Method setColor() {
        return find(GradientDrawable.class, "setColor", int.class);
    }

    public static Method setGradientCenter() {
        return find(GradientDrawable.class, "setGradientCenter", float.class, float.class);
    }

    public static Method setShape() {
        return find(GradientDrawable.class, "setShape", int.class);
    }

    public static Method setGradientType() {
        return find(GradientDrawable.class, "setGradientType", int.class);
    }

    public static Method setCornerRadius() {
        return find(GradientDrawable.class, "setCornerRadius", float.class);
    }

    public static Method setCornerRadii() {
        return find(GradientDrawable.class, "setCornerRadii", float[].class);
    }

    public static Method setStroke() {
        return find(GradientDrawable.class, "setStroke", int.class, int.class);
    }

    public static Method setAlpha() {
        return find(Drawable.class, "setAlpha", int.class);
    }

    public static Method setOrientation() {
        return find(GradientDrawable.class, "setOrientation", GradientDrawable.Orientation.class);
    }

    public static Method setColorFilter() {
        return find(Drawable.class, "setColorFilter", int.class, PorterDuff.Mode.class);
    }

    public static Method addState() {
        return find(StateListDrawable.class, "addState", int[].class, Drawable.class);
    }

    public static Method setSize() {
        return find(GradientDrawable.class, "setSize", int.class, int.class);
    }

    /**
     * The doProcess* method of owner that handles one JSON key, taking (String, Map, Drawable):
     * METHOD_DO_PROCESS_CORNER_RADIUS gives doProcessCornerRadius, and GRADIENT_TYPE is handled by
     * doProcessGetGradientType.
     */
    public static Method findMethod(Class<?> owner, JSONUtill.DoProcessMethod method) {
        String suffix = method.name().substring("METHOD_DO_PROCESS_".length());
        if (method == JSONUtill.DoProcessMethod.METHOD_DO_PROCESS_GRADIENT_TYPE) {
            suffix = "GET_" + suffix;
        }
        StringBuilder name = new StringBuilder("doProcess");
        for (String part : suffix.split("_")) {
            name.append(part.charAt(0)).append(part.substring(1).toLowerCase());
        }
        return find(owner, name.toString(), String.class, Map.class, Drawable.class);
    }

    private static Method find(Class<?> owner, String name, Class<?>... parameterTypes) {
        try {
            return owner.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            throw new IllegalStateException(owner.getSimpleName() + "." + name + " not found", e);
        }
    }
}
