package app.wxa;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hook the mini-program runtime calls before a guarded system API: methodName on caller with args.
 * By default the call goes through (handled[0] is set); subclasses answer in its place to block it.
 * A call whose arguments fit no method of that name throws IllegalArgumentException.
 */
public class ApiInvokeHandler {

    public Object onHandle(String methodName, String methodDesc, Object caller, Object[] args, boolean[] handled) {
        Object[] callArgs = args == null ? new Object[0] : args;
        for (Method method : caller.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterCount() != callArgs.length) {
                continue;
            }
            try {
                Object result = method.invoke(caller, callArgs);
                handled[0] = true;
                return result;
            } catch (IllegalArgumentException e) {
                // another overload of the same name may take these arguments
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(methodName + methodDesc, e);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(e.getCause());
            }
        }
        throw new IllegalArgumentException("no method " + methodName + methodDesc + " on " + caller.getClass().getName());
    }
}
