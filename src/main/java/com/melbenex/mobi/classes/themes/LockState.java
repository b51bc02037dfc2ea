/*
 * The two-way gate that every product status maps onto.
 */
package com.melbenex.mobi.classes.themes;

/**
 * Whether a theme may be applied or downloaded (UNLOCKED) or must first be bought or earned
 * (LOCKED).
 */
public enum LockState {
    LOCKED,
    UNLOCKED
}
