/*
 * Runtime method annotation naming an SQL XML file and an optional section; BaseTest runs it
 * through initBeforeSQLXML before invoking the method.
 */
package com.jalvivia.framework.test.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface BeforeSQLXML {
    //sql所在xml的名字
    String sqlXML();

    //分离名字
    String name() default "";
}
