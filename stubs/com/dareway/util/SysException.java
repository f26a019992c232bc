package com.dareway.util;

/**
 * Stand-in for the outside library's system exception (com.dareway.util.SysException).
 */
public class SysException extends Exception {
    public SysException(String message) {
        super(message);
    }
}
