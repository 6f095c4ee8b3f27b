/*
 * Shared constants for the consumer server: configuration key names, fixed numbers and split
 * patterns, in a class that cannot be instantiated.
 */
package com.ai.ipu.consumer.server.util;

public class Constant {

    private Constant(){}

    public static final int BINARY_1024 = 1024;

    public static final String OMNIPOTENT = "Omnipotent";

    public static final int NUM_2 = 2;

    public static final String COMMON_CONFIG = "common";

    /**
     * Ends in a dot, so a full key is formed by appending a suffix directly after it.
     */
    public static final String PREFIX_TABLE_COLUMNS = "table.columns.";

    public static final String DATA_SOURCE = "data.source";

    public static final String TOPIC = "topic";

    public static final String TABLE = "table";

    /**
     * Contains no regex metacharacters, so it splits the same whether used as a literal or as a
     * regex.
     */
    public static final String MESSAGE_SPLIT_STRING = "###";

    /**
     * The Java value is backslash-pipe, so a regex split matches only a literal pipe rather than
     * treating the pipe as alternation.
     */
    public static final String SPLIT_STRING = "\\|";

    public static final String MAX_FRAME_LENGTH = "max.frame.length";

    public static final int INITIAL_CAPACITY = 16;

    public static final String SPLIT_DASH = "-";

    public static final String IPU_VERIFY_CONF_FILE = "ipu.verify.conf.file";

    public static final String MESSAGE_KEY_WORD = "message.key.word";

    /**
     * message type:kafka or rabbitmq
     */
    public static final String MESSAGE_TYPE = "message.type";

    public static final String MESSAGE_TYPE_KAFKA = "kafka";

    public static final String MESSAGE_TYPE_RABBITMQ = "rabbitmq";


}
