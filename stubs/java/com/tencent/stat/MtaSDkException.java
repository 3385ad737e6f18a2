/*
 * Stand-in for Tencent MTA statistics (not served by any registry): the error startStatService
 * may throw.
 */
package com.tencent.stat;

public class MtaSDkException extends Exception {
    public MtaSDkException(String message) {
        super(message);
    }
}
