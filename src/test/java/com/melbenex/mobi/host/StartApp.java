package com.melbenex.mobi.host;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.InputMethodService;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.preference.TwoStatePreference;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.TextView;
import com.melbenex.mobi.LatinIME;
import com.melbenex.mobi.LatinIMESettings;
import com.melbenex.mobi.R;
import com.melbenex.mobi.activities.ActInstallManager;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The start command (README): starts the app under Robolectric the way Android does, in the
 * process of the entry named by -Dentry (default the launcher, ActInstallManager): an activity of
 * the manifest (extras as -Dextras=key=value,...), "keyboard" (LatinIME's input view on an editor),
 * "widget" (KiboWidgetProvider's update), or a receiver by class or action; -Dclick=id,... clicks
 * an activity's (or the keyboard's) views by id name (or, for a name that is no id, taps the shown
 * text) in turn; -Dsetup=1 first sets the app up as the launcher does; -Dswitch=key,... turns those
 * switches of the settings screen on; -Daccount=name puts a Google account on the device. Prints
 * the texts the screen shows and saves a PNG of it under target/.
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
        if (!System.getProperty("setup", "").isEmpty()) {
            // a device where the app was set up: the launcher ran in :install (which fetches the
            // configuration and the languages) and its terms of use were accepted
            AppHost.start(ActInstallManager.class.getName());
            Robolectric.buildActivity(ActInstallManager.class).setup().get()
                    .findViewById(R.id.install_btn_accept_step_start).performClick();
            settle();
            System.out.println("== set up: " + ActInstallManager.class.getSimpleName() + "'s terms accepted");
        }
        if (!System.getProperty("switch", "").isEmpty()) {
            // the user turns the settings screen's switches on
            AppHost.start(LatinIMESettings.class.getName());
            LatinIMESettings settings = Robolectric.buildActivity(LatinIMESettings.class).setup().get();
            for (String key : System.getProperty("switch").split(",")) {
                ((TwoStatePreference) settings.findPreference(key)).setChecked(true);
                System.out.println("== switched on: " + key);
            }
        }
        Application app = AppHost.start(name);
        System.out.println("== " + name + " in process " + AppHost.processOf(name));
        if (!System.getProperty("account", "").isEmpty()) {
            shadowOf(AccountManager.get(app)).addAccount(new Account(System.getProperty("account"), "com.google"));
        }
        View screen;
        List<View> windows = new ArrayList<>();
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
            screen = clickAll(activity.getWindow().getDecorView(), activity);
        } else if (type == LatinIME.class) {
            EditText editor = new EditText(app);
            editor.setInputType(InputType.TYPE_CLASS_TEXT);
            LatinIME ime = openKeyboard(editor);
            // the keyboard's delayed start (its tutorial bubbles) and their shows
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            screen = clickAll(ime.getWindow().getWindow().getDecorView(), null);
            windows.addAll(popups());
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
        for (String op : new String[] {"register", "addUser", "getConfiguration", "getLanguages", "getSources", "getNews", "getAds",
                "getProductsStore", "uploadUserModel", "uploadMarketingModel"}) {
            int count = AppHost.server().recorded(op).size();
            if (count > 0) {
                System.out.println("backend: " + op + " x" + count);
            }
        }
        if (screen != null) {
            for (String text : visibleTexts(screen)) {
                System.out.println("| " + text);
            }
            for (View window : windows) {
                for (String text : visibleTexts(window)) {
                    System.out.println("| (popup) " + text.replace('\n', ' '));
                }
            }
            File png = new File("target/screen-" + type.getSimpleName() + ".png");
            savePng(screen, windows, png);
            System.out.println("PNG: " + png.getAbsolutePath());
        }
    }

    /**
     * Clicks the views that -Dclick names by id (or by the text they show), in turn, in the window
     * of the activity (null: the keyboard's); returns the window's view.
     */
    static View clickAll(View window, Activity activity) throws InterruptedException {
        for (String id : System.getProperty("click", "").split(",")) {
            if (!id.isEmpty()) {
                System.out.println("click " + id);
                int viewId = window.getResources().getIdentifier(id, "id", AppHost.PACKAGE);
                View target = viewId != 0 ? window.findViewById(viewId) : tapTarget(window, id);
                if (!target.isClickable() && target.getParent() instanceof AdapterView) {
                    // a row of a list: the list takes the tap as an item click
                    AdapterView<?> list = (AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                } else {
                    target.performClick();
                }
                settle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                if (activity != null) {
                    answerAccountChooser(activity);
                }
            }
        }
        return window;
    }

    /** The popup windows shown over the screen's window. */
    public static List<View> popups() {
        List<View> windows = new ArrayList<>();
        for (View window : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            if (window.getClass().getEnclosingClass() == PopupWindow.class) {
                windows.add(window);
            }
        }
        return windows;
    }

    /**
     * The keyboard as the system shows it on the editor: created and bound (its window gets a token),
     * its input view set and shown in its window, then the input started on the editor's connection.
     */
    public static LatinIME openKeyboard(EditText editor) {
        LatinIME ime = Robolectric.buildService(LatinIME.class).create().get();
        ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
        EditorInfo info = new EditorInfo();
        InputConnection connection = editor.onCreateInputConnection(info);
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, ime, "doStartInput",
                ClassParameter.from(InputConnection.class, connection),
                ClassParameter.from(EditorInfo.class, info),
                ClassParameter.from(boolean.class, false));
        ime.showWindow(true);
        shadowOf(Looper.getMainLooper()).idle();
        return ime;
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

    /** Where a tap on this shown text lands: the nearest clickable view, or list row, that holds it. */
    public static View tapTarget(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View target = tapTarget(((ViewGroup) view).getChildAt(i), text);
            if (target != null) {
                return target;
            }
        }
        return null;
    }

    /**
     * The framework's account chooser that an activity asked for answers at once with the device's
     * only account, as Android's does.
     */
    public static void answerAccountChooser(Activity activity) throws InterruptedException {
        ShadowActivity.IntentForResult asked = shadowOf(activity).peekNextStartedActivityForResult();
        Account[] accounts = AccountManager.get(activity).getAccounts();
        if (asked != null && asked.intent.getComponent() != null && accounts.length == 1
                && asked.intent.getComponent().getClassName().endsWith(".ChooseTypeAndAccountActivity")) {
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(AccountManager.KEY_ACCOUNT_NAME, accounts[0].name)
                    .putExtra(AccountManager.KEY_ACCOUNT_TYPE, accounts[0].type));
            settle();
        }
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

    /** The view drawn into a PNG, with the other windows (popups) over it where they show. */
    static void savePng(View view, List<View> windows, File file) throws Exception {
        if (view.getWidth() == 0) {
            int width = view.getResources().getDisplayMetrics().widthPixels;
            int height = view.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        for (View window : windows) {
            int[] at = new int[2];
            window.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            window.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
