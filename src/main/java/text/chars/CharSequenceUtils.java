/*
 * Null-tolerant checks on CharSequence: containsAny and contains test for shared characters,
 * countMatches counts substring hits, and equalsAny compares a value against an array.
 */
package text.chars;

public final class CharSequenceUtils {

    /**
     * A match on a high surrogate also requires the next search char to equal the next input char,
     * so a supplementary character matches only as a pair, unless the surrogate is the last search
     * char. Any other char match returns true at once.
     */
    public static boolean containsAny(final CharSequence cs, final char[] searchChars) {
        if (isEmpty(cs) || isEmptyArray(searchChars)) {
            return false;
        }
        final int csLength = cs.length();
        final int searchLength = searchChars.length;
        final int csLast = csLength - 1;
        final int searchLast = searchLength - 1;

        for (int i = 0; i < csLength; i++) {
            final char ch = cs.charAt(i);
            for (int j = 0; j < searchLength; j++) {
                if (searchChars[j] == ch) {
                    if (Character.isHighSurrogate(ch)) {
                        if (j == searchLast) {
                            return true;
                        }
                        if (i < csLast && searchChars[j + 1] == cs.charAt(i + 1)) {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Counts non-overlapping hits by skipping past each match; for example, "aaaa" with "aa" gives
     * 2, not 3.
     */
    public static int countMatches(final CharSequence cs, final CharSequence search) {
        if (isEmpty(cs) || isEmpty(search)) {
            return 0;
        }
        int count = 0;
        int idx = 0;
        while ((idx = indexOf(cs, search, idx)) != -1) {
            count++;
            idx += search.length();
        }
        return count;
    }

    /**
     * Two nulls count as equal; otherwise each element's equals decides. After the first match, ||
     * stops calling equals. A null element reached before any match throws NullPointerException.
     */
    public static boolean equalsAny(CharSequence cs, CharSequence[] args) {
        boolean equals = false;
        if (cs == null && args == null) {
            equals = true;
        }
        if (args != null) {
            for (int i = 0; i < args.length; ++i) {
                equals = equals || args[i].equals(cs);
            }
        }
        return equals;
    }

    private static char[] toCharArray(final CharSequence cs) {
        if (cs instanceof String) {
            return ((String) cs).toCharArray();
        }
        final int sz = cs.length();
        final char[] array = new char[cs.length()];
        for (int i = 0; i < sz; i++) {
            array[i] = cs.charAt(i);
        }
        return array;
    }

    /**
     * Tests characters, not a substring: contains("abc", "xa") is true because 'a' appears in
     * both.
     */
    public static boolean contains(final CharSequence source, final CharSequence searchItem) {
        if (searchItem == null) {
            return false;
        }
        final char[] searchChars = toCharArray(searchItem);
        return containsAny(source, searchChars);
    }

    private static int indexOf(final CharSequence cs, final CharSequence searchChar, int start) {
        return cs.toString().indexOf(searchChar.toString(), start);
    }

    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }


    private static boolean isEmptyArray(final char[] array) {
        return array == null || array.length == 0;
    }
}
