package com.tencent.fennovex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.rousetime.android_startup.manager.StartupCacheManager;
import com.tencent.fennovex.schedulerinit.BootstrapLogic;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Starts the app as the launcher of a phone does: the activity that the manifest names for
 * MAIN/LAUNCHER (or for a VIEW link), then every activity that the app starts, one after another.
 */
public class AppRun {
    public final List<Activity> screens = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final File shots;

    public AppRun(File shots) {
        this.shots = shots;
    }

    /**
     * A new install starts a new process with empty storage; in this JVM the terms answer of an
     * earlier start stays in TermConfirmManager's memory and in ConfigCenter's store, so it is
     * forgotten here. So is the safe-mode state of CrashGuard (the safe-mode screen opens once per
     * process; its repair tasks queue up).
     */
    public static void newInstall() throws ReflectiveOperationException {
        app.config.ConfigCenter.getInstance().putBoolean("term_confirm", false);
        java.lang.reflect.Field confirmed = app.attrs2.TermConfirmManager.class.getDeclaredField("confirmed");
        confirmed.setAccessible(true);
        confirmed.setBoolean(null, false);
        for (String name : new String[]{"safeModeStarted", "head", "lastStartTime"}) {
            java.lang.reflect.Field field = app.safemode.CrashGuard.class.getDeclaredField(name);
            field.setAccessible(true);
            if (field.getType() == boolean.class) field.setBoolean(app.safemode.CrashGuard.getInstance(), false);
            else if (field.getType() == long.class) field.setLong(app.safemode.CrashGuard.getInstance(), 0);
            else field.set(app.safemode.CrashGuard.getInstance(), null);
        }
    }

    /**
     * Which start stages (BootstrapLogic) and which of their tasks (the android-startup results)
     * have run in this JVM, and the cookie listeners (UserStateTask's run again); a phone's new process has run none.
     */
    public static Object[] ranStages() throws ReflectiveOperationException {
        Map<Object, Boolean> ran = new HashMap<>();
        for (Map.Entry<?, AtomicBoolean> e : stageMarks().entrySet()) ran.put(e.getKey(), e.getValue().get());
        return new Object[]{ran, new HashSet<>(taskResults().keySet()), testutil.AppBackendKt.cookieListeners()};
    }

    /** Puts back what ranStages gave, so that a test leaves the stages and their tasks as it found them. */
    @SuppressWarnings("unchecked")
    public static void putStages(Object[] ran) throws ReflectiveOperationException {
        for (Map.Entry<?, AtomicBoolean> e : stageMarks().entrySet()) e.getValue().set(((Map<Object, Boolean>) ran[0]).get(e.getKey()));
        taskResults().keySet().retainAll((Set<Class<?>>) ran[1]);
        testutil.AppBackendKt.removeCookieListeners((List<Object>) ran[2], com.tencent.fennovex.schedulerinit.tasks.didfinishloading.UserStateTask.class);
    }

    @SuppressWarnings("unchecked")
    private static Map<?, AtomicBoolean> stageMarks() throws ReflectiveOperationException {
        java.lang.reflect.Field marks = BootstrapLogic.class.getDeclaredField("executedStages");
        marks.setAccessible(true);
        return (Map<?, AtomicBoolean>) marks.get(BootstrapLogic.INSTANCE);
    }

    @SuppressWarnings("unchecked")
    private static Map<Class<?>, Object> taskResults() throws ReflectiveOperationException {
        java.lang.reflect.Field results = StartupCacheManager.class.getDeclaredField("results");
        results.setAccessible(true);
        return (Map<Class<?>, Object>) results.get(StartupCacheManager.d.a());
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Intent launcherIntent() {
        Intent query = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(query, 0);
        if (found.isEmpty()) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        return query.setClassName(app(), found.get(0).activityInfo.name);
    }

    /** Resolves a link the way the system does, through the manifest's intent filters. */
    public static Intent linkIntent(String uri) {
        Intent query = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri))
                .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(query, 0);
        if (found.isEmpty()) throw new AssertionError("no activity takes " + uri);
        return query.setClassName(app(), found.get(0).activityInfo.name);
    }

    /** Creates, starts and shows the activity of the intent; returns it. */
    public Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        controller.setup();
        Activity activity = controller.get();
        screens.add(activity);
        controllers.add(controller);
        settle();
        System.out.println("screen: " + activity.getClass().getName());
        shoot(activity.getWindow().getDecorView(), screens.size() + "-" + activity.getClass().getSimpleName());
        return activity;
    }

    /** The screens leave, the last opened first, as on a phone: the app goes to the background. */
    public void close() {
        for (int i = controllers.size() - 1; i >= 0; i--) controllers.get(i).pause().stop().destroy();
        controllers.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the activities that the app has started, in order, until one of the given class shows;
     * returns it (null if none). A screen on the way that fails to open is printed with its error.
     */
    public Activity followTo(String className) throws Exception {
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) next = resolve(next);
            if (next == null) continue;
            if (!next.getComponent().getClassName().equals(className)) {
                try {
                    open(next);
                } catch (RuntimeException e) {
                    System.out.println("screen: " + next.getComponent().getClassName() + " failed to open: " + e);
                }
                continue;
            }
            return open(next);
        }
        return null;
    }

    /** Opens the activities that the app has started since the last call, in order. */
    public Activity followStarted() throws Exception {
        Activity last = null;
        Intent next;
        while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) next = resolve(next);
            if (next != null) last = open(next);
        }
        return last;
    }

    private static Intent resolve(Intent intent) {
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(intent, 0);
        return found.isEmpty() ? null : new Intent(intent).setClassName(app(), found.get(0).activityInfo.name);
    }

    /** Runs the main looper and lets background work finish, for up to a few seconds. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Taps the view that shows the given text, as a user would; false when none shows it within a few seconds. */
    public static boolean tap(View root, String text) throws InterruptedException {
        View view = find(root, text);
        for (int i = 0; view == null && i < 8; i++) {
            settle();
            view = find(root, text);
        }
        if (view == null) return false;
        view.performClick();
        settle();
        return true;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void shoot(View view, String name) {
        if (shots == null || view.getWidth() <= 0 || view.getHeight() <= 0) return;
        try {
            shots.mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(shots, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            System.out.println("no picture of " + name + ": " + e);
        }
    }
}
