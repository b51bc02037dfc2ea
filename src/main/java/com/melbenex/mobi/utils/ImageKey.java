package com.melbenex.mobi.utils;

/**
 * Kind of image transformation; its name is the transformation's id in Glide's cache.
 */
public enum ImageKey {
    SCALE
}
