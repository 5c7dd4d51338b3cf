/*
 * Holds the three recognized back-side ID card fields, which OCRService fills from labels 0 to 2
 * and serializes with fastjson as the metadata sent for verification.
 */
package com.mpaas.android.verify.ocr;

import com.alibaba.fastjson.annotation.JSONField;

public class IDCardBack {

    @JSONField(name = "authority")
    public String authority;

    /**
     * Serialized as start_date rather than startDate; end_date below uses the same snake-case key.
     */
    @JSONField(name = "start_date")
    public String startDate;

    @JSONField(name = "end_date")
    public String endDate;

    public String getAuthority() {
        return authority;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
