package com.tencent.fennovex.objectpool_impl;

import android.view.View;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.template.IProvider;

import view.cache.ViewPool;

/**
 * 管理对象池的接口
 */
public interface IObjectPoolService extends IProvider {

    /**
     * 创建对象池
     * @param clazz 控件类型的 class
     * @param callback 用户需要在这个回调中实现创建View的方法
     */
    <T extends View> void create(Class<T> clazz, CreateCallback callback);

    /**
     * 创建对象池，创建用户指定数量的对象
     * @param clazz 控件类型的 class
     * @param callback 用户需要在这个回调中实现创建View的方法
     * @param maxCacheSize 创建对象池最多复用的数量
     */
    <T extends View> void create(Class<T> clazz, CreateCallback callback, int maxCacheSize);

    /**
     * 获取对象池，如果获取不到，返会null
     */
    @Nullable
    <T extends View> ViewPool get(Class<T> clazz);

    /**
     * 创建对象池回调
     */
    public static interface CreateCallback {
        /**
         * 创建View 回调
         * @param view: View 的实现对象
         * @param fromCacheView: 创建的对象 View 是否来自缓存池
         */
        void onCreated(Object view, boolean fromCacheView);
    }

}
