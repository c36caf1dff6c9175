/*
 * Runs SQL for tests and routes each statement by its text: one that starts with '@' after
 * trimming goes to JDBCConnectionMap, and any other goes to the shared Statement or to a
 * PreparedStatement from MySQLUtils. SQL comes from callers directly, from the sql element with a
 * given id in the file named by beforeFileName, or from batch elements that XMLUtils reads from an
 * XML file. Batch text is split on ';' and run either as plain updates or as "rude" inserts that
 * first delete the row with the same id. SQLExceptions are printed and turned into -1 or null
 * instead of being thrown. The by-id methods read beforeFileName, so it has to be set before they
 * are called.
 */
package com.jalvivia.framework.test.utils;

import com.jalvivia.framework.test.bean.JDBCConnectionMap;
import com.jalvivia.framework.test.constants.BaseConstants;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.dom4j.Element;

@SuppressWarnings("ALL")
public class SQLUtils {



    /**
     * Fetched from MySQLUtils at construction or in setJdbc, and shared by every unprefixed
     * executeUpdate, select and single-argument query call.
     */
    private Statement statement;

    private String beforeFileName;

    private String jdbcFileName = null;

    /**
     * Takes whatever statement MySQLUtils currently holds and does not call init.
     */
    public SQLUtils() {
        this.statement = MySQLUtils.getStatement();
    }

    public SQLUtils(String jdbcFileName) {
        setJdbc(jdbcFileName);
    }

    public void setJdbc(String jdbcFileName) {
        this.jdbcFileName = jdbcFileName;
        // init must come before getStatement so that the statement belongs to the connection
        // configured from jdbcFileName.
        MySQLUtils.init(jdbcFileName);
        this.statement = MySQLUtils.getStatement();
    }

    public String getBeforeFileName() {
        return beforeFileName;
    }

    public void setBeforeFileName(String beforeFileName) {
        this.beforeFileName = beforeFileName;
    }

    /**
     *
     * @Description: 内部批量执行sql方法
     * @see
     * @param xmlUtils
     * @param element
     * @param sqlList
     */
    private void innerBatchExecuteSQL(XMLUtils xmlUtils, Element element, List<String> sqlList) {
        // Elements with no rude attribute, or with any value but "false", go through insertRude
        // (delete, then insert); rude="false" runs each statement as it is.
        if (xmlUtils.isRude(element)) {
            for (String sql : sqlList) {
                insertRude(sql);
            }

        } else {
            for (String sql : sqlList) {
                executeUpdate(sql);
            }
        }
    }

    /**
     *
     * @Description: 从文件的batchsql标签取sql执行
     * @see
     * @param fileName
     * @param name
     */
    public void batchExecuteSQLWithFile(String fileName, String name) {

        try {
            XMLUtils xmlUtils = new XMLUtils(fileName);
            // Only elements tagged "batchsql" whose name attribute equals name are run, or all of
            // them when name is empty. If the file cannot be parsed, the error is printed and
            // nothing runs.
            List<Element> list = xmlUtils.getBatchSQLNode(name, BaseConstants.BATCHSQL);
            for (Element element : list) {
                List<String> sqlList = StringUtils.getStandardSQLList(element.getStringValue());
                innerBatchExecuteSQL(xmlUtils, element, sqlList);
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @Description: 从文件中按标签名和name执行sql
     * @see
     * @param fileName
     * @param name
     * @param titleName
     */
    public void batchExecuteSQLWithFile(String fileName, String name, String titleName) {
        // Same as the two-argument form, except that titleName chooses the element tag instead of
        // batchsql.
        try {
            XMLUtils xmlUtils = new XMLUtils(fileName);
            List<Element> list = xmlUtils.getBatchSQLNode(name, titleName);
            for (Element element : list) {
                List<String> sqlList = StringUtils.getStandardSQLList(element.getStringValue());
                innerBatchExecuteSQL(xmlUtils, element, sqlList);
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @Description: 先按插入语句中的id删除旧记录，再执行sql
     * @see
     * @param sql
     * @return
     */
    public int insertRude(String sql) {
        // For "INSERT INTO T_USER(id,name) VALUES (7,'a')" this gives table T_USER and id 7, so
        // "DELETE FROM T_USER WHERE id = 7" runs first; text without "values" gives a null id and
        // no delete. A first value that is neither quoted nor an integer makes the id parse throw
        // NumberFormatException, which is not caught here.
        String table = StringUtils.getTableNameWithInsertSQL(sql);
        Object id = StringUtils.getIdWithInsertSQL(sql);
        if (null != id) {
            // The '@db' prefix is copied onto the delete so that it runs on the same connection as
            // the insert; a quoted id keeps its single quotes, for example 'ab'.
            String deleteSql = (StringUtils.isWithDataBaseName(sql) ? "@" + StringUtils.getDataBase(sql) + " " : "") + "DELETE FROM " + table + " WHERE id = " + id;
            executeUpdate(deleteSql);
        }
        // Only the insert's count is returned; the delete's count is discarded.
        return executeUpdate(sql);
    }

    /**
     *
     * @Description: 执行sql的方法
     * @see
     * @param sql
     * @return
     */
    public int executeUpdate(String sql) {
        LogUtils.redLog("Your SQL : " + StringUtils.getNoneSQL(sql));
        try {
            // isWithDataBaseName trims the text and reads its first character, so a blank string
            // throws StringIndexOutOfBoundsException and a null one NullPointerException; neither
            // is caught.
            if (!StringUtils.isWithDataBaseName(sql)) {
                return statement.executeUpdate(sql);
            } else {
                return JDBCConnectionMap.update(sql);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // -1 marks an SQLException, which is different from an update that affects 0 rows.
        return -1;
    }

    /***
     * 查询的方法
     * @param sql sql语句
     * @return
     */
    public List<Map<String, Object>> select(String sql) {
        LogUtils.redLog("Your SQL : " + StringUtils.getNoneSQL(sql));
        try {
            if (!StringUtils.isWithDataBaseName(sql)) {
                // Rows become maps through MapUtils; on SQLException the method returns null
                // rather than an empty list.
                return MapUtils.resultSet2Map(statement.executeQuery(sql));
            } else {
                return JDBCConnectionMap.select(sql);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /***
     * 查询的方法
     * @param sql sql语句
     * @return
     */
    public ResultSet query(String sql) {
        LogUtils.redLog("Your SQL : " + StringUtils.getNoneSQL(sql));
        try {
            if (!StringUtils.isWithDataBaseName(sql)) {
                // The ResultSet comes from the shared statement, and under JDBC it is closed when
                // that statement runs again, so read it before the next unprefixed call.
                return statement.executeQuery(sql);
            } else {
                return JDBCConnectionMap.queryResultSet(sql);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /***
     * 通过id找到beforeFileName文件中的对应sql语句
     * @param id
     * @return
     */
    public String getSQLByID(String id) {
        try {
            XMLUtils xmlUtils = new XMLUtils(beforeFileName);
            return xmlUtils.getSQLById(id);
        } catch (DocumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /***
     * 通过预处理更新
     * @param sql  更新语句
     * @param objects 参数
     * @return
     */
    public int updateByPrepareSQL(String sql, Object... objects) {
        String log = "Your SQL : " + StringUtils.getNoneSQL(sql) + "\n" + "Your Parameters :";
        for (Object object : objects) {
            log += " " + object;
        }
        System.err.println(log);

        PreparedStatement preparedStatement = null;
        try {
            if (!StringUtils.isWithDataBaseName(sql)) {
                preparedStatement = MySQLUtils.getPreparedStatement(sql);
                // JDBC parameter indexes start at 1, so objects[0] fills the first '?', objects[1]
                // the second, and so on.
                for (int i = 1; i <= objects.length; i++) {
                    preparedStatement.setObject(i, objects[i - 1]);
                }
                return preparedStatement.executeUpdate();
            } else {
                return JDBCConnectionMap.update(sql, objects);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return -1;
        } finally {
            // Runs on every path; on the '@' route preparedStatement is still null.
            MySQLUtils.close(preparedStatement);
        }
    }

    /***
     * 通过预处理语句查询
     * @param sql
     * @param objects
     * @return
     */
    public List<Map<String, Object>> selectByPrepareSQL(String sql, Object... objects) {
        String log = "Your SQL : " + StringUtils.getNoneSQL(sql) + "\n" + "Your Parameters :";
        for (Object object : objects) {
            log += " " + object;
        }
        System.err.println(log);

        PreparedStatement preparedStatement = null;
        try {
            if (!StringUtils.isWithDataBaseName(sql)) {
                preparedStatement = MySQLUtils.getPreparedStatement(sql);
                for (int i = 1; i <= objects.length; i++) {
                    preparedStatement.setObject(i, objects[i - 1]);
                }
                // The rows are copied into maps before the finally block closes the statement,
                // because closing a statement also closes its ResultSet.
                return MapUtils.resultSet2Map(preparedStatement.executeQuery());
            } else {
                return JDBCConnectionMap.select(sql, objects);
            }
        } catch (SQLException e) {

            e.printStackTrace();
        } finally {
            MySQLUtils.close(preparedStatement);
        }
        return null;
    }

    /***
     * 通过预处理语句查询
     * @param sql
     * @param objects
     * @return
     */
    public ResultSet query(String sql, Object... objects) {
        String log = "Your SQL : " + StringUtils.getNoneSQL(sql) + "\n" + "Your Parameters :";
        for (Object object : objects) {
            log += " " + object;
        }
        System.err.println(log);

        // This overload never closes the prepared statement, so the returned ResultSet stays
        // readable for the caller.
        PreparedStatement preparedStatement = null;
        try {
            if (!StringUtils.isWithDataBaseName(sql)) {
                preparedStatement = MySQLUtils.getPreparedStatement(sql);
                for (int i = 1; i <= objects.length; i++) {
                    preparedStatement.setObject(i, objects[i - 1]);
                }
                return preparedStatement.executeQuery();
            } else {
                return JDBCConnectionMap.queryResultSet(sql, objects);
            }
        } catch (SQLException e) {

            e.printStackTrace();
        }
        return null;
    }

    /***
     * 通过预处理语句更新
     * @param id    id在beforeFileName文件中
     * @param objects 预处理参数
     * @return
     */
    public int updateByPrepareSQLWithId(String id, Object... objects) {
        // The id is looked up among the sql elements of beforeFileName; an unknown id yields a
        // null sql.
        return updateByPrepareSQL(getSQLByID(id), objects);
    }



    /***
     * 通过预处理语句查询
     * @param id  id在beforeFileName文件中
     * @param objects
     * @return
     */
    public List<Map<String, Object>> selectByPrepareSQLWithId(String id, Object... objects) {
        return selectByPrepareSQL(getSQLByID(id), objects);
    }

    /**
     *
     * @Description: 执行配置文件中的sql，返回影响的行数
     * @see
     * @param id
     */
    public int executeUpdateById(String id) {
        return executeUpdate(getSQLByID(id));
    }

    /***
     * 通过id查询
     * @param id
     * @return
     */
    public List<Map<String, Object>> selectById(String id) {
        return select(getSQLByID(id));
    }




    /**
     *  运行批量sql
     *  含有id的插入语句会先删除旧记录再插入
     * @param sqls
     */
    public int batchExecute(String... sqls) {
        // Fragments with no ASCII letter are skipped, and every other one goes through insertRude,
        // so count sums the insert results; results of 1, 1 and -1 give 1, because a failure
        // subtracts one.
        int count = 0;
        for (String sql : sqls) {
            if (StringUtils.isHaveLetter(sql)) {
                count += insertRude(sql);
            }
        }
        return count;
    }

    public int batchExecute(String sqls) {
        // Splits on every ';'; the empty or blank pieces this produces are dropped by the letter
        // check in the other overload.
        String[] strings = sqls.split(";");
        return batchExecute(strings);
    }

}
