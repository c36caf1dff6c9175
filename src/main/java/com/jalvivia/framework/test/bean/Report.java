/*
 * Collects test results in static counters and a list of failure reasons, renders them as text and
 * writes that text to a file. Because all state is static, counts build up across every test run
 * in the same JVM until generateReport is called.
 */
package com.jalvivia.framework.test.bean;

import com.jalvivia.framework.test.utils.WriteUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 报告记录
 */
public class Report {

    /**
     * Default output file, used by generateReport unless setReportPath changes it first.
     */
    private static String reportPath = "C:\\report.txt";

    //测试总数量
    private static Integer total = 0;

    //测试失败数量
    private static Integer fail = 0;

    //测试成功数量
    private static Integer success = 0;

    //失败原因
    private static List<Reason> reasons = new ArrayList<Reason>();

    /**
     * Reasons are numbered from 1 in the order they were added; with three reasons,
     * getReasonString is called with 1, 2 and 3.
     */
    private static String getReasonsString(){
        StringBuilder stringBuilder = new StringBuilder("");
        int index = 1;
        for (Reason reason : reasons){
            stringBuilder.append(reason.getReasonString(index++));
        }
        return stringBuilder.toString();
    }

    //直接向reason中装载失败原因
    public static void addReason(Reason reason) {
        reasons.add(reason);
    }

    /**
     * Each increase method also bumps total, so total always equals fail plus success.
     */
    public static void increaseFail() {
        total++;
        fail++;
    }

    public static void increaseSuccess() {
        total++;
        success++;
    }

    public static void setReportPath(String reportPath) {
        Report.reportPath = reportPath;
    }

    public static String getReportString() {
        // With one failure and two successes this gives "TOTAL=3", "FAIL=1", "SUCCESS=2" and
        // "REASON:" on separate lines, followed by the numbered reasons.
        return
                new StringBuilder()
                .append("TOTAL=").append(total).append("\n")
                .append("FAIL=").append(fail).append("\n")
                .append("SUCCESS=").append(success).append("\n")
                .append("REASON:").append("\n")
                .append(getReasonsString())
                .toString();
    }

    //保存文件
    public static void generateReport() {
        // An IOException from writing is printed and not passed to the caller.
        try {
            WriteUtils.writeToTxt(getReportString(), reportPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
