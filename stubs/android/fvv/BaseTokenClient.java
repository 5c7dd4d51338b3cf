// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package fvv;

import android.content.Context;

import com.alipay.face.device.TokenProvider;

public abstract class BaseTokenClient implements TokenProvider {
    protected final Context context;

    public BaseTokenClient(Context context) {
        this.context = context;
    }
}
