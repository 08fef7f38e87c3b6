/*
 * Copies an input stream to an output stream in buffered chunks and returns the number of bytes
 * copied. Neither stream is closed.
 */
package resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamUtils {
    public static long copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        return copyWithBufferSize(inputStream, outputStream, 8024);
    }

    public static long copyWithBufferSize(InputStream inputStream, OutputStream outputStream, int bufferSize) throws IOException {
        // bufferSize must be positive. A negative size throws, and with a size of zero each read
        // returns 0, so the loop never reaches -1.
        byte[] buffer = new byte[bufferSize];
        long total = 0L;
        while (true) {
            int read = inputStream.read(buffer);
            if (-1 == read) {
                return total;
            }
            outputStream.write(buffer, 0, read);
            // Example: 20000 bytes read in full 8024-byte chunks are written as 8024, 8024 and
            // 3952, and the method returns 20000.
            total += read;
        }
    }
}
