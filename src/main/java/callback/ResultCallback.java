package callback;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument callback (the JS APIs' answers, deferred styles, idle tasks): Kotlin's Function1
 * under the name the app's code uses, so Kotlin lambdas and these callbacks pass for each other.
 */
public interface ResultCallback<P, R> extends Function1<P, R> {
}
