package com.jalvivia.framework.test.bean;

/**
 * 失败原因
 */
public class Reason {

    //失败的测试类
    private String className;

    //失败的测试方法
    private String methodName;

    //失败信息
    private String msg;

    public Reason(String className, String methodName, String msg) {
        this.className = className;
        this.methodName = methodName;
        this.msg = msg;
    }

    /**
     * 报告中的一行 例如 1. com.x.UserTest.testAdd : msg
     * @param index 序号
     * @return 以换行结尾的原因
     */
    public String getReasonString(int index) {
        return index + ". " + className + "." + methodName + " : " + msg + "\n";
    }
}
