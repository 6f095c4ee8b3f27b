/*
 * Loads common.properties once, in a static initializer that runs before any getter, and exposes
 * the parsed settings through static getters. The initializer stores the property map, runs
 * license initialization, splits the configured topic and table lists, optionally narrows the
 * topics to consume through the topicStr system property, and pairs topics with tables by
 * position. Any failure while loading logs the error and ends the JVM with status -1, so the
 * getters can rely on topics and propertyMap being set. Most getters fall back to a default when
 * their key is absent.
 */
package com.ai.ipu.consumer.server.config;

import com.ai.ipu.basic.file.PropertiesHelper;
import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.basic.string.StringUtil;
import com.ai.ipu.consumer.server.license.LicenseUtil;
import com.ai.ipu.consumer.server.util.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class CommonConfig {
    private static final ILogger LOGGER = IpuLoggerFactory.createLogger(CommonConfig.class);
    private static String[] topics;
    private static String[] tables;
    private static String[] consumerTopics;
    private static Map<String, Object> propertyMap;
    private static final Map<String, String> TOPIC_TABLES = new HashMap<>(Constant.INITIAL_CAPACITY);

    static {
        try {
            PropertiesHelper config = new PropertiesHelper("common.properties");
            // The map must be assigned before LicenseUtil.init runs, because LicenseVerify reads
            // CommonConfig.getIpuVerifyConfFile during its own class initialization, which happens
            // inside this initializer.
            propertyMap = Collections.unmodifiableMap(config.getProMap());
            LicenseUtil.init();
            String topic = (String) config.get(Constant.TOPIC);
            if (topic == null) {
                LOGGER.error("Topic不能为空。");
                // The JVM exits here, so the split on the next line never sees a null topic.
                System.exit(-1);
            }
            topics = topic.split(Constant.SPLIT_STRING);
            String table = (String) config.get(Constant.TABLE);
            if (!StringUtil.isEmpty(table)) {
                // An empty or missing table key leaves tables null, which also leaves TOPIC_TABLES
                // empty.
                tables = table.split(Constant.SPLIT_STRING);
            }
            // 如果有指定topic的参数就只消费指定的topic,否则是消费common.properties里指定的的所有topic
            String topicStr = System.getProperty("topicStr");
            LOGGER.info(StringUtil.isEmpty(topicStr) ? "使用默认的配置。" : "指定消费的topic为" + topicStr);
            List<String> topicList = new ArrayList<>();
            if (!StringUtil.isEmpty(topicStr)) {
                // Requested names that are not among the configured topics are dropped. For
                // example, with topics {a, b} and topicStr naming b and c, consumerTopics becomes
                // {b}; if none match, it is an empty array rather than null, so no fallback
                // happens.
                String[] configTopics = topicStr.split(Constant.SPLIT_DASH);
                for (String s : configTopics) {
                    if (containsTopic(s)) {
                        topicList.add(s);
                    }
                }
                consumerTopics = topicList.toArray(new String[0]);
            }
            if (topics != null && tables != null) {
                // When the counts differ, no pairs are stored and every topic later resolves to no
                // table.
                if (topics.length == tables.length) {
                    for (int i = 0; i < topics.length; i++) {
                        TOPIC_TABLES.put(topics[i], tables[i]);
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.error(String.format("%s自定义配置文件未定义", Constant.COMMON_CONFIG), e);
            System.exit(-1);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            System.exit(-1);
        }
    }

    private CommonConfig() {
    }

    public static String[] getTopics() {
        // Returns a copy so that callers cannot alter the shared array.
        return topics.clone();
    }

    public static String getMessageKeyWord() {
        String messageKeyWord = (String) propertyMap.get(Constant.MESSAGE_KEY_WORD);
        if (messageKeyWord == null) {
            // When the key is missing, the value of the Constant.TOPIC constant is returned as the
            // key word.
            return Constant.TOPIC;
        }
        return messageKeyWord;
    }

    public static String getIpuVerifyConfFile() {
        return (String) propertyMap.get("ipu.verify.conf.file");
    }

    public static int getMaxFrameLength() {
        String maxFrameLength = (String) propertyMap.get(Constant.MAX_FRAME_LENGTH);
        if (maxFrameLength == null) {
            // 1048576 is 1024 × 1024, used when no length is configured.
            return 1048576;
        }
        // Integer.parseInt throws NumberFormatException when the configured value is not an
        // integer.
        return Integer.parseInt(maxFrameLength) * Constant.BINARY_1024 * Constant.BINARY_1024;
    }

    public static Map<String, Object> getPropertyMap() {
        // The map is an unmodifiable view, so attempts to change it through this reference throw.
        return propertyMap;
    }

    public static String[] getConsumerTopics() {
        // Falls back to all configured topics only when topicStr was not given.
        return consumerTopics == null ? topics : consumerTopics;
    }

    public static String getDataSource() {
        return (String) propertyMap.get(Constant.DATA_SOURCE);
    }

    public static String[] getTables() {
        // May return null when no tables are configured; the internal array is returned as is.
        return tables;
    }

    public static String[] getTableColumnsByTable(String table) {
        // Looks up the key formed from the prefix and the table name; a missing or empty value
        // yields an empty array.
        String tableColumnsStr = (String) propertyMap.get(Constant.PREFIX_TABLE_COLUMNS + table);
        return StringUtil.isEmpty(tableColumnsStr) ? new String[0] : tableColumnsStr.split(Constant.MESSAGE_SPLIT_STRING);
    }

    public static String[] getTableColumnsByTopic(String topic) {
        String tableName = getTableByTopic(topic);
        if (StringUtil.isEmpty(tableName)) {
            // With no mapped table, the topic name itself is used as the table name.
            return getTableColumnsByTable(topic);
        }
        return getTableColumnsByTable(tableName);
    }

    public static Map<String, String> getTopicTables() {
        // Returns the live internal map, so any change made by a caller affects every later
        // lookup.
        return TOPIC_TABLES;
    }

    public static String getTableByTopic(String topic) {
        return TOPIC_TABLES.get(topic);
    }

    private static boolean containsTopic(String topic) {
        // Linear scan; topics is always set before this is called from the initializer.
        for (String t : topics) {
            if (topic.equals(t)) {
                return true;
            }
        }
        return false;
    }

    public static String getMessageType() {
        String messageType = (String) propertyMap.get(Constant.MESSAGE_TYPE);
        if (messageType == null) {
            return Constant.MESSAGE_TYPE_KAFKA;
        }
        // Lower-cased so that comparisons with the message type are case-insensitive.
        return messageType.toLowerCase();
    }
}
