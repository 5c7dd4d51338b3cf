/*
 * Supplies the MGW gateway settings (app id, app key, workspace id and gateway URL) that the RPC
 * layer reads through the RpcMgwEnvConfig overrides. When MiscUtils.isDebugger reports the context
 * as debuggable, each getter first asks ReadSettingServerUrl for a value scoped to the environment
 * name, then for an unscoped one, and returns the first non-empty result. Outside debug builds, or
 * when both lookups are empty, it falls back to the matching *Cfg method. The *Cfg methods return
 * empty strings here and are the points a subclass overrides to supply real values.
 */
package com.alipay.mobile.common.rpc;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mobile.common.transport.utils.MiscUtils;
import com.alipay.mobile.common.transport.utils.ReadSettingServerUrl;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;

/**
 * MGW 时, 各业务app 都会配置对应的 网关, 一般情况下, 对应的还需配置 workspaceId, appId, appKey等
 * 此处容许业务app 进行定制.
 */
public class DefaultRpcMgwEnvConfig extends RpcMgwEnvConfig {

    @Override
    public String getAppId() {
        Context context = TransportEnvUtil.getContext();
        if (MiscUtils.isDebugger(context)) {
            // The environment-scoped lookup runs first, so a debug setting for the name from
            // getEnvConfigName wins over a generic one. That name is passed on unchanged.
            String appId = ReadSettingServerUrl.getSecondAppId(context, getEnvConfigName());
            if (TextUtils.isEmpty(appId))
                appId = ReadSettingServerUrl.getSecondAppId(context);
            if (!TextUtils.isEmpty(appId))
                return appId;
        }
        // Reached in non-debug builds, or when neither debug setting is set. Without an override
        // this returns an empty string.
        return getAppIdCfg();
    }

    @Override
    public String getAppKey() {
        Context context = TransportEnvUtil.getContext();
        if (MiscUtils.isDebugger(context)) {
            String appKey = ReadSettingServerUrl.getSecondAppKey(context, getEnvConfigName());
            if (TextUtils.isEmpty(appKey))
                appKey = ReadSettingServerUrl.getSecondAppKey(context);
            if (!TextUtils.isEmpty(appKey))
                return appKey;
        }
        return getAppKeyCfg();
    }

    @Override
    public String getWorkspaceId() {
        Context context = TransportEnvUtil.getContext();
        if (MiscUtils.isDebugger(context)) {
            String wSpaceId = ReadSettingServerUrl.getSecondWorkspaceId(context, getEnvConfigName());
            if (TextUtils.isEmpty(wSpaceId))
                wSpaceId = ReadSettingServerUrl.getSecondWorkspaceId(context);
            if (!TextUtils.isEmpty(wSpaceId))
                return wSpaceId;
        }
        return getWorkspaceIdCfg();
    }

    @Override
    public String getMgwUrl() {
        Context context = TransportEnvUtil.getContext();
        if (MiscUtils.isDebugger(context)) {
            String mgwUrl = ReadSettingServerUrl.getSecondMgwUrl(context, getEnvConfigName());
            if (TextUtils.isEmpty(mgwUrl))
                mgwUrl = ReadSettingServerUrl.getSecondMgwUrl(context);
            if (!TextUtils.isEmpty(mgwUrl))
                return mgwUrl;
        }
        return getMgwUrlCfg();
    }

    /**
     * 用于调试时，指定环境名称
     */
    @Override
    public String getEnvConfigName() {
        // Delegates to getEnvConfigNameCfg, so a subclass can change the name by overriding either
        // method. All four getters above use this name as the key for their debug lookups.
        return getEnvConfigNameCfg();
    }

    public String getEnvConfigNameCfg() {
        return "";
    }

    /**
     * Release value behind getAppId. The other *Cfg methods below play the same role for their
     * getters.
     */
    public String getAppIdCfg() {
        return "";
    }

    public String getAppKeyCfg() {
        return "";
    }

    public String getWorkspaceIdCfg() {
        return "";
    }

    public String getMgwUrlCfg() {
        return "";
    }
}
