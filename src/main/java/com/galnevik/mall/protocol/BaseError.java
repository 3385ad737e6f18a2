/*
 * Error response model: an integer status and a nested code and message.
 */
package com.galnevik.mall.protocol;

public class BaseError {
    public Error error;
    public static class Error{
        public int code;
        public String message;
    }
    public int status;
}
