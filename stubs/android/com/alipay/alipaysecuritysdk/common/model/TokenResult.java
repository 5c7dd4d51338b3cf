// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.alipay.alipaysecuritysdk.common.model;

public class TokenResult {
    public String apdidToken = "";
}
