/*
 * Tests BaseTest's user-facing API against a T_USER table on the default database and the local
 * EchoServer. @BeforeClass creates the table and starts the server, and @Before empties the table,
 * so every row a test sees comes from sql/user.xml, json/users.json or the test itself. Many tests
 * end with baseAfter, which runs the after-SQL that config or a case registered. The static field
 * remembered records what the annotated methods did and in what order. nameOf returns null when a
 * row is gone.
 */
package com.jalvivia.framework.test.core;

import com.jalvivia.framework.test.EchoServer;
import com.jalvivia.framework.test.annotation.AfterSQLXML;
import com.jalvivia.framework.test.annotation.BeforeSQLXML;
import com.jalvivia.framework.test.annotation.Config;
import com.jalvivia.framework.test.bean.JDBCConnectionMap;
import com.jalvivia.framework.test.constants.ConfigConstants;
import com.jalvivia.framework.test.exception.HttpXMLNotSetException;
import com.jalvivia.framework.test.exception.IDNotFoundException;
import com.jalvivia.framework.test.exception.TypeMismatchException;
import com.jalvivia.framework.test.utils.SQLUtils;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * 用户写法的测试类：继承BaseTest，用sql/user.xml准备数据，用http/user.xml调用本机接口
 */
public class UserApiTest extends BaseTest {

    /**
     * Both paths are constants, so they can be used in annotation values as well as in calls.
     */
    private static final String SQL_XML = "sql/user.xml";

    private static final String HTTP_XML = "http/user.xml";

    //被调用的方法留下的记录
    static String remembered;

    /**
     * The bean that JSON and rows map into. id is an Integer so an absent id stays null, which
     * jsonAssert then reads as null.
     */
    public static class User {
        private Integer id;
        private String name;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @BeforeClass
    public static void start() throws IOException {
        // The static setup has no instance, so it makes its own SQLUtils; if not exists lets the
        // table survive across runs.
        new SQLUtils().executeUpdate("create table if not exists T_USER (id int primary key, name varchar(50), create_time datetime)");
        EchoServer.start();
    }

    @AfterClass
    public static void stop() {
        EchoServer.stop();
    }

    @Before
    public void clean() {
        // Every test starts from an empty table.
        sqlUtils.executeUpdate("delete from T_USER");
    }

    private String nameOf(int id) {
        // Returns the name of row id, or null when there is no such row; tests use null to prove a
        // delete ran.
        List<Map<String, Object>> rows = sqlUtils.selectByPrepareSQL("select name from T_USER where id = ?", id);
        return rows.isEmpty() ? null : (String) rows.get(0).get("name");
    }

    @Config(parameterJsonPath = "json/users.json", parameterClass = User.class)
    @BeforeSQLXML(sqlXML = SQL_XML)
    public void prepare() {
        remembered = "prepared";
    }

    /**
     * The body reads row 4 before the clean after-SQL removes it, which shows the method runs
     * before that SQL.
     */
    @AfterSQLXML(sqlXML = SQL_XML, name = "clean")
    public void cleanUp() {
        remembered = nameOf(4);
    }

    /**
     * JUnit's fail throws AssertionError, which checkedMistakes-style tests expect doBefore and
     * invokeBefore to pass on.
     */
    public void failing() {
        fail("失败");
    }

    /**
     * Target for invokeBefore with an extra argument, which is passed on as s.
     */
    public void remember(String s) {
        remembered = s;
    }

    @Test
    public void configRunsBeforeSQLOnceRudelyAndAfterSQLInBaseAfter() {
        sqlUtils.updateByPrepareSQL("insert into T_USER (id,name) values (?,?)", 1, "old");
        config(SQL_XML, "user");
        // 表名T_USER按原样删除后再插入
        assertEquals("tom", nameOf(1));
        assertEquals("ann", nameOf(2));
        sqlUtils.updateByPrepareSQL("update T_USER set name = ? where id = ?", "changed", 1);
        beforeBatch();
        assertEquals("changed", nameOf(1));
        baseAfter();
        assertNull(nameOf(1));
        assertNull(nameOf(2));
    }

    @Test
    public void plainInsertRunsAsWrittenAndNoNameRunsEveryBlock() {
        sqlUtils.updateByPrepareSQL("insert into T_USER (id,name) values (?,?)", 3, "old");
        config(SQL_XML, "plain");
        assertEquals("old", nameOf(3));
        baseAfter();
        config(SQL_XML);
        assertEquals("tom", nameOf(1));
        assertEquals("bob", nameOf(3));
        baseAfter();
        assertTrue(sqlUtils.select("select * from T_USER").isEmpty());
    }

    @Test
    public void configReadsEveryJsonObjectIgnoringUnknownFields() {
        // parameter is the first JSON object, parameters holds both, and fields User lacks are
        // ignored. The SQL file is loaded too, so row 3 is bob.
        config(SQL_XML, "json/users.json", User.class);
        assertEquals("tom", ((User) parameter).getName());
        assertEquals(2, parameters.size());
        assertEquals("ann", ((User) parameters.get(1)).getName());
        assertEquals("bob", nameOf(3));
    }

    @Test
    public void sendByIdPostsBodyAndHeadersAndRunsCaseSQL() {
        setHttpXML(HTTP_XML);
        sendById("add");
        assertEquals("pre", nameOf(5));
        jsonAssert("method==POST;token==a=bc;body name==tom;body tags [1]==b");
        baseAfter();
        assertNull(nameOf(5));
    }

    @Test
    public void sendByIdWithGetMethodAppendsParam() {
        // apiTestConfig sets the case file and the properties file together. The GET case appends
        // its param, so the echo shows query id=5 and a null body.
        apiTestConfig(HTTP_XML, ConfigConstants.JDBC_PROPERTIES);
        sendById("find");
        jsonAssert("method==GET;path==/user;query==id=5;body==null");
    }

    @Test
    public void jsonAssertOnTranslatedObject() {
        Map<String, Object> map = new HashMap<>();
        User user = new User();
        user.setName("amy");
        map.put("user", user);
        translateToJson(map);
        jsonAssert("user name==amy;user id==null");
        AssertionError error = assertThrows(AssertionError.class, () -> jsonAssert("user name==bob"));
        assertTrue(error.getMessage().contains("字段名:user name (预期值)bob!=amy(实际值)"));
    }

    @Test
    public void sqlAssertReadsCamelCaseColumnsAndTimestampText() {
        config(SQL_XML, "user");
        sqlAssert("select * from T_USER order by id", "[0]name==tom;[1]CREATE_TIME==2021-06-07 08:09:10;id==1");
        assertThrows(AssertionError.class, () -> sqlAssert("select * from T_USER order by id", "[1]name==tom"));
        sqlUtils.executeUpdate("update T_USER set create_time = null where id = 2");
        sqlAssert("select * from T_USER order by id", "[1]CREATE_TIME==null");
    }

    @Test
    public void sqlUtilsRunsPlainPreparedByIdAndBatchSQL() throws SQLException {
        sqlUtils.setBeforeFileName(SQL_XML);
        assertEquals(2, sqlUtils.batchExecute("insert into T_USER (id,name) values (6,'sam');insert into T_USER (id,name) values (7,'kim')"));
        assertEquals(1, sqlUtils.updateByPrepareSQLWithId("rename", "max", 6));
        assertEquals(6, sqlUtils.selectByPrepareSQLWithId("byName", "max").get(0).get("id"));
        ResultSet resultSet = sqlUtils.query("select name from T_USER where id = ?", 7);
        assertTrue(resultSet.next());
        assertEquals("kim", resultSet.getString(1));
        resultSet = sqlUtils.query("select count(*) from T_USER");
        assertTrue(resultSet.next());
        assertEquals(2, resultSet.getInt(1));
        assertEquals("max", sqlUtils.select("select name as name_2 from T_USER where id = 6").get(0).get("name2"));
        // 只有一个值的插入语句也能取到id
        assertEquals(1, sqlUtils.batchExecute("insert into T_USER (id) values (8)"));
        sqlUtils.batchExecuteSQLWithFile(SQL_XML, "batch");
        assertEquals("eva", sqlUtils.selectById("all").get(0).get("name"));
        assertEquals(1, sqlUtils.executeUpdateById("drop4"));
        assertEquals(3, sqlUtils.select("select * from T_USER").size());
        assertEquals(3, sqlUtils.executeUpdate("delete from T_USER"));
    }

    @Test
    public void atNameRunsOnThatDatabase() {
        testConfig(HTTP_XML, "jdbcs");
        for (String database : new String[]{"@shop ", "@test "}) {
            JDBCConnectionMap.update(database + "create table if not exists goods (id int primary key, title varchar(50))");
        }
        sendById("shop");
        sqlAssert("@shop select * from goods where id = 9", "title==cup");
        assertTrue(sqlUtils.selectByPrepareSQL("select * from goods where id = ?", 9).isEmpty());
        // 删插时delete也在shop库执行
        assertEquals(1, sqlUtils.batchExecute("@shop insert into goods (id,title) values (9,'cup')"));
        assertEquals("cup", JDBCConnectionMap.select("@shop select title from goods where id = ?", 9).get(0).get("title"));
        // 一个文本参数时也按带库名的预编译执行
        assertEquals(1, JDBCConnectionMap.update("@shop update goods set title = ? where id = 9", "mug"));
        assertEquals(1, JDBCConnectionMap.select("@shop select * from goods where title = ?", "mug").size());
        baseAfter();
        assertTrue(sqlUtils.selectByPrepareSQL("@shop select * from goods where id = ?", 9).isEmpty());
    }

    @Test
    public void compareReadsMapOrGetter() {
        Map<Object, Object> map = new HashMap<>();
        map.put("count", 5L);
        map.put(2, "two");
        setBean(map);
        compare("count", 5, "Long与Integer按值比较");
        compare(2, "two", "非String的key");
        User user = new User();
        user.setName("tom");
        setBean(user);
        compare("name", "tom", "getter");
        assertThrows(AssertionError.class, () -> compare("name", "bob", "getter"));
    }

    @Test
    public void doBeforeAndInvokeBeforeApplyAnnotationsFirst() {
        config(SQL_XML, "user");
        doBefore("prepare");
        assertEquals("prepared", remembered);
        assertEquals("tom", ((User) parameter).getName());
        assertEquals("eva", nameOf(4));
        doAfter("cleanUp");
        // 方法先执行，after sql之后才清理
        assertEquals("eva", remembered);
        assertNull(nameOf(4));
        invokeBefore(getClass().getName(), "prepare");
        assertEquals("eva", nameOf(4));
        invokeAfter(getClass().getName(), "cleanUp");
        assertEquals("eva", remembered);
        assertNull(nameOf(4));
        assertThrows(AssertionError.class, () -> doBefore("failing"));
        assertThrows(AssertionError.class, () -> invokeBefore(getClass().getName(), "failing"));
        invokeBefore(getClass().getName(), "remember", "x");
        assertEquals("x", remembered);
        // @Config不清除之前config的sqlXML
        baseAfter();
        assertNull(nameOf(1));
    }

    @Test
    public void checkedMistakes() {
        assertThrows(HttpXMLNotSetException.class, () -> sendById("add"));
        setHttpXML(HTTP_XML);
        assertThrows(IDNotFoundException.class, () -> sendById("none"));
        setBean(new User());
        assertThrows(TypeMismatchException.class, () -> compare(1, 1, "非Map"));
        AssertionError error = assertThrows(AssertionError.class, () -> sqlAssert("select * from T_USER", "name==x"));
        assertTrue(error.getMessage().contains("数据库中无数据"));
    }
}
