// Stand-in for the ipu basic library (the maker's own, served by no registry): where a class was
// loaded from.
package com.ai.ipu.basic.file.jar;

import java.io.File;
import java.net.URISyntaxException;

public final class JarUtil {

    private JarUtil() {
    }

    /**
     * The decoded file-system path of the jar or class folder that the class was loaded from.
     */
    public static String getJarPath(Class<?> clazz) {
        try {
            return new File(clazz.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
