/*
 * Scale factors 1, 2 and 5 in ascending order, built once, with the getter returning that same
 * list instance.
 */
package app.res2;

import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class ScaleSteps {
    private static final List scaleSteps = CollectionsKt.listOf(new Float[]{Float.valueOf(1.0f), Float.valueOf(2.0f), Float.valueOf(5.0f)});

    public static final List getScaleSteps() {
        return scaleSteps;
    }
}
