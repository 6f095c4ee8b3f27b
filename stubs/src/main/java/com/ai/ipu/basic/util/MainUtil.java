// Stand-in for the ipu basic library (the maker's own, served by no registry): keeps the
// program's main class.
package com.ai.ipu.basic.util;

public final class MainUtil {
    private static Class<?> mainClass;

    private MainUtil() {
    }

    public static void saveMainClass(Class<?> clazz) {
        mainClass = clazz;
    }

    public static Class<?> takeMainClass() {
        return mainClass;
    }
}
