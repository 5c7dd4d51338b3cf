// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.alipay.zoloz.toyger;

import android.content.Context;

public class SgomInfoManager {
    public static void setup(Context context) {
    }
}
