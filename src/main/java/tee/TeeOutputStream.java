/*
 * Passes every write through to the wrapped stream and, when copyEnabled is set, also keeps the
 * bytes in memory while NetworkCaptureHelper reports the copy's current size as under its capture
 * limit.
 */
package tee;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class TeeOutputStream extends OutputStream
{
    boolean copyEnabled = true;
    ByteArrayOutputStream copy = new ByteArrayOutputStream();
    OutputStream out;

    public TeeOutputStream(OutputStream out, boolean copyEnabled)
    {
        this.out = out;
        this.copyEnabled = copyEnabled;
    }

    @Override
    public void close()
        throws IOException
    {
        // Closing a ByteArrayOutputStream has no effect, so the copy stays readable after close.
        copy.close();
        out.close();
    }

    @Override
    public void flush()
        throws IOException
    {
        copy.flush();
        out.flush();
    }

    @Override
    public void write(int i)
        throws IOException
    {
        // Keep a copy only while the captured size is still below the helper's limit
        if(copyEnabled && !NetworkCaptureHelper.isCaptureLimitReached(copy.size()))
            copy.write(i);
        out.write(i);
    }

    @Override
    public void write(byte buffer[], int off, int len)
        throws IOException
    {
        // The limit is checked against the size before this write, so one array write can carry
        // the copy past the limit by up to len bytes.
        if(copyEnabled && !NetworkCaptureHelper.isCaptureLimitReached(copy.size()))
            copy.write(buffer, off, len);
        out.write(buffer, off, len);
    }
}
