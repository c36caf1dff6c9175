/*
 * The class-level @Ignore keeps this whole class out of a batch even though it carries @MyTest, so
 * its failing reason never reaches the report.
 */
package com.jalvivia.framework.test.batch;

import com.jalvivia.framework.test.annotation.Ignore;
import com.jalvivia.framework.test.annotation.MyTest;
import com.jalvivia.framework.test.core.BaseTest;

import org.junit.Test;

/**
 * 整个类标记Ignore：不执行任何方法
 */
@Ignore
@MyTest
public class IgnoredSample extends BaseTest {

    @Test
    public void ignored() {
        assertUtils.trueAretrue(false, "ignored");
    }
}
