package com.melbenex.mobi.utils;

/**
 * Where a theme file lives inside the theme's folder (or the assets): JSON files in "json",
 * drawables in the density folder (SystemUtils2.getDrawableFolder), anything else at the top.
 * toString() gives the folder name.
 */
public enum StorageLocation {
    JSON("json"),
    DRAWABLE("drawable"),
    OTHER("");

    private final String folder;

    StorageLocation(String folder) {
        this.folder = folder;
    }

    @Override
    public String toString() {
        return folder;
    }
}
