/*
 * Property keys that initConnection reads from each JDBC properties file, along with a default
 * properties resource path.
 */
package com.jalvivia.framework.test.constants;

public class ConfigConstants {

    public static final String JDBC_PROPERTIES = "/config/jdbc.properties";

    public static final String DRIVER = "JDBC.DRIVER";

    public static final String URL = "JDBC.URL";

    public static final String USERNAME = "JDBC.USERNAME";

    public static final String PASSWORD = "JDBC.PASSWORD";
}
