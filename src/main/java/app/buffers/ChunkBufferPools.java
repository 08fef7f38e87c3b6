package app.buffers;

import io.ktor.utils.io.pool.b_2;
import pooling.PooledBuffer;

public final class ChunkBufferPools {
    // Kotlin default-arguments constructor: mask 7 selects the defaults for all three parameters
    private static final b_2<PooledBuffer> pool = new BufferPool(0, 0, null, 7, null);

    /**
     * Every caller gets the same pool instance, created once at class initialization.
     */
    public static final b_2<PooledBuffer> getPool() {
        return pool;
    }
}
