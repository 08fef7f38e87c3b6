package linereader;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The one charset LineReader decodes: it splits lines byte by byte, so each byte must be one character.
 */
final class Util {
    static final Charset SUPPORTED_CHARSET = StandardCharsets.US_ASCII;

    private Util() {
    }
}
