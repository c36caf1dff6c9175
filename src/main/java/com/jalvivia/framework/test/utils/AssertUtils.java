/*
 * Assertion helpers for tests, driven by a static mode shared by every instance. In ASSERT mode
 * each check is a Java assert statement. In REPORT mode a failed check calls doFail, which marks
 * the bound BaseTest as failed, counts the failure in Report once per test and records a Reason
 * naming the calling test method. Equality first tries identity and equals, then compares some
 * mixed numeric types through a common primitive value.
 */
package com.jalvivia.framework.test.utils;

import com.jalvivia.framework.test.bean.Reason;
import com.jalvivia.framework.test.bean.Report;
import com.jalvivia.framework.test.core.BaseTest;
import com.jalvivia.framework.test.enums.ModelEnum;

import java.lang.reflect.InvocationTargetException;

public class AssertUtils {

    /**
     * 模式 两个可选值 ASSERT与REPORT 默认是ASSERT模式 调用setModel修改模式
     *
     * ASSERT: 等同于assert是JDK语法 会在断言失败的时候抛出AssertionError异常中断测试
     * REPORT:不会中断测试流程,会生成测试报告
     */
    private static ModelEnum model = ModelEnum.ASSERT;

    /**
     * The mode is static, so changing it affects every instance and every later assertion;
     * BatchTest sets REPORT and does not set ASSERT back.
     */
    public static void setModel(ModelEnum model) {
        AssertUtils.model = model;
    }

    public static ModelEnum getModel() {
        return model;
    }

    /**
     * Set only by the one-argument constructor; doFail reads its right flag and class name.
     */
    private BaseTest baseTest;

    public AssertUtils() {
    }

    public AssertUtils(BaseTest baseTest) {
        this.baseTest = baseTest;
    }

    public BaseTest getBaseTest() {
        return baseTest;
    }

    /**
     * 断言传入参数的真实性
     * @param bool 需要判断的值
     * @param msg 报错时抛出的异常信息
     */
    public void trueAretrue(boolean bool, String msg) {
        // A Java assert runs only when the JVM has assertions enabled with -ea; otherwise ASSERT
        // mode checks nothing.
        if (model == ModelEnum.ASSERT) {
            assert bool : msg;
        }
        if (model == ModelEnum.REPORT) {
            // In REPORT mode a failure never throws, so the test goes on and may record more
            // failures.
            if (!bool) {
                doFail(msg,baseTest);
            }
        }
    }

    /**
     * 断言传入参数的虚假性
     * @param bool 需要判断的值
     * @param msg 报错时抛出的异常信息
     */
    public void falseAreTrue(boolean bool, String msg) {
        if (model == ModelEnum.ASSERT) {
            assert !bool : msg;
        }
        if (model == ModelEnum.REPORT) {
            if (bool) {
                doFail(msg,baseTest);
            }
        }
    }

    /**
     * 判断两个对象是否相等 调用的是equals方法判断 推荐先重写equals方法
     * @param a
     * @param b
     * @param msg 报错时抛出的异常信息
     */
    public void equals(Object a, Object b, String msg) {
        if (model == ModelEnum.ASSERT) {
            assert innerEquals(a, b) : msg;
        }
        if (model == ModelEnum.REPORT) {
            if (!innerEquals(a, b)) {
                doFail(msg,baseTest);
            }
        }
    }

    /**
     * Returns true for the same reference or equals, else compares only the listed numeric pairs;
     * any other mix, such as Integer and Double, is false.
     */
    private boolean innerEquals(Object a, Object b) {
        // This also makes two nulls equal.
        if (a == b) {
            return true;
        }
        // When a is null and b is not, no instanceof check below matches, so the result is false.
        if (a != null && a.equals(b)) {
            return true;
        }
        // Compared through longValue, so Integer 5 equals BigInteger 5 and Long 5L.
        if ((a instanceof java.math.BigInteger && b instanceof java.lang.Integer) ||
                (b instanceof java.math.BigInteger && a instanceof java.lang.Integer)) {
            return reflectAboutLongValue(a, b);
        }
        if ((a instanceof java.lang.Long && b instanceof java.lang.Integer) ||
                (b instanceof java.lang.Long && a instanceof java.lang.Integer)) {
            return reflectAboutLongValue(a, b);
        }
        if ((a instanceof java.lang.Long && b instanceof java.math.BigInteger) ||
                (b instanceof java.lang.Long && a instanceof java.math.BigInteger)) {
            return reflectAboutLongValue(a, b);
        }
        // Both sides are narrowed to float: Double 0.1 and Float 0.1f both become 0.1f and compare
        // equal. Widening to double would instead compare 0.1 with 0.10000000149.
        if ((a instanceof java.lang.Double && b instanceof java.lang.Float) ||
                (b instanceof java.lang.Double && a instanceof java.lang.Float)) {
            return reflectAboutFloatValue(a, b);
        }
        if ((a instanceof java.math.BigDecimal && b instanceof java.lang.Float) ||
                (b instanceof java.math.BigDecimal && a instanceof java.lang.Float)) {
            return reflectAboutFloatValue(a, b);
        }
        // BigDecimal("0.1").doubleValue() and Double 0.1 are the same double, so they compare
        // equal.
        if ((a instanceof java.math.BigDecimal && b instanceof java.lang.Double) ||
                (b instanceof java.math.BigDecimal && a instanceof java.lang.Double)) {
            return reflectAboutDoubleValue(a, b);
        }
        return false;
    }

    private boolean reflectAboutIntValue(Object a, Object b) {
        try {
            Integer aa = (Integer) a.getClass().getMethod("intValue").invoke(a);
            Integer bb = (Integer) b.getClass().getMethod("intValue").invoke(b);
            return (aa.intValue() == bb.intValue());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each operand's longValue is found by reflection on its runtime class. Any reflection error
     * is printed and the result is false.
     */
    private boolean reflectAboutLongValue(Object a, Object b) {
        try {
            Long aa = (Long) a.getClass().getMethod("longValue").invoke(a);
            Long bb = (Long) b.getClass().getMethod("longValue").invoke(b);
            return (aa.longValue() == bb.longValue());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same scheme through floatValue, used for pairs that involve a Float.
     */
    private boolean reflectAboutFloatValue(Object a, Object b) {
        try {
            Float aa = (Float) a.getClass().getMethod("floatValue").invoke(a);
            Float bb = (Float) b.getClass().getMethod("floatValue").invoke(b);
            return (aa.floatValue() == bb.floatValue());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same scheme through doubleValue, used only for BigDecimal against Double.
     */
    private boolean reflectAboutDoubleValue(Object a, Object b) {
        try {
            Double aa = (Double) a.getClass().getMethod("doubleValue").invoke(a);
            Double bb = (Double) b.getClass().getMethod("doubleValue").invoke(b);
            return (aa.doubleValue() == bb.doubleValue());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void doFail(String msg, BaseTest baseTest) {
        // Only the first failure in a test raises the fail count; setRight(false) makes later
        // failures add a Reason without counting again.
        if (baseTest.isRight()) {
            Report.increaseFail();
            baseTest.setRight(false);
        }
        // [0] doFail, [1] the public assertion, [2] its caller; from [2] on the first frame of the
        // test's own class names the test method (past ScriptAssertUtils or BaseTest.compare), else [2].
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        StackTraceElement caller = stacks[2];
        for (int i = 2; i < stacks.length; i++) {
            if (stacks[i].getClassName().equals(baseTest.getClass().getName())) {
                caller = stacks[i];
                break;
            }
        }
        // Example: if a test method calls equals directly, frame [2] is that method, so the Reason
        // holds the test class, the method name and msg.
        Reason reason = new Reason(caller.getClassName(), caller.getMethodName(), msg);
        Report.addReason(reason);
    }

}
