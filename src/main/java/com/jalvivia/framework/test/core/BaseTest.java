/*
 * Base class for database-backed and HTTP API tests built on JUnit. config stores an SQL XML file
 * and a JSON parameter source, loads the parameters through ReadUtils, and runs that file's
 * beforesql section once. sendById reads one HTTP entry from httpXML, runs its before SQL, sends
 * the request and stores the response in jsonparam, which jsonAssert then checks. baseAfter, run
 * by JUnit after each test, counts a success in report mode, runs the pending after SQL and
 * aftersql, and resets the run-once flags. doBefore and invokeBefore call methods by reflection
 * and wrap each call in the SQL and parameter setup taken from its Config, BeforeSQLXML and
 * AfterSQLXML annotations.
 */
package com.jalvivia.framework.test.core;

import com.jalvivia.framework.test.annotation.AfterSQLXML;
import com.jalvivia.framework.test.annotation.BeforeSQLXML;
import com.jalvivia.framework.test.annotation.Config;
import com.jalvivia.framework.test.bean.Report;
import com.jalvivia.framework.test.constants.BaseConstants;
import com.jalvivia.framework.test.enums.ModelEnum;
import com.jalvivia.framework.test.exception.HttpXMLNotSetException;
import com.jalvivia.framework.test.exception.TypeMismatchException;
import com.jalvivia.framework.test.utils.AssertUtils;
import com.jalvivia.framework.test.utils.CommonUtils;
import com.jalvivia.framework.test.utils.HttpUtils;
import com.jalvivia.framework.test.utils.JSONUtils;
import com.jalvivia.framework.test.utils.LogUtils;
import com.jalvivia.framework.test.utils.MapUtils;
import com.jalvivia.framework.test.utils.MySQLUtils;
import com.jalvivia.framework.test.utils.ReadUtils;
import com.jalvivia.framework.test.utils.SQLUtils;
import com.jalvivia.framework.test.utils.ScriptAssertUtils;
import com.jalvivia.framework.test.utils.StringUtils;
import com.jalvivia.framework.test.utils.XMLUtils;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentException;
import org.junit.After;

/**
 * 基础测试类
 */
public class BaseTest {

    //比如:com/jalvivia/first/bean/Room.json
    protected String parameterJsonPath;

    //比如:Room.class
    protected Class parameterClass;

    //上述两个合并后执行方法携带的参数断言类
    protected Object parameter;

    //Json表达式断言关联类
    protected AssertUtils assertUtils;

    //sql执行支持类
    protected SQLUtils sqlUtils = new SQLUtils();

    //批量sql预处理所在xml
    protected String beforeXML;

    //xml中before的分离定义的名字
    protected String beforeName;

    //批量sql后处理所在xml
    protected String afterXML;

    //xml中after的分离定义的名字
    protected String afterName;

    //程序运行正确与否
    protected boolean isRight = true;

    //批量sql预处理和后处理所在xml(before和after定义在同一文中)
    protected String sqlXML;

    //xml中的分离定义的名字
    protected String name;

    //before和after单次执行标志(true执行完成后无法再次执行)
    protected boolean dobefore = false;
    /**
     * Set by afterBatch and cleared with dobefore in baseAfter, so each test runs beforesql and
     * aftersql at most once.
     */
    protected boolean doafter = false;

    //懒对象(用于手动编写api自动化测试)
    protected Object bean;

    //http预处理所在xml
    protected String httpXML;

    //jdbc连接所在
    protected String jdbcProperties;

    //Object转换成的json数据
    protected String jsonparam;

    //http后续sql
    protected String afterSqls;

    //批量处理参数
    protected List<Object> parameters;

    //断言
    public BaseTest() {
        // AssertUtils is built with this test instance, so each test object has its own assertion
        // helper.
        assertUtils = new AssertUtils(this);
    }

    protected void translateToJson(Object result){
        try {
            // jsonparam is overwritten here and read later by jsonAssert; if conversion fails the
            // error is printed and the previous jsonparam is kept.
            jsonparam = JSONUtils.obj2json(result);
            LogUtils.redFormatJson("对象转换结果为：\n"+jsonparam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void jsonAssert(String pattern){
        // ScriptAssertUtils is configured through a static setter, so it is pointed at this test's
        // assertUtils again on every call, before the assertion runs.
        ScriptAssertUtils.setAssertUtils(assertUtils);
        ScriptAssertUtils.jsonAssert(jsonparam, pattern);
    }

    //jexl断言
    protected void sqlAssert(String sql,String pattern){
        ScriptAssertUtils.setAssertUtils(assertUtils);
        ScriptAssertUtils.sqlAssert(sql, pattern);
    }

    //接口测试相关
    protected void sendById(String id) {
        // setHttpXML, apiTestConfig or testConfig must have been called first.
        if (CommonUtils.isEmpty(httpXML)) {
            throw new HttpXMLNotSetException();
        }
        try {
            XMLUtils xmlUtils = new XMLUtils(httpXML);
            String beforeSqls = xmlUtils.getAboutHttpXMLValue(id, BaseConstants.BEFORE);
            if (!CommonUtils.isEmpty(beforeSqls)) {
                // The entry's before SQL runs before the request is sent, so the request sees the
                // prepared data.
                sqlUtils.batchExecute(beforeSqls);
            }
            // The after SQL is only stored here and is run later by baseAfter, after the test's
            // assertions.
            afterSqls = xmlUtils.getAboutHttpXMLValue(id, BaseConstants.AFTER);
            String url = xmlUtils.getAboutHttpXMLValue(id, BaseConstants.URL);
            url = StringUtils.getWithoutNewLineAndSpace(url);
            String method = xmlUtils.getAboutHttpXMLValue(id, BaseConstants.METHOD);
            // A missing method means POST, and any other value is sent as GET after lower-casing;
            // for example "PUT" becomes "put" and goes to sendGet.
            if (null==method){
                method="post";
            }
            method = method.toLowerCase();

            String param = xmlUtils.getAboutHttpXMLValue(id, BaseConstants.PARAM);
            String head = xmlUtils.getAboutHttpXMLValue(id, BaseConstants.HEAD);
            param = StringUtils.getWithoutNewLineAndSpace(param);
            Map<String, String> headMap = MapUtils.getHeadByString(head);
            if ("post".equals(method)) {
                jsonparam = HttpUtils.sendPost(url, param, headMap);
            } else {
                jsonparam = HttpUtils.sendGet(url, param, headMap);
            }
            LogUtils.redFormatJson("请求返回结果为：\n"+jsonparam);
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    protected void setHttpXML(String httpXML) {
        this.httpXML = httpXML;
    }

    //默认初始化
    protected void setJDBCProperties(String jdbcProperties){
        this.jdbcProperties = jdbcProperties;
        // Single-database setup hands the path to SQLUtils, whereas configWithMultiDatabase loads
        // a directory of connections through MySQLUtils.initJDBCMap.
        sqlUtils.setJdbc(jdbcProperties);
    }

    protected void apiTestConfig(String httpXML, String jdbcProperties) {
        setHttpXML(httpXML);
        setJDBCProperties(jdbcProperties);
    }

    protected void configWithMultiDatabase(String jdbcsPath) {
        MySQLUtils.initJDBCMap(jdbcsPath);
    }

    protected void testConfig(String httpXML, String jdbcsPath){
        setHttpXML(httpXML);
        configWithMultiDatabase(jdbcsPath);
    }

    protected String getJsonParameter(String path) {
        try {
            return ReadUtils.readStringInResource(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null when the resource cannot be read.
        return null;
    }

    /**
     * bean相关方法（测试程序使用）
     */
    public Object getBean() {
        return bean;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }

    public void compare(Object key,Object value,String msg){
        // This overload works only on a Map bean and looks the key up directly; any other bean
        // type throws TypeMismatchException.
        if (Map.class.isAssignableFrom(bean.getClass())){
            Map map = (Map) bean;
            assertUtils.equals(map.get(key),value,msg);
        }else {
            throw new TypeMismatchException("bean需要map类型");
        }
    }

    /**
     * A String key selects this overload at compile time. A Map bean is read through its reflected
     * get(Object), any other bean through the no-argument method named by
     * StringUtils.getGetter(key). Reflection errors are printed and no assertion is made.
     */
    public void compare(String key,Object value,String msg){
        try {
            Method method = null;
            Object result = null;
            if (Map.class.isAssignableFrom(bean.getClass())){
                method = bean.getClass().getMethod("get",Object.class);
                result = method.invoke(bean, key);
            }else {
                method = bean.getClass().getMethod(StringUtils.getGetter(key));
                result = method.invoke(bean);
            }
            assertUtils.equals(result,value,msg);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据 只需要调用这一个就可以了
     */
    public void config(String sqlXML, String name, String parameterJsonPath, Class parameterClass) {
        // The order matters: the fields are set first, then the SQL file is given to SQLUtils,
        // then init loads the first parameter, initBatch loads the whole list, and beforeBatch
        // runs beforesql using the fields just set.
        this.sqlXML = sqlXML;
        this.name = name;
        this.parameterJsonPath = parameterJsonPath;
        this.parameterClass = parameterClass;
        sqlUtils.setBeforeFileName(sqlXML);
        //初始化数据
        init();
        initBatch();
        beforeBatch();
    }

    //部分初始化，用于初始化json数据等
    public void config(String sqlXML, String parameterJsonPath, Class parameterClass){
        // With a null name, the whole beforesql and aftersql sections of the file are used without
        // a named split.
        config(sqlXML,null,parameterJsonPath,parameterClass);
    }

    //部分初始化，用于初始化sql预处理文件
    public void config(String sqlXML, String name) {
        config(sqlXML, name, null, null);
    }

    //部分初始化，仅指定sql预处理文件
    public void config(String sqlXML) {
        config(sqlXML, null, null, null);
    }

    //给json数据等赋值
    protected void config(String parameterJsonPath, Class parameterClass) {
        // The current sqlXML and name are kept, so afterBatch still runs their aftersql.
        config(sqlXML, name, parameterJsonPath, parameterClass);
    }

    /**
     * 执行批量before和after（findsql通常无before和after）
     */
    public void beforeBatch() {
        //before执行操作
        if (!dobefore && null != sqlXML && !"".equals(sqlXML.trim())) {
            // Runs at most once per test: config(path, class) from a Config annotation calls the
            // full config again, and the dobefore flag stops beforesql from running a second time.
            // A null or blank sqlXML skips it.
            sqlUtils.batchExecuteSQLWithFile(sqlXML, name, BaseConstants.BEFORESQL);
            dobefore = true;
        }
    }

    /**
     * 手动执行
     */
    public void afterBatch() {
        //after执行操作
        if (!doafter && null != sqlXML && !"".equals(sqlXML.trim())) {
            // Called by baseAfter, and can also be called by hand; doafter keeps that manual call
            // from making baseAfter run aftersql again.
            sqlUtils.batchExecuteSQLWithFile(sqlXML, name, BaseConstants.AFTERSQL);
            doafter = true;
        }
    }

    /**
     * 获取当前测试用例执行是否成功
     *
     * @return 执行是否成功
     */
    public boolean isRight() {
        return isRight;
    }

    /**
     * 设置当前测试用例是否成功
     * @param right 是否成功
     */
    public void setRight(boolean right) {
        isRight = right;
    }

    protected void initBeforeSQLXML(String beforeXML, String beforeName) {
        this.beforeXML = beforeXML;
        this.beforeName = beforeName;
        sqlUtils.setBeforeFileName(beforeXML);
        // Unlike beforeBatch, no section key and no run-once flag are used, so each call runs the
        // file again.
        sqlUtils.batchExecuteSQLWithFile(beforeXML, beforeName);
    }

    protected void initAfterSQLXML(String afterXML, String afterName) {
        this.afterXML = afterXML;
        this.afterName = afterName;
        // Does not call setBeforeFileName, so the file set by config or initBeforeSQLXML stays in
        // SQLUtils.
        sqlUtils.batchExecuteSQLWithFile(afterXML, afterName);
    }

    @After
    public void baseAfter() {
        //执行报告
        if (AssertUtils.getModel() == ModelEnum.REPORT && isRight) {
            Report.increaseSuccess();
        }
        if (!CommonUtils.isEmpty(afterSqls)) {
            // Runs the after SQL stored by the most recent sendById.
            sqlUtils.batchExecute(afterSqls);
        }
        afterBatch();
        // Clearing both flags lets beforesql and aftersql run again the next time config is called
        // on this instance.
        doafter = false;
        dobefore = false;
    }

    /**
     * 初始化parameter
     */
    public void init(){
        try {
            if (null != parameterJsonPath && null != parameterClass) {
                // Only the first parsed object is kept; an empty list throws
                // IndexOutOfBoundsException, which is caught and printed, leaving parameter
                // unchanged.
                parameter = ReadUtils.readJson2Pojo(parameterJsonPath, parameterClass).get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化parameters
     */
    public void initBatch(){
        try {
            if (null != parameterJsonPath && null != parameterClass) {
                // Keeps the whole parsed list for tests that loop over several parameter sets.
                parameters = ReadUtils.readJson2Pojo(parameterJsonPath, parameterClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each name must be a public no-argument method of this class. For each one, Config and
     * BeforeSQLXML are applied in that order, then the method runs on this instance, then
     * AfterSQLXML. An exception stops the loop, so later names are skipped, and one thrown by the
     * method itself fails the calling test.
     */
    protected void doBefore(String... methodName) {
        Method method = null;
        try {
            for (String name : methodName) {
                // getMethod finds only public methods, inherited ones included, and here only
                // those with no parameters.
                method = getClass().getMethod(name);
                Config config = method.getAnnotation(Config.class);
                if (null != config) {
                    config(config.parameterJsonPath(), config.parameterClass());
                }
                BeforeSQLXML beforeSQLXML = method.getAnnotation(BeforeSQLXML.class);
                if (null != beforeSQLXML) {
                    initBeforeSQLXML(beforeSQLXML.sqlXML(), beforeSQLXML.name());
                }
                // The method runs on this instance, so it shares this test's fields, sqlUtils and
                // run-once flags.
                method.invoke(this);
                AfterSQLXML afterSQLXML = method.getAnnotation(AfterSQLXML.class);
                if (null != afterSQLXML) {
                    initAfterSQLXML(afterSQLXML.sqlXML(), afterSQLXML.name());
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // 被调用方法的失败交给调用它的测试
            if (e.getCause() instanceof Error) {
                // An Error such as AssertionError is rethrown unchanged so that JUnit reports it
                // as a failure; any other cause is wrapped in RuntimeException.
                throw (Error) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        }
    }

    protected void doAfter(String... methodName){
        // Behaves exactly like doBefore, including the order in which annotations are applied.
        doBefore(methodName);
    }

    protected void invokeBefore(String classPath,String methodName,Object... objects){
        try {
            Class c = Class.forName(classPath);
            Method method = null;
            if (objects.length>0){
                // Parameter types come from the runtime classes of the arguments, so 5 gives
                // Integer.class and a method taking int is not found; the NoSuchMethodException is
                // printed. A null argument throws NullPointerException in getClasses.
                Class[] classes = getClasses(objects);
                method = c.getMethod(methodName,classes);
            }else {
                method = c.getMethod(methodName);
            }

            Config config = method.getAnnotation(Config.class);
            if (null != config) {
                config(config.parameterJsonPath(), config.parameterClass());
            }
            BeforeSQLXML beforeSQLXML = method.getAnnotation(BeforeSQLXML.class);
            if (null != beforeSQLXML) {
                initBeforeSQLXML(beforeSQLXML.sqlXML(), beforeSQLXML.name());
            }

            if (objects.length>0) {
                // Each call creates a new instance through the class's no-argument constructor, so
                // the invoked method does not share this test's state.
                method.invoke(c.newInstance(), objects);
            }else{
                method.invoke(c.newInstance());
            }
            // after sql在方法执行后运行
            AfterSQLXML afterSQLXML = method.getAnnotation(AfterSQLXML.class);
            if (null != afterSQLXML) {
                initAfterSQLXML(afterSQLXML.sqlXML(), afterSQLXML.name());
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // 被调用方法的失败交给调用它的测试
            if (e.getCause() instanceof Error) {
                throw (Error) e.getCause();
            }
            throw new RuntimeException(e.getCause());
        }
    }

    protected void invokeAfter(String classPath,String methodName,Object... objects){
        // Behaves exactly like invokeBefore.
        invokeBefore(classPath, methodName, objects);
    }

    private Class[] getClasses(Object... objects){
        Class[] classes = new Class[objects.length];
        for (int i = 0 ;i<classes.length;i++){
            // For example, arguments ("a", 5) give {String.class, Integer.class}.
            classes[i] = objects[i].getClass();
        }
        return classes;
    }
}
