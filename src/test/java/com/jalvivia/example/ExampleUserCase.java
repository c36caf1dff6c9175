/*
 * An interface test as a user writes it. The class-level @MyTest lets BatchTest pick up its @Test
 * methods. Before each test, prepare loads the user block of example/sql.xml and names the case
 * file. Each test then sends a case by id and checks the echoed JSON with field==value pairs
 * separated by semicolons; a space steps into a nested field.
 */
package com.jalvivia.example;

import com.jalvivia.framework.test.annotation.MyTest;
import com.jalvivia.framework.test.core.BaseTest;

import org.junit.Before;
import org.junit.Test;

/**
 * 用户写的接口测试：数据来自 example/sql.xml，用例来自 example/http.xml
 */
@MyTest
public class ExampleUserCase extends BaseTest {

    @Before
    public void prepare() {
        config("example/sql.xml", "user");
        setHttpXML("example/http.xml");
    }

    @Test
    public void addUser() {
        sendById("add");
        jsonAssert("method==POST;token==demo;body name==amy");
        // [n] picks a row of the ordered result, and each row is checked against the data loaded
        // by prepare plus the row added by the request.
        sqlAssert("select * from EX_USER order by id", "[0]name==tom;[1]CREATE_TIME==2024-05-07 10:11:12;[2]name==amy");
    }

    @Test
    public void findUser() {
        sendById("find");
        jsonAssert("method==GET;query==name=tom");
    }
}
