package com.ai.ipu.consumer.server;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.consumer.server.config.CommonConfig;

import java.util.Arrays;

/**
 * The start: its first use of CommonConfig loads the settings, and LicenseUtil records this class
 * as the main class, so the licence is checked when it runs from a jar.
 */
public final class ConsumerServer {
    private static final ILogger LOGGER = IpuLoggerFactory.createLogger(ConsumerServer.class);

    private ConsumerServer() {
    }

    public static void main(String[] args) {
        for (String topic : CommonConfig.getConsumerTopics()) {
            LOGGER.info(String.format("消费的topic:%s, 表:%s, 字段:%s", topic, CommonConfig.getTableByTopic(topic),
                    Arrays.toString(CommonConfig.getTableColumnsByTopic(topic))));
        }
        LOGGER.info(String.format("消息类型:%s, 消息关键字:%s, 最大帧长度:%d, 数据源:%s", CommonConfig.getMessageType(),
                CommonConfig.getMessageKeyWord(), CommonConfig.getMaxFrameLength(), CommonConfig.getDataSource()));
    }
}
