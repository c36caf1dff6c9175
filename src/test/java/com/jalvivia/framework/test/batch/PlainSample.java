/*
 * Without a class-level @MyTest, only picked runs, because it carries both @MyTest and @Test;
 * unmarked would add a failure if it were picked up.
 */
package com.jalvivia.framework.test.batch;

import com.jalvivia.framework.test.annotation.MyTest;
import com.jalvivia.framework.test.core.BaseTest;

import org.junit.Test;

/**
 * 类未标记MyTest：只执行同时标记MyTest和Test的方法
 */
public class PlainSample extends BaseTest {

    @MyTest
    @Test
    public void picked() {
        assertUtils.trueAretrue(true, "picked");
    }

    @Test
    public void unmarked() {
        assertUtils.trueAretrue(false, "unmarked");
    }
}
