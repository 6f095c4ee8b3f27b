// Stand-in for the ipu basic library (the maker's own, served by no registry): the logger type.
package com.ai.ipu.basic.log;

public interface ILogger {

    void debug(String message);

    void info(String message);

    void error(String message);

    void error(String message, Throwable e);
}
