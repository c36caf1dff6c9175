/*
 * Null-or-empty checks for objects, strings, lists and maps; the overload is picked by the
 * argument's compile-time type, so a String typed as Object only gets a null check.
 */
package com.jalvivia.framework.test.utils;

import java.util.List;
import java.util.Map;

public class CommonUtils {

    public static boolean isEmpty(Object object){
        return null==object;
    }

    public static boolean isEmpty(String s){
        // Whitespace counts as empty: "  " gives true, " a " gives false.
        if(null!=s && !"".equals(s.trim())){
            return false;
        }
        return true;
    }

    public static boolean isEmpty(List list){
        return null == list || list.size() == 0;
    }

    public static boolean isEmpty(Map map){
        return null == map || 0 == map.keySet().size() || null == map.keySet();
    }

}
