/*
 * Holds a single public static int that code reads without creating an instance.
 */
package com.galrinor.fbb.lawyer.constant;

public class Constants {
    /**
     * 案件介绍最大输入字符个数
     */
    public static int MAX_TEXT_CASE_INTRODUCTION_INPUT = 120;
}
