/*
 * Tests AssertUtils in its two modes. In ASSERT mode a failed check throws AssertionError with the
 * given message. In REPORT mode the check records a reason in Report, marks the bound BaseTest as
 * not right, and raises FAIL only once per test however many checks fail. equals compares numbers
 * of different types by value. @After restores ASSERT because the mode is set statically and would
 * otherwise reach other tests.
 */
package com.jalvivia.framework.test.utils;

import com.jalvivia.framework.test.bean.Report;
import com.jalvivia.framework.test.core.BaseTest;
import com.jalvivia.framework.test.enums.ModelEnum;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.After;
import org.junit.Test;

import static com.jalvivia.framework.test.core.BatchRunTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class AssertUtilsTest {

    private AssertUtils assertUtils = new AssertUtils();

    @After
    public void resetModel() {
        AssertUtils.setModel(ModelEnum.ASSERT);
    }

    @Test
    public void assertModeThrows() {
        assertUtils.trueAretrue(true, "true");
        assertUtils.falseAreTrue(false, "false");
        // The message is exactly the text passed in.
        assertEquals("differ", assertThrows(AssertionError.class, () -> assertUtils.equals(1, 2, "differ")).getMessage());
        assertThrows(AssertionError.class, () -> assertUtils.trueAretrue(false, "true"));
        assertThrows(AssertionError.class, () -> assertUtils.falseAreTrue(true, "false"));
    }

    @Test
    public void reportModeCountsFirstFailureAndRecordsEveryReason() {
        AssertUtils.setModel(ModelEnum.REPORT);
        BaseTest baseTest = new BaseTest();
        // Reason lines name this test's class and method, as the where prefix below shows.
        AssertUtils reporting = new AssertUtils(baseTest);
        int fail = count("FAIL");
        reporting.equals(1, 1, "same");
        assertTrue(baseTest.isRight());
        reporting.equals(1, 2, "first");
        reporting.falseAreTrue(true, "second");
        assertFalse(baseTest.isRight());
        // Two failed checks, yet FAIL rises by one.
        assertEquals(fail + 1, count("FAIL"));
        String where = getClass().getName() + ".reportModeCountsFirstFailureAndRecordsEveryReason : ";
        assertTrue(Report.getReportString().contains(where + "first\n"));
        assertTrue(Report.getReportString().contains(where + "second\n"));
    }

    @Test
    public void equalsComparesNumbersAcrossTypes() {
        assertUtils.equals(5L, 5, "Long Integer");
        assertUtils.equals(5, BigInteger.valueOf(5), "Integer BigInteger");
        assertUtils.equals(BigInteger.valueOf(5), 5L, "BigInteger Long");
        // 0.1f widened to double is not 0.1d, yet the two count as equal; likewise 1.50 and 1.5
        // pass although BigDecimal.equals would reject the scale difference.
        assertUtils.equals(0.1d, 0.1f, "Double Float");
        assertUtils.equals(0.1f, new BigDecimal("0.1"), "Float BigDecimal");
        assertUtils.equals(new BigDecimal("1.50"), 1.5d, "BigDecimal Double");
        // 4294967301 is 2^32 + 5, so a cast to int would give 5. The failure shows that values are
        // compared in full.
        assertThrows(AssertionError.class, () -> assertUtils.equals(4294967301L, 5, "Long Integer"));
        assertThrows(AssertionError.class, () -> assertUtils.equals(5, new BigInteger("4294967301"), "Integer BigInteger"));
        // A number never equals its text form.
        assertThrows(AssertionError.class, () -> assertUtils.equals(5, "5", "Integer String"));
    }
}
