package app.theme2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.tencent.fennovex.individual_service.ThemeModeType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    public static class Listener {
        final List<Integer> colors = new ArrayList<>();

        @Subscribe
        public void on(ThemeColorEvent event) {
            colors.add(event.getThemeColor());
        }
    }

    /** Light by default; the bridge's setMode(DARK) turns night mode on, saves it and posts the dark colour once. */
    @Test
    public void darkModeIsAppliedSavedAndPosted() {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        ThemeManager manager = ThemeManager.getInstance();
        manager.init(true);
        assertEquals(ThemeModeType.LIGHT, manager.getThemeMode());
        assertFalse(manager.isDarkMode());

        manager.setMode(ThemeModeType.DARK);
        manager.setMode(ThemeModeType.DARK);

        assertTrue(manager.isDarkMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("DARK", RuntimeEnvironment.getApplication()
                .getSharedPreferences("lct_theme_prefs", Context.MODE_PRIVATE).getString("theme_mode", null));
        assertEquals(List.of(2), listener.colors);
        EventBus.getDefault().unregister(listener);
    }

    /**
     * The night mode is process state: later tests' screens would be recreated on the change back.
     * AppCompat takes no UNSPECIFIED here; following the system is what it stands for.
     */
    @After
    public void restoreNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}
