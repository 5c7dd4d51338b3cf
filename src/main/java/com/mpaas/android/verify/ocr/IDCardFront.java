/*
 * Holds the six recognized front-side ID card fields. OCRService fills them from the detector's
 * labels by position, index 0 through 5 in the order the fields are declared here, and serializes
 * the object with fastjson. That JSON is both the encrypted metadata sent to the server and the
 * string handed to onComplete on success.
 */
package com.mpaas.android.verify.ocr;

import com.alibaba.fastjson.annotation.JSONField;

public class IDCardFront {

    /**
     * The annotation fixes each JSON key, so renaming a field without changing its annotation
     * leaves the JSON unchanged.
     */
    @JSONField(name = "certName")
    public String certName;

    @JSONField(name = "gender")
    public String gender;

    @JSONField(name = "nationality")
    public String nationality;

    @JSONField(name = "birthDate")
    public String birthDate;

    @JSONField(name = "address")
    public String address;

    @JSONField(name = "certNo")
    public String certNo;

    public String getAddress() {
        return address;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getCertName() {
        return certName;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getGender() {
        return gender;
    }

    public String getNationality() {
        return nationality;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }
}
