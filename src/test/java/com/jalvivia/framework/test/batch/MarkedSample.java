/*
 * The class-level @MyTest makes passes and fails run in a batch, and @Ignore keeps skipped out.
 * fails keeps going after each failed check, so all three of its reasons reach the report while
 * the test counts once.
 */
package com.jalvivia.framework.test.batch;

import com.jalvivia.framework.test.annotation.Ignore;
import com.jalvivia.framework.test.annotation.MyTest;
import com.jalvivia.framework.test.core.BaseTest;

import java.util.Collections;

import org.junit.Test;

/**
 * 整个类标记MyTest：其中的Test方法除Ignore外都被批量执行
 */
@MyTest
public class MarkedSample extends BaseTest {

    @Test
    public void passes() {
        assertUtils.equals(1, 1, "same");
    }

    @Test
    public void fails() {
        assertUtils.equals(1, 2, "boom");
        assertUtils.trueAretrue(false, "again");
        // A total of 19 checked against 20 adds a reason that names the field total.
        translateToJson(Collections.singletonMap("total", 19));
        jsonAssert("total==20");
    }

    @Ignore
    @Test
    public void skipped() {
        assertUtils.trueAretrue(false, "skipped");
    }
}
