/*
 * Serves remote config values and downloadable resources through two wrappers that init builds.
 * The typed getters read talbelorSwitch, and the resource methods go through talbelorResource. A
 * successful getResource records the resource's local path in mKmmkv, so getFile later opens that
 * path instead of the bundled assets. sync gets content from a caller-supplied SyncHandler on the
 * network thread and writes it to an md5-named file in the CONFIG folder. saveConfig then, on the
 * DB thread, either extracts that file or moves it into a folder named with the FolderMark suffix,
 * and finally notifies the ChangeListeners and the callback on the UI thread.
 */
package com.tencent.fennovex.config_impl;

import app.config.AppConfigUrls;
import app.garlaria.callbacks.SuccessOnlyCallback;
import app.display.Md5Util;
import app.common2.AppContext;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.config.ConfigCenter;

import callback.Callback;
import callback.ObservableWrapper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybelio.kmm.kreporter.KModule;
import app.storage.MmkvStore;
import com.tencent.baseservice_impl.BaseService;
import com.tencent.baseservice_impl.interfaces.IThreadService;
import com.tencent.fennovex.config_impl.talbelor.TalbelorConfig;
import com.tencent.fennovex.config_impl.talbelor.TalbelorResource;
import com.tencent.fennovex.storage_impl.IStorageService;
import com.tencent.fennovex.storage_impl.manager.file.Folder;
import com.tencent.rdelivery.data.RDeliveryData;

import shiplyres.ProgressListener;
import shiplyres.ResError;
import shiplyres.ResInfo;

import log.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import kotlin.Triple;
import java.util.zip.GZIPInputStream;

import resource2.StreamCloser;
import resource2.Resource;

import reporter.ReporterRegistry;

import router.Router;

import app.system.ResultCallback;

@Route(path = "/config/service/config")
public class ConfigService extends BaseService implements IConfigService {

    /**
     * Suffix that turns the md5 file name of a synced file into its folder name, as in <md5>_.
     * Added twice, it names the temporary extraction folder <md5>__. getSdFile appends it in the
     * same way to find the folder again.
     */
    private final String FolderMark = "_";
    /**
     * Keyed by resource key. getResource stores the loaded resource's local path here, getFile opens
     * it as a folder, and deleteRes removes the entry.
     */
    private MmkvStore mKmmkv = ConfigCenter.getKv("ConfigService");
    private TalbelorConfig talbelorSwitch;
    private TalbelorResource talbelorResource;
    /**
     * Set by initialize; app() creates an empty AppConfigUrls here if initialize has not run yet.
     */
    private AppConfigUrls appConfig;

    /**
     * Every config and resource call goes through talbelorSwitch or talbelorResource, so init must run
     * before any of them or they hit null fields.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        talbelorSwitch = new TalbelorConfig(AppContext.getApplication());
        talbelorResource = new TalbelorResource(AppContext.getApplication());
    }

    @Override
    public void initialize(AppConfigUrls appConfig) {
        // The URLs are stored first, then six resources are requested with no callback. Each
        // success still records its path in mKmmkv, so later getFile calls for these keys open the
        // downloaded copy rather than the assets.
        this.appConfig = appConfig;
        getResource("tabbarv2", null);
        getResource("app", null);
        getResource("hostConfiguration",null);
        getResource("touristPageWhitelist",null); //游客白名单
        getResource("securityBlackList",null);//安全域名黑名单
        getResource("routeMap",null);

    }

    @Override
    public void updateConfig(SuccessOnlyCallback callback) {
        // Only registers the callback on talbelorSwitch; whether and when it fires depends on
        // TalbelorConfig.
        talbelorSwitch.addListener(callback);
    }

    @Override
    public String getString(String key, String failVal) {
        String rst = talbelorSwitch.getString(key, failVal);
        Logger.info("ConfigService string " + "key: " + key + ", failValue: " + failVal + ", value: " + rst);
        return rst;
    }

    @Override
    public void deleteRes(String key) {
        // The resource and its recorded path are removed together, so a later getFile for this key
        // falls back to the assets.
        talbelorResource.deleteResource(key);
        mKmmkv.remove2(key);
    }

    @Override
    public Map<String, RDeliveryData> getAll() {
        Map<String, RDeliveryData> rst = talbelorSwitch.getAllConfigs();
        Logger.info("ConfigService getAll values: " + rst);
        return rst;
    }

    @Override
    public long getLong(String key, long failValue) {
        long res = talbelorSwitch.getLong(key, failValue);
        Logger.info("ConfigService boolean " + "key: " + key + ", failValue: " + failValue + ", value: " + res);
        return res;
    }

    @Override
    public int getInt(String key, int failVal) {
        int rst = talbelorSwitch.getInt(key, failVal);
        Logger.info("ConfigService getInt " + "key: " + key + ", failValue: " + failVal + ", value: " + rst);
        return rst;
    }

    @Override
    public Boolean getBoolean(String key, Boolean failVal) {
        boolean rst = talbelorSwitch.getBoolean(key, failVal);
        Logger.info("ConfigService boolean " + "key: " + key + ", failValue: " + failVal + ", value: " + rst);
        return rst;
    }

    @Override
    public void getResource(String key, final ResourceCallback callback) {
        Logger.info("get config resource: " + key);
        talbelorResource.getResource(key, new ProgressListener() {
            @Override
            public void onComplete(boolean ret, @Nullable ResInfo data, ResError error) {
                // Success needs both ret and non-null data. The path is stored before the callback
                // runs, so a callback that calls getFile for the same key already gets the
                // downloaded copy.
                if (ret && data != null) {
                    mKmmkv.putString2(key, data.getFilePath());
                    if (callback != null) {
                        callback.onResult(true, data.getFilePath(), data.getVersion(), "");
                    }
                    ReporterRegistry.debug(KModule.configuration, "configservice", "get " + key + " success: " + data.getVersion());
                } else {
                    // A failure reports an empty path and version 0. When no ResError is given,
                    // the logged code is -1.
                    if (callback != null) {
                        callback.onResult(false, "", 0, "");
                    }
                    int code = error == null ? -1 : error.getCode();
                    ReporterRegistry.debug(KModule.configuration, "configservice", "get " + key + " fail error: " + code);
                }
            }

            // Progress updates are ignored; callers only hear the final onComplete.
            @Override
            public void onProgress(float v) {
            }
        });
    }

    /**
     * Maps a ResInfo to (version, file path, null), and a null ResInfo to three nulls. The third
     * slot is null in both cases, so callers that pass it on as md5 pass null.
     */
    private static Triple<Long, String, String> info(@Nullable ResInfo res) {
        return res == null ? new Triple<>(null, null, null) : new Triple<>(res.getVersion(), res.getFilePath(), null);
    }

    @Override
    public Triple<Long, String, String> getPresetResourceSync(String key) {
        return info(talbelorResource.getPresetResourceSync(key));
    }

    @Override
    public Triple<Long, String, String> getLatestResourceSync(String key) {
        return info(talbelorResource.getLatestResourceSync(key));
    }

    @Override
    public Triple<Long, String, String> getResourceSync(String key) {
        return info(talbelorResource.getResourceSync(key));
    }

    @Override
    public void getLatestResource(String key, final ResourceCallback callback) {
        talbelorResource.getLatestResource(key, new ProgressListener() {
            @Override
            public void onComplete(boolean ret, @Nullable ResInfo data, ResError error) {
                Triple<Long, String, String> res = info(data);
                // With nothing loaded the path is "", as getResource answers a failure (callers open it as a folder).
                callback.onResult(ret && data != null, data == null ? "" : res.getSecond(), data == null ? 0 : data.getVersion(), res.getThird());
            }

            @Override
            public void onProgress(float v) {
            }
        });
    }

    @Override
    public Resource getFallbackAssets(String key) {
        return talbelorResource.getAssetsFile(key);
    }

    @Override
    public void deleteAll() {
        // Clears stored resources through talbelorResource only. Unlike deleteRes, it leaves the
        // paths recorded in mKmmkv in place.
        talbelorResource.clearAll();
    }

    @Override
    public Resource getSdFile(String key) {
        // The name is md5(key) followed by FolderMark, which matches the folder that saveConfig
        // builds for a sync of the same key. The file is loaded with update set to true and is not
        // looked up in the assets.
        String md5FileName =  Md5Util.md5(key) + FolderMark;
        return Router.getService(IStorageService.class).file(Folder.CONFIG,md5FileName).load(true);
    }

    @Override
    public AppConfigUrls app() {
        if(appConfig == null){
            appConfig = new AppConfigUrls();
        }
        return appConfig;
    }

    @Override
    public Resource getFile(String key) {
        // Same as getFile(key, true).
        return getFile(key, true);
    }

    @Override
    public Resource getFile(String key, boolean update) {
        // A key that is present means getResource once succeeded for it, and its stored path is
        // opened as a storage file. Otherwise the whole assets resource is returned, not a file
        // inside it.
        if (mKmmkv.contains2(key)) {
            Logger.info("get file from talbelor download: " + key);
            String filePath = mKmmkv.getString2(key, "");
            return Router.getService(IStorageService.class).file(filePath).load(update);
        } else {
            Logger.info("get file from app inner: " + key);
            return Router.getService(IStorageService.class).assets();
        }
    }

    @Override
    public void sync(final String fileKey, final String forderName, final String relativePath, final SyncHandler handler, final ResultCallback callback) {
        // The target is <CONFIG dir>/<md5(fileKey)>. It is the same for every sync of one key, so
        // each new sync overwrites the previous download.
        String cacheDir = Router.getService(IStorageService.class).file(Folder.CONFIG).getPath();
        String md5Path = Md5Util.md5(fileKey);
        final String absPath = cacheDir + File.separator + md5Path;
        // The handler does the actual fetch on the network thread. The cast to SyncHandler<String>
        // makes the delivered content a String, which is written out as text.
        Router.getService(IThreadService.class).executeOnNetWorkThread(new Runnable() {
            @Override
            public void run() {
                ((SyncHandler<String>) handler).handle((boolean ret, int code, String msg, String content) -> {
                   // Only a successful result is written and passed on to saveConfig. If writing
                   // fails, the callback gets -1 with the exception text, and the return skips
                   // saveConfig.
                   if (ret) { // 写文件
                       BufferedWriter writer = null;
                       try {
                           writer = new BufferedWriter(new FileWriter(absPath));
                           writer.write(content);
                           writer.flush();
                       } catch (IOException e) {
                           if (callback != null) {
                               callback.onResult(false, -1, e.toString(), null);
                           }
                           return;
                       } finally {
                           // The writer is closed on both paths. A failure while closing is only
                           // printed and does not stop saveConfig.
                           if (writer != null) {
                               try {
                                   writer.close();
                               } catch (IOException e) {
                                   e.printStackTrace();
                               }
                           }
                       }
                       saveConfig(fileKey, absPath, forderName, relativePath, callback);
                    } else {
                       // A failed fetch is handed to the callback unchanged, and nothing is
                       // written to disk.
                       if (callback != null) {
                           callback.onResult(ret, code, msg, content);
                       }
                   }
                });
            }
        });
    }

    private void saveConfig(final String key, final String absPath, final String forderName, final String relativePath, final ResultCallback callback) {
        // All file moves and extraction happen on the DB thread, after the network thread has
        // finished writing absPath.
        Router.getService(IThreadService.class).executeOnDBhread(new Runnable() {
            @Override
            public void run() {
                File file = new File(absPath);
                boolean isGzip = false;
                GZIPInputStream gzipStreamBuffer = null;
                FileInputStream fileStream = null;
                // The GZIPInputStream constructor reads the gzip header, so it throws on any other
                // content or a missing file. Any exception here means "not gzip". The streams are
                // closed right away, because only the isGzip flag is kept.
                try {
                    fileStream = new FileInputStream(file);
                    gzipStreamBuffer = new GZIPInputStream(fileStream);
                    isGzip = true;
                } catch (Exception e) {
                } finally {
                    StreamCloser.closeQuietly(gzipStreamBuffer);
                    StreamCloser.closeQuietly(fileStream);
                }
                // outFile is <md5>_ next to the downloaded file, created if it is missing. For
                // example, <config>/ab12 gives <config>/ab12_.
                StringBuilder outPath = new StringBuilder(file.getPath());
                outPath.append(FolderMark);
                File outFile = new File(outPath.toString());
                outFile.mkdirs();

                if (isGzip) {
                    // Unpacked beside the old contents first, so a failed extraction leaves them in
                    // place; on success they go, so files from an earlier version do not survive
                    // next to the new ones.
                    File unzipDir = new File(outFile.getPath() + FolderMark);
                    // The folder is created before deleteDir, which returns early on a missing
                    // path. deleteDir then empties it of anything left by an earlier interrupted
                    // extraction.
                    unzipDir.mkdirs();
                    deleteDir(unzipDir.getPath());
                    try {
                        Router.getService(IStorageService.class).compress().unzipper.unzip(file, unzipDir.getPath());
                        // outFile is emptied and then removed so that renameTo can give the
                        // extracted folder its name.
                        deleteDir(outFile.getPath());
                        outFile.delete();
                        unzipDir.renameTo(outFile);
                        // The archive is deleted only after extraction succeeds. On failure it
                        // stays.
                        file.delete();
                    } catch (IOException e) {
                        Logger.error(e.toString());
                        if (callback != null) {
                            callback.onResult(false, -1, e.toString(), null);
                        }
                        return;
                    }
                } else {
                    // Without gzip, the raw file is moved into outFile at relativePath, under
                    // forderName when one is given. For example, forderName "web" and relativePath
                    // "a.json" give <md5>_/web/a.json. getSyncFile reads that same forderName
                    // subfolder.
                    String absPath;
                    if (!TextUtils.isEmpty(forderName)) {
                        File alphaDir = new File(outFile.getPath() + File.separator + forderName);
                        alphaDir.mkdirs();;
                        absPath = alphaDir.getPath() + File.separator + relativePath;
                    } else {
                        absPath = outFile.getPath() + File.separator + relativePath;
                    }
                    if (!file.renameTo(new File(absPath))) {
                        if (callback != null) {
                            callback.onResult(false, -1, "rename failed: " + absPath, null);
                        }
                        return;
                    }
                }
                    // Both successful branches end here. Listeners hear the key on the UI thread
                    // before the callback gets true and code 0.
                    Router.getService(IThreadService.class).executeOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            observer().dispatch(new Callback<ChangeListener>() {
                                @Override
                                public void call(ChangeListener listener) {
                                    listener.onChanged(key);
                                }
                            });
                            if (callback != null) {
                                callback.onResult(true, 0, null, null);
                            }

                        }
                    }, 0);
            }
        }, 0);
    }

    /**
     * Recursively empties the directory but keeps the directory itself. It returns false only when
     * the path does not exist. A failed delete of a file is printed, and a failed delete of a
     * subdirectory goes unreported.
     */
    private boolean deleteDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            System.err.println("The dir are not exists!");
            return false;
        }
        String[] list = file.list();
        File temp = null;
        for (String name : list) {
            temp = new File(path, name); // 第一层
            if (temp.isDirectory()) {
                deleteDir(temp.getAbsolutePath());
                temp.delete();
            } else if (!temp.delete()){
                System.err.println("Failed to delete " + name);
            }
        }
        return true;
    }


    /**
     * One listener set for the service. saveConfig dispatches to it on the UI thread after each
     * successful sync.
     */
    private final ObservableWrapper<ChangeListener> observableWrapper = new ObservableWrapper<>();
    @Override
    public  ObservableWrapper<ChangeListener> observer() {
        return observableWrapper;
    }
}
