/*
 * Each test writes a common.properties into a fresh temporary folder, starts ConsumerServer in a
 * separate JVM through Start, and checks the exit status and the logged lines. Every assertion
 * passes the whole log as its message, so a failure shows what the process printed.
 */
package com.ai.ipu.consumer.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts ConsumerServer from the build's class folder, where the licence check is skipped, with a
 * common.properties of the test's first on the class path.
 */
class ConsumerServerTest {
    @TempDir
    Path dir;

    private Start start(String properties, String... options) throws Exception {
        // Written as ISO 8859-1, the encoding Properties.load reads from a stream; each call
        // overwrites the file, so two starts in one test can differ.
        Files.write(dir.resolve("common.properties"), properties.getBytes(StandardCharsets.ISO_8859_1));
        // The three slots after the options hold -cp, its value and the class name; options must
        // come first or java hands them to main.
        String[] args = new String[options.length + 3];
        System.arraycopy(options, 0, args, 0, options.length);
        args[options.length] = "-cp";
        // The temporary folder leads the class path, so a lookup of common.properties finds this
        // file before any other.
        args[options.length + 1] = dir + File.pathSeparator + System.getProperty("java.class.path");
        args[options.length + 2] = ConsumerServer.class.getName();
        return Start.run(args);
    }

    @Test
    void reportsTopicsWithTablesAndColumnsAndTopicStrChoosesThem() throws Exception {
        String properties = "topic=a|b\ntable=ta|tb\ntable.columns.ta=x###y\ntable.columns.tb=z\n"
                + "message.type=RabbitMQ\nmessage.key.word=key\nmax.frame.length=4\ndata.source=ds\n";
        Start all = start(properties);
        assertEquals(0, all.status, all.log);
        assertTrue(all.log.contains("消费的topic:a, 表:ta, 字段:[x, y]"), all.log);
        assertTrue(all.log.contains("消费的topic:b, 表:tb, 字段:[z]"), all.log);
        assertTrue(all.log.contains("消息类型:rabbitmq, 消息关键字:key, 最大帧长度:4194304, 数据源:ds"), all.log);

        // Given as a JVM option, topicStr=b-nosuch must select b alone, and the unknown name
        // nosuch must not be reported.
        Start chosen = start(properties, "-DtopicStr=b-nosuch");
        assertTrue(chosen.log.contains("消费的topic:b, 表:tb"), chosen.log);
        assertFalse(chosen.log.contains("消费的topic:a"), chosen.log);
        assertFalse(chosen.log.contains("消费的topic:nosuch"), chosen.log);
    }

    @Test
    void unequalListsPairNothingAndUnsetSettingsTakeDefaults() throws Exception {
        // Two topics against one table: the log must show no table for either, while columns are
        // still found by topic name.
        Start start = start("topic=a|b\ntable=ta\ntable.columns.a=x###y\ntable.columns.ta=w\n");
        assertEquals(0, start.status, start.log);
        assertTrue(start.log.contains("消费的topic:a, 表:null, 字段:[x, y]"), start.log);
        assertTrue(start.log.contains("消费的topic:b, 表:null, 字段:[]"), start.log);
        assertTrue(start.log.contains("消息类型:kafka, 消息关键字:topic, 最大帧长度:1048576"), start.log);
    }

    @Test
    void noTopicEndsTheProcess() throws Exception {
        Start start = start("table=ta\n");
        assertEquals(255, start.status, start.log);
        assertTrue(start.log.contains("Topic不能为空"), start.log);
        assertFalse(start.log.contains("消费的topic"), start.log);
    }
}
