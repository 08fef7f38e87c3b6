/*
 * Reflection helpers that read and write fields and call static or instance methods named by class
 * name, member name and JVM method descriptor. Method calls first turn the descriptor's parameter
 * part into Class objects through parseParamTypes and parseSingleParamType, then look the method
 * up with getDeclaredMethod, so only members declared on the named class itself are found, private
 * ones included through setAccessible. Lookup and access failures are printed and end in a null
 * return or a no-op, while an exception thrown by the called method is rethrown unwrapped.
 */
package com.tencent.mobileqq.qfix.redirect.utils;

import androidx.annotation.Keep;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReflectUtils {

    private static final String TAG = "ReflectUtils";

    /**
     * Primitive descriptor letters mapped to primitive classes, e.g. 'J' to long.class; other
     * characters fall to the array and object branches of parseSingleParamType.
     */
    private static final Map<Character, Class> DESC_TO_CLASS_MAP = new HashMap<>();

    /**
     * Split Char
     */
    public static final String SPLIT = "#";

    static
    {
        DESC_TO_CLASS_MAP.put('I', Integer.TYPE);
        DESC_TO_CLASS_MAP.put('S', Short.TYPE);
        DESC_TO_CLASS_MAP.put('B', Byte.TYPE);
        DESC_TO_CLASS_MAP.put('C', Character.TYPE);
        DESC_TO_CLASS_MAP.put('D', Double.TYPE);
        DESC_TO_CLASS_MAP.put('F', Float.TYPE);
        DESC_TO_CLASS_MAP.put('Z', Boolean.TYPE);
        DESC_TO_CLASS_MAP.put('J', Long.TYPE);
    }

    /**
     * 通过java自带的反射读取指定属性的值
     *
     * @param owner        类实例对象
     * @param name_methodDesc 类名和属性名，中间使用”#“拼接
     */
    @Keep
    public static Object getField(Object owner, String name_methodDesc) {
        // Expects class and field joined by SPLIT, e.g. "pkg.Counter#count"; without a SPLIT,
        // reading result[1] throws ArrayIndexOutOfBoundsException.
        String[] result = name_methodDesc.split(SPLIT);
        return getField(owner, result[0], result[1]);
    }

    /**
     * 读取静态属性的值
     *
     * @param name_methodDesc 类名和属性名，中间使用”#“拼接
     */
    @Keep
    public static Object getStaticField(String name_methodDesc) {
        String[] result = name_methodDesc.split(SPLIT);
        return getStaticField(result[0], result[1]);
    }

    @Keep
    public static Object invokeStatic(final String classInternalName, final String methodName, final String methodDesc, Object... args) {

        try {
            // The class name goes straight to Class.forName, and methodDesc gives the parameter
            // classes, e.g. "(ILjava/lang/String;)V" yields {int.class, String.class}.
            Class<?> clazz = Class.forName(classInternalName);
            Class[] argsClass = parseParamTypes(methodDesc);
            Method method = clazz.getDeclaredMethod(methodName, argsClass);
            method.setAccessible(true);
            //解决通过desc方式invoke，会被认为是传入了多个参数的问题，这个地方需要特殊处理下
            if(argsClass.length == 1 && (methodDesc.charAt(1)) == '['){
                return method.invoke(null, args[0]);
            } else {
                return method.invoke(null, args);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // The called method's own exception, checked or not, leaves unwrapped through
            // throwUnchecked, so the null return below is not reached on this path; a null result
            // therefore means a failed lookup or a method that returned null or is void.
            ReflectUtils.<RuntimeException>throwUnchecked(e.getCause());
        }

        return null;
    }

    @Keep
    public static Object invokeVirtual(final Object instance, final String classInternalName, final String methodName, final String methodDesc, Object... args) {

        try {
            Class<?> clazz = Class.forName(classInternalName);
            Class[] argsClass = parseParamTypes(methodDesc);
            // Since getDeclaredMethod is used, classInternalName must name the class that declares
            // the method, not merely the class of instance.
            Method method = clazz.getDeclaredMethod(methodName, argsClass);
            method.setAccessible(true);
            //解决通过desc方式invoke，会被认为是传入了多个参数的问题，这个地方需要特殊处理下
            if(argsClass.length == 1 && (methodDesc.charAt(1)) == '['){
                return method.invoke(instance, args[0]);
            } else {
                return method.invoke(instance, args);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            ReflectUtils.<RuntimeException>throwUnchecked(e.getCause());
        }

        return null;
    }

    /**
     * Casting to the caller-chosen T lets a checked Throwable leave a method that declares none.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * 从当前方法调用的描述中解析出所有Class的类型，用来调用java反射时使用
     * @param methodDesc 当前方法调用的desc，比如 (IILjava/lang/String;)V，解析出的类型，为依次的(int,int,String)
     * @return 当前解析出的Class类型
     * @throws ClassNotFoundException
     */
    private static Class[] parseParamTypes(String methodDesc) throws ClassNotFoundException{
        List<Class> paramTypes = new ArrayList<>();
        char[] param = methodDesc.toCharArray();
        // The leading '(' matches no branch in parseSingleParamType and is just skipped; parsing
        // stops at ')', so the return type is never read. Each call returns the index of the next
        // unread character.
        for(int i = 0, l = param.length; i < l; ){
            char p = methodDesc.charAt(i);
            //说明是参数已经解析完成
            if(p == ')'){
                break;
            }
            i = parseSingleParamType(methodDesc, i, paramTypes);
        }
        return paramTypes.toArray(new Class[0]);
    }

    private static int parseSingleParamType(String methodDesc, int index, List<Class> paramTypes) throws ClassNotFoundException{
        int start = index;
        // Consumes one character; a character matching no branch, such as '(' or a ';' left by the
        // object branch, adds no type.
        char param = methodDesc.charAt(index++);
        if (DESC_TO_CLASS_MAP.containsKey(param))
            paramTypes.add(DESC_TO_CLASS_MAP.get(param));
        else if (param == '[') {
            // Extra '[' characters handle multi-dimensional arrays, and an object element type is
            // skipped up to its ';'. The substring from start to index inclusive is the array
            // descriptor, e.g. "[[I" or "[Ljava/lang/String;", which Class.forName accepts once
            // slashes become dots; index++ then steps past it.
            while(methodDesc.charAt(index) == '['){
                index ++;
            }
            if(methodDesc.charAt(index) == 'L'){
                do{
                    index++;
                } while (methodDesc.charAt(index) != ';');
            }
            paramTypes.add(Class.forName(methodDesc.substring(start, index + 1).replace('/','.')));
            index++;
        } else if (param == 'L') {
            //对象类型，截取到';'为止
            int end = index;
            // For "Ljava/lang/String;", index already sits after 'L', end stops on ';' and
            // java.lang.String is loaded; index stays on the ';' for the next call to consume.
            while (end < methodDesc.length() && methodDesc.charAt(end) != ';') {
                end++;
            }
            paramTypes.add(Class.forName(methodDesc.substring(index, end).replace('/','.')));
            index = end;
        }
        return index;
    }


    /**
     * 修改某个对象的属性值
     * @param obj 当前修改属性的对象
     * @param newObj 新的属性值
     * @param classInternalName 当前类名
     * @param fieldName 当前类的属性名
     */
    @Keep
    public static void setField(Object obj, Object newObj, String classInternalName, String fieldName) {
        try {
            // Failures are only printed, so the field keeps its old value; a null obj is accepted
            // only for static fields, which setStaticField relies on.
            Class clazz = Class.forName(classInternalName);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, newObj);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Keep
    public static void setStaticField(Object newObj, String classInternalName, String fieldName) {
        setField(null, newObj, classInternalName, fieldName);
    }

    @Keep
    public static void setStaticField(Object newObj, Class<?> clazz, String fieldName) {

        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, newObj);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Keep
    public static Object getField(Object obj, String classInternalName, String fieldName) {

        try {
            // Primitive values come back boxed, and a failure returns null just like a field
            // holding null.
            Class clazz = Class.forName(classInternalName);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Keep
    public static Object getStaticField(String classInternalName, String fieldName) {
        return getField(null, classInternalName, fieldName);
    }
}
