// Stand-in for the live-wallpaper library's logger factory: loggers that fill "{}" placeholders and write to android.util.Log under the class's simple name.
package com.handpet.common.utils.log;

import android.util.Log;

public final class LoggerFactory {
    private LoggerFactory() {
    }

    public static ILogger getLogger(Class<?> type) {
        final String tag = type.getSimpleName();
        return new ILogger() {
            @Override
            public void debug(String format, Object... args) {
                Log.d(tag, format(format, args));
            }

            @Override
            public void info(String format, Object... args) {
                Log.i(tag, format(format, args));
            }

            @Override
            public void error(Throwable t) {
                Log.e(tag, String.valueOf(t.getMessage()), t);
            }
        };
    }

    /** Replaces each "{}" in turn by the next argument; extra arguments are dropped. */
    static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int arg = 0;
        int at;
        while (args != null && arg < args.length && (at = format.indexOf("{}", from)) >= 0) {
            sb.append(format, from, at).append(args[arg++]);
            from = at + 2;
        }
        return sb.append(format.substring(from)).toString();
    }
}
