/*
 * Opens a file of an installed theme straight from disk, using the path ThemePaths resolves; the
 * storage location picks the subfolder. Each call opens a new stream, which the caller must close.
 */
package com.melbenex.mobi.classes.source2;

import com.melbenex.mobi.classes.themes.ThemePaths;
import com.melbenex.mobi.utils.StorageLocation;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A downloaded theme: its files live in <filesDir>/themes/<themeName>/, drawables one folder
 * deeper (see ThemePaths.getThemeFilePath). A missing file throws FileNotFoundException.
 */
public class DefaultThemeSource implements ThemeSource {
    @Override
    public InputStream open2(String themeName, String fileName, StorageLocation storageLocation) throws IOException {
        return new FileInputStream(ThemePaths.getThemeFilePath(themeName, fileName, storageLocation));
    }
}
