/*
 * Stand-in for the maker's server utility library (not served by any registry):
 * the exception the library raises, written from its callers.
 */
package com.ai.ipu.server.util;

public class MobileServerException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public MobileServerException(String message) {
        super(message);
    }
}
