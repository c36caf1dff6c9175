/*
 * Assertion modes read by AssertUtils to choose between asserting and reporting.
 */
package com.jalvivia.framework.test.enums;

public enum ModelEnum {
    ASSERT,
    REPORT;
}
