package com.dareway.util;

/**
 * Stand-in for the outside library's application exception (com.dareway.util.AppException).
 */
public class AppException extends Exception {
    public AppException(String message) {
        super(message);
    }
}
