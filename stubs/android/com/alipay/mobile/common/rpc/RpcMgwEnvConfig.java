// Stand-in for the mPaaS/Alipay face-and-OCR SDK (not served by any registry): called members only.
package com.alipay.mobile.common.rpc;

public abstract class RpcMgwEnvConfig {
    public abstract String getAppId();
    public abstract String getAppKey();
    public abstract String getWorkspaceId();
    public abstract String getMgwUrl();
    public abstract String getEnvConfigName();
}
