/*
 * A fastjson-mapped request body: the outer object carries a certifyId, a content string and its
 * contentSig, while the nested ZimOCRData groups image, type, meta and sign strings. Every field
 * is public and also has a getter and a setter, so either can be used to fill it.
 */
package com.alipay.bis.common.service.facade.gw.zim;

import com.alibaba.fastjson.annotation.JSONField;

public class ZimOCRRequest {
    /**
     * The JSON key matches the field name, so renaming the Java field keeps the wire key unchanged
     * as long as this annotation stays.
     */
    @JSONField(name = "certifyId")
    public String certifyId;

    @JSONField(name = "content")
    public String content;

    // 请求签名
    @JSONField(name = "contentSig")
    public String contentSig;


    /**
     * Static nested class, so it can be built and serialized without any outer ZimOCRRequest
     * instance.
     */
    public static class ZimOCRData {
        @JSONField(name = "image")
        public String image;

        @JSONField(name = "type")
        public String type;

        @JSONField(name = "meta")
        public String meta;

        @JSONField(name = "sign")
        public String sign;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMeta() {
            return meta;
        }

        public void setMeta(String meta) {
            this.meta = meta;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }

    public String getCertifyId() {
        return certifyId;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentSig() {
        return contentSig;
    }

    public void setContentSig(String contentSig) {
        this.contentSig = contentSig;
    }
}
