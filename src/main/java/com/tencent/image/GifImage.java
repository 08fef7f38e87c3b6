/*
 * Decodes an animated GIF from a file one frame at a time and drives its playback on Android. The
 * constructor parses the header and the first frame. Each later frame is read by decodeNextFrame,
 * which LZW-decodes the pixels and composes them onto a copy of the previous frame according to
 * the disposal method. The result stays in mWorkingFrame until swapFrame publishes it as
 * mSavedFrame. Playback is a loop: draw calls scheduleDecode, a background FrameDecodeTask decodes
 * the next frame and posts this Runnable at the due time, and run hands the image to a shared
 * FrameRenderer, whose call to advance swaps the frame and invalidates observers so they draw
 * again.
 */
package com.tencent.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;

import imaging.BatchQueue;
import imaging.ImageUtil;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.RejectedExecutionException;

public class GifImage implements Runnable {
    /**
     * Global gates checked by draw and advance; while playback is suspended or auto-play is off,
     * frames stop advancing and images are parked in sRecentImages.
     */
    protected static boolean sPlaybackSuspended;
    protected static boolean sAutoPlayEnabled = true;
    /**
     * Created lazily on the first draw, so it binds to the looper of the thread that draws first;
     * scheduleRedraw and FrameRenderer post through it.
     */
    private static Handler sMainHandler;
    private static BatchQueue sDecodeQueue;
    // Images waiting for playback to resume; only the most recent entries are kept.
    protected static final ArrayList sRecentImages = new ArrayList<WeakReference<GifImage>>(105) {
        // Caps the list at 101 entries by dropping the oldest: adding a 102nd entry removes index
        // 0 and leaves 101.
        private void trim() {
            int size = size();
            if (size > 100) {
                size -= 101;
                removeRange(0, size);
            }
        }

        @Override
        public boolean add(WeakReference reference) {
            boolean add = super.add(reference);
            trim();
            return add;
        }
    };
    /**
     * Shown once playback has finished or a first frame was requested; while it is null, or when a
     * draw is forced, draw shows mSavedFrame instead.
     */
    public Bitmap mCurrentBitmap;
    /**
     * Disposal of the previous frame, which composeFrame applies to the next one: 2 restores the
     * background, -1 (set after rewinding at the trailer) starts from a blank canvas, and other
     * values build on the previous frame.
     */
    protected int mPendingDisposal;
    /**
     * File offset just past the header and the global color table; decodeNextFrame seeks back here
     * to loop.
     */
    protected long mDataStart;
    /**
     * Delay of the published frame in milliseconds, copied from mDelayTime by swapFrame.
     */
    protected int mMinDelay;
    /**
     * Last completed frame and the base for the next composition; mWorkingFrame is the frame being
     * built until swapFrame.
     */
    private Bitmap mSavedFrame;
    private Bitmap mWorkingFrame;
    private int mWidth;
    private int mHeight;
    private int mImageLeft;
    private int mImageTop;
    private int mImageWidth;
    private int mImageHeight;
    private boolean mFinished = false;
    /**
     * Holds one data sub-block; its size byte is at most 255, so 256 bytes always suffice.
     */
    protected byte[] mBlockBuffer = new byte[256];
    private int mFillColor;
    /**
     * Offset where the blocks of the most recently decoded frame began; it equals mDataStart only
     * when that frame was the first one.
     */
    protected long mFrameStart = -1;
    /**
     * Delay from the latest graphic control extension, already converted to milliseconds.
     */
    private int mDelayTime;
    private int mColorTable[];
    private int mGlobalColorTableSize;
    private int[] mGlobalColorTable;
    private boolean mHasGlobalColorTable;
    private int mBackgroundColor;
    private int mLocalColorTableSize;
    private int[] mLocalColorTable;
    private boolean mHasLocalColorTable;
    private boolean mInterlaced;
    private int mDisposalMethod;
    private boolean mTransparent;
    private int mTransparentIndex;
    private int mBackgroundIndex;
    private int mLoopCount;
    private int mPixelAspect;
    private byte[] mPixels;
    /**
     * LZW dictionary holding each code's prefix code and last byte, sized for the 4096 codes that
     * 12-bit GIF codes can reach; mStack holds one decoded string in reverse.
     */
    private short[] mPrefix;
    private byte[] mSuffix;
    private byte[] mStack;
    /**
     * Weak references, so registered observers can still be collected; dead entries are pruned in
     * invalidateObservers.
     */
    private Vector mObservers = new Vector();
    protected boolean mQueued = false;
    /**
     * True when no decode is pending; scheduleDecode clears it, and advance, cancellation, errors
     * or a rejected task set it again, so scheduleDecode submits nothing new until one of these
     * happens.
     */
    private boolean mUpdateScheduled = true;
    protected RandomAccessFile mFile;
    private int mBlockSize;
    /**
     * Density at which the GIF's pixel size is taken to be, used as the source density in
     * getScaledWidth and getScaledHeight.
     */
    private int mTargetDensity = 160;

    public GifImage(File file, boolean isSync) throws IOException {
        // Any failure while parsing closes the file before rethrowing, so a bad GIF does not leave
        // the handle open.
        try {
            this.mFile = new RandomAccessFile(file, "r");
            readHeaderAndFirstFrame(isSync);
        } catch (Throwable ex) {
            if (this.mFile != null) {
                try {
                    this.mFile.close();
                } catch (Exception e) {
                }
            }
            throw ex;
        }
    }

    // GIF stores 16-bit values little-endian
    private int readShort() throws IOException {
        byte[] mBuff = new byte[2];
        if (this.mFile.read(mBuff, 0, 2) != 2) {
            throw new EOFException();
        }
        // For example, bytes 0x2C, 0x01 give 0x012C = 300.
        return ((mBuff[1] & 255) << 8) + (mBuff[0] & 255);
    }

    /**
     * Rescales value from density data to targetData, rounding by adding half the divisor: 100
     * moved from 160 to 240 gives (24000 + 80) / 160 = 150. A zero or equal density returns value
     * unchanged, which also avoids dividing by zero.
     */
    public static int scale(int value, int data, int targetData) {
        if (data == 0 || data == targetData) {
            return value;
        }
        return ((value * targetData) + (data >> 1)) / data;
    }

    /**
     * Builds mWorkingFrame from the previous frame and the freshly decoded indices in mPixels. The
     * mImage fields still describe the previous frame here, because readImageDescriptor updates
     * them only after this call. With disposal 2 and a previous image smaller than the canvas,
     * only that rectangle is cleared to mFillColor (or to zeros) on a copy of mSavedFrame.
     */
    private void composeFrame(int left, int top, int width, int height) {
        if (this.mPendingDisposal == 2 && this.mSavedFrame != null && (this.mImageWidth != this.mWidth || this.mImageHeight != this.mHeight)) {
            this.mWorkingFrame = Bitmap.createBitmap(this.mSavedFrame);
            int[] blank = new int[this.mImageWidth * this.mImageHeight];
            if (this.mFillColor != 0) {
                for (int i = 0; i < blank.length; i++) {
                    blank[i] = this.mFillColor;
                }
            }
            this.mWorkingFrame.setPixels(blank, 0, this.mImageWidth, this.mImageLeft, this.mImageTop, this.mImageWidth, this.mImageHeight);
        } else if (this.mPendingDisposal == 2) {
            this.mWorkingFrame = createBlankFrame();
        } else if (this.mPendingDisposal == -1) {
            this.mWorkingFrame = createBlankFrame();
        } else if (this.mSavedFrame == null) {
            this.mWorkingFrame = createBlankFrame();
        } else {
            this.mWorkingFrame = Bitmap.createBitmap(this.mSavedFrame);
        }
        if (this.mWorkingFrame == null) {
            if (this.mSavedFrame == null) {
                this.mWorkingFrame = createBlankFrame();
            } else {
                this.mWorkingFrame = Bitmap.createBitmap(this.mSavedFrame);
            }
        }
        // The transparent index maps to 0, and drawBitmap with alpha enabled leaves the underlying
        // frame visible at those pixels.
        int[] colors = mapColors(this.mPixels, width, height);
        Canvas workingCanvas = new Canvas(this.mWorkingFrame);
        workingCanvas.drawBitmap(colors, 0, width, left, top, width, height, true, null);
    }

    private Bitmap createBlankFrame() {
        Bitmap frame = Bitmap.createBitmap(this.mWidth, this.mHeight, Bitmap.Config.ARGB_4444);
        if (!this.mTransparent) {
            frame.eraseColor(this.mFillColor);
        }
        return frame;
    }

    /**
     * Turns palette indices into ARGB colors in display order. Non-interlaced data maps one to
     * one. Interlaced data stores rows out of order, so source row y is written to output row
     * line.
     */
    private int[] mapColors(byte[] data, int dataWidth, int dataHeight) {
        int pixelSize = data.length;
        int[] colors = new int[pixelSize];
        if (!this.mInterlaced) {
            for (int i = 0; i < pixelSize; i++) {
                colors[i] = this.mColorTable[data[i] & 255];
            }
        } else {
            // Interlaced rows come in four passes: every 8th row from 0, every 8th from 4, every 4th from 2, every 2nd from 1
            int inc = 8;
            int pas = 1;
            int line = 0;
            int y = 0;
            while (y < dataHeight) {
                int nextLine;
                if (this.mInterlaced) {
                    // When a pass runs past the bottom, the next pass's first row and step take
                    // over: for height 10 the row order is 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
                    if (line >= dataHeight) {
                        pas++;
                        switch (pas) {
                            case 2:
                                line = 4;
                                break;
                            case 3:
                                line = 2;
                                inc = 4;
                                break;
                            case 4:
                                line = 1;
                                inc = 2;
                                break;
                        }
                    }
                    nextLine = line + inc;
                } else {
                    nextLine = line;
                    line = y;
                }
                if (line < dataHeight) {
                    int k = line * dataWidth;
                    int dy = k + dataWidth;
                    int sy = y * dataWidth;
                    while (k < dy) {
                        int mapIndex = this.mPixels[sy] & 255;
                        int color = this.mColorTable[mapIndex];
                        if (color != 0) {
                            colors[k] = color;
                        }
                        k++;
                        sy++;
                    }
                }
                y++;
                line = nextLine;
            }
        }
        return colors;
    }

    /**
     * Parses the header and the first frame, then peeks at one byte. A trailer means a
     * single-frame image, so it is marked finished and the decode buffers are released; otherwise
     * the byte is pushed back by seeking one position back.
     */
    private void readHeaderAndFirstFrame(boolean decodeFirst) throws IOException {
        readHeader();
        decodeNextFrame();
        swapFrame();
        if (this.mFile.read() == 59) {
            this.mFinished = true;
            this.mCurrentBitmap = this.mSavedFrame;
            this.mWorkingFrame = null;
            this.mPrefix = null;
            this.mSuffix = null;
            this.mPixels = null;
            this.mStack = null;
        } else {
            this.mFile.seek(this.mFile.getFilePointer() - 1);
        }
        // Exposes the first frame at once as mCurrentBitmap instead of waiting for the playback
        // loop.
        if (decodeFirst) {
            this.mCurrentBitmap = this.mSavedFrame;
        }
    }

    /**
     * Asks each live observer to redraw; cleared references are removed and i steps back so the
     * element shifted into that slot is not skipped. Holding the vector's lock keeps this index
     * walk consistent with concurrent adds.
     */
    private void invalidateObservers() {
        synchronized (this.mObservers) {
            for (int i = 0; i < this.mObservers.size(); i++) {
                WeakReference ref = (WeakReference) this.mObservers.get(i);
                if (ref == null || ref.get() == null) {
                    this.mObservers.remove(i);
                    i--;
                } else {
                    ((FrameObserver) ref.get()).invalidateSelf();
                }
            }
        }
    }

    /**
     * Checks only that the first three bytes are the ASCII signature GIF; any exception, such as a
     * missing file, yields false.
     */
    public static boolean isGifFile(File file) {
        RandomAccessFile mFile = null;
        boolean bRet;
        try {
            mFile = new RandomAccessFile(file, "r");
            byte[] mBuff = new byte[10];
            mFile.read(mBuff);
            bRet = mBuff[0] == 71 && mBuff[1] == 73 && mBuff[2] == 70;
            if (bRet) {
                mFile.close();
            }
        } catch (Exception e) {
            if (mFile != null) {
                try {
                    mFile.close();
                } catch (IOException e2) {
                }
            }
            return false;
        } catch (Throwable th) {
            if (mFile != null) {
                try {
                    mFile.close();
                } catch (IOException e3) {
                }
            }
            throw th;
        }
        try {
            mFile.close();
        } catch (IOException e4) {
        }
        return bRet;
    }

    /**
     * Reads the 6-byte signature and version, checking only the GIF letters, then the logical
     * screen descriptor and the optional global color table.
     */
    private void readHeader() throws IOException {
        byte[] header = new byte[6];
        this.mFile.read(header);
        if (header[0] != 71 || header[1] != 73 || header[2] != 70) {
            throw new IOException("the file is not gif file");
        }
        readLogicalScreen();
        if (this.mHasGlobalColorTable) {
            this.mGlobalColorTable = readColorTable(this.mGlobalColorTableSize);
            this.mBackgroundColor = this.mGlobalColorTable[this.mBackgroundIndex];
        }
        this.mDataStart = this.mFile.getFilePointer();
    }

    /**
     * Reads one image's position, size and flags, selects its color table, decodes and composes
     * its pixels, and only then records its rectangle and disposal for the next frame.
     */
    protected void readImageDescriptor() throws IOException {
        int x = readShort();
        int y = readShort();
        int width = readShort();
        int height = readShort();
        int packed = this.mFile.read();
        this.mHasLocalColorTable = (packed & 128) != 0;
        this.mInterlaced = (packed & 64) != 0;
        // The table size is 2 << n for the low three bits: n = 0 gives 2 entries and n = 7 gives
        // 256.
        this.mLocalColorTableSize = 2 << (packed & 7);
        if (this.mHasLocalColorTable) {
            this.mLocalColorTable = readColorTable(this.mLocalColorTableSize);
            this.mColorTable = this.mLocalColorTable;
        } else {
            this.mColorTable = this.mGlobalColorTable;
            // With the global table, a background index that is also the transparent index makes
            // the fill color 0, so disposal to background clears to transparent.
            if (this.mBackgroundIndex == this.mTransparentIndex) {
                this.mBackgroundColor = 0;
            }
        }
        if (this.mColorTable == null) {
            throw new IOException("Gif decode error");
        }
        int save = 0;
        // The transparent entry is zeroed while this frame is decoded and composed, then restored,
        // because the global table is shared with later frames that may not use transparency.
        if (this.mTransparent) {
            save = this.mColorTable[this.mTransparentIndex];
            this.mColorTable[this.mTransparentIndex] = 0;
        }
        decodeLzw(width, height);
        // Consumes any leftover sub-blocks up to the zero-length terminator, so the file is
        // positioned at the next block.
        skipSubBlocks();
        composeFrame(x, y, width, height);
        // Stored only after composeFrame, which still needed the previous frame's rectangle.
        this.mImageLeft = x;
        this.mImageTop = y;
        this.mImageWidth = width;
        this.mImageHeight = height;
        if (this.mTransparent) {
            this.mColorTable[this.mTransparentIndex] = save;
        }
        // This frame's disposal becomes pending for the next composition.
        setDisposal();
    }

    /**
     * Reads the canvas width and height, the global table flag and size, the background index and
     * the aspect byte; a negative background index means the file ended.
     */
    protected void readLogicalScreen() throws IOException {
        this.mWidth = readShort();
        this.mHeight = readShort();
        int packed = this.mFile.read();
        this.mHasGlobalColorTable = (packed & 128) != 0;
        this.mGlobalColorTableSize = 2 << (packed & 7);
        this.mBackgroundIndex = this.mFile.read();
        if (this.mBackgroundIndex < 0) {
            throw new EOFException();
        }
        this.mPixelAspect = this.mFile.read();
    }

    /**
     * Scans the application sub-blocks; one whose first byte is 1 carries a little-endian 16-bit
     * loop count, so bytes 1, 0x05, 0x00 give 5. Stops at the zero-length terminator or at end of
     * file.
     */
    protected void readLoopExtension() throws IOException {
        do {
            readBlock();
            if (this.mBlockBuffer[0] == 1) {
                int b1 = this.mBlockBuffer[1] & 255;
                int b2 = this.mBlockBuffer[2] & 255;
                this.mLoopCount = (b2 << 8) | b1;
            }
        } while (this.mBlockSize > 0);
    }

    /**
     * Moves the just-read disposal method to pending and captures the current background color as
     * its fill.
     */
    protected void setDisposal() {
        this.mPendingDisposal = this.mDisposalMethod;
        this.mFillColor = this.mBackgroundColor;
    }

    protected void skipSubBlocks() throws IOException {
        do {
            readBlock();
        } while (this.mBlockSize > 0);
    }

    /**
     * Reads one length-prefixed sub-block into mBlockBuffer and returns its length. A zero size
     * byte returns 0, and end of file leaves mBlockSize at -1; both end the do-while loops that
     * call this. A block cut short by end of file or a read error throws.
     */
    protected int readBlock() throws IOException {
        int dataByte = this.mFile.read();
        this.mBlockSize = dataByte;
        int offset = 0;
        if (dataByte > 0) {
            try {
                while (true) {
                    if (offset >= this.mBlockSize) {
                        break;
                    }
                    int result = this.mFile.read(this.mBlockBuffer, offset, this.mBlockSize - offset);
                    if (result != -1) {
                        offset += result;
                    } else {
                        break;
                    }
                }
            } catch (IOException e) {
            }
            if (offset < this.mBlockSize) {
                throw new IOException("block load error");
            }
        }
        return offset;
    }

    public void addObserver(FrameObserver objectMQ) {
        if (objectMQ != null) {
            this.mObservers.add(new WeakReference(objectMQ));
        }
    }

    /**
     * Publishes the working frame and its delay together; it is synchronized like decodeNextFrame,
     * so a swap cannot interleave with a decode.
     */
    public synchronized void swapFrame() {
        this.mSavedFrame = this.mWorkingFrame;
        this.mMinDelay = this.mDelayTime;
    }

    @Override // java.lang.Object
    protected void finalize() throws Throwable {
        super.finalize();
        this.mFile.close();
    }

    /**
     * Decodes this image's LZW data into mPixels, one palette index per pixel. Each code is
     * expanded through the prefix and suffix tables onto mStack in reverse, and one byte is popped
     * per output pixel. With a minimum code size of 8, clear is 256, end is 257, new codes start
     * at 258 and codes are read 9 bits wide.
     */
    protected void decodeLzw(int width, int height) throws IOException {
        long pixelCount = (long) width * height;
        // Rejects sizes whose pixel count overflows an int, for example 65535 × 65535.
        if (pixelCount > Integer.MAX_VALUE) {
            throw new IOException("Gif decode error");
        }
        int maxPixels = (int) pixelCount;
        // Buffers are reused across frames and only ever grown, so mPixels can be longer than this
        // frame; the dictionary arrays are created once.
        if (this.mPixels == null || this.mPixels.length < maxPixels) {
            this.mPixels = new byte[maxPixels];
        }
        if (this.mPrefix == null) {
            this.mPrefix = new short[4096];
        }
        if (this.mSuffix == null) {
            this.mSuffix = new byte[4096];
        }
        if (this.mStack == null) {
            this.mStack = new byte[4097];
        }
        int dataSize = this.mFile.read();
        // Keeps the initial code width at most 12 bits, matching the 4096-entry tables.
        if (dataSize < 0 || dataSize > 11) {
            throw new IOException("Gif decode error");
        }
        int clearCode = 1 << dataSize;
        int endOfInformationCode = clearCode + 1;
        int avaliableCode = clearCode + 2;
        int codeSize = dataSize + 1;
        int stateMask = (1 << codeSize) - 1;
        // Codes below the clear code stand for themselves as single bytes.
        for (int i = 0; i < clearCode; i++) {
            this.mPrefix[i] = 0;
            this.mSuffix[i] = (byte) i;
        }
        int codeSize2 = codeSize;
        int stateMask2 = stateMask;
        int decoded = 0;
        int top = 0;
        int bits = 0;
        int datum = 0;
        int count = 0;
        int bi = 0;
        int first = 0;
        int pi = 0;
        int oldCode = -1;
        int code = avaliableCode;
        while (decoded < maxPixels) {
            if (top == 0) {
                if (bits < codeSize2) {
                    // Not enough bits for a code yet: pull the next byte from the data sub-blocks
                    if (count == 0) {
                        count = readBlock();
                        if (count <= 0) {
                            break;
                        }
                        bi = 0;
                    }
                    // Bytes are packed least-significant bit first, so each new byte is placed
                    // above the bits already held.
                    datum += (this.mBlockBuffer[bi] & 255) << bits;
                    bits += 8;
                    bi++;
                    count--;
                    continue;
                }
                int inCode = datum & stateMask2;
                datum >>= codeSize2;
                bits -= codeSize2;
                // A code beyond the next free one is invalid and, like the end code, stops
                // decoding; the rest of the image is then zero-filled below.
                if (inCode > code || inCode == endOfInformationCode) {
                    break;
                }
                // Clear resets the width, mask and next free code to their initial values and
                // forgets the previous code.
                if (inCode == clearCode) {
                    codeSize2 = codeSize;
                    code = avaliableCode;
                    stateMask2 = stateMask;
                    oldCode = -1;
                    continue;
                }
                // The first code after a clear is a literal: it is output directly and remembered.
                if (oldCode == -1) {
                    this.mStack[top] = this.mSuffix[inCode];
                    oldCode = inCode;
                    first = oldCode;
                    top++;
                    continue;
                }
                int previousCode;
                // A code not yet in the table is the previous string plus that string's own first
                // byte, so the first byte is pushed first and expansion starts from oldCode.
                if (inCode == code) {
                    this.mStack[top] = (byte) first;
                    previousCode = oldCode;
                    top++;
                } else {
                    previousCode = inCode;
                }
                // Walks back through the prefixes, pushing each suffix, until a root code remains.
                while (previousCode > clearCode) {
                    this.mStack[top] = this.mSuffix[previousCode];
                    previousCode = this.mPrefix[previousCode];
                    top++;
                }
                // first is the string's first byte, used for the new dictionary entry and for the
                // next not-yet-defined case.
                first = this.mSuffix[previousCode] & 255;
                // The table is full at 4096 entries; decoding stops here rather than writing past
                // it.
                if (code >= 4096) {
                    break;
                }
                int i5 = top + 1;
                this.mStack[top] = (byte) first;
                // The new entry is the previous string followed by this string's first byte.
                this.mPrefix[code] = (short) oldCode;
                this.mSuffix[code] = (byte) first;
                code++;
                // Codes widen when the next free code reaches a power of two below 4096: at code
                // 512 with mask 511, the width becomes 10 and the mask 511 + 512 = 1023.
                if ((code & stateMask2) == 0 && code < 4096) {
                    codeSize2++;
                    stateMask2 += code;
                }
                top = i5;
                oldCode = inCode;
            }
            // Pops one byte per output pixel; the outer loop reads codes again only once the stack
            // is empty.
            top--;
            this.mPixels[pi] = this.mStack[top];
            decoded++;
            pi++;
        }
        // Pixels the data did not cover, after a short or broken stream, become index 0.
        for (; pi < maxPixels; pi++) {
            this.mPixels[pi] = 0;
        }
    }

    /**
     * Called by the frame renderer: publishes the decoded frame and re-arms scheduling. Observers
     * are invalidated only while playback is active; otherwise the image is added to sRecentImages
     * once, guarded by mQueued.
     */
    protected void advance() {
        swapFrame();
        this.mUpdateScheduled = true;
        if (!sPlaybackSuspended && sAutoPlayEnabled) {
            invalidateObservers();
            return;
        }
        if (!this.mQueued) {
            sRecentImages.add(new WeakReference(this));
            this.mQueued = true;
        }
    }

    /**
     * Draws into bounds. While animating (not finished, and either forced or without a current
     * bitmap), it shows mSavedFrame and then either schedules the next decode or parks the image
     * while playback is paused.
     */
    public void draw(Canvas canvas, Rect bounds, Paint paint, boolean force) {
        // The handler and the shared renderer are created together on first use.
        if (sMainHandler == null) {
            sMainHandler = new Handler();
            sDecodeQueue = new FrameRenderer();
        }
        if (!this.mFinished && (force || this.mCurrentBitmap == null)) {
            if (this.mSavedFrame != null) {
                canvas.drawBitmap(this.mSavedFrame, (Rect) null, bounds, paint);
            }
            if (!sPlaybackSuspended && sAutoPlayEnabled) {
                scheduleDecode();
                return;
            }
            if (!this.mQueued) {
                sRecentImages.add(new WeakReference(this));
                this.mQueued = true;
                return;
            }
            return;
        }
        canvas.drawBitmap(this.mCurrentBitmap, (Rect) null, bounds, paint);
    }

    /**
     * Submits a background decode whose result is due one frame delay from now; if the executor
     * rejects it, the flag is restored so a later draw can try again.
     */
    protected void scheduleDecode() {
        if (this.mUpdateScheduled) {
            this.mUpdateScheduled = false;
            long when = SystemClock.uptimeMillis() + getFrameDelay();
            try {
                ImageUtil.executeTask(new FrameDecodeTask(when), null);
            } catch (RejectedExecutionException e) {
                this.mUpdateScheduled = true;
            }
        }
    }

    /**
     * A finished image counts only its bitmap; an animating one adds an estimate proportional to
     * the canvas pixel count plus a fixed overhead.
     */
    public int getSizeInBytes() {
        if (this.mFinished) {
            return ImageUtil.getBitmapSize(this.mCurrentBitmap);
        }
        return (this.mWidth * this.mHeight * 5) + 16741 + (this.mCurrentBitmap != null ? ImageUtil.getBitmapSize(this.mCurrentBitmap) : 0);
    }

    /**
     * Delays below 100 ms are raised to 100 ms, so a GIF asking for 20 ms between frames plays at
     * 100 ms.
     */
    public int getFrameDelay() {
        if (this.mMinDelay < 100) {
            return 100;
        }
        return this.mMinDelay;
    }

    // Block introducers: 0x21 extension, 0x2C image descriptor, 0x3B trailer (rewinds to the first frame)
    protected synchronized boolean decodeNextFrame() throws IOException {
        // Reads blocks until an image is decoded, returning true, or until the trailer is reached
        // after a single frame, returning false. Zero bytes between blocks are skipped, and
        // unknown extensions are skipped sub-block by sub-block. Any other byte, including end of
        // file, throws. The loop is bounded at 10000 blocks.
        long startAddr = this.mFile.getFilePointer();
        for (int tryCount = 0; tryCount < 10000; tryCount++) {
            int code = this.mFile.read();
            switch (code) {
                case 0:
                    break;
                case 33:
                    int subcode = this.mFile.read();
                    switch (subcode) {
                        case 249:
                            readGraphicControl();
                            break;
                        case 255:
                            readBlock();
                            String app = "";
                            // The application identifier is the first 11 bytes of the first
                            // sub-block; only NETSCAPE2.0 is parsed, for its loop count.
                            for (int i = 0; i < 11; i++) {
                                app = app + ((char) this.mBlockBuffer[i]);
                            }
                            if (!app.equals("NETSCAPE2.0")) {
                                skipSubBlocks();
                                break;
                            } else {
                                readLoopExtension();
                                break;
                            }
                        default:
                            skipSubBlocks();
                            break;
                    }
                    break;
                case 44:
                    readImageDescriptor();
                    this.mFrameStart = startAddr;
                    return true;
                case 59:
                    // If the last decoded frame started right at mDataStart, there is nothing to
                    // loop back to and playback ends.
                    if (this.mDataStart == this.mFrameStart) {
                        return false;
                    }
                    // Rewinding applies the last frame's disposal and then forces -1, so the first
                    // frame is composed again on a blank canvas.
                    setDisposal();
                    this.mFile.seek(this.mDataStart);
                    this.mPendingDisposal = -1;
                    break;
                default:
                    throw new IOException("gif decode error");
            }
        }
        return false;
    }

    public int getScaledHeight(int inTargetDensity) {
        return scale(this.mHeight, this.mTargetDensity, inTargetDensity);
    }

    public int getScaledWidth(int inTargetDensity) {
        return scale(this.mWidth, this.mTargetDensity, inTargetDensity);
    }

    @Override // java.lang.Runnable
    public void run() {
        sDecodeQueue.enqueue(new WeakReference[]{new WeakReference(this)});
    }

    void onDecodeCancelled() {
        this.mUpdateScheduled = true;
    }

    void onDecodeError(Throwable ex) {
        this.mUpdateScheduled = true;
    }

    /**
     * Posts this image to run at time when, or at once if that time has passed; when there is no
     * next frame, nothing is posted and the animation stops.
     */
    void scheduleRedraw(boolean scheduleNext, long when) {
        if (scheduleNext) {
            long now = SystemClock.uptimeMillis();
            if (now < when) {
                sMainHandler.postDelayed(this, when - now);
            } else {
                sMainHandler.post(this);
            }
        }
    }

    /**
     * Reads ncolors RGB triples into an opaque ARGB table, so bytes 0x10, 0x20, 0x30 become
     * 0xFF102030. The result always has 256 slots, so any byte index is in range; entries past
     * ncolors stay 0, which is fully transparent.
     */
    protected int[] readColorTable(int ncolors) throws IOException {
        int nbytes = ncolors * 3;
        byte[] colorTable = new byte[nbytes];
        int n = this.mFile.read(colorTable);
        if (n < nbytes) {
            throw new IOException("decode gif failed");
        }
        int[] dst = new int[256];
        int i = 0;
        for (int j = 0; j < ncolors; j++) {
            int alpha = colorTable[i] & 255;
            int i2 = i + 1;
            int red = (alpha << 16) | (-16777216);
            int i3 = i2 + 1;
            int green = red | ((colorTable[i2] & 255) << 8);
            int i4 = i3 + 1;
            int blue = green | (colorTable[i3] & 255);
            dst[j] = blue;
            i = i4;
        }
        return dst;
    }

    /**
     * Parses the graphic control extension in order. It skips the size byte, then takes the
     * disposal from bits 2 to 4 (0 is treated as 1) and the transparency flag from bit 0. It reads
     * the delay in hundredths of a second and scales it to milliseconds (5 becomes 50 ms), then
     * reads the transparent index and finally the terminator byte.
     */
    protected void readGraphicControl() throws IOException {
        this.mFile.read();
        int packed = this.mFile.read();
        this.mDisposalMethod = (packed & 28) >> 2;
        if (this.mDisposalMethod == 0) {
            this.mDisposalMethod = 1;
        }
        this.mTransparent = (packed & 1) != 0;
        this.mDelayTime = readShort() * 10;
        this.mTransparentIndex = this.mFile.read();
        if (this.mTransparentIndex < 0) {
            throw new EOFException();
        }
        this.mFile.read();
    }

    /**
     * Decodes the next frame off the main thread and schedules its display for mFrameTime. Errors
     * are returned as the result rather than thrown, so onPostExecute can re-arm scheduling on the
     * main thread.
     */
    class FrameDecodeTask extends AsyncTask {
        long mFrameTime;

        public FrameDecodeTask(long frameTime) {
            this.mFrameTime = frameTime;
        }

        protected Object decodeInBackground(Void... params) {
            try {
                boolean scheduleNext = GifImage.this.decodeNextFrame();
                GifImage.this.scheduleRedraw(scheduleNext, this.mFrameTime);
                return null;
            } catch (Throwable ex) {
                return ex;
            }
        }

        @Override // android.os.AsyncTask
        protected Object doInBackground(Object[] params) {
            return decodeInBackground((Void[]) params);
        }

        @Override // android.os.AsyncTask
        protected void onCancelled() {
            GifImage.this.onDecodeCancelled();
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(Object obj) {
            if (obj instanceof Throwable) {
                GifImage.this.onDecodeError((Throwable) obj);
            }
        }
    }

    /**
     * Shared batch queue that advances queued images together, limiting runs to one per 100 ms.
     */
    private class FrameRenderer extends BatchQueue {
        private long mLastRun = 0;

        FrameRenderer() {
        }

        @Override
        protected void process(List list) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                WeakReference ref = (WeakReference) it.next();
                if (ref != null) {
                    GifImage image = (GifImage) ref.get();
                    if (image != null) {
                        image.advance();
                    }
                }
            }
            this.mLastRun = SystemClock.uptimeMillis();
        }

        /**
         * Runs at once on the first call or when more than 100 ms have passed; otherwise it
         * reposts itself for the remainder, for example 60 ms if the last run was 40 ms ago.
         */
        @Override
        protected void onSchedule() {
            long now = SystemClock.uptimeMillis();
            if (this.mLastRun == 0 || now - this.mLastRun > 100) {
                run();
                this.mLastRun = now;
                return;
            }
            GifImage.sMainHandler.postDelayed(this, 100 - (now - this.mLastRun));
        }
    }

    /**
     * Registered through addObserver; invalidateSelf is called each time advance publishes a frame
     * while playback is active.
     */
    public interface FrameObserver {
        void invalidateSelf();
    }
}
