/*
 * The path through which ThemeResources reads every theme file, so built-in and installed themes
 * load the same way. An implementation reports a file it cannot open as an IOException.
 */
package com.melbenex.mobi.classes.source2;

import com.melbenex.mobi.utils.StorageLocation;

import java.io.IOException;
import java.io.InputStream;

/**
 * Where a theme's files are read from: the app's assets or a theme installed under the themes
 * folder. The caller closes the stream.
 */
public interface ThemeSource {
    InputStream open2(String themeName, String fileName, StorageLocation storageLocation) throws IOException;
}
