package com.melbenex.mobi.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RemoteViews;
import android.widget.TextView;
import com.melbenex.mobi.LatinIME;
import com.melbenex.mobi.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (README): starts the app under Robolectric the way Android does, in the
 * process of the entry named by -Dentry (default the launcher, ActInstallManager): an activity of
 * the manifest (extras as -Dextras=key=value,...), "keyboard" (LatinIME's input view on an editor),
 * "widget" (KiboWidgetProvider's update), or a receiver by class or action; -Dclick=id,... clicks
 * an activity's views by id name in turn. Prints the texts the screen shows and saves a PNG of it
 * under target/.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String entry = System.getProperty("entry", "ActInstallManager");
        String name = entry.equals("keyboard") ? LatinIME.class.getName()
                : entry.equals("widget") ? "com.melbenex.mobi.KiboWidgetProvider"
                : AppHost.componentOf(entry);
        Application app = AppHost.start(name);
        System.out.println("== " + name + " in process " + AppHost.processOf(name));
        View screen;
        Class<?> type = Class.forName(name);
        if (Activity.class.isAssignableFrom(type)) {
            Intent intent = new Intent(app, type);
            putExtras(intent, System.getProperty("extras", ""));
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(type.asSubclass(Activity.class), intent).create();
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                System.out.println("finished in onCreate (missing extras?)");
            } else {
                controller.start().postCreate(null).resume().visible();
            }
            settle();
            activity = followIfFinished(activity);
            for (String id : System.getProperty("click", "").split(",")) {
                if (!id.isEmpty()) {
                    System.out.println("click " + id);
                    activity.findViewById(app.getResources().getIdentifier(id, "id", AppHost.PACKAGE)).performClick();
                    settle();
                }
            }
            screen = activity.getWindow().getDecorView();
        } else if (type == LatinIME.class) {
            LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
            screen = ime.onCreateInputView();
            EditorInfo editor = new EditorInfo();
            editor.inputType = InputType.TYPE_CLASS_TEXT;
            ime.onStartInputView(editor, false);
            settle();
        } else if (name.endsWith("KiboWidgetProvider")) {
            ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
            int[] ids = widgets.createWidgets(type.asSubclass(android.appwidget.AppWidgetProvider.class), R.layout.widget42, 1);
            settle();
            screen = widgetScreen(widgets, ids[0]);
        } else {
            Intent intent = entry.contains(".") && !entry.equals(name) ? new Intent(entry) : new Intent(app, type);
            putExtras(intent, System.getProperty("extras", ""));
            ((BroadcastReceiver) type.getDeclaredConstructor().newInstance()).onReceive(app, intent);
            settle();
            // the IntentService it started runs, as Android runs it
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                System.out.println("== service " + service.getComponent().getClassName());
                Robolectric.buildIntentService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(IntentService.class), service).create().handleIntent();
                settle();
            }
            Intent started = shadowOf(app).getNextStartedActivity();
            System.out.println("receiver ran; next started activity: " + started);
            screen = null;
        }
        for (String op : new String[] {"register", "getConfiguration", "getLanguages", "getSources", "getNews", "getAds", "getProductsStore",
                "uploadUserModel", "uploadMarketingModel"}) {
            int count = AppHost.server().recorded(op).size();
            if (count > 0) {
                System.out.println("backend: " + op + " x" + count);
            }
        }
        if (screen != null) {
            for (String text : visibleTexts(screen)) {
                System.out.println("| " + text);
            }
            File png = new File("target/screen-" + type.getSimpleName() + ".png");
            savePng(screen, png);
            System.out.println("PNG: " + png.getAbsolutePath());
        }
    }

    /**
     * An activity that finished itself after starting another (ActStore without its welcome page
     * starts ActThemes) leaves the screen to that one, as Android does.
     */
    static Activity followIfFinished(Activity activity) throws Exception {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (!activity.isFinishing() || next == null || next.getComponent() == null) {
            return activity;
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " finished; it started " + next.getComponent().getClassName());
        Class<? extends Activity> started = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        activity = Robolectric.buildActivity(started, next).setup().get();
        settle();
        return activity;
    }

    /**
     * The widget as a home screen shows it: its last RemoteViews applied in an AppWidgetHostView on
     * a window (a list's remote adapter binds only under an AppWidgetHostView), so its list shows
     * the rows its RemoteViewsService gives.
     */
    public static View widgetScreen(ShadowAppWidgetManager widgets, int widgetId) throws InterruptedException {
        Map<Integer, Object> infos = ReflectionHelpers.getField(widgets, "widgetInfos");
        RemoteViews views = ReflectionHelpers.getField(infos.get(widgetId), "lastRemoteViews");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AppWidgetHostView host = new AppWidgetHostView(home);
        host.addView(views.apply(home, host));
        home.setContentView(host);
        settle();
        return host;
    }

    /** Lets the app's requests reach the backend stand-in and their answers come back. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            if (!pair.contains("=")) {
                continue;
            }
            String key = pair.substring(0, pair.indexOf('='));
            String value = pair.substring(pair.indexOf('=') + 1);
            if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    /** The texts of the shown TextViews (buttons included), in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown() && view.getParent() != null) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(visibleTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    static void savePng(View view, File file) throws Exception {
        if (view.getWidth() == 0) {
            int width = view.getResources().getDisplayMetrics().widthPixels;
            int height = view.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
