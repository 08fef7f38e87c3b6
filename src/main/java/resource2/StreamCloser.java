package resource2;

import java.io.Closeable;
import java.io.IOException;

/** Closes streams in finally blocks: a null stream is skipped and a failure to close is ignored. */
public final class StreamCloser {
    private StreamCloser() {
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
