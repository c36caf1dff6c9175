package com.jalvivia.framework.test.utils;

import com.jalvivia.framework.test.constants.CodeConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ReadUtils {
    /**
     * 用于读取json文件转换为PoJo数组
     *
     * @param filename json 文件名
     * @param tClass   目标 PoJo 类
     * @param encode   文件编码格式
     * @param <T>
     * @return
     * @throws Exception
     */
    public static <T> List<T> readJson2Pojo(String filename, Class<T> tClass, String encode) throws Exception {
        String str = readStringInResource(filename, encode);
        // The file holds several JSON objects separated by ';', so a ';' inside a string value
        // splits that object.
        String[] strings = str.split(";");
        List<T> objList = new ArrayList<T>(strings.length);
        for (String s : strings) {
            // Segments failing isHaveLetter are skipped; unknown fields are ignored when mapping.
            if(StringUtils.isHaveLetter(s)){
                objList.add(JSONUtils.json2pojoAndOffUnknownField(s, tClass));
            }
        }
        return objList;
    }

    /**
     * 用于读取json文件转换为PoJo数组,编码格式默认utf-8
     *
     * @param filename
     * @param tClass
     * @param <T>
     * @return
     * @throws Exception
     */
    public static <T> List<T> readJson2Pojo(String filename, Class<T> tClass) throws Exception {
        return readJson2Pojo(filename, tClass, CodeConstants.UTF_8);
    }

    /**
     * 用于读取resources文件下的文件内容
     *
     * @param filename
     * @param encode
     * @return
     * @throws IOException
     */
    public static String readStringInResource(String filename, String encode) throws IOException {

        // The name is appended to the file path of the classpath root, so the resource must exist
        // there as a plain file.
        URL path = ReadUtils.class.getResource("/");
        File file = new File(URI.create(path.toString()).getPath() + filename);
        FileInputStream in = new FileInputStream(file);
        int size = in.available();
        byte[] buffer = new byte[size];
        in.read(buffer);
        in.close();
        // The whole file is decoded with the named charset; an unknown name throws
        // UnsupportedEncodingException.
        return new String(buffer, encode);
    }

    /**
     * 用于读取resources文件下的文件内容,编码格式默认utf-8
     *
     * @param filename
     * @return
     * @throws IOException
     */
    public static String readStringInResource(String filename) throws IOException {
        return readStringInResource(filename, CodeConstants.UTF_8);
    }

}
