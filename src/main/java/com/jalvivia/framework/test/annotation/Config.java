/*
 * Runtime method annotation giving a JSON parameter path and a target class; BaseTest passes both
 * to config before invoking the method.
 */
package com.jalvivia.framework.test.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Config {
    //参数所在json
    String parameterJsonPath();

    //参数的类型
    Class parameterClass();
}
