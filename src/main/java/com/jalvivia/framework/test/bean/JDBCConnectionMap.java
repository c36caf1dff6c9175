/*
 * Keeps process-wide maps from database name to a JDBC Connection and to a shared Statement, and
 * runs SQL against them. initConnection opens one connection per properties file in a resource
 * directory, and initStatement then adds one Statement per connection. The plain-SQL update,
 * select and queryResultSet paths need that shared Statement, while the varargs overloads prepare
 * a new PreparedStatement from the connection. SQL that carries a database prefix is split by
 * StringUtils.getDataBase and getSQLWithoutDataBase into the map key and the SQL to run. Failures
 * are printed, after which update returns -1 and select or queryResultSet return null.
 */
package com.jalvivia.framework.test.bean;

import com.jalvivia.framework.test.constants.ConfigConstants;
import com.jalvivia.framework.test.utils.MapUtils;
import com.jalvivia.framework.test.utils.MySQLUtils;
import com.jalvivia.framework.test.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * jdbc连接封装map
 */
public class JDBCConnectionMap {

    //连接map
    private static final Map<String, Connection> connectionMap = new HashMap<String, Connection>();
    /**
     * Uses the same keys as connectionMap and is filled by initStatement, one Statement per
     * database; the plain-SQL paths reuse it for every call.
     */
    private static final Map<String, Statement> statementMap = new HashMap<String, Statement>();

    /**
     * 放入连接
     *
     * @param key        map的key
     * @param connection 连接
     */
    public static void putConnection(String key, Connection connection) {
        connectionMap.put(key, connection);
    }

    /**
     * 获取连接
     *
     * @param key map的key
     * @return 连接
     */
    public static Connection getConnection(String key) {
        return connectionMap.get(key);
    }

    /**
     * 放入状态
     *
     * @param key       map的key
     * @param statement 放入的状态
     */
    public static void putStatement(String key, Statement statement) {
        statementMap.put(key, statement);
    }

    /**
     * 获取状态
     *
     * @param key map的key
     * @return statement 状态
     */
    public static Statement getStatement(String key) {
        return statementMap.get(key);
    }

    public static void initConnection(String path) {
        // Class.getResource resolves a path with a leading slash from the classpath root and one
        // without it relative to this class's package, so a slash is added. An empty path fails
        // here at charAt(0).
        if (path.charAt(0) != '/') {
            path = "/"+path;
        }
        URL url = JDBCConnectionMap.class.getResource(path);
        // The resource URL is turned into a file path, so the directory must exist on the file
        // system; listFiles returns null when the path is not a directory.
        File dir = new File(URI.create(url.toString()).getPath());
        File[] files = dir.listFiles();
        InputStream in = null;
        for (File file : files) {
            Properties prop = new Properties();
            in = JDBCConnectionMap.class.getResourceAsStream(path + "/" + file.getName());
            try {
                prop.load(in);
                String driver = prop.getProperty(ConfigConstants.DRIVER);
                String jdbcUrl = prop.getProperty(ConfigConstants.URL);
                String username = prop.getProperty(ConfigConstants.USERNAME);
                String password = prop.getProperty(ConfigConstants.PASSWORD);
                // The map key is the file name passed through getFileNameWithoutSuffix. A key that
                // already has a connection keeps it, so calling initConnection twice on the same
                // directory opens no second connection.
                if (null == connectionMap.get(StringUtils.getFileNameWithoutSuffix(file.getName()))) {
                    connectionMap.put(StringUtils.getFileNameWithoutSuffix(file.getName()), MySQLUtils.getConnection(driver, jdbcUrl, username, password));
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    // Each file's stream is closed right after it is loaded, including when load
                    // throws, before the loop opens the next one.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //给定内存初始化状态
    public static void initStatement() {
        // Must run after initConnection, since it only walks keys already in connectionMap; keys
        // that already have a Statement keep it.
        for (String key : connectionMap.keySet()) {
            try {
                if (null == statementMap.get(key)) {
                    statementMap.put(key, connectionMap.get(key).createStatement());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取更新结果
     *
     * @param sql 带库名sql
     * @return 更新行数
     */
    public static int update(String sql) {
        // The prefixed SQL is split into a database key and bare SQL, then handled by the
        // two-string overload below.
        return update(StringUtils.getDataBase(sql), StringUtils.getSQLWithoutDataBase(sql));
    }

    /**
     * 获取查询结果
     *
     * @param sql 带库名sql
     * @return 查询结果
     */
    public static List<Map<String, Object>> select(String sql) {
        return select(StringUtils.getDataBase(sql), StringUtils.getSQLWithoutDataBase(sql));
    }

    /**
     * 更新
     *
     * @param database 数据库
     * @param sql      sql语句
     * @return 更新行数
     */
    public static int update(String database, String sql) {
        // "@库名 sql"加一个文本参数时按预编译执行
        if (StringUtils.isWithDataBaseName(database)) {
            // A String plus an Object[] resolves to update(String, Object...), so database is
            // parsed again as a full prefixed SQL string and sql becomes the single value bound to
            // parameter 1.
            return update(database, new Object[]{sql});
        }
        try {
            // Needs initStatement to have run for this key; a missing Statement throws
            // NullPointerException, which is not caught here because only SQLException is.
            return statementMap.get(database).executeUpdate(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 查询
     * @param database 数据库
     * @param sql sql
     * @return 查询结果
     */
    public static List<Map<String,Object>> select(String database,String sql){
        if (StringUtils.isWithDataBaseName(database)) {
            return select(database, new Object[]{sql});
        }
        try {
            // The rows are copied into maps by MapUtils.resultSet2Map while the Statement is still
            // open; the shared Statement is kept open for reuse.
            return MapUtils.resultSet2Map(statementMap.get(database).executeQuery(sql));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 给定SQL中库名执行预编译
     * @param sql sql
     * @param objects 给定指标
     * @return 结果行数
     */
    public static int update(String sql,Object... objects){
        // Same split as update(String), but the values are bound to a PreparedStatement instead of
        // being sent through the shared Statement.
        return update(StringUtils.getDataBase(sql),StringUtils.getSQLWithoutDataBase(sql),objects);
    }

    public static List<Map<String,Object>> select(String sql,Object... objects){
        return select(StringUtils.getDataBase(sql),StringUtils.getSQLWithoutDataBase(sql),objects);
    }

    /**
     * 给定数据库预编译更新SQL
     * @param database 数据库
     * @param sql sql
     * @param objects 给定指标
     * @return 执行结果
     */
    public static int update(String database,String sql,Object... objects){
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connectionMap.get(database).prepareStatement(sql);
            // JDBC parameters start at 1, so objects[0] goes to position 1; with objects {5, "a"},
            // setObject(1, 5) and setObject(2, "a") are called.
            for (int i = 1;i<=objects.length;i++){
                preparedStatement.setObject(i,objects[i-1]);
            }
            return preparedStatement.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // The finally block runs after the return value is computed, so the update count is
            // taken before the statement is closed.
            MySQLUtils.close(preparedStatement);
        }
        return -1;
    }

    public static List<Map<String,Object>> select(String database,String sql,Object... objects){
        PreparedStatement preparedStatement = null;
        try {
            preparedStatement = connectionMap.get(database).prepareStatement(sql);
            for (int i = 1;i<=objects.length;i++){
                preparedStatement.setObject(i,objects[i-1]);
            }
            // The result is converted into maps before the finally block closes the statement,
            // which is needed because closing a statement also closes its ResultSet.
            return MapUtils.resultSet2Map(preparedStatement.executeQuery());
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            MySQLUtils.close(preparedStatement);
        }
        return null;
    }

    /**
     * 获取ResultSet
     * @param sql 带库名sql
     * @return 查询结果
     */
    public static ResultSet queryResultSet(String sql){
        // The returned ResultSet belongs to the shared Statement for that database, so running
        // another query on that Statement closes it; callers should read it before the next call.
        Statement statement = statementMap.get(StringUtils.getDataBase(sql));
        try {
            return statement.executeQuery(StringUtils.getSQLWithoutDataBase(sql));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 预编译sql执行ResultSet
     * @param sql 带库名sql
     * @param objects 给定指标
     * @return 查询结果
     */
    public static ResultSet queryResultSet(String sql,Object... objects){
        PreparedStatement preparedStatement = null;
        try {
            // This PreparedStatement is not closed here, because closing it would also close the
            // ResultSet that is returned.
            preparedStatement = connectionMap.get(StringUtils.getDataBase(sql)).prepareStatement(StringUtils.getSQLWithoutDataBase(sql));
            for (int i = 1;i<=objects.length;i++){
                preparedStatement.setObject(i,objects[i-1]);
            }
            return preparedStatement.executeQuery();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
