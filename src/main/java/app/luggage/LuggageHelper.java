/*
 * Calls a on the given target with three longs and false.
 */
package app.luggage;

public final class LuggageHelper {
    public static void callWithParams(com.tencent.luggage.wxa.si.a_2 target, long first, long second, long third) {
        target.a(first, second, third, false);
    }
}
