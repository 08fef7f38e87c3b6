package app.json

import com.cybelio.kmm.kjson.seri.KJSONException
import org.junit.Test

class JsonTokenerTest {
    /** A payload cut off right after an opening brace or bracket is a syntax error, not a stack overflow. */
    @Test(expected = KJSONException::class)
    fun textEndingAfterAnOpeningBraceIsASyntaxError() {
        JsonTokener("{").nextValue()
    }

    @Test(expected = KJSONException::class)
    fun textEndingAfterAnOpeningBracketIsASyntaxError() {
        JsonTokener("{\"list\":[").nextValue()
    }
}
