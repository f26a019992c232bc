package com.dareway.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the outside library's logging facade (com.dareway.util.Log4j): hands each
 * message on to java.util.logging, to a logger named after the caller's class.
 */
public class Log4j {
    public static boolean isDebugEnabled(Object caller) {
        return getLogger(caller).isLoggable(Level.FINE);
    }

    public static void debug(Object caller, Object message) {
        log(caller, Level.FINE, message, null);
    }

    public static void info(Object caller, Object message) {
        log(caller, Level.INFO, message, null);
    }

    public static void warn(Object caller, Object message, Throwable t) {
        log(caller, Level.WARNING, message, t);
    }

    /** A Throwable given as the message is logged with its stack trace. */
    public static void error(Object caller, Object message) {
        log(caller, Level.SEVERE, message, message instanceof Throwable ? (Throwable) message : null);
    }

    public static void error(Object caller, Object message, Throwable t) {
        log(caller, Level.SEVERE, message, t);
    }

    private static void log(Object caller, Level level, Object message, Throwable t) {
        Logger logger = getLogger(caller);
        if (logger.isLoggable(level)) {
            logger.log(level, String.valueOf(message), t);
        }
    }

    /** 调用者可以是对象本身或它的 Class。 */
    private static Logger getLogger(Object caller) {
        Class c = caller instanceof Class ? (Class) caller : caller.getClass();
        return Logger.getLogger(c.getName());
    }
}
