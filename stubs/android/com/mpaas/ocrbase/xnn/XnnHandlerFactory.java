// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
// The xNN engine is native and not here: no model type has a handler.
package com.mpaas.ocrbase.xnn;

public class XnnHandlerFactory {
    public IXnnHandler getXnnHandler(int modelType) {
        return null;
    }
}
