/*
 * Converts between JSON, maps and objects with a shared Jackson ObjectMapper, and reads values out
 * of JSON by space-separated key paths with Gson. Most Jackson-based methods return null for null
 * or empty input, and json2pojoAndOffUnknownField uses its own mapper instead of the shared one.
 * The path readers walk down one JsonObject per token and treat a token in brackets as an index
 * into the array named by the token before it.
 */
package com.jalvivia.framework.test.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSONUtils {

    private static final ObjectMapper objectMapper = new ObjectMapper();

    private JSONUtils() {
    }

    /**
     * Changes made to the returned mapper affect every method here that uses the shared instance.
     */
    public static ObjectMapper getInstance() {
        return objectMapper;
    }

    /**
     * 将pojo或list对象转换成json字符串
     *
     * @param obj
     * @return
     */
    public static String obj2json(Object obj) {

        try {
            // Returns null for null input and also when serialization fails, after printing the
            // trace.
            return obj != null ? objectMapper.writeValueAsString(obj) : null;
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将json转成pojo
     *
     * @param jsonStr
     * @param clazz
     * @param <T>
     * @return
     * @throws Exception
     */
    public static <T> T json2pojo(String jsonStr, Class<T> clazz) throws Exception {

        // StringUtils.isNotEmpty rejects only null and "", so whitespace-only text still goes to
        // Jackson.
        return (org.apache.commons.lang3.StringUtils.isNotEmpty(jsonStr)) ?
                objectMapper.readValue(jsonStr, clazz) : null;
    }

    /**
     * 先关闭未知属性校验，然后将json转成pojo
     *
     * @param jsonStr
     * @param clazz
     * @param <T>
     * @return
     * @throws Exception
     */
    public static <T> T json2pojoAndOffUnknownField(String jsonStr, Class<T> clazz) throws Exception {

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(jsonStr)) {
            // A new mapper per call means turning off FAIL_ON_UNKNOWN_PROPERTIES leaves the shared
            // one unchanged; extra JSON fields are ignored.
            ObjectMapper mapper = new ObjectMapper();
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            return mapper.readValue(jsonStr, clazz);
        }
        return null;
    }


    /**
     * 将json转成map
     *
     * @param jsonStr
     * @return
     * @throws Exception
     */
    public static <T> Map<String, Object> json2map(String jsonStr) throws Exception {

        // Reading into a raw Map gives Jackson's default types, so nested objects come back as
        // maps and arrays as lists.
        return (org.apache.commons.lang3.StringUtils.isNotEmpty(jsonStr)) ?
                objectMapper.readValue(jsonStr, Map.class) : null;
    }

    /**
     * 将json转成map
     *
     * @param jsonStr
     * @param clazz
     * @return
     * @throws Exception
     */
    public static <T> Map<String, T> json2map(String jsonStr, Class<T> clazz) throws Exception {

        if(org.apache.commons.lang3.StringUtils.isEmpty(jsonStr)){
            return null;
        }

        // The top level must be an object whose values are all objects. Example:
        // {"a":{"x":1},"b":null} gives a mapped to clazz and b mapped to null, because map2pojo
        // returns null for a null map.
        Map<String, Map<String, Object>> map = objectMapper.readValue(jsonStr,
                new TypeReference<Map<String, Map<String, Object>>>() {
                });

        Map<String, T> result = new HashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : map.entrySet()) {
            result.put(entry.getKey(), map2pojo(entry.getValue(), clazz));
        }
        return result;
    }


    /**
     * 将json转成list，非array
     *
     * @param jsonArrayStr
     * @return
     * @throws Exception
     */
    public static <T> List<T> json2list(String jsonArrayStr, Class<T> clazz)
            throws Exception {

        if(org.apache.commons.lang3.StringUtils.isEmpty(jsonArrayStr)){
            return null;
        }

        // This flag stays set on the shared mapper, so after any json2list call, json2pojo and the
        // other shared-mapper methods also accept {a:1}.
        objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        // The input must be an array of objects; each element is converted through map2pojo.
        List<Map<String, Object>> list = objectMapper
                .readValue(jsonArrayStr, new TypeReference<List<Map<String, Object>>>() {
                });

        List<T> result = new ArrayList<>();
        for (Map<String, Object> map : list) {
            result.add(map2pojo(map, clazz));
        }
        return result;

    }

    /**
     * 将map转成pojo
     *
     * @param map
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T map2pojo(Map<String, Object> map, Class<T> clazz) {

        // convertValue uses the shared mapper's settings, so a key with no matching property fails
        // with IllegalArgumentException under Jackson's default FAIL_ON_UNKNOWN_PROPERTIES.
        return map == null ? null : objectMapper.convertValue(map, clazz);
    }

    /**
     * 从JSON中获取字符串
     *
     * @param jsonString
     * @param pattern
     * @return
     */
    public static String getJsonAsString(String jsonString, String pattern) {

        com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
        // The top level must be an object; Gson's getAsJsonObject throws IllegalStateException for
        // arrays or primitives.
        JsonObject jsonObject = parser.parse(jsonString).getAsJsonObject();

        return getJsonAsString(jsonObject, pattern);
    }

    /**
     * 从JSON中获取数组
     *
     * @param jsonString
     * @param pattern
     * @return
     */
    public static JsonArray getJsonAsList(String jsonString, String pattern) {

        com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
        JsonObject jsonObject = parser.parse(jsonString).getAsJsonObject();

        return getJsonAsArray(jsonObject, pattern);
    }

    /**
     * 从JSON中获取字符串
     *
     * @param jsonObject
     * @param pattern 以空格分隔 写法 【xxx yyy [num] zzz】
     * @return
     */
    public static String getJsonAsString(JsonObject jsonObject, String pattern) {

        // Example "data list [2] name": descend into data, take element
        // StringUtils.getIndex("[2]") of the list array as an object, skip the bracket token, then
        // read name.
        String[] strings = pattern.split(" ");

        String result = null;
        int length = strings.length;
        for (int i = 0; i < length; i++) {

            if (i < length - 1) {
                if (strings[i+1].charAt(0) == '[') {

                    int index = StringUtils.getIndex(strings[i+1]);

                    // When the bracket token is the last token, the array element itself is the
                    // result.
                    if(i+1 == length-1){
                        result = jsonObject.get(strings[i]).getAsJsonArray().get(index) + "";
                        if(result.charAt(0) == '"'){
                            result = result.substring(1, result.length()-1);
                        }
                        return result;
                    }

                    jsonObject = jsonObject.get(strings[i]).getAsJsonArray().get(index).getAsJsonObject();
                    // Skips the bracket token, since it was used above as the index.
                    i++;
                } else {
                    jsonObject = jsonObject.get(strings[i]).getAsJsonObject();
                }
            } else {
                // The value comes back as its JSON text, with only the surrounding quotes removed:
                // 42 stays 42 and {"k":1} stays as is. A missing key gives the text "null".
                result = jsonObject.get(strings[i]) + "";
                if(result.charAt(0) == '"'){
                    result = result.substring(1, result.length()-1);
                }
            }
        }
        return result;
    }

    /**
     * 从JSON中获取数组
     *
     * @param jsonObject
     * @param pattern 以空格分隔 写法 【xxx yyy zzz】
     * @return
     */
    public static JsonArray getJsonAsArray(JsonObject jsonObject, String pattern) {

        // Every token but the last must name an object; the last must name an array. Example "data
        // items" returns data.items.
        String[] strings = pattern.split(" ");

        int length = strings.length;
        for (int i = 0; i < length; i++) {

            if (i == length-1) {
                return jsonObject.get(strings[i]).getAsJsonArray();
            } else {
                jsonObject = jsonObject.get(strings[i]).getAsJsonObject();
            }
        }
        return null;
    }

}
