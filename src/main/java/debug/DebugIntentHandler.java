package debug;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.melbenex.mobi.prefs.TrayPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Debug hook on the launcher intent: on a debuggable build, every extra named
 * "debug.pref.&lt;key&gt;" is written to the app's preferences under &lt;key&gt;, e.g.
 * {@code am start -n <pkg>/.activities.ActInstallManager --es debug.pref.urlNewsBase http://...}.
 */
public class DebugIntentHandler {

    private static final String PREF_EXTRA_PREFIX = "debug.pref.";

    /**
     * Returns the preferences written (key to value), or null when the build isn't debuggable or
     * the intent carries no such extra.
     */
    public static Object handle(Context context, Intent intent) {
        if (context == null || intent == null) {
            return null;
        }
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0) {
            return null;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        Map<String, Object> applied = new HashMap<String, Object>();
        for (String name : extras.keySet()) {
            if (name.startsWith(PREF_EXTRA_PREFIX) && name.length() > PREF_EXTRA_PREFIX.length()) {
                String key = name.substring(PREF_EXTRA_PREFIX.length());
                Object value = extras.get(name);
                // The preference store holds these types only.
                if (value instanceof String || value instanceof Integer || value instanceof Long
                        || value instanceof Float || value instanceof Boolean) {
                    TrayPreferences.INSTANCE.getEditor().putValue(key, value);
                    applied.put(key, value);
                }
            }
        }
        return applied.isEmpty() ? null : applied;
    }
}
