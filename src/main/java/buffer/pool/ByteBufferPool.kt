/*
 * Pools direct ByteBuffers of one fixed capacity using ktor's DefaultPool. produceInstance
 * allocates new buffers. Each recycled buffer is checked, then cleared to position zero with a
 * full limit and big-endian order before it is reused.
 */
package buffer.pool

import io.ktor.utils.io.pool.DefaultPool
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal class ByteBufferPool(
    poolSize: Int,
    private val bufferSize: Int
) : DefaultPool<ByteBuffer>(poolSize) {

    // Only direct buffers of this pool's capacity may come back into the pool
    override fun validateInstance(instance: ByteBuffer) {
        check(instance.capacity() == bufferSize)
        check(instance.isDirect)
    }

    override fun clearInstance(instance: ByteBuffer): ByteBuffer {
        (instance as Buffer).clear()
        instance.order(ByteOrder.BIG_ENDIAN)
        return instance
    }

    override fun produceInstance(): ByteBuffer = ByteBuffer.allocateDirect(bufferSize)
}
