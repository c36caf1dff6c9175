/*
 * Plain holder that pairs a class with a raw list of its methods, set and read only through simple
 * getters and setters.
 */
package com.jalvivia.framework.test.bean;

import java.util.List;

/**
 * 方便存储类和其中方法
 */
public class ClassAndMethods {

    //封装的类
    private Class aClass;
    //该类排序方法后的方法列表
    private List methods;

    public Class getaClass() {
        return aClass;
    }

    public void setaClass(Class aClass) {
        this.aClass = aClass;
    }

    public List getMethods() {
        return methods;
    }

    public void setMethods(List methods) {
        this.methods = methods;
    }
}
