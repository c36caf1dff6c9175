/*
 * String keys that BaseTest passes to XMLUtils and SQLUtils to pick parts of its XML files:
 * BEFORE, AFTER, URL, METHOD, PARAM and HEAD select the pieces of an HTTP entry in sendById, and
 * BEFORESQL and AFTERSQL select the SQL sections run by beforeBatch and afterBatch.
 */
package com.jalvivia.framework.test.constants;

public class BaseConstants {
    //换行
    public static final String NEWLINE = "\n";

    //分号
    public static final String SEMICOLON = ";";

    //左斜杠
    public static final String LEFT_FALL = "/";

    //sql定义
    public static final String SQL = "sql";

    //sqls定义
    public static final String SQLS = "sqls";

    //批sql定义
    public static final String BATCHSQL = "batchsql";

    //出现before就进行sql预处理
    public static final String BEFORESQL = "beforesql";

    //出现aftersql就进行sql还原
    public static final String AFTERSQL = "aftersql";

    //出现case判断执行条件
    public static final String CASE = "case";

    //发送请求方法
    public static final String METHOD = "method";

    //请求地址
    public static final String URL = "url";

    //参数
    public static final String PARAM = "param";

    //请求头
    public static final String HEAD = "head";

    //before后续sql
    public static final String BEFORE = "before";

    //after后续sql
    public static final String AFTER = "after";
}
