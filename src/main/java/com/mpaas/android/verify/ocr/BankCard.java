/*
 * Carries the single recognized bank card number, serialized by fastjson under the key cardNum as
 * OCR metadata.
 */
package com.mpaas.android.verify.ocr;

import com.alibaba.fastjson.annotation.JSONField;

public class BankCard {

    @JSONField(name = "cardNum")
    public String cardNum;

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }
}
