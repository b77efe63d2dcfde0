package com.talvatec.live;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.NetworkManager;
import com.talvatec.live.util.LiveManager;
import com.talvatec.live.util.SplashImageHelper;
import com.talvatec.live.utils.AppointmentManager;
import com.talvatec.live.utils.UserSigManager;
import com.talvatec.live.utils.WeChatManager;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.tencent.cloud.tuikit.engine.room.TUIRoomEngine;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import backend.BackendServer;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Starts the app in Robolectric the way the launcher does, against the backend replacement, and
 * acts as the phone: it prints the screen (activity and dialogs) with its visible texts and saves
 * a PNG of it, then carries out the steps given in -Dsteps, separated by ';':
 * tap:TEXT (or tap:#view_id), type:view_id=TEXT (TEXT @sms:MOBILE is the code of the last SMS the
 * backend sent to MOBILE), back, wait:SECONDS, wechat:OPENID (WeChat answers the app's login
 * request for the WeChat user OPENID), wechat-answer:done|cancel (WeChatPhone) and
 * start:CLASS EXTRAS (am start). A tap or a type waits up to ten seconds for its target to show.
 * js:TEXT: the page in the front WebView calls the app as its script would, and form:BUTTON FIELDS
 * submits its form (PageScript);
 * camera:TEXT: the camera sees a QR code of TEXT (HostCamera). Asked for the camera, the user
 * allows it. An activity started for a result hands it to its caller when it finishes.
 * push:TYPE: the host of the open live sends its room an event through the IM server.
 * menu:TITLE: the user picks the item TITLE of the front screen's options menu.
 * The phone's SIM number is -Dsim (13900000000 if not given).
 * Run it with: mvn -B -ntp test -Dtest=AppHost -Dsteps='tap:同意并继续;wait:3'
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppHost {
    static BackendServer backend;
    static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    static int shot;
    static int toastsSeen;
    /** The last intent handed to another app (not this app's activity). */
    static Intent toOtherApp;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Libraries such as Retrofit tell Android by its VM's name, and hand their callbacks to the
        // main thread there; this JVM stands in for that VM.
        System.setProperty("java.vm.name", "Dalvik");
        backend = BackendServer.start();
        System.setProperty(ApiClient.BASE_URL_PROPERTY, backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void run() {
        launch();
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (step.isBlank()) continue;
            System.out.println("\n>>> " + step.trim());
            step(step.trim());
            print();
        }
    }

    /** Starts the LAUNCHER activity of the manifest in a new process, then shows the screen. */
    static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Activities of an earlier test belong to an application that is gone.
        if (!activities.isEmpty() && activities.get(0).get().getApplication() != app) activities.clear();
        for (ActivityController<? extends Activity> c : activities) c.get().finish();
        closeFinished();
        newProcess();
        WeChatPhone.install();
        // The phone has a SIM, whose number the one-tap login reads (with the permission granted).
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number(System.getProperty("sim", "13900000000"));
        HostCamera.install();
        toastsSeen = ShadowToast.shownToastCount();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        main.setClassName(app, found.get(0).activityInfo.name);
        start(main);
        settle();
        print();
        return top();
    }

    /**
     * Robolectric keeps the JVM, so the singletons of an earlier run would survive; a new process
     * starts without them. What they stored lives on in SharedPreferences, as on a phone.
     */
    static void newProcess() {
        for (Class<?> c : new Class<?>[] {AppCacheManager.class, NetworkManager.class, WeChatManager.class, LiveManager.class,
                UserSigManager.class, AppointmentManager.class, TUIRoomEngine.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(ApiClient.class, "retrofit", null);
        ReflectionHelpers.setStaticField(ApiClient.class, "apiService", null);
        ReflectionHelpers.setStaticField(SplashImageHelper.class, "cachedUrl", "");
        ReflectionHelpers.setStaticField(SplashImageHelper.class, "preloaded", false);
        ReflectionHelpers.setStaticField(SplashImageHelper.class, "finished", false);
        ReflectionHelpers.setStaticField(JVerificationInterface.class, "initSuccess", false);
    }

    /** Carries out one step of the syntax above, then lets the app react. */
    static void step(String step) {
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("tap:")) tap(arg);
        else if (step.startsWith("type:")) type(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        else if (step.equals("back")) back();
        else if (step.startsWith("wait:")) waitFor(Duration.ofMillis((long) (Double.parseDouble(arg) * 1000)));
        else if (step.startsWith("wechat:")) wechatAuthorises(arg);
        else if (step.startsWith("wechat-answer:")) WeChatPhone.answer(arg);
        else if (step.startsWith("start:")) amStart(arg.trim().split("\\s+"));
        else if (step.startsWith("js:")) PageScript.run(arg);
        else if (step.startsWith("form:")) PageScript.submit(arg);
        else if (step.startsWith("camera:")) HostCamera.show(arg);
        else if (step.startsWith("push:")) push(Integer.parseInt(arg));
        else if (step.startsWith("menu:")) menu(arg);
        else throw new IllegalArgumentException("unknown step: " + step);
        if (!step.startsWith("wait:")) settle();
    }

    static void tap(String target) {
        View view = await(target);
        if (view == null) throw new IllegalStateException("nothing to tap: " + target);
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned && !target.startsWith("#")) {
            // A link inside a text: tap the span that covers the target text.
            Spanned text = (Spanned) ((TextView) view).getText();
            int at = text.toString().indexOf(target);
            ClickableSpan[] spans = text.getSpans(at, at + target.length(), ClickableSpan.class);
            if (at >= 0 && spans.length > 0) {
                spans[0].onClick(view);
                return;
            }
        }
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
        clickable.performClick();
    }

    /** The user opens the front screen's overflow (⋮) and taps the item TITLE of its options menu. */
    static void menu(String title) {
        Activity screen = top();
        Menu menu = new RoboMenu(screen);
        screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && title.contentEquals(item.getTitle())) {
                screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return;
            }
        }
        throw new IllegalStateException("no menu item: " + title);
    }

    static void type(String id, String text) {
        View view = await("#" + id);
        if (!(view instanceof EditText)) throw new IllegalStateException("no text field: " + id);
        if (text.startsWith("@sms:")) text = backend.lastSmsCode(text.substring(5));
        view.requestFocus();
        ((EditText) view).setText(text);
    }

    /**
     * WeChat's reply to a login request, sent to the app's WXEntryActivity through the OpenSDK's own
     * channel, as WeChat sends it. The code is a new one-time code for the WeChat user openId, in the
     * form the backend replacement reads (stubs/backend).
     */
    static void wechatAuthorises(String openId) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wxcode." + openId + "." + UUID.randomUUID();
        resp.state = "wechat_login_state";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
    }

    /**
     * Starts a declared activity by its class name (a leading dot stands for the package), with
     * extras in am start's form: -e KEY TEXT, --ei KEY INT, --el KEY LONG, --ez KEY BOOL.
     */
    static void amStart(String[] args) {
        Application app = RuntimeEnvironment.getApplication();
        String name = args[0].startsWith(".") ? app.getPackageName() + args[0] : args[0];
        Intent intent = new Intent().setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("no activity declared: " + name);
        }
        for (int i = 1; i < args.length; i += 3) {
            String key = args[i + 1], value = args[i + 2];
            switch (args[i]) {
                case "-e": case "--es": intent.putExtra(key, value); break;
                case "--ei": intent.putExtra(key, Integer.parseInt(value)); break;
                case "--el": intent.putExtra(key, Long.parseLong(value)); break;
                case "--ez": intent.putExtra(key, Boolean.parseBoolean(value)); break;
                default: throw new IllegalArgumentException("unknown extra: " + args[i]);
            }
        }
        app.startActivity(intent);
    }

    /**
     * push:TYPE, the host of the open live (the front AudienceActivity's room) sends it an event:
     * 0 ends the check-in, 1 check-in, 2/3/4 red packet, 6 questionnaire, 9 task. The backend makes
     * or picks what it names, and the IM server hands the message to the room's group.
     */
    static void push(int type) {
        String room = top().getIntent().getStringExtra("roomId");
        String message = backend.liveEvent(room, type);
        com.tencent.imsdk.v2.V2TIMManager.getInstance()
                .deliverRESTCustomData(room, message.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Back goes to the window in front: a dialog if one shows, else the activity. */
    static void back() {
        List<View> windows = windows();
        View front = windows.get(windows.size() - 1);
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The target of a tap or a type, waited for up to ten seconds, as a user waits to see it. */
    static View await(String target) {
        View view = find(target);
        for (int waited = 0; view == null && waited < 10_000; waited += 100) {
            waitFor(Duration.ofMillis(100));
            view = find(target);
        }
        return view;
    }

    /** Lets time pass on the main looper while network replies arrive on other threads. */
    static void waitFor(Duration duration) {
        for (long left = duration.toMillis(); left > 0; left -= 50) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, left)));
            followStartedActivities();
        }
    }

    /** The time a person looks at the screen after acting on it. */
    static void settle() {
        waitFor(Duration.ofMillis(1500));
    }

    static void start(Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : activities) c.get().finish();
            closeFinished();
        }
        ActivityController<? extends Activity> below = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        if (below != null) below.pause();
        ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent);
        // The system holds the activity to the orientation that its manifest entry asks for.
        android.content.pm.ActivityInfo info = ReflectionHelpers.getField(started.get(), "mActivityInfo");
        started.get().setRequestedOrientation(info.screenOrientation);
        activities.add(started.setup());
        if (below != null && !below.get().isFinishing()) below.stop();
    }

    /**
     * Closes the finished activities, each handing its result to its caller if it was started for
     * one; the one that comes back to the front resumes.
     */
    static void closeFinished() {
        ActivityController<? extends Activity> front = activities.isEmpty() ? null : activities.get(activities.size() - 1);
        for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
            if (!c.get().isFinishing()) continue;
            c.pause().stop().destroy();
            activities.remove(c);
            ActivityResults.finished(c.get());
            Intent result = shadowOf(c.get()).getResultIntent();
            if (result != null) System.out.println("[result] " + c.get().getClass().getSimpleName() + " " + shadowOf(c.get()).getResultCode() + " " + result.getExtras());
        }
        if (front != null && !activities.isEmpty() && activities.get(activities.size() - 1) != front) {
            activities.get(activities.size() - 1).restart().resume();
        }
    }

    /** Starts each activity the app asked for, as the system would. */
    static void followStartedActivities() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (HostCamera.allowedWhenAsked(next)) continue;
            if (next.getComponent() == null) {
                System.out.println("[intent to another app] " + next);
                toOtherApp = next;
                continue;
            }
            if (WeChatPhone.receives(next)) continue;
            Activity caller = top();
            start(next);
            if (caller != null) ActivityResults.started(caller, top(), next);
        }
        closeFinished();
    }

    /** The activity in front. */
    static Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** The root views of the front activity's shown windows, back to front: its own, then its dialogs in the order shown. */
    static List<View> windows() {
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> shown = new ArrayList<>();
        Activity top = top();
        View decor = top.getWindow().getDecorView();
        // A dialog shown while the activity resumes is added before the activity's own window.
        if (decor.isShown()) shown.add(decor);
        for (View v : all) {
            if (v.isShown() && v != decor && activityOf(v.getContext()) == top) shown.add(v);
        }
        return shown;
    }

    static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * A view by its id (#name) or by its text, in the front-most window that has it; a text shown
     * whole wins over one that only contains it.
     */
    static View find(String target) {
        List<View> windows = windows();
        for (boolean whole : new boolean[] {true, false}) {
            for (int i = windows.size() - 1; i >= 0; i--) {
                View hit = find(windows.get(i), target, whole);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    static View find(View view, String target, boolean whole) {
        if (!view.isShown()) return null;
        if (target.startsWith("#")) {
            if (view.getId() != View.NO_ID && view.getId() > 0 && idName(view).equals(target.substring(1))) return view;
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            if (whole ? text.trim().equals(target) : text.contains(target)) return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = find(group.getChildAt(i), target, whole);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The visible texts of the screen, window by window. */
    static String screenText() {
        StringBuilder out = new StringBuilder();
        for (View window : windows()) {
            out.append(window == top().getWindow().getDecorView() ? "[screen]" : "[dialog]").append('\n');
            texts(window, out);
        }
        return out.toString();
    }

    static void texts(View view, StringBuilder out) {
        // A toast's view is not in a window; there only its own visibility counts.
        if (view.isAttachedToWindow() ? !view.isShown() : view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().toString().trim();
            if (text.isEmpty() && view instanceof EditText && tv.getHint() != null) text = "(" + tv.getHint() + ")";
            if (!text.isEmpty()) out.append("  ").append(text.replace('\n', ' ')).append(view.getId() > 0 ? "  #" + idName(view) : "").append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    /** Toasts shown since the last print. */
    static List<String> newToasts() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        List<String> out = new ArrayList<>();
        for (int i = toastsSeen; i < toasts.size(); i++) {
            Toast toast = toasts.get(i);
            StringBuilder text = new StringBuilder();
            if (toast.getView() != null) texts(toast.getView(), text);
            else text.append((CharSequence) ReflectionHelpers.getField(shadowOf(toast), "text"));
            out.add(text.toString().trim().replaceAll("\\s+#\\S+", "").replace('\n', ' '));
        }
        toastsSeen = toasts.size();
        return out;
    }

    /** Prints which screen is shown, its texts and the toasts, and saves a PNG of it. */
    static void print() {
        Activity top = top();
        System.out.println("=== " + (top == null ? "(no activity)" : top.getClass().getName()));
        if (top == null) return;
        System.out.print(screenText());
        for (String toast : newToasts()) System.out.println("[toast] " + toast);
        File png = new File("target/screens", String.format("%02d-%s.png", ++shot, top.getClass().getSimpleName()));
        save(png);
        System.out.println("[png] " + png.getPath());
    }

    static void save(File png) {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows()) {
            // Dialogs are drawn centred over the activity, as they show on a phone.
            int save = canvas.save();
            canvas.translate((decor.getWidth() - window.getWidth()) / 2f, window == decor ? 0 : (decor.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restoreToCount(save);
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
