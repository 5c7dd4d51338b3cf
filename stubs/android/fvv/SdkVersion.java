// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package fvv;

public class SdkVersion {
    public static String version = "";
}
