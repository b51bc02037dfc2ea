/*
 * Opens theme files from the app's bundled assets. The path is an asset folder, a slash and the
 * file name. The theme name is ignored, and only the storage location decides the folder.
 */
package com.melbenex.mobi.classes.source2;

import android.content.Context;

import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.utils.StorageLocation;
import com.melbenex.mobi.utils.SystemUtils2;

import java.io.IOException;
import java.io.InputStream;

public class AssetThemeSource implements ThemeSource {
    @Override
    public InputStream open2(String themeName, String fileName, StorageLocation storageLocation) throws IOException {
        Context context = KiboApplication.getInstance();
        return context.getAssets().open(this.assetFolder(context, storageLocation) + "/" + fileName);
    }

    private String assetFolder(Context context, StorageLocation storageLocation) {
        // JSON files are read from a folder named by the JSON constant's toString(). Every other
        // location uses the drawable folder that SystemUtils2 reports for this context.
        return storageLocation == StorageLocation.JSON? StorageLocation.JSON.toString():SystemUtils2.getDrawableFolder(context);
    }
}
