/*
 * Unchecked exception that carries the caller's message unchanged.
 */
package com.jalvivia.framework.test.exception;

public class TypeMismatchException extends RuntimeException {

    public TypeMismatchException(String msg) {
        super(msg);
    }

}
