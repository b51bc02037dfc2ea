/*
 * Static helpers that load themes from AdNewsDatabase and build paths under the app's internal
 * files directory. Each theme lives in "<filesDir>/themes/<productId>", and drawable files sit in
 * a density folder named by SystemUtils2. getErrorMessage maps error types to user-facing strings.
 */
package com.melbenex.mobi.classes.themes;

import android.content.res.Resources;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.database.AdNewsDatabase;
import com.melbenex.mobi.utils.StorageLocation;
import com.melbenex.mobi.utils.SystemUtils2;

import java.util.List;

public class ThemePaths
{

    public static List<StoreTheme> getAllThemes()
    {
        return AdNewsDatabase.getInstance().getThemes();
    }

    public static StoreTheme findTheme(String productId)
    {
        return AdNewsDatabase.getInstance().getTheme(productId);
    }

    /**
     * Returns themes directory path, doesn't ensure it exists
     */
    public static String getThemesDir()
    {
        KiboApplication appContext = KiboApplication.getInstance();
        // getThemeDir must build the same "/themes" prefix, so the two paths stay consistent.
        return appContext.getFilesDir().getPath() + "/themes";
    }

    /**
     * Returns themes directory path, creates if necessary
     */
    public static String ensureThemesDir()
    {
        String themesDir = getThemesDir();
        SystemUtils2.createDirectoryIfMissing(themesDir);
        return themesDir;
    }

    public static String getThemeDir(String productId)
    {
        KiboApplication appContext = KiboApplication.getInstance();
        // For product "abc" this gives "<filesDir>/themes/abc"; the directory is not created here.
        return appContext.getFilesDir().getPath() + "/themes/" + productId;
    }

    public static String getThemeFilePath(String productId, String fileName, StorageLocation location)
    {
        String path = getThemeDir(productId);
        switch (location)
        {
            // JSON and unlisted locations append the file name directly; only DRAWABLE inserts the
            // density folder.
            case JSON:
                path += "/" + fileName;
                break;
            case DRAWABLE:
                path += "/" + SystemUtils2.getDrawableFolder(KiboApplication.getInstance()) + "/" + fileName;
                break;
            default:
                path += "/" + fileName;
                break;
        }
        return path;
    }

    public static String getErrorMessage(int errorType, int errorCode)
    {
        Resources res = KiboApplication.getInstance().getResources();
        String message = "";
        switch (errorType)
        {
            // Types -1, 3, 4 and 7 share the download-error text, 1 and 2 share the network text,
            // and 5 or any other type returns an empty string.
            case -1:
            case 3:
            case 4:
            case 7:
                message = res.getString(AppResources.StringIds.theme_download_error);
                break;
            case 1:
            case 2:
                message = res.getString(AppResources.StringIds.theme_network_error);
                break;
            case 5:
                break;
            default:
                break;
        }
        return message;
    }

}
