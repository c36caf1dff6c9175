/*
 * Shared name of the UTF-8 character encoding.
 */
package com.jalvivia.framework.test.constants;

/**
 * 常量编码定义
 */
public class CodeConstants {

    public static final String UTF_8 = "UTF-8";
}
