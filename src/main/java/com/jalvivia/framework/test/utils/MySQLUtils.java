/*
 * Keeps one static JDBC connection and one scrollable, read-only Statement, both built from a
 * properties file that holds the driver, url, username and password. The static block runs init
 * with the default file when the class is first used. If that file gives no map or no connection,
 * getStatement returns null. init replaces the connection, statement and file name only after a
 * new statement has been created, so a failed init keeps the earlier state.
 */
package com.jalvivia.framework.test.utils;

import com.jalvivia.framework.test.bean.JDBCConnectionMap;
import com.jalvivia.framework.test.constants.ConfigConstants;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

/**
 * 默认数据库连接
 */
public class MySQLUtils {

    //当前打开的jdbc配置文件
    private static String jdbcFileName;

    private static Connection connection;

    //共享状态(可滚动，resultSet2Map需要last())
    private static Statement statement;

    static {
        // 类加载时按默认配置初始化，文件不存在时不做处理
        init(ConfigConstants.JDBC_PROPERTIES);
    }

    /**
     * 按配置文件初始化连接和状态，已打开的同一文件不再重复连接
     *
     * @param jdbcFileName 配置文件 不以/开头时相对于本类所在包
     */
    public static void init(String jdbcFileName) {
        // connection is only ever set together with jdbcFileName, so a non-null connection means
        // the name is set too. A different file name goes on to build a new connection.
        if (null != connection && MySQLUtils.jdbcFileName.equals(jdbcFileName)) {
            return;
        }
        Map map = MapUtils.getMapByProperties(jdbcFileName);
        if (null == map) {
            return;
        }
        Connection newConnection = getConnection((String) map.get(ConfigConstants.DRIVER), (String) map.get(ConfigConstants.URL),
                (String) map.get(ConfigConstants.USERNAME), (String) map.get(ConfigConstants.PASSWORD));
        // A null map or a failed connection returns here, leaving any earlier connection and
        // statement in place.
        if (null == newConnection) {
            return;
        }
        try {
            statement = newConnection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            connection = newConnection;
            MySQLUtils.jdbcFileName = jdbcFileName;
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static Statement getStatement() {
        return statement;
    }

    public static PreparedStatement getPreparedStatement(String sql) throws SQLException {
        // Each call makes a new statement on the shared connection, so a successful init must come
        // first; the caller releases it through close.
        return connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    }

    public static void close(PreparedStatement preparedStatement) {
        if (null != preparedStatement) {
            try {
                preparedStatement.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取连接
     *
     * @return 连接，出错时为null
     */
    public static Connection getConnection(String driver, String url, String username, String password) {
        try {
            // Loading the driver class by name lets DriverManager find it. Either failure is
            // printed and returns null, which init takes as a sign to keep things as they were.
            Class.forName(driver);
            return DriverManager.getConnection(url, username, password);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    //按目录下的配置文件初始化多数据库连接
    public static void initJDBCMap(String jdbcsPath) {
        JDBCConnectionMap.initConnection(jdbcsPath);
        JDBCConnectionMap.initStatement();
    }
}
