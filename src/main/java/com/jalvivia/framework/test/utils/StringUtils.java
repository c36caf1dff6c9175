package com.jalvivia.framework.test.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @Title：StringUtils
 * @Description：字符串操作工具类
 */
@SuppressWarnings("ALL")
public class StringUtils {


    /**
     * Characters removed by getStandardSQL and trimmed by getNoneSQL. Space is not in this set.
     */
    private static final Set<Character> set = new HashSet<Character>();
    static {
        set.add(';');
        set.add('\n');
        set.add('\t');
        set.add('\r');
    }

    /**
     * @param columnName
     * @Description：将数据库带下划线 转为 java驼峰命名法 例如 CREATE_TIME-->createTime
     * @see
     */
    public static String getHumpColumn(String columnName) {
        // Lowercases the name, drops '_' and '.', and uppercases the character after each one. For
        // example, CREATE_TIME becomes createTime, ADDRESS_2 becomes address2 and createTime.time
        // becomes createtimeTime.
        boolean flag = false;
        columnName = columnName.toLowerCase();// 将表字段转为小写
        StringBuilder stringBuilder = new StringBuilder(columnName);
        for (int i = 0; i < stringBuilder.length(); i++) {
            if ('_' == stringBuilder.charAt(i) || '.' == stringBuilder.charAt(i)) {
                stringBuilder.deleteCharAt(i);
                // Steps back so the character that shifted into position i is checked.
                i--;
                flag = true;
            } else {
                if (flag) {
                    stringBuilder.setCharAt(i, Character.toUpperCase(stringBuilder.charAt(i)));
                    flag = false;
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * @param sql
     * @return
     * @Description：获取插入sql中表的表名
     * @see
     */
    public static String getTableNameWithInsertSQL(String sql) {
        String lowSql = sql.toLowerCase();
        // Uses the first "into" anywhere in the text and returns the name as written. Leading
        // spaces are skipped and the name ends at a space or '('. For example, "INSERT INTO
        // T_USER(id)" gives T_USER. Returns null when there is no "into".
        int index = lowSql.indexOf("into");
        if (index < 0) {
            return null;
        }
        boolean flag = false;
        StringBuilder stringBuilder = new StringBuilder("");
        for (int i = index + 4; i < lowSql.length(); i++) {
            if (!flag && ' ' != lowSql.charAt(i)) {
                flag = true;
                stringBuilder.append(sql.charAt(i));
                continue;
            } else if (flag && (' ' != lowSql.charAt(i) && '(' != lowSql.charAt(i))) {
                stringBuilder.append(sql.charAt(i));
            } else if (flag) {
                break;
            }
        }
        return stringBuilder.toString();
    }

    /**
     * @param sql
     * @return
     * @Description：获取sql中插入的id的值
     * @see
     */
    public static Object getIdWithInsertSQL(String sql) {
        String lowSql = sql.toLowerCase();
        // Reads the first value after the first "values", up to a ',', ')' or space, from the
        // lowercased text. For example, "values ( 7 ,'x')" gives 7, and ("AB",1) gives 'ab', with
        // double quotes turned into single ones.
        int index = lowSql.indexOf("values");
        if (index < 0) {
            return null;
        }
        lowSql = lowSql.substring(lowSql.indexOf("values") + "values".length());

        index = lowSql.indexOf("(");
        StringBuilder stringBuilder = new StringBuilder("");
        boolean flag = false;
        int type = 0;
        for (int i = index + 1; i < lowSql.length(); i++) {
            if (!flag && ' ' != lowSql.charAt(i)) {
                flag = true;
                if ('\'' != lowSql.charAt(i) && '"' != lowSql.charAt(i)) {
                    type = 0;
                    stringBuilder.append(lowSql.charAt(i));
                } else {
                    type = 1;
                    stringBuilder.append('\'');
                }
                continue;
            } else if (flag
                    && (',' != lowSql.charAt(i) && ')' != lowSql.charAt(i) && ' ' != lowSql.charAt(i)) ) {
                if ('"' == lowSql.charAt(i)) {
                    stringBuilder.append('\'');
                } else {
                    stringBuilder.append(lowSql.charAt(i));
                }
            } else if (flag) {
                break;
            }
        }
        if (0 == type) {
            // Unquoted values must parse as an int; anything else throws NumberFormatException.
            return Integer.parseInt(stringBuilder.toString());
        } else {
            return stringBuilder.toString();
        }
    }

    /**
     * @param source
     * @return
     * @Description 确定字符串是否包含字母
     */
    public static boolean isHaveLetter(String source) {
        if (CommonUtils.isEmpty(source)) {
            return false;
        }
        for (int i = 0; i < source.length(); i++) {
            if (isLetter(source.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param source
     * @return
     * @Description 确定字符是否为英文字母
     */
    public static boolean isLetter(char source) {
        // Checks ASCII letters only.
        if (('a' <= source && 'z' >= source) || ('A' <= source && 'Z' >= source)) {
            return true;
        }
        return false;
    }

    /**
     * @param source
     * @return
     */
    public static boolean isNumber(char source) {
        if ('0' <= source && '9' >= source) {
            return true;
        }
        return false;
    }

    /**
     *
     * @Description: 将获取到的sql语句处理成标准的sql 即
     * 	      去掉其中的;、换行和制表符
     * 	      不含字母时返回null
     * @see
     * @param sql
     * @return
     */
    public static String getStandardSQL(String sql){

        // Removes every ';', newline, tab and carriage return, including inside quoted literals.
        // Spaces are kept.
        if (isHaveLetter(sql)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < sql.length(); i++) {
                if (!set.contains(sql.charAt(i))) {
                    stringBuilder.append(sql.charAt(i));
                }
            }
            return stringBuilder.toString();
        } else {
            return null;
        }
    }

    /**
     *
     * @Description: 将获取到的sql语句通过;分隔，并逐条处理成标准的sql
     * @see
     * @param sqls
     * @return
     */
    public static List<String> getStandardSQLList(String sqls){
        // Pieces with no letters are dropped, such as the empty text after a final ';'.
        String[] strings = sqls.split(";");
        List<String> list = new ArrayList<String>();
        for (String s : strings) {
            String temp = getStandardSQL(s);
            if(null != temp) {
                list.add(temp);
            }
        }
        return list;
    }

    // 去掉sql首尾的空格、;、换行和制表符
    public static String getNoneSQL(String sql){
        if(CommonUtils.isEmpty(sql)) return "";
        int len = sql.length();
        int i,j;
        // i and j end on the first and last characters that are neither a set member nor a space.
        for (i = 0; i < len; i++) {
            if(set.contains(sql.charAt(i)) || ' ' == sql.charAt(i)) continue;
            else break;
        }
        for (j = len -1; j >= 0 ; j--) {
            if(set.contains(sql.charAt(j)) || ' ' == sql.charAt(j)) continue;
            else break;
        }
        // 全部是空白或;时为空串
        return i > j ? "" : sql.substring(i,j+1);
    }

    /**
     *
     * @Description: 获取一个属性的get方法 例如 name->getName
     * @see
     * @param get
     * @return
     */
    public static String getGetter(String get){
        String getter = get.substring(0, 1).toUpperCase() + get.substring(1);
        return "get" + getter;
    }
    /**
     *
     * @Description: 获取一个属性的set方法 例如 name->setName
     * @see
     * @param set
     * @return
     */
    public static String getSetter(String set){
        String setter = set.substring(0, 1).toUpperCase() + set.substring(1);
        return "set" + setter;
    }


    /**
     *
     * @Description: 获取相依等式格式的属性的下标
     * @see
     * @param s
     * @return
     */
    public static int getIndex(String s){
        // "[3]id==1" gives 3; text without a leading '[' gives 0. The string must not be empty.
        if('[' == s.charAt(0)){
            for (int i = 1; i < s.length(); i++) {
                if(s.charAt(i) == ']'){
                    return Integer.parseInt(s.substring(1, i).trim());
                }
            }
        }
        return 0;
    }

    /**
     *
     * @Description: 获取相等成等式的格式的属性
     * @see
     * @param s
     * @return
     */
    public static String getPatternName(String s) {
        // "[3]id==1" gives id. Returns null when '[' is never closed.
        String name = s.split("==")[0].trim();
        if('[' != name.charAt(0)){
            return name;
        }
        for (int i = 0; i < name.length(); i++) {
            if(name.charAt(i) == ']'){
                return name.substring(i + 1);
            }
        }
        return null;
    }
    /**
     *
     * @Description: 获取相等成等式的格式的值
     * @see
     * @param s
     * @return
     */
    public static String getPatternValue(String s) {
        // "a==b==c" gives b; text without "==" throws ArrayIndexOutOfBoundsException.
        return s.split("==")[1].trim();
    }

    /**
     *
     * @Description: 去掉字符串中引号外的换行、制表符和空格
     * @see
     * @param s
     * @return
     */
    public static String getWithoutNewLineAndSpace(String s) {
        if(null == s) return s;

        StringBuilder builder = new StringBuilder();
        // c holds the quote that opened the current literal. A quote of the other kind inside it
        // does not close it, and whitespace inside is kept.
        char c = ' ';//  c= ' ' 则不在引号里
        boolean flag = false;
        for (int i = 0; i < s.length(); i++) {
            if('\n' == s.charAt(i) || '\r' == s.charAt(i) || '\t' == s.charAt(i)||' ' == s.charAt(i)){
                if(flag) {
                    builder.append(s.charAt(i));
                }
            }else{
                builder.append(s.charAt(i));
                if(s.charAt(i) == '"' || s.charAt(i) == '\'') {
                    if(c == s.charAt(i)){
                        flag = false;
                        c = ' ';
                    }else {
                        if(c == ' '){
                            c = s.charAt(i);    // 记录开始的引号
                        }
                        flag = true;
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     *
     * @Description: 去掉文件的后缀
     * @see
     * @param file
     */
    public static String getFileNameWithoutSuffix(String file){
        // Cuts at the first '.', so "a.b.xml" gives a. A name without '.' throws.
        return file.substring(0, file.indexOf("."));
    }

    /**
     *
     * @Description: 获取例如 @math.account 的 math数据库名字
     * @see
     * @param sql
     * @return
     */
    public static String getDataBase(String sql){
        sql = sql.trim();
        StringBuilder builder = new StringBuilder("");
        // Skips the first character, normally '@', and stops at the first space. For example,
        // "@math select * from t" gives math.
        for (int i = 1; i < sql.length() && ' ' != sql.charAt(i); i++) {
            builder.append(sql.charAt(i));
        }
        return builder.toString();
    }

    /**
     *
     * @Description: 获取去掉@math.后的sql @math.select *from account-->select *from account
     * @see
     * @param sql
     * @return
     */
    public static String getSQLWithoutDataBase(String sql){
        sql = sql.trim();
        // Keeps everything after the first space. For example, "@math select * from t" gives
        // "select * from t".
        int index = sql.indexOf(" ");
        sql = sql.substring(index).trim();
        return sql;

    }

    /**
     *
     * @Description: 判断sql是否以@数据库名开头
     * @see
     * @param sql
     * @return
     */
    public static boolean isWithDataBaseName(String sql) {
        // Leading whitespace is ignored. A blank string throws StringIndexOutOfBoundsException.
        return sql.trim().charAt(0) == '@';
    }

}
