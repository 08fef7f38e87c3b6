/*
 * Finds a named field on the instance's class or a superclass and reads or writes it by
 * reflection. A missing field or failed access returns null or does nothing.
 */
package app.display;

import java.lang.reflect.Field;

public class ReflectUtil {

    /**
     * Field does not necessarily exist in the instance's class, it may be in a
     * super class
     */
    public static Field findField(Object instance, String name) {
        Class clazz = instance.getClass();
        // The nearest declaration wins when a subclass shadows a superclass field of the same
        // name.
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredField(name);
            } catch (Exception e) {
                clazz = clazz.getSuperclass();
            }
        }

        return null;
    }

    public static Object getFieldValue(Object instance, String name) {
        Field field = findField(instance, name);
        if (field == null) {
            return null;
        }

        try {
            field.setAccessible(true);
            return field.get(instance);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setFieldValue(Object instance, String name, Object value) {
        Field field = findField(instance, name);
        if (field == null) {
            return;
        }

        try {
            field.setAccessible(true);
            // Field.set does not narrow Long to int. For example, 5L is stored as 5, and a value
            // beyond the int range is truncated.
            if (field.getType().equals(int.class) && value instanceof Long) {
                field.set(instance, ((Long) value).intValue());
            } else {
                field.set(instance, value);
            }
        } catch (Exception e) {
        }
    }
}
