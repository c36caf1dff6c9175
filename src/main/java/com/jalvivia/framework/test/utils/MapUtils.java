/*
 * Builds maps from JDBC result sets, classpath properties files and "key=value;" strings.
 * resultSet2Map turns each row into a map keyed by the column label run through
 * StringUtils.getHumpColumn. The other two return null for a blank input, and getMapByProperties
 * also returns null when the resource is missing or cannot be read.
 */
package com.jalvivia.framework.test.utils;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class MapUtils {
    /**
     * resultSet 转为 map，并映射为驼峰格式
     *
     * @param resultSet
     * @return
     * @throws SQLException
     */
    public static List<Map<String, Object>> resultSet2Map(ResultSet resultSet) throws SQLException {

        // A null result set gives null, not an empty list.
        if (null == resultSet) {
            return null;
        }

        // 初始化 result 和 nameList
        resultSet.last();
        // last() and getRow() give the row count only to size the list; this needs a scrollable
        // ResultSet, and beforeFirst() rewinds so next() starts at row 1. An empty set gives 0.
        List<Map<String, Object>> resultList = new ArrayList<>(resultSet.getRow());
        resultSet.beforeFirst();
        ResultSetMetaData data = resultSet.getMetaData();
        int columnCount = data.getColumnCount();
        List<String> nameList = new ArrayList<>(columnCount);
        for (int i = 1; i <= data.getColumnCount(); i++) {
            // Uses the label, so an alias such as AS uname is the source of the key; two labels
            // that convert to the same key leave the later column's value.
            nameList.add(StringUtils.getHumpColumn(data.getColumnLabel(i)));
        }

        // 遍历将每行的数据存入 map
        while (resultSet.next()) {
            Map<String, Object> map = new HashMap<String, Object>(columnCount);
            for (int i = 0; i < nameList.size(); i++) {
                // The offset of one is needed because JDBC columns count from 1 while nameList
                // counts from 0.
                map.put(nameList.get(i), resultSet.getObject(i + 1));
            }
            resultList.add(map);
        }
        return resultList;
    }

    /**
     * 本地文件转map
     *
     * @param path
     * @return
     */
    public static Map getMapByProperties(String path) {

        // A whitespace-only path counts as empty here.
        if (CommonUtils.isEmpty(path)) {
            return null;
        }

        // Class.getResourceAsStream resolves a path without a leading '/' relative to MySQLUtils's
        // package.
        InputStream in = MySQLUtils.class.getResourceAsStream(path);
        if (null != in) {
            Properties prop = new Properties();
            try {
                prop.load(in);
                Map map = new HashMap();
                for (String key : prop.stringPropertyNames()) {

                    map.put(key, prop.getProperty(key));
                }
                return map;
            } catch (IOException e) {
                e.printStackTrace();
                // Load errors give null; the finally block closes the stream on both the success
                // and the error path.
                return null;
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return null;
        }
    }

    public static Map getHeadByString(String s) {

        if (CommonUtils.isEmpty(s)) {
            return null;
        }

        // Expects "k1=v1;k2=v2". Every kept entry needs an '=' or heads[1] throws; the value is all
        // after the first '=', so "a=b=c" stores b=c and "a=" an empty value.
        String[] strings = s.split(";");
        Map map = new HashMap();
        for(String string : strings){
            // Pieces with no letter, such as blanks between two semicolons, are skipped.
            if(StringUtils.isHaveLetter(string)){
                string = StringUtils.getWithoutNewLineAndSpace(string);
                String[] heads = string.split("=", 2);
                // With a repeated key the last value wins.
                map.put(heads[0],heads[1]);
            }
        }
        return map;
    }
}
