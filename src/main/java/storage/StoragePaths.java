package storage;

import android.content.Context;

import com.tencent.fennovex.storage_impl.manager.file.Folder;

import java.io.File;

/** The app's own folders: the cache folder for CACHE, a folder of the files area for the others. */
public final class StoragePaths {
    private StoragePaths() {
    }

    public static File getFolderFile(Context context, Folder folder) {
        File dir = folder == Folder.CACHE ? context.getCacheDir() : new File(context.getFilesDir(), folder.getDirName());
        dir.mkdirs();
        return dir;
    }
}
