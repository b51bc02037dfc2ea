package com.melbenex.mobi.host;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Process;
import android.provider.Settings;
import backend.BackendServer;
import com.melbenex.mobi.bus.EventBus;
import com.melbenex.mobi.core.KiboApplication;
import com.melbenex.mobi.core.TextInputProvider;
import com.melbenex.mobi.notify.NotificationHelper;
import com.melbenex.mobi.prefs.TrayPreferences;
import com.melbenex.mobi.process.LanguageDownloader;
import com.melbenex.mobi.utils.AlarmHandler;
import com.melbenex.mobi.utils.network.NetworkChecker;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The host's part of a run under Robolectric (which runs one process named after the package):
 * the backend stand-in up on a free loopback port, the app pointed at it through its preferences,
 * the process name of the component being started set as Android would, then the Application that
 * the manifest names created in that process. Tests using it run with a lazily created Application.
 */
public final class AppHost {
    public static final String PACKAGE = "com.melbenex.mobi";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static BackendServer server;

    private AppHost() {
    }

    public static synchronized BackendServer server() throws Exception {
        if (server == null) {
            server = BackendServer.start(0, new File("stubs/server/data"));
        }
        return server;
    }

    /** Creates the Application in the process that the manifest gives the component. */
    public static Application start(String componentClass) throws Exception {
        return startInProcess(processOf(componentClass));
    }

    public static Application startInProcess(String processName) throws Exception {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                processName, Process.myPid(), new String[] {PACKAGE});
        List<ActivityManager.RunningAppProcessInfo> processes =
                ReflectionHelpers.getStaticField(ShadowActivityManager.class, "processes");
        processes.clear();
        processes.add(info);
        String base = server().baseUrl();
        // The Tray store's file in the app's data folder, written before Application.onCreate sends
        // its first request.
        Path prefs = RuntimeEnvironment.getTempDirectory().createIfNotExists(PACKAGE + "-dataDir")
                .resolve("shared_prefs");
        Files.createDirectories(prefs);
        // once per device: a later process finds what the earlier ones stored
        if (!Files.exists(prefs.resolve("tray_app_preferences.xml"))) {
            Files.writeString(prefs.resolve("tray_app_preferences.xml"), "<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                    + "<string name=\"urlNewsBase\">" + base + "</string>\n"
                    + "<string name=\"urlRegistrationBase\">" + base + "</string>\n"
                    + "<string name=\"apiVersion\">v1</string>\n"
                    + "<string name=\"urlGetMarketingModel\">" + base + "/udm/</string>\n"
                    + "<string name=\"delSystemsUploadUserModelUrl\">" + base + "/um/</string>\n"
                    + "<string name=\"urlUploadMarketingModel\">" + base + "/mm/</string>\n</map>\n");
        }
        // The ANDROID_ID every device has (Robolectric gives none); the app registers and asks with it.
        // Not one of the developer devices of core/HashLookup, which get purchases for free.
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "3c8e5a91d2f04b67");
        // A new process: Robolectric runs a class's tests in one JVM, where the app's statics that an
        // earlier test made stay, bound to that test's Application (its receivers and services); what is
        // made at first use starts out unmade, as in a process that Android starts. The database and
        // the Tray store stay on the first test's data folder, together, as a device's data outlives
        // its processes.
        ReflectionHelpers.setStaticField(EventBus.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "action", ".bus.provider.broadcast");
        ReflectionHelpers.setStaticField(NotificationHelper.class, "instance", null);
        if (KiboApplication.getInstance() != null) {
            // the values and listeners an earlier process put in the Tray store's cache (an
            // Application's onCreate is the store's first use: before one, there is none to touch)
            ReflectionHelpers.setField(TrayPreferences.INSTANCE, "cache", new HashMap<String, Object>());
            ReflectionHelpers.setField(TrayPreferences.INSTANCE, "listeners", new ArrayList<Object>());
        }
        Application app = RuntimeEnvironment.getApplication();
        renewAfterStart();
        return app;
    }

    /**
     * The singletons that their classes make once on loading, which needs the Application: made anew
     * now, as their first use in the new process does; the text-input engine on the language packs
     * and preferences there are now, and the language downloader that validates packs with it.
     */
    public static void renewAfterStart() throws Exception {
        ReflectionHelpers.setStaticField(NetworkChecker.class, "instance", ReflectionHelpers.callConstructor(NetworkChecker.class));
        ReflectionHelpers.setStaticField(AlarmHandler.class, "instance", ReflectionHelpers.callConstructor(AlarmHandler.class));
        ReflectionHelpers.setStaticField(Class.forName(TextInputProvider.class.getName() + "$TextInputHolder"), "instance",
                ReflectionHelpers.callStaticMethod(TextInputProvider.class, "createTextInput"));
        ReflectionHelpers.setStaticField(Class.forName(LanguageDownloader.class.getName() + "$InstanceHolder"), "instance",
                ReflectionHelpers.callConstructor(LanguageDownloader.class));
    }

    /** The manifest's component named by its class (full or simple name) or by an action it receives. */
    public static String componentOf(String entry) throws Exception {
        NodeList nodes = manifest().getElementsByTagName("*");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            String name = element.getAttributeNS(ANDROID_NS, "name");
            if (element.getTagName().equals("action") && name.equals(entry)) {
                return ((Element) element.getParentNode().getParentNode()).getAttributeNS(ANDROID_NS, "name");
            }
            if (!element.getTagName().equals("action") && (name.equals(entry) || name.endsWith("." + entry))) {
                return name;
            }
        }
        throw new IllegalArgumentException("not in the manifest: " + entry);
    }

    private static org.w3c.dom.Document manifest() throws Exception {
        return DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml"));
    }

    /** The android:process of the manifest's component with this class name. */
    public static String processOf(String componentClass) throws Exception {
        NodeList nodes = manifest().getElementsByTagName("*");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            if (componentClass.equals(element.getAttributeNS(ANDROID_NS, "name"))) {
                return PACKAGE + element.getAttributeNS(ANDROID_NS, "process");
            }
        }
        throw new IllegalArgumentException("not in the manifest: " + componentClass);
    }
}
