/*
 * Holds two text helpers. writeToTxt writes a string to a file in the charset named by
 * CodeConstants.UTF_8, replacing any earlier content. formatJson reindents JSON in one pass over
 * its characters, using an indent level and an in-quote flag. Outside quotes it breaks the line
 * after { [ and commas, and before } ]. Spaces and any text before the first brace are copied
 * unchanged.
 */
package com.jalvivia.framework.test.utils;

import com.jalvivia.framework.test.constants.CodeConstants;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class WriteUtils {

    /**
     * 将内容写入文本文件，已有文件被覆盖
     *
     * @param content 内容
     * @param path    文件路径
     * @throws IOException
     */
    public static void writeToTxt(String content, String path) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(path), CodeConstants.UTF_8);
        try {
            writer.write(content);
        } finally {
            // Closing in finally releases the file even when write fails, and flushes the encoded
            // text.
            writer.close();
        }
    }

    /**
     * 格式化json字符串用于输出 只按字符处理不解析 引号内的内容不变
     *
     * @param json 可带前缀说明的json
     * @return 缩进后的字符串
     */
    public static String formatJson(String json) {
        StringBuilder builder = new StringBuilder();
        int indent = 0;
        // 是否在引号里
        boolean inQuote = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            // Inside a string every character is copied; a backslash also copies the next
            // character, so an escaped quote such as \" does not end the string.
            if (inQuote) {
                builder.append(c);
                if ('\\' == c && i + 1 < json.length()) {
                    builder.append(json.charAt(++i));
                } else if ('"' == c) {
                    inQuote = false;
                }
            } else if ('"' == c) {
                inQuote = true;
                builder.append(c);
            } else if ('{' == c || '[' == c) {
                builder.append(c);
                // Each level adds four spaces. An empty [] comes out as [, a newline with one
                // deeper indent, a newline, then ]. Extra closing brackets drive the level below
                // zero, which just gives no indent.
                newLine(builder, ++indent);
            } else if ('}' == c || ']' == c) {
                newLine(builder, --indent);
                builder.append(c);
            } else if (',' == c) {
                builder.append(c);
                newLine(builder, indent);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    private static void newLine(StringBuilder builder, int indent) {
        builder.append('\n');
        for (int i = 0; i < indent; i++) {
            builder.append("    ");
        }
    }
}
