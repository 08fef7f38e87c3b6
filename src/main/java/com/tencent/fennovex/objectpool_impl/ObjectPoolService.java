/*
 * Keeps one ViewPool per View class in a map, registered as an ARouter service. Either create
 * overload builds a pool, with or without a cache limit, and stores it under its class. get
 * returns that pool, or null if none was created.
 */
package com.tencent.fennovex.objectpool_impl;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.tencent.baseservice_impl.BaseService;

import java.util.HashMap;

import view.cache.ViewPool;

/**
 * 管理对象缓存池
 */
@Route(path = "/objectpool/service/objectpool")
public class ObjectPoolService extends BaseService implements IObjectPoolService {
    /**
     * Keyed by View class; at most one pool per class.
     */
    private final HashMap<Class, ViewPool> poolMap = new HashMap<>();

    @Override
    public <T extends View> void create(Class<T> clazz, IObjectPoolService.CreateCallback callback) {
        ViewPool pool = new ViewPool(clazz, callback);
        // Calling create again for the same class replaces the earlier pool.
        poolMap.put(clazz, pool);
    }

    @Override
    public <T extends View> void create(Class<T> clazz, IObjectPoolService.CreateCallback callback, int maxCacheSize) {
        ViewPool pool = new ViewPool(clazz, callback, maxCacheSize);
        poolMap.put(clazz, pool);
    }

    @Override
    public <T extends View> ViewPool get(Class<T> clazz) {
        return poolMap.get(clazz);
    }

}
