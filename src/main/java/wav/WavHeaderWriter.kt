package wav

import java.io.File
import java.io.OutputStream
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Writes the 44-byte RIFF/WAVE header of 16-bit PCM recordings: first with zero sizes before the
 * data, then corrected from the file length once the recording has stopped.
 */
object WavHeaderWriter {
    private const val HEADER_SIZE = 44
    private const val BITS_PER_SAMPLE = 16

    fun writeWavHeader(output: OutputStream, sampleRate: Int, channels: Int) {
        output.write(header(sampleRate, channels, 0))
    }

    /** Rewrites the RIFF and data sizes to match the PCM data that follows the header. */
    fun updateWavHeader(file: File) {
        RandomAccessFile(file, "rw").use { raf ->
            if (raf.length() < HEADER_SIZE) return
            val dataSize = (raf.length() - HEADER_SIZE).toInt()
            raf.seek(4)
            raf.write(le(36 + dataSize))
            raf.seek(40)
            raf.write(le(dataSize))
        }
    }

    private fun header(sampleRate: Int, channels: Int, dataSize: Int): ByteArray {
        val blockAlign = channels * BITS_PER_SAMPLE / 8
        return ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + dataSize); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(channels.toShort())
            putInt(sampleRate); putInt(sampleRate * blockAlign); putShort(blockAlign.toShort())
            putShort(BITS_PER_SAMPLE.toShort())
            put("data".toByteArray()); putInt(dataSize)
        }.array()
    }

    private fun le(value: Int): ByteArray =
        ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()
}
