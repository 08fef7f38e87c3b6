/*
 * Declares a storage provider, exposed as an ARouter IProvider, that hands out an assets reader,
 * folder resources and an unzip helper. It also runs an app session storage in which a saved file
 * is exchanged for a string token that can later be resolved back to a File. Saving is marked
 * @WorkerThread, so callers must keep it off the main thread.
 */
package com.tencent.fennovex.storage_impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.fennovex.storage_impl.manager.AssetsFile;
import com.tencent.fennovex.storage_impl.manager.file.Folder;

import java.io.File;

import resource2.FolderResource;
import resource2.UnzipHelper;

public interface IStorageService extends IProvider {

    AssetsFile assets();

    FolderResource file(Folder folder, String type);

    FolderResource file(String path);

    FolderResource file(Folder folder);

    UnzipHelper compress();

    void cleanAppSessionStorage();

    @Nullable
    @WorkerThread
    String saveToAppSessionStorage(File file);

    @Nullable
    File readFromAppSessionStorage(@NonNull String token);
}
