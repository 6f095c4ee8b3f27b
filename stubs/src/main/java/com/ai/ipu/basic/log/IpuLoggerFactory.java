// Stand-in for the ipu basic library (the maker's own, served by no registry): hands logging on to
// java.util.logging, debug at FINE.
package com.ai.ipu.basic.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class IpuLoggerFactory {

    private IpuLoggerFactory() {
    }

    public static ILogger createLogger(Class<?> clazz) {
        final Logger logger = Logger.getLogger(clazz.getName());
        return new ILogger() {
            @Override
            public void debug(String message) {
                logger.fine(message);
            }

            @Override
            public void info(String message) {
                logger.info(message);
            }

            @Override
            public void error(String message) {
                logger.severe(message);
            }

            @Override
            public void error(String message, Throwable e) {
                logger.log(Level.SEVERE, message, e);
            }
        };
    }
}
