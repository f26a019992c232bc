package com.dareway.util;

/**
 * Stand-in for the outside library's exception helper (com.dareway.util.ExceptionUtil).
 */
public class ExceptionUtil {
    /**
     * 返回最内层的异常：沿 getCause() 一直向下找。
     */
    public static Throwable getEncapsulatedException(Exception e) {
        Throwable t = e;
        while (t != null && t.getCause() != null && t.getCause() != t) {
            t = t.getCause();
        }
        return t;
    }
}
