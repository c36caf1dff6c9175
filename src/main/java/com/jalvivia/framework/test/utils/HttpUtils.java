/*
 * Sends HTTP requests over HttpURLConnection and returns the whole response body as text. sendPost
 * uses param as the request body, while sendGet appends it to the URL and sends no body; both hand
 * off to send. send sets the optional headers, writes any body, then reads the response in
 * 1024-byte chunks. Body and response both use the charset named by CodeConstants.UTF_8, and any
 * IOException is printed and turned into a null result.
 */
package com.jalvivia.framework.test.utils;

import com.jalvivia.framework.test.constants.CodeConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 发送http请求
 */
public class HttpUtils {

    /**
     * 发送post请求，param作为请求体
     *
     * @param url     请求地址
     * @param param   请求参数
     * @param headMap 请求头(可为null)
     * @return 返回结果，出错时为null
     */
    public static String sendPost(String url, String param, Map<String, String> headMap) {
        return send(url, "POST", param, headMap);
    }

    /**
     * 发送get请求，param拼接在地址后
     *
     * @param url     请求地址
     * @param param   请求参数 例如 a=1&b=2
     * @param headMap 请求头(可为null)
     * @return 返回结果，出错时为null
     */
    public static String sendGet(String url, String param, Map<String, String> headMap) {
        // A param such as a=1&b=2 turns /user into /user?a=1&b=2; the text is appended as given,
        // with no encoding added.
        if (!CommonUtils.isEmpty(param)) {
            url = url + "?" + param;
        }
        // A null body makes send skip the output step, so no request body is written.
        return send(url, "GET", null, headMap);
    }

    private static String send(String url, String method, String body, Map<String, String> headMap) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            if (null != headMap) {
                for (Map.Entry<String, String> entry : headMap.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (null != body) {
                // setDoOutput has to be set before getOutputStream is asked for, and the body is
                // written before the response is read.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(CodeConstants.UTF_8));
                out.close();
            }
            // HttpURLConnection throws IOException here for 4xx and 5xx statuses, so those
            // responses also end as null.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            return result.toString(CodeConstants.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != connection) {
                connection.disconnect();
            }
        }
        return null;
    }
}
