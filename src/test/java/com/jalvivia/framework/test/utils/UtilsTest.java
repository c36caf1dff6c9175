/*
 * Exercises the JSON, resource, XML and log helpers. JSON values are read by paths of
 * space-separated names with [n] for array items, and scalars such as 3 come back as text. Logs
 * are captured by swapping System.out and System.err for UTF-8 PrintStreams and restoring them in
 * finally.
 */
package com.jalvivia.framework.test.utils;

import com.jalvivia.framework.test.core.UserApiTest.User;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class UtilsTest {

    @Test
    public void jsonUtilsConvertAndRead() throws Exception {
        User user = JSONUtils.json2pojo("{\"id\":1,\"name\":\"tom\"}", User.class);
        assertEquals("{\"id\":1,\"name\":\"tom\"}", JSONUtils.obj2json(user));
        // json2pojo rejects the unknown field age, while json2pojoAndOffUnknownField skips it and
        // leaves name null.
        assertThrows(Exception.class, () -> JSONUtils.json2pojo("{\"age\":1}", User.class));
        assertNull(JSONUtils.json2pojoAndOffUnknownField("{\"age\":1}", User.class).getName());
        assertEquals(1, JSONUtils.json2map("{\"a\":1}").get("a"));
        assertEquals("ann", JSONUtils.json2map("{\"x\":{\"name\":\"ann\"}}", User.class).get("x").getName());
        // Unquoted keys like id:2 are accepted.
        assertEquals("bo", JSONUtils.json2list("[{id:2,name:\"bo\"}]", User.class).get(0).getName());
        assertEquals("cy", JSONUtils.map2pojo(Collections.<String, Object>singletonMap("name", "cy"), User.class).getName());
        String json = "{\"a\":{\"list\":[{\"b\":\"x\"},\"y\",3]}}";
        assertEquals("x", JSONUtils.getJsonAsString(json, "a list [0] b"));
        assertEquals("y", JSONUtils.getJsonAsString(json, "a list [1]"));
        assertEquals("3", JSONUtils.getJsonAsString(json, "a list [2]"));
        assertEquals(3, JSONUtils.getJsonAsList(json, "a list").size());
    }

    @Test
    public void resourcesXmlAndLogs() throws Exception {
        assertTrue(ReadUtils.readStringInResource("json/users.json").startsWith("{\"id\": 1"));
        XMLUtils xmlUtils = new XMLUtils("sql/user.xml");
        // The same batch block gives a different statement from getSQLsWithRude than from
        // getSQLsByName.
        assertEquals(Collections.singletonList("insert into T_USER (id,name) values (4,'eve');"), xmlUtils.getSQLsWithRude("batch"));
        assertEquals(Collections.singletonList("update T_USER set name = 'eva' where id = 4;"), xmlUtils.getSQLsByName("batch"));
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
        ByteArrayOutputStream errBuffer = new ByteArrayOutputStream();
        try {
            // Autoflush and UTF-8 keep the buffers complete and decodable the same way when they
            // are read below.
            System.setOut(new PrintStream(outBuffer, true, "UTF-8"));
            System.setErr(new PrintStream(errBuffer, true, "UTF-8"));
            LogUtils.log("mark", 1);
            LogUtils.redFormatJson("结果：\n{\"a\":[1,\"x,{y}\"],\"b\":null}");
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        // println ends each line with the platform separator, while the breaks formatJson adds are
        // always \n.
        String newLine = System.lineSeparator();
        assertEquals("\nmark : 1" + newLine, outBuffer.toString("UTF-8"));
        // The comma and braces inside "x,{y}" stay untouched because they are quoted. Entering [
        // inside { gives level 2, eight spaces, before 1.
        assertEquals("结果：\n{\n    \"a\":[\n        1,\n        \"x,{y}\"\n    ],\n    \"b\":null\n}" + newLine, errBuffer.toString("UTF-8"));
    }
}
