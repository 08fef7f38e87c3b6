package com.tencent.fennovex.config_impl;

import app.config.AppConfigUrls;
import app.garlaria.callbacks.SuccessOnlyCallback;
import callback.ObservableWrapper;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.tencent.rdelivery.data.RDeliveryData;

import resource2.Resource;

import app.system.ResultCallback;

import java.util.Map;

import kotlin.Triple;

/**
 * ARouter provider for remote config values, remote resources and synced config files.
 */
public interface IConfigService extends IProvider {

    /**
     * Called on the UI thread with the fileKey after sync has saved the file.
     */
    interface ChangeListener {
        void onChanged(String key);
    }

    /** A page that the route table (model.Router) gives a url for, by its key. */
    class Config {
        public String key;
    }

    /**
     * Reports a remote resource as ret, local path, version and md5. On failure ret is false, the
     * path is "" and version is 0.
     */
    interface ResourceCallback {
        void onResult(boolean ret, String localPath, long version, String md5);
    }

    /**
     * Does the download and reports through the callback. When ret is true, the content is written
     * to the cache file and then unpacked or moved.
     */
    interface SyncHandler<T> {
        void handle(ResultCallback<T> callback);
    }

    /**
     * Listeners notified when sync finishes saving a file.
     */
    ObservableWrapper<ChangeListener> observer();

    /**
     * 初始化一些基本常用配置
     */
    void initialize(AppConfigUrls appConfig);

    /** Asks the config server for the values again; the callback, if any, hears when they are in. */
    void updateConfig(SuccessOnlyCallback callback);

    /**
     * 获取URLS
     * @return URLS
     */
    AppConfigUrls app();

    /**
     * 获取配置
     *
     * @param key      键值
     * @param failVal 失败默认值
     * @return 配置值
     */
    long getLong(String key, long failVal);


    /**
     * 获取配置
     *
     * @param key      键值
     * @param failVal 失败默认值
     * @return 配置值
     */
    Boolean getBoolean(String key, Boolean failVal);

    /**
     * 获取配置
     *
     * @param key      key
     * @param defValue 默认值
     */
    String getString(String key, String defValue);

    /**
     * 获取配置
     *
     * @param key      键值
     * @param failVal 失败默认值
     * @return 配置值
     */
    int getInt(String key, int failVal);

    /**
     *  获取远程资源
     * @param resourceName 资源名
     * @param callback 回调
     */
    void getResource(String resourceName,  ResourceCallback callback);

    /**
     * 删除远程资源
     * @param resourceName 资源名
     */
    void deleteRes(String resourceName);

    /**
     * 获取所有远程资源
     * @return 远程资源
     */
    Map<String, RDeliveryData> getAll();

    /**
     * 删除所有资源
     */
    void deleteAll();

    /**
     * 获取文件，优先从远程资源中获取
     * @param fileName 文件名
     * @return 文件输入流句柄
     */
    Resource getFile(String fileName);

    /**
     * 获取文件，优先从远程资源中获取
     * @param fileName 文件名
     * @return 文件输入流句柄
     */
    Resource getFile(String fileName, boolean lastModified);

    /**
     * 升级同步
     * @param forderName 文件夹名，可以为null
     * @param relativePath 文件名、路径
     * @param handler 更新
     * @param callback 回调
     */
    void sync(final String fileKey, final String forderName, final String relativePath, final SyncHandler handler, final ResultCallback callback);

    /**
     * 获取存储文件，未从SD卡中找到不会从assets中取文件
     * @param fileName 文件名
     * @return 存储文件
     */
    Resource getSdFile(String fileName);

    /** Version, file path and md5 of a resource (preset, latest or current); all null when it has none. */
    Triple<Long, String, String> getPresetResourceSync(String key);

    Triple<Long, String, String> getLatestResourceSync(String key);

    Triple<Long, String, String> getResourceSync(String key);

    void getLatestResource(String key, ResourceCallback callback);

    /** The preset copy of a resource in the assets. */
    Resource getFallbackAssets(String key);

    /** The folder forderName that sync saved under the key url. */
    default Resource getSyncFile(String forderName, String url) {
        return getSdFile(url).getSubResource(forderName);
    }
}
