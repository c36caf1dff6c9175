/*
 * Unchecked exception whose message embeds the id it is given.
 */
package com.jalvivia.framework.test.exception;

public class IDNotFoundException extends RuntimeException {

    public IDNotFoundException(String id) {
        super("ID不存在异常 id:"+id+"不存在");
    }

}
