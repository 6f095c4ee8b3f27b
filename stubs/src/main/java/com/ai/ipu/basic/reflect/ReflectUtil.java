// Stand-in for the ipu basic library (the maker's own, served by no registry): calls a static
// method by name.
package com.ai.ipu.basic.reflect;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * Invokes the public static method of that name whose parameters take the arguments; a boxed
     * argument fits its primitive parameter.
     */
    public static Object invokeStaticMethod(Class<?> clazz, String methodName, Object[] args) throws Exception {
        for (Method method : clazz.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) && method.getName().equals(methodName)
                    && accepts(method.getParameterTypes(), args)) {
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + methodName);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = MethodType.methodType(types[i]).wrap().returnType();
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
