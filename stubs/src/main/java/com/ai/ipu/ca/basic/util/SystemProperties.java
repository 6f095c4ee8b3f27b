// Stand-in for the ipu basic library (the maker's own, served by no registry).
package com.ai.ipu.ca.basic.util;

public final class SystemProperties {

    /**
     * The licence file given with -Dipu.lic.path, or null.
     */
    public static final String LICENSE_PATH = System.getProperty("ipu.lic.path");

    private SystemProperties() {
    }
}
