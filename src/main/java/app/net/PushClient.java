/*
 * Wraps a PushManager singleton: it builds token register or unregister requests with the
 * application context and sends them. The blocking methods first call AppInfo.ensureReady and wait
 * through PushTasks.await. The task methods return the PushTask directly and turn a failure to
 * build the request into a failed task. Each failure passes through
 * PushTokenRequests.toApiException. enablePush clears the token cached by DeviceInfo, which
 * getRegId reads.
 */
package app.net;

import android.content.Context;

import com.hihonor.push.framework.aidl.entity.PushTokenResult;
import com.hihonor.push.sdk.common.data.ApiException;

/**
 * Push SDK的基本API调用封装成PushClient接口，所有的SDK API调用都是该类的成员。
 *
 */
public class PushClient {

    public PushManager pushManager;

    public Context context;

    public PushClient(Context context) {
        Preconditions.checkNotNull(context);
        // Keeping the application context means the client does not hold an activity alive.
        this.context = context.getApplicationContext();
        this.pushManager = PushManager.getInstance();
    }

    /**
     * 创建PushClient实例。
     *
     * @param context 上下文
     * @return 新的PushClient实例
     */
    public static PushClient getInstance(Context context) {
        // Each call creates a new client; only the PushManager behind it is shared.
        return new PushClient(context);
    }

    /**
     * 同步删除token，并清空本地token缓存。
     *
     * @throws ApiException 请求失败时抛出
     */
    public void enablePush() throws ApiException {
        // Runs synchronously. await blocks until the unregister request completes, and the cached
        // token is cleared only when that wait returns without throwing.
        try {
            AppInfo.ensureReady();
            // 新建一个删除token请求实例
            UnregisterTokenRequest unregisterRequest = PushTokenRequests.buildUnregisterRequest(this.context, null);
            // 等待删除token的请求完成
            PushTasks.await(pushManager.sendRequest(unregisterRequest));
            // 删除token缓存
            DeviceInfo.saveToken(context, null);
        } catch (Exception e) {
            // 将异常转换为 ApiException
            throw PushTokenRequests.toApiException(e);
        }
    }

    /**
     * 进行反注册，不再接收push消息
     *
     * @return PushTask 是否反注册成功的结果
     */
    public PushTask<Void> getToken() {
        try {
            // 新建一个删除token请求实例
            UnregisterTokenRequest unregisterRequest = PushTokenRequests.buildUnregisterRequest(this.context, null);
            // Unlike enablePush, this neither calls AppInfo.ensureReady nor clears the cached
            // token.
            return pushManager.sendRequest(unregisterRequest);
        } catch (Exception e) {
            return PushTasks.fromException(PushTokenRequests.toApiException(e));
        }
    }

    /**
     * 获取当前设备的Token缓存
     *
     * @return String 当前设备Token，如果为空，标明没有获取。
     */
    public String getRegId() {
        // Reads the cached value only; no request is sent.
        return DeviceInfo.getToken(context);
    }

    /**
     * 手动进行注册，token异步返回
     *
     * @return PushTask 注册结果的task。
     */
    public PushTask<PushTokenResult> getTokenAsync() {
        try {
            // 新建一个注册请求实例
            PushTokenRequest tokenRequest = PushTokenRequests.buildTokenRequest(this.context, null);
            return pushManager.sendRequest(tokenRequest);
        } catch (Exception e) {
            return PushTasks.fromException(PushTokenRequests.toApiException(e));
        }
    }

    /**
     * 手动进行注册，返回注册后的token。
     *
     * @return String 注册后的token。
     * @throws ApiException 请求失败时抛出
     */
    public String getTokenSync() throws ApiException {
        try {
            AppInfo.ensureReady();
            // 新建一个注册请求实例
            PushTokenRequest tokenRequest = PushTokenRequests.buildTokenRequest(this.context, null);
            // 调用获取Token的方法，获取Token
            return PushTasks.await(pushManager.sendRequest(tokenRequest)).getPushToken();
        } catch (Exception e) {
            // 将异常转换为 ApiException
            throw PushTokenRequests.toApiException(e);
        }
    }

    /**
     * 设置是否自动初始化，该值保存在内部pref中。
     *
     * @param enable 是否允许。
     */
    public void setAutoInitEnabled(boolean enable) {
        Context applicationContext = this.context;

        PushPreferences pushPreferences = DeviceInfo.getPreferences(applicationContext);
        // The old value is read before it is overwritten, so a switch from off to on can be
        // detected.
        boolean key = pushPreferences.getBoolean("key_auto_init");
        pushPreferences.putBoolean("key_auto_init", enable);

        // 从关闭切换为开启时触发初始化
        if (enable && !key) {
            PushRegistrar.initialize(applicationContext);
        }
    }
}
