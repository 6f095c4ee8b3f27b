// Stand-in for the ipu basic library (the maker's own, served by no registry).
package com.ai.ipu.basic.string;

public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
