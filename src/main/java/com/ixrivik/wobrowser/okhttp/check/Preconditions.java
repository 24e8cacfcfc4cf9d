/*
 * Formats a message with String.format and throws it as an IllegalArgumentException.
 */
package com.ixrivik.wobrowser.okhttp.check;

/**
 * 基础参数检查
 */
public class Preconditions {

    public static void  throwIllegalArgument(String msg, Object...params){
        throw new IllegalArgumentException(String.format(msg, params));
    }

}
