/*
 * Implements the storage provider registered at route "/storage/service/storage". Each call builds
 * a new folder resource from the context, while one AssetsFile and one UnzipHelper are created
 * lazily and then reused. The three session-storage methods each fetch the helper for the current
 * context through AppSessionStorageFiles.forContext, so no session state is held in this class.
 * Initialization clears the session storage once the base service is set up.
 */
package com.tencent.fennovex.storage_impl;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.fennovex.storage_impl.manager.AppSessionStorageFiles;
import com.tencent.fennovex.storage_impl.manager.AssetsFile;
import com.tencent.fennovex.storage_impl.manager.file.Folder;

import java.io.File;

import resource2.FolderResource;
import resource2.UnzipHelper;

@Route(path = "/storage/service/storage")
public class StorageService extends BaseService implements IStorageService {
    private UnzipHelper compress;
    private boolean mmkvInited;

    private AssetsFile assetsManager;

    @Override
    public void init(final Context context) {
        // Runs before the clean because cleanAppSessionStorage reads getContext().
        super.init(context);
        cleanAppSessionStorage();
    }

    @Override
    public AssetsFile assets() {
        // The assets reader is built on first use with the empty base path, so it reads from the
        // assets root. Later calls return that same instance.
        if (assetsManager == null) {
            assetsManager = new AssetsFile(getContext());
        }
        return assetsManager;
    }

    @Override
    public FolderResource file(String path) {
        return new FolderResource(getContext(), path);
    }

    @Override
    public FolderResource file(Folder folder) {
        return new FolderResource(getContext(), folder);
    }

    @Override
    public FolderResource file(Folder folder, String filename) {
        return new FolderResource(getContext(), folder, filename);
    }

    @Override
    public UnzipHelper compress() {
        if (compress == null) {
            compress = new UnzipHelper();
        }
        return compress;
    }

    @Override
    public void cleanAppSessionStorage() {
        AppSessionStorageFiles.forContext(getContext()).clean();
    }

    @Override
    public File readFromAppSessionStorage(@NonNull String token) {
        return AppSessionStorageFiles.forContext(getContext()).resolveLocalFile(token);
    }

    @Override
    @Nullable
    public String saveToAppSessionStorage(File file) {
        return AppSessionStorageFiles.forContext(getContext()).saveFile(file);
    }

}
