/*
 * Provides a numeric password field that never keeps the typed digits as plain text. onTextChanged
 * routes each edit into maskText. maskText XORs the newest digit with a random per-entry mask,
 * stores the result, and replaces the visible text with asterisks. onDraw paints one filled circle
 * per character in place of any text. The getPassword methods undo the mask only while the count
 * is between minLength and maxLength, and then hand the digits to PasswordCipher with a key and
 * certificate or with a salt. maskText sets a flag before its own setText so that the echoed
 * change is skipped.
 */
package com.gardatec.lct;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ContextMenu;

import androidx.appcompat.widget.AppCompatEditText;

import java.security.SecureRandom;

import lw.PasswordCipher;

public final class TenpayPasswordView extends AppCompatEditText {
    private float circleRadius;
    private Paint paint;
    private PasswordListener listener;

    private int minLength = 6;
    private int maxLength = 6;

    private boolean doneOnFull = true;

    /**
     * The XOR mask is refreshed whenever the text becomes empty, so digits must be read out before
     * clear is called.
     */
    private byte[] maskKey = new byte[32];
    private byte[] encryptedBytes = new byte[32];
    /**
     * Count of masked digits stored so far; a shorter incoming text is treated as a deletion
     * against this value.
     */
    private int charCount = 0;

    /**
     * Set just before maskText replaces the text with asterisks, so that the onTextChanged call
     * this causes does not mask the asterisks.
     */
    private boolean skipNextChange = false;

    public TenpayPasswordView(Context context) {
        super(context, null);
        init(context, null);
    }

    public TenpayPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TenpayPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    // Overrides

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        // The default menu is built only when the input type lacks the password-variation bit.
        if ((getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) <= 0) {
            super.onCreateContextMenu(menu);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        // Masking runs before the listener is told the new length, and it may replace the text on
        // the way.
        maskText(text.toString());
        if (listener != null) {
            listener.onLengthChanged(text.length());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so the asterisk text itself is never drawn, only the dots.
        drawDots(canvas);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if ((getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) > 0) {
            return true;
        }

        return super.onTextContextMenuItem(id);
    }

    /* Private methods */

    private void init(Context context, AttributeSet attrs) {
        // The 7 dp radius is converted to pixels and rounded: at density 2 this gives 14.5 px.
        circleRadius = getResources().getDisplayMetrics().density * 7 + 0.5f;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);

        setPadding(-1500000, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // The length filter stops input beyond maxLength.
        setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(maxLength)
        });
    }

    private void drawDots(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // Each character gets an equal slot: a width of 600 with maxLength 6 gives a step of 100
        // and dot centres at x = 50, 150 and so on.
        int step = width / maxLength;
        int count = getText().length();

        for (int i = 0; i < count; i++) {
            canvas.drawCircle((step / 2 + i * step), (height / 2), circleRadius, paint);
        }
    }

    private void maskText(String text) {
        if (skipNextChange) {
            skipNextChange = false;
            return;
        }

        int length = text.length();
        if (maskKey == null || length > maxLength) {
            return;
        }

        // Empty text starts a new entry with a fresh random mask.
        if (length == 0) {
            SecureRandom random = new SecureRandom();
            random.nextBytes(maskKey);
            charCount = 0;
            return;
        }

        // A deletion only shrinks the count; the stale masked byte is overwritten if that position
        // is typed again.
        if (length < charCount) {
            charCount--;
            return;
        }

        // Only the newest character is masked: typing a third digit stores that char XOR
        // maskKey[2] at index 2.
        encryptedBytes[length - 1] = (byte) (text.charAt(length - 1) ^ maskKey[length - 1]);

        charCount = length;
        skipNextChange = true;

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < charCount; i++) {
            buffer.append('*');
        }

        setText(buffer.toString());
        setSelection(charCount);

        // Once the text reaches maxLength, onDone fires, which here is after the sixth digit.
        if (doneOnFull && text.length() == maxLength) {
            if (listener != null) {
                listener.onDone();
            }
        }
    }

    /* Public methods */

    public interface PasswordListener {
        void onLengthChanged(int length);
        void onDone();
    }

    public void clear() {
        setText("");
    }

    /**
     * Returns null when the count is outside minLength..maxLength, the certificate is null or
     * keyVersion is 0.
     */
    public String getPasswordWithKey(long keyVersion, String certificate, String key) {
        if (charCount < minLength || charCount > maxLength) {
            return null;
        }

        byte[] encryptedChars = new byte[charCount];
        for (int i = 0; i < charCount; i++) {
            // XOR with the same mask byte recovers each typed character.
            encryptedChars[i] = (byte) (encryptedBytes[i] ^ maskKey[i]);
        }

        if (certificate == null || keyVersion == 0) {
            return null;
        }

        String pwd = new String(encryptedChars);
        return PasswordCipher.getInstance().encryptWithKey(pwd, keyVersion, certificate, key);
    }

    /**
     * The same unmasking as above is used, but the digits are encrypted with the given salt, and
     * null is returned for a null salt.
     */
    public String getPasswordWithSalt(String salt) {
        if (charCount < minLength || charCount > maxLength) {
            return null;
        }

        byte[] encryptedChars = new byte[charCount];
        for (int i = 0; i < charCount; i++) {
            encryptedChars[i] = (byte) (encryptedBytes[i] ^ maskKey[i]);
        }

        if (salt == null) {
            return null;
        }

        String pwd = new String(encryptedChars);
        return PasswordCipher.getInstance().encryptWithSalt(pwd, salt);
    }

    public void setDotColor(int color) {
        paint.setColor(color);
    }

    /**
     * This replaces the density-based default radius, in pixels, for dots drawn from then on.
     */
    public void setDotRadius(float radius) {
        this.circleRadius = radius;
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }
}
