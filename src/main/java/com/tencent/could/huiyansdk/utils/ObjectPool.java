/*
 * Fixed-capacity stack pool. release pushes an instance into slot size and acquire pops from slot
 * size - 1, so the most recently released object is reused first. Slots 0 to size-1 are occupied
 * and the rest hold null.
 */
package com.tencent.could.huiyansdk.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pools;

public class ObjectPool<T> implements Pools.Pool<T> {
    public final Object[] pool;

    public int size;

    public ObjectPool(int maxPoolSize, String tag) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[maxPoolSize];
    }

    @Nullable
    @Override
    public T acquire() {
        if (size > 0) {
            final int lastPooledIndex = size - 1;
            @SuppressWarnings("unchecked")
            T instance = (T) pool[lastPooledIndex];
            // Clearing the slot means the pool no longer holds a reference to an object that has
            // been handed out.
            pool[lastPooledIndex] = null;
            size--;
            return instance;
        }
        return null;
    }

    @Override
    public boolean release(@NonNull T instance) {
        // An identity scan over the occupied slots makes a second release of the same object
        // throw, so two acquirers never get one instance.
        if (isInPool(instance)) {
            throw new IllegalStateException("Already in the pool!");
        }
        if (size < pool.length) {
            pool[size] = instance;
            size++;
            return true;
        }
        // When the pool is full, for example capacity 2 with two objects pooled, the instance is
        // not kept and false is returned.
        return false;
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private boolean isInPool(@NonNull T instance) {
        for (int i = 0; i < size; i++) {
            if (pool[i] == instance) {
                return true;
            }
        }
        return false;
    }
}
