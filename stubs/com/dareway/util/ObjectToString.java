package com.dareway.util;

/**
 * Stand-in for the outside library's debug printer (com.dareway.util.ObjectToString).
 */
public class ObjectToString {
    /**
     * 对象的可读字符串，null 给出 "null"。
     */
    public static String toString(Object o) {
        return String.valueOf(o);
    }
}
