package linereader;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads lines from an input stream.
 */
class LineReader implements Closeable {

    /**
     * The stream to read data from.
     */
    private final InputStream stream;

    private final Charset charset;

    /**
     * Buffer holding bytes read from the stream; {@code null} once the reader is closed.
     */
    private byte[] buf;

    /**
     * read position
     */
    private int pos;

    /**
     * The end of the buffered data.
     * `-1` marks the buffer as unfilled.
     */
    private int end;

    public LineReader(InputStream stream, Charset charset) {
        this(stream, 8192, charset);
    }

    /**
     * Creates a new line reader with the specified capacity.
     *
     * @param stream
     *            the input stream to wrap
     * @param capacity
     *            the capacity of the read buffer
     */
    public LineReader(InputStream stream, int capacity, Charset charset) {
        if (stream == null || charset == null) {
            throw new NullPointerException();
        }

        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }

        if (!charset.equals(Util.SUPPORTED_CHARSET)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.stream = stream;
        this.charset = charset;

        buf = new byte[capacity];
    }


    private void fill() throws IOException {
        int bytesRead = stream.read(buf, 0, buf.length);
        if (bytesRead == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = bytesRead;
    }

    /**
     * Closes the reader by closing the underlying stream. Subsequent attempts
     * to read a line from the stream will result in an
     * {@code IOException} being thrown.
     */
    @Override
    public void close() throws IOException {
        synchronized (stream) {
            if (buf != null) {
                buf = null;
                stream.close();
            }
        }
    }

    /**
     * Reads the next line. A line ends with {@code "\n"} or {@code "\r\n"},
     * this end of line marker is not included in the result.
     *
     * @return the next line from the input.
     * @throws IOException for underlying {@code InputStream} errors.
     * @throws EOFException for the end of source stream.
     */
    public String readLine() throws IOException {
        synchronized (stream) {
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }

            // Read more data if we are at the end of the buffered data.
            if (pos >= end) {
                fill();
            }

            for (int i = pos; i != end; ++i) {
                if (buf[i] == '\n') {
                    String res = new String(buf, pos, (i != pos && buf[i - 1] == '\r' ? i - 1 : i) - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // Let's anticipate up to 80 characters on top of those already read.
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {

                @Override
                public String toString() {
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset this will never happen.
                    }
                }
            };

            while (true) {
                out.write(buf, pos, end - pos);
                // Mark unfilled.
                end = -1;
                fill();

                for (int i = pos; i != end; ++i) {
                    if (buf[i] == '\n') {
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

}
