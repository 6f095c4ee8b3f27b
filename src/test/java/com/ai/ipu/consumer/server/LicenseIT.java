package com.ai.ipu.consumer.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the packaged jar, where the licence is checked; the code exits 0 on a refusal, so each
 * case is told by what it logs.
 */
class LicenseIT {
    private static final String JAR = "target/consumer-server.jar";

    @Test
    void refusesWithoutValidLicence(@TempDir Path dir) throws Exception {
        assertRefused(Start.run("-jar", JAR), "需要指定ipu license文件");
        assertRefused(Start.run("-Dipu.lic.path=" + dir.resolve("none.lic"), "-jar", JAR), "ipu license文件不存在");
        Path notLicence = Files.write(dir.resolve("not.lic"), "no licence".getBytes(StandardCharsets.UTF_8));
        assertRefused(Start.run("-Dipu.lic.path=" + notLicence, "-jar", JAR), "非法的证书");
    }

    private static void assertRefused(Start start, String reason) {
        assertTrue(start.log.contains(reason), start.log);
        assertFalse(start.log.contains("消费的topic"), start.log);
    }
}
