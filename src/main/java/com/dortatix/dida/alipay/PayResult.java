/*
 * Pulls the resultStatus value out of a semicolon-separated payment result string. The value stays
 * null when the input is empty or no part carries that key.
 */
package com.dortatix.dida.alipay;

import android.text.TextUtils;

/**
 * 解析支付宝返回的结果：resultStatus={...};result={...};memo={...}
 */
public class PayResult {
    private String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        int end = content.lastIndexOf("}");
        // For "resultStatus={42}" the value starts at index 14 and the last brace is at index 16,
        // which gives "42". A part without a closing brace returns null.
        if (!content.startsWith(prefix) || end < prefix.length()) {
            return null;
        }
        return content.substring(prefix.length(), end);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
