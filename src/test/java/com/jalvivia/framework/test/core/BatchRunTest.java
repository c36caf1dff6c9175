/*
 * Runs BatchTest over the sample classes and checks the counts and lines in the report. Report
 * adds up across the whole JVM, so each test reads the counters first and checks only the change.
 * @Before clears BatchTest's class and method list so one run's selection does not carry over.
 * @After puts AssertUtils back into ASSERT mode for the tests that run next.
 */
package com.jalvivia.framework.test.core;

import com.jalvivia.framework.test.batch.IgnoredSample;
import com.jalvivia.framework.test.batch.MarkedSample;
import com.jalvivia.framework.test.batch.PlainSample;
import com.jalvivia.framework.test.bean.Report;
import com.jalvivia.framework.test.enums.ModelEnum;
import com.jalvivia.framework.test.utils.AssertUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BatchRunTest {

    /**
     * 报告中 TOTAL、FAIL、SUCCESS 的当前值(Report在整个JVM中累计)
     */
    public static int count(String key) {
        // A line such as FAIL=3 gives 3 for key FAIL. The = after the key keeps a longer key with
        // the same start from matching. A missing key throws IllegalArgumentException.
        for (String line : Report.getReportString().split("\n")) {
            if (line.startsWith(key + "=")) {
                return Integer.parseInt(line.substring(key.length() + 1));
            }
        }
        throw new IllegalArgumentException(key);
    }

    @Before
    public void clear() {
        BatchTest.setClassAndMethodsList(new ArrayList<>());
    }

    @After
    public void resetModel() {
        AssertUtils.setModel(ModelEnum.ASSERT);
    }

    @Test
    public void batchTestOfPackageWritesReport() throws IOException {
        File file = new File("target/report.txt");
        Report.setReportPath(file.getPath());
        int total = count("TOTAL");
        int fail = count("FAIL");
        // The package holds the three samples. MarkedSample's passes and fails plus PlainSample's
        // picked make +3, and only fails adds to FAIL. The file has to equal the report text
        // exactly.
        BatchTest.batchTest("com.jalvivia.framework.test.batch");
        String report = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertEquals(Report.getReportString(), report);
        assertEquals(total + 3, count("TOTAL"));
        assertEquals(fail + 1, count("FAIL"));
        assertTrue(report.contains(". com.jalvivia.framework.test.batch.MarkedSample.fails : boom\n"));
        assertTrue(report.contains("MarkedSample.fails : again\n"));
        assertTrue(report.contains(". com.jalvivia.framework.test.batch.MarkedSample.fails : BUG----> 字段名:total"));
        assertFalse(report.contains("skipped"));
        assertFalse(report.contains("unmarked"));
        assertFalse(report.contains("ignored"));
    }

    @Test
    public void batchTestOfClassesOrList() {
        int total = count("TOTAL");
        // PlainSample adds only picked, and IgnoredSample adds nothing.
        BatchTest.batchTest(PlainSample.class, IgnoredSample.class);
        assertEquals(total + 1, count("TOTAL"));
        // Clearing the selection again makes the next call count MarkedSample alone; its two
        // methods bring the total to +3.
        BatchTest.setClassAndMethodsList(new ArrayList<>());
        BatchTest.batchTest(Arrays.<Class>asList(MarkedSample.class));
        assertEquals(total + 3, count("TOTAL"));
    }
}
