/*
 * Builds a three-element list through the Kotlin standard library's listOf.
 */
package app.util5;

import java.util.List;

public abstract class ListUtils {

    public static List listOf(Object o1, Object o2, Object o3) {
        return kotlin.collections.CollectionsKt.listOf(new Object[]{o1, o2, o3});
    }
}
