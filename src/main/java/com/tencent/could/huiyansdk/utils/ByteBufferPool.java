/*
 * Hands byte arrays back to a shared pool through one lazily built instance, locking on the class
 * while the pool is read.
 */
package com.tencent.could.huiyansdk.utils;

public class ByteBufferPool {
    public ObjectPool<byte[]> pool;

    public static final class Holder {
        public static final ByteBufferPool instance = new ByteBufferPool();
    }

    public boolean releaseBuffer(byte[] buffer) {
        synchronized (ByteBufferPool.class) {
            ObjectPool<byte[]> pool = this.pool;
            if (pool != null) {
                return pool.release(buffer);
            }
        }
        // When no pool has been set, the buffer is not taken back and false is returned.
        return false;
    }
}
