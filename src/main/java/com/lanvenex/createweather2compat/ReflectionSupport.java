/*
 * Finds public methods by name and parameter count, or by name and argument type, so code can call
 * classes of optional mods without compiling against them. invoke unwraps
 * InvocationTargetException, so callers catch the exception the target itself threw. The value
 * helpers turn boxed results into primitives or throw IllegalArgumentException.
 */
package com.lanvenex.createweather2compat;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/** Version-tolerant reflective accessors used to isolate optional dependencies. */
final class ReflectionSupport {
    private ReflectionSupport() {
    }

    /**
     * Searches getMethods, so inherited public methods also match. When several overloads share
     * the name and count, whichever one getMethods lists first is used, and getMethods gives no
     * fixed order.
     */
    static Method method(Class<?> type, String name, int parameterCount) throws NoSuchMethodException {
        return Arrays.stream(type.getMethods())
                .filter(method -> method.getName().equals(name) && method.getParameterCount() == parameterCount)
                .findFirst()
                .orElseThrow(() -> new NoSuchMethodException(type.getName() + "#" + name));
    }

    /**
     * Keeps one-parameter methods whose parameter type accepts the argument's runtime class. A
     * null argument skips that check and matches any one-parameter method with that name.
     */
    static Method compatibleMethod(Class<?> type, String name, Object argument) throws NoSuchMethodException {
        return Arrays.stream(type.getMethods())
                .filter(method -> method.getName().equals(name) && method.getParameterCount() == 1)
                .filter(method -> argument == null || method.getParameterTypes()[0].isAssignableFrom(argument.getClass()))
                .findFirst()
                .orElseThrow(() -> new NoSuchMethodException(type.getName() + "#" + name));
    }

    static Object invoke(Method method, Object receiver, Object... arguments) throws Throwable {
        try {
            return method.invoke(receiver, arguments);
        } catch (InvocationTargetException error) {
            // Rethrowing the cause means a catch block sees, for example, a NullPointerException
            // from the target instead of InvocationTargetException.
            throw error.getCause();
        }
    }

    static Object invokeNoArgs(Object receiver, String name) throws Throwable {
        // The lookup uses the receiver's runtime class, so a null receiver throws before any
        // method is found.
        return invoke(method(receiver.getClass(), name, 0), receiver);
    }

    static Object invokeOneArg(Object receiver, String name, Object argument) throws Throwable {
        return invoke(compatibleMethod(receiver.getClass(), name, argument), receiver, argument);
    }

    /**
     * getField only finds public fields, including inherited ones.
     */
    static Object readPublicField(Object receiver, String name) throws NoSuchFieldException, IllegalAccessException {
        Field field = receiver.getClass().getField(name);
        return field.get(receiver);
    }

    static double doubleValue(Object value) {
        if (value instanceof Number number) {
            return number.doubleValue();
        }
        throw new IllegalArgumentException("Expected a numeric value, got " + value);
    }

    /**
     * Number.intValue truncates a fractional value, so 4.9 gives 4.
     */
    static int intValue(Object value) {
        if (value instanceof Number number) {
            return number.intValue();
        }
        throw new IllegalArgumentException("Expected a numeric value, got " + value);
    }

    static boolean booleanValue(Object value) {
        if (value instanceof Boolean bool) {
            return bool;
        }
        throw new IllegalArgumentException("Expected a boolean value, got " + value);
    }
}
