package app.device2

import org.junit.Assert.assertEquals
import org.junit.Test

class UrlCodecTest {

    /** Unescaped non-ASCII text and a percent sign at the end come through as written. */
    @Test
    fun decodeKeepsPlainTextAndATrailingPercent() {
        assertEquals("基金 100%", UrlCodec.decode("%E5%9F%BA金+100%"))
    }
}
