/*
 * Collects JUnit test methods from a class list, a class array or a scanned package into a static
 * list, then runs each one through a shared JUnitCore with AssertUtils in REPORT mode, and finally
 * calls Report.generateReport. Every public batchTest overload calls init first and then the
 * private batchTest, which runs whatever the list holds.
 */
package com.jalvivia.framework.test.core;

import com.jalvivia.framework.test.annotation.Ignore;
import com.jalvivia.framework.test.annotation.MyTest;
import com.jalvivia.framework.test.bean.ClassAndMethods;
import com.jalvivia.framework.test.bean.Report;
import com.jalvivia.framework.test.enums.ModelEnum;
import com.jalvivia.framework.test.utils.AssertUtils;
import com.jalvivia.framework.test.utils.ScanUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;

public class BatchTest {

    /**
     * init only appends to this list and nothing here clears it, so classes gathered by an earlier
     * batchTest call remain and run again.
     */
    private static List<ClassAndMethods> classAndMethodsList = new ArrayList<>();
    private static JUnitCore jUnitCore = new JUnitCore();

    public static List<ClassAndMethods> getClassAndMethodsList() {
        return classAndMethodsList;
    }

    public static void setClassAndMethodsList(List<ClassAndMethods> classAndMethodsList) {
        BatchTest.classAndMethodsList = classAndMethodsList;
    }

    /**
     * Each method is sent as its own Request.method run, in list order. REPORT mode is set first
     * so failed assertions are recorded instead of thrown, and the report is built once after all
     * runs.
     */
    private static void batchTest() {
        AssertUtils.setModel(ModelEnum.REPORT);
        for (ClassAndMethods classAndMethods : classAndMethodsList) {
            List<Method> methods = classAndMethods.getMethods();
            for (Method method : methods) {
                jUnitCore.run(Request.method(classAndMethods.getaClass(), method.getName()));
            }
        }
        Report.generateReport();
    }

    public static void batchTest(List<Class> classList) {
        init(classList);
        batchTest();
    }

    public static void batchTest(Class... cla) {
        List<Class> classList = Arrays.asList(cla);

        init(classList);
        batchTest();
    }

    public static void batchTest(String packageName) {
        try {
            ScanUtils scanUtils = new ScanUtils();
            List<Class> classList = scanUtils.searchClass(packageName);
            // On ClassNotFoundException the trace is printed and the batch below still runs over
            // whatever the list already held.
            init(classList);//初始化
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        batchTest();
    }

    private static void init(List<Class> classList) {
        for (Class cls : classList) {
            // 标记Ignore的类整体跳过
            if (null != cls.getAnnotation(Ignore.class)) {
                continue;
            }
            // Example: a MyTest class with a(@Test), b(@Test @Ignore) and c() yields only a.
            // getDeclaredMethods skips inherited methods.
            if(null!=cls.getAnnotation(MyTest.class)){
                Method[] methods = cls.getDeclaredMethods();
                List<Method> methodList = new ArrayList<>();
                for (Method method : methods) {
                    if (null == method.getAnnotation(Ignore.class) && null != method.getAnnotation(Test.class)) {
                        methodList.add(method);
                    }
                }
                initClassAndMethods(methodList, cls);
            }else {
                Method[] methods = cls.getDeclaredMethods();
                List<Method> methodList = new ArrayList<>();
                for (Method method : methods) {
                    // Without MyTest on the class, a method needs MyTest and @Test and no Ignore:
                    // a(@Test) is skipped, d(@Test @MyTest) is kept.
                    if (null != method.getAnnotation(MyTest.class) && null == method.getAnnotation(Ignore.class) && null != method.getAnnotation(Test.class)) {
                        methodList.add(method);
                    }
                }
                initClassAndMethods(methodList, cls);
            }
        }
    }

    private static void initClassAndMethods(List<Method> methodList, Class cls) {
        // A class with no selected method is never added, so JUnit never sees it.
        if (methodList.size() > 0) {
            ClassAndMethods classAndMethods = new ClassAndMethods();
            classAndMethods.setaClass(cls);
            classAndMethods.setMethods(methodList);
            classAndMethodsList.add(classAndMethods);
        }
    }

}
