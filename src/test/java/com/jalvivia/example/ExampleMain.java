/*
 * Starts the local EchoServer, runs ExampleUserCase through BatchTest, then prints the UTF-8
 * report file. The report path is set before the batch so results go to that file, and the server
 * is stopped in finally even if the batch throws.
 */
package com.jalvivia.example;

import com.jalvivia.framework.test.EchoServer;
import com.jalvivia.framework.test.bean.Report;
import com.jalvivia.framework.test.core.BatchTest;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 启动本机接口，批量执行 ExampleUserCase 并打印报告
 */
public class ExampleMain {

    public static void main(String[] args) throws Exception {
        String reportPath = "target/example-report.txt";
        EchoServer.start();
        try {
            Report.setReportPath(reportPath);
            BatchTest.batchTest(ExampleUserCase.class);
            System.out.println(new String(Files.readAllBytes(Paths.get(reportPath)), StandardCharsets.UTF_8));
        } finally {
            EchoServer.stop();
        }
    }
}
