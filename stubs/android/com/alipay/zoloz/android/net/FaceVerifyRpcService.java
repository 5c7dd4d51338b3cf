// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
// The ZOLOZ OCR gateway is outside: every request answers "not verified" (resultCodeSub Z8501).
package com.alipay.zoloz.android.net;

import android.content.Context;

import com.alipay.bis.common.service.facade.gw.zim.ZimOCRRequest;
import com.alipay.bis.common.service.facade.gw.zim.ZimOCRResponse;

public class FaceVerifyRpcService {
    public final String env;

    private FaceVerifyRpcService(String env) {
        this.env = env;
    }

    public static FaceVerifyRpcService setupRpcService(Context context, String env) {
        return new FaceVerifyRpcService(env);
    }

    public ZimOCRResponse ocr(ZimOCRRequest request) {
        ZimOCRResponse response = new ZimOCRResponse();
        response.setResultCodeSub("Z8501");
        return response;
    }
}
