// Stand-in for the live-wallpaper library's logger interface, with "{}" placeholders.
package com.handpet.common.utils.log;

public interface ILogger {
    void debug(String format, Object... args);

    void info(String format, Object... args);

    void error(Throwable t);
}
