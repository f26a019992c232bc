package com.dareway.util;

/**
 * Stand-in for the outside library's "object not found" exception
 * (com.dareway.util.ObjectNotFoundException).
 */
public class ObjectNotFoundException extends Exception {
    public ObjectNotFoundException(String message) {
        super(message);
    }
}
