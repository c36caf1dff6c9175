/*
 * Checks test results against patterns of the form "[row]name==value", joined by ';'. sqlAssert
 * runs a query through a shared SQLUtils and compares the named columns of the chosen rows, while
 * jsonAssert compares fields read from a JSON object. Every comparison goes through a shared
 * AssertUtils, which setAssertUtils can replace.
 */
package com.jalvivia.framework.test.utils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

/**
 *  @Description： 用于为分析mock脚本读和执行验证的方法
 */
public class ScriptAssertUtils {
	
	/**
	 * Built without a JDBC file, so it uses the statement MySQLUtils holds when this class loads.
	 */
	private static SQLUtils sqlUtils = new SQLUtils();
	
	private static AssertUtils assertUtils = new AssertUtils();

	public static void setAssertUtils(AssertUtils assertUtils) {
		ScriptAssertUtils.assertUtils = assertUtils;
	}


	
	/**
	 *	用于执行sql验证
	 * @param sql  查询的sql语句
	 * @param pattern  [3]id==1;[0]createTime==1468537768000;[0]createTime.time==1468537768000;[0]STATUS==1;
	 * @throws NumberFormatException
	 */
	public static void sqlAssert(String sql,String pattern){
		String[] strings = pattern.split(";");
		List<Map<String, Object>> list = sqlUtils.select(sql);
		if(CommonUtils.isEmpty(list)){
			assertUtils.trueAretrue(false,sql+": 数据库中无数据");
		}
		for(String string:strings){
			string = string.trim();
			// For "[3]id==1" this reads row 3, column "id", expected "1"; with no "[n]" the row is
			// 0. The name goes through getHumpColumn, so STATUS looks up key "status" and
			// CREATE_TIME looks up "createTime".
			int index = StringUtils.getIndex(string);
			String name = StringUtils.getHumpColumn(StringUtils.getPatternName(string));
			String value = StringUtils.getPatternValue(string);
			Map<String,Object> map = list.get(index);
			// A missing key or a NULL column becomes the string "null".
			String actualValue = map.get(name)+"";
			
			// Timestamp.toString ends in ".0" for whole seconds, so the last two characters are
			// cut before comparing. A NULL value is compared as "null".
			if(null != map.get(name) && map.get(name).getClass()==Timestamp.class){
				actualValue = actualValue.substring(0,actualValue.length()-2);
			}
			assertUtils.equals(value, actualValue,
				"BUG----> " + "字段名:" + name + " (预期值)" + value + "!=" + actualValue + "(实际值)");
		}
	}
	
	/**
	 * 验证json 
	 * @param jsonString
	 * @param pattern [0]id==1;[0]createTime==1468537768000;[0]createTime.time==1468537768000;[0]STATUS==1;
	 */
	public static void jsonAssert(String jsonString,String pattern){
		String[] strings = pattern.split(";");
		
		JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
		for(String string:strings){
			// Unlike sqlAssert, the name is not converted to camel case, and the pattern only has
			// its "[n]" prefix removed by getPatternName.
			String name = StringUtils.getPatternName(string);
			String value = StringUtils.getPatternValue(string);
			String actualValue = JSONUtils.getJsonAsString(jsonObject, name);
			assertUtils.equals(value, actualValue+"",
					"BUG----> " + "字段名:" + name + " (预期值)" + value + "!=" + actualValue + "(实际值)");
					
		}
	}
}
