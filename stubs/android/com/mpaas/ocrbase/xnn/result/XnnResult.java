// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.mpaas.ocrbase.xnn.result;

public class XnnResult {
    public static class LabelInfo {
        public String mKey;
        public String mLabel;
        public float mAccuracy;
    }
}
