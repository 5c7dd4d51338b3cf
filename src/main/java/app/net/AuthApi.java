/*
 * Declares Retrofit POST endpoints for user authorization and bulk group member addition; each
 * returns a NetRequest wrapping a BaseNetBean, and every call except getUserAuth sends a map as
 * the request body.
 */
package app.net;

import com.draneria.im.xxcore.bean.BaseNetBean;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AuthApi {

    @POST("autoActionAuth/activationUserAuth")
    NetRequest<BaseNetBean<String>> activateUserAuth(@Body Map<String, Object> map);

    @POST("autoActionAuth/addSendRedPacketService")
    NetRequest<BaseNetBean<String>> addSendRedPacketService(@Body Map<String, Object> map);

    /**
     * Sends no body, and its payload is read as UserAuthInfo rather than a string.
     */
    @POST("autoActionAuth/getUserAuth")
    NetRequest<BaseNetBean<UserAuthInfo>> getUserAuth();

    @POST("autoActionAuth/updUserAuthStatus")
    NetRequest<BaseNetBean<String>> updateUserAuthStatus(@Body Map<String, String> map);

    @POST("chat/groupBulkMemberAddition")
    NetRequest<BaseNetBean<String>> groupBulkMemberAddition(@Body Map<String, String> map);
}
