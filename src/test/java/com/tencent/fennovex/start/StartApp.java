package com.tencent.fennovex.start;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README, "Start the app"): the Application from the manifest, the launcher,
 * the terms agreed on their dialog, then each screen that the app opens until the main screen
 * with its tab bar; each screen's class is printed and its picture saved to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void startsToTheMainScreen() throws Exception {
        AppRun.backend();
        AppRun run = new AppRun(new File("target/screens"));
        System.out.println("application: " + AppRun.app().getClass().getName());
        run.open(AppRun.launcherIntent());
        Dialog terms = AppRun.shownDialog();
        assertNotNull("the terms dialog shows on the first start", terms);
        run.shoot(terms.getWindow().getDecorView(), "1-terms-dialog");
        assertTrue(AppRun.tap(terms.getWindow().getDecorView(), "同意并继续"));
        // the first start's splash pages, left with their open button
        View launcher = run.screens.get(0).getWindow().getDecorView();
        assertTrue("the splash shows after the terms", AppRun.tap(launcher, "开启"));
        run.shoot(launcher, "2-splash");
        Activity main = run.followStarted();
        assertNotNull("a screen follows the launcher", main);
        assertTrue(main.getClass().getName(), main.getClass().getName().endsWith(".ui.MainActivity"));
        assertTrue("the main screen shows its tab bar", hasView(main.getWindow().getDecorView(), "Tabbar"));
    }

    static boolean hasView(View view, String simpleName) {
        if (view.getClass().getSimpleName().equals(simpleName) && view.isShown()) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasView(group.getChildAt(i), simpleName)) return true;
            }
        }
        return false;
    }
}
