/*
 * Records the application's main class from the call stack and, only when that class was loaded
 * from a jar, checks a license file before startup continues. licenseVerify requires the license
 * path from SystemProperties.LICENSE_PATH, derives the application name from the jar's file name,
 * and passes both to LicenseVerify. The result is accepted if the returned list holds the
 * Omnipotent marker or the local host address. Every failure path logs the problem and calls
 * System.exit(0) through reflection.
 */
package com.ai.ipu.consumer.server.license;

import com.ai.ipu.basic.file.jar.JarUtil;
import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.reflect.ReflectUtil;
import com.ai.ipu.basic.util.MainUtil;
import com.ai.ipu.ca.basic.util.SystemProperties;

import java.io.File;
import java.net.InetAddress;
import java.util.List;

public class LicenseUtil {
    private static final ILogger LOGGER = IpuLoggerFactory.createLogger(String.class);
    private static final String OMNIPOTENT = "Omnipotent";
    private static final int NUM_2 = 2;
    private static final String JAR_TAG = ".jar";

    private LicenseUtil() {
    }

    public static void init() throws Exception {
        // The Throwable is created only to read the current stack: index 0 is init, index 1 its
        // caller, and index 2 the caller's caller. When init is called from CommonConfig's static
        // initializer, index 2 is the frame that first triggered loading of CommonConfig.
        Throwable ex = new Throwable();
        StackTraceElement[] stackElements = ex.getStackTrace();
        if (stackElements != null) {
            // With three or fewer frames, no main class is saved.
            if (stackElements.length > NUM_2) {
                try {
                    MainUtil.saveMainClass(Class.forName(stackElements[NUM_2].getClassName()));
                } catch (ClassNotFoundException e) {
                    LOGGER.error("服务初始化启动异常", e);
                    ReflectUtil.invokeStaticMethod(System.class, "exit",
                            new Object[]{0});
                }
            }
        }

        // When classes run from a directory, the path holds no ".jar" and verification is skipped.
        if (JarUtil.getJarPath(MainUtil.takeMainClass()).contains(JAR_TAG)) {
            licenseVerify();
        }
    }

    private static void licenseVerify() throws Exception {
        /**
         * 开始验证证书
         */
        if (SystemProperties.LICENSE_PATH == null) {
            LOGGER.error("需要指定ipu license文件,启动参数格式[-Dipu.lic.path]");
            ReflectUtil.invokeStaticMethod(System.class, "exit",
                    new Object[]{0});
        } else {
            if (!new File(SystemProperties.LICENSE_PATH).exists()) {
                LOGGER.error("ipu license文件不存在,启动参数格式[-Dipu.lic.path]");
                ReflectUtil.invokeStaticMethod(System.class, "exit",
                        new Object[]{0});
            } else {
                LOGGER.info("开始验证证书...");
            }
        }
        if (MainUtil.takeMainClass() == null) {
            LOGGER.error("验证非法!");
            ReflectUtil.invokeStaticMethod(System.class, "exit",
                    new Object[]{0});
        }
        // The jar's base name is the subject that the license must have been issued for.
        String appName = LicenseUtil.getJarName(MainUtil.takeMainClass());
        LicenseVerify licenseVerify = new LicenseVerify(SystemProperties.LICENSE_PATH, appName);
        List<String> ipList = licenseVerify.verify();
        // verify returns null when its own failure handling did not stop the process.
        if (ipList == null) {
            ReflectUtil.invokeStaticMethod(System.class, "exit",
                    new Object[]{0});
        } else if (ipList.contains(OMNIPOTENT)) {
            LOGGER.debug("验证证书成功!");
        } else {
            // Only the single address returned by getLocalHost is compared, not every interface.
            String hostAddress = InetAddress.getLocalHost().getHostAddress();
            LOGGER.debug(String.format("hostAddress:%s", hostAddress));
            if (ipList.contains(hostAddress)) {
                LOGGER.debug("验证证书成功!");
            } else {
                LOGGER.debug("验证证书失败!");
                ReflectUtil.invokeStaticMethod(System.class, "exit",
                        new Object[]{0});
            }
        }
    }

    private static String getJarName(Class<?> clazz) {
        String path = JarUtil.getJarPath(clazz);
        // Example: "/opt/app/consumer.jar" loses ".jar" to become "/opt/app/consumer", then
        // everything up to the last separator, giving "consumer". With no ".jar" after position 0,
        // or no separator, the method returns null.
        if (path.lastIndexOf(JAR_TAG) > 0) {
            path = path.substring(0, path.lastIndexOf(JAR_TAG));
            if (path.lastIndexOf(File.separator) >= 0) {
                path = path.substring(path.lastIndexOf(File.separator) + 1);
            } else {
                return null;
            }
        } else {
            return null;
        }
        return path;
    }
}
