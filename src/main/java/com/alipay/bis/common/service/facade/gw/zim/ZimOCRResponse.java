/*
 * A fastjson-mapped result holding a primary code and message, a second-level code and message,
 * and a resultContent string; every field is public and also has a getter and a setter.
 */
package com.alipay.bis.common.service.facade.gw.zim;

import com.alibaba.fastjson.annotation.JSONField;

public class ZimOCRResponse {
    // 错误码
    @JSONField(name = "resultCode")
    public String resultCode;

    // 错误描述
    @JSONField(name = "resultMsg")
    public String resultMsg;

    // 二级错误码
    @JSONField(name = "resultCodeSub")
    public String resultCodeSub;

    // 二级错误描述
    @JSONField(name = "resultMsgSub")
    public String resultMsgSub;

    /**
     * Declared as a plain String, so callers parse any structure inside it themselves.
     */
    @JSONField(name = "resultContent")
    public String resultContent;


    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getResultCodeSub() {
        return resultCodeSub;
    }

    public void setResultCodeSub(String resultCodeSub) {
        this.resultCodeSub = resultCodeSub;
    }

    public String getResultMsgSub() {
        return resultMsgSub;
    }

    public void setResultMsgSub(String resultMsgSub) {
        this.resultMsgSub = resultMsgSub;
    }

    public String getResultContent() {
        return resultContent;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }
}
