package com.ai.ipu.consumer.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the program in a JVM of its own, since CommonConfig loads once per JVM and ends the
 * process on its errors; keeps the exit status and what it logged.
 */
final class Start {
    final int status;
    final String log;

    private Start(int status, String log) {
        this.status = status;
        this.log = log;
    }

    static Start run(String... javaArgs) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        command.add("-Dfile.encoding=UTF-8");
        command.addAll(Arrays.asList(javaArgs));
        File log = File.createTempFile("consumer-server", ".log");
        log.deleteOnExit();
        int status = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start().waitFor();
        return new Start(status, new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
    }
}
