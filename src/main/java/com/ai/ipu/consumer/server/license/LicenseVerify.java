/*
 * Wraps the license library's LicenseManager to install and then check a license file for a given
 * subject. The constructor loads the public keystore alias, password and path from the resource
 * named by the ipu.verify.conf.file property. verify installs the license file, verifies it, and
 * returns its extra payload as the list of allowed host addresses, or a single Omnipotent entry.
 * Because CONF_PATH is read when the class initializes, CommonConfig's property map must already
 * be populated. Failures log the problem and call System.exit(0) through reflection.
 */
package com.ai.ipu.consumer.server.license;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.reflect.ReflectUtil;
import com.ai.ipu.consumer.server.config.CommonConfig;

import de.schlichtherle.license.CipherParam;
import de.schlichtherle.license.DefaultCipherParam;
import de.schlichtherle.license.DefaultKeyStoreParam;
import de.schlichtherle.license.DefaultLicenseParam;
import de.schlichtherle.license.KeyStoreParam;
import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseContentException;
import de.schlichtherle.license.LicenseManager;
import de.schlichtherle.license.LicenseParam;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.prefs.Preferences;

class LicenseVerify {
    private static final ILogger LOGGER = IpuLoggerFactory.createLogger(String.class);
    private static final String OMNIPOTENT = "Omnipotent";
    /**
     * Read once, when this class is first initialized.
     */
    private static final String CONF_PATH = CommonConfig.getIpuVerifyConfFile();
    private final String onlyKey;
    private final String licPath;
    private String pubAlias;
    private String keyStorePwd;
    private String pubPath;

    LicenseVerify(String licPath, String onlyKey) {
        this.licPath = licPath;
        this.onlyKey = onlyKey;
        this.readConf();
    }

    List<String> verify() {
        // Install must come first: verify checks the license that install stored in the
        // preferences node.
        this.install();
        List<String> ipList = null;
        try {
            LicenseManager licenseManager = new LicenseManager(initLicenseParams());
            LicenseContent licenseContent = licenseManager.verify();
            Object extra = licenseContent.getExtra();
            if (OMNIPOTENT.equals(extra)) {
                ipList = Collections.singletonList(OMNIPOTENT);
                return ipList;
            }
            // Unchecked cast; an extra value that is not a List throws ClassCastException, which
            // the generic catch below handles.
            ipList = (List<String>) extra;
        } catch (LicenseContentException e) {
            LOGGER.error("证书已经过期!");
            LOGGER.error(e.getMessage(), e);
            try {
                ReflectUtil.invokeStaticMethod(System.class, "exit",
                        new Object[]{0});
            } catch (Exception e1) {
                LOGGER.error(e1.getMessage(), e1);
            }
        } catch (Exception e) {
            LOGGER.error("验证证书失败!");
            LOGGER.error(e.getMessage(), e);
            try {
                ReflectUtil.invokeStaticMethod(System.class, "exit",
                        new Object[]{0});
            } catch (Exception e1) {
                LOGGER.error(e1.getMessage(), e1);
            }
        }
        // Null only when an exception path was taken and the exit call returned.
        return ipList;
    }

    private void readConf() {
        Properties prop = new Properties();
        // Without a leading "/", the resource is resolved relative to this class's package; a
        // missing resource gives a null stream.
        InputStream in = this.getClass().getResourceAsStream(CONF_PATH);
        try {
            prop.load(in);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
        // Keys that are missing leave the matching fields null, and these are then passed as is to
        // the keystore and cipher parameters.
        pubAlias = prop.getProperty("public.alias");
        keyStorePwd = prop.getProperty("key.store.pwd");
        pubPath = prop.getProperty("public.store.path");
    }

    private void install() {
        try {
            LicenseManager licenseManager = new LicenseManager(initLicenseParams());
            licenseManager.install(new File(licPath));
        } catch (Exception e) {
            String errorContentFlag = "Invalid licensing subject";
            // A subject mismatch, which occurs when the jar name differs from the licensed
            // subject, is logged with its stack trace; other errors get only a short message.
            if (e.getMessage() != null && e.getMessage().contains(errorContentFlag)) {
                String errorMessage = "非法的证书~, 请联系ipu:";
                LOGGER.error(errorMessage, e);
            } else {
                LOGGER.error("非法的证书~，请联系ipu");
            }
            try {
                ReflectUtil.invokeStaticMethod(System.class, "exit",
                        new Object[]{0});
            } catch (Exception e1) {
                LOGGER.error(e1.getMessage(), e1);
            }
        }
    }

    private LicenseParam initLicenseParams() {
        Class<LicenseVerify> clazz = LicenseVerify.class;
        // The library keeps the installed license in this user preferences node for the package,
        // which links install and verify.
        Preferences pre = Preferences.userNodeForPackage(clazz);
        CipherParam cipherParam = new DefaultCipherParam(keyStorePwd);
        // The public keystore is loaded as a resource relative to this class; the key password is
        // null because only the public certificate is read.
        KeyStoreParam pubStoreParam = new DefaultKeyStoreParam(clazz, pubPath, pubAlias, keyStorePwd, null);
        // onlyKey is the subject that the license must match, and here it is the jar's base name.
        return new DefaultLicenseParam(onlyKey, pre, pubStoreParam, cipherParam);
    }

}
