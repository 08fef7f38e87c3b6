package app.safemode;

import android.content.Context;

import java.io.File;

import app.common2.AppContext;

/**
 * The repair of safe mode: wipes what the app stored (preferences, files, databases, caches),
 * keeping only the crash record that safe mode itself reads, then lets the chain go on.
 */
public class ResetTask extends TaskNode {

    @Override
    public void execute() {
        Context context = AppContext.getApplication();
        File dataDir = context.getDataDir();
        for (String name : new String[]{"files", "databases", "cache", "app_webview"}) {
            deleteContents(new File(dataDir, name));
        }
        deleteContents(context.getCacheDir());
        File prefs = new File(dataDir, "shared_prefs");
        File[] files = prefs.listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (name.endsWith(".xml") && !name.equals("crash_inner.xml")) {
                    context.deleteSharedPreferences(name.substring(0, name.length() - 4));
                }
            }
        }
        nextAction.next();
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
