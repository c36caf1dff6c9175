/*
 * Unchecked exception with a fixed message, so callers need not declare it.
 */
package com.jalvivia.framework.test.exception;

public class HttpXMLNotSetException extends RuntimeException {

    public HttpXMLNotSetException() {
        super("HttpXML未设置");
    }

}
