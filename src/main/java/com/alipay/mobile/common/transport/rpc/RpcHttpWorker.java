/*
 * Specializes the HTTP worker for gateway RPC calls. The constructor marks the transport context
 * as RPC (bizType 1) and, when self-encryption applies, creates a ClientRpcPack. Before sending,
 * addRpcProtocolHeaders stamps the RpcId, TRACEID, Retryable2, encryption and rpc-attr-version
 * headers, and specialRpcGoSpdy may set choseExtLinkType from gray-scale switches. DTN-enabled
 * requests are executed by RpcDtnClient instead of the parent client and are kept off external
 * transport. On a 200 response, processResponseHeader feeds the gateway's Retryable2 answer into
 * RetryService and caches x-mgs-rpc-attr in RpcAttrManager, which later requests read back as
 * rpc-attr-version.
 */
package com.alipay.mobile.common.transport.rpc;

import android.text.TextUtils;

import com.alipay.mobile.common.netsdkextdependapi.deviceinfo.DeviceInfoUtil;
import com.alipay.mobile.common.transport.TransportStrategy;
import com.alipay.mobile.common.transport.config.TransportConfigureItem;
import com.alipay.mobile.common.transport.config.TransportConfigureManager;
import com.alipay.mobile.common.transport.http.HttpManager;
import com.alipay.mobile.common.transport.http.HttpUrlRequest;
import com.alipay.mobile.common.transport.http.HttpWorker;
import com.alipay.mobile.common.transport.http.selfencrypt.ClientRpcPack;
import com.alipay.mobile.common.transport.http.selfencrypt.SelfEncryptUtils;
import com.alipay.mobile.common.transport.ipc.TransportIPCStrategy;
import com.alipay.mobile.common.transport.monitor.UErrorCodes;
import com.alipay.mobile.common.transport.rpc.attribute.RpcAttrManager;
import com.alipay.mobile.common.transport.rpc.attribute.RpcAttribute;
import com.alipay.mobile.common.transport.utils.DataItemsUtil;
import com.alipay.mobile.common.transport.utils.LogCatUtil;
import com.alipay.mobile.common.transport.utils.MiscUtils;
import com.alipay.mobile.common.transport.utils.ReadSettingServerUrl;
import com.alipay.mobile.common.transport.utils.RetryService;
import com.alipay.mobile.common.transport.utils.TransportEnvUtil;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HttpContext;

/**
 * Rpc request handler
 *
 */
public class RpcHttpWorker extends HttpWorker {
	public RpcHttpWorker(HttpManager httpManager, HttpUrlRequest request) {
		super(httpManager, request);
		// specialRpcGoSpdy checks for this value before it applies any link switch.
		mTransportContext.bizType = 1;
		boolean isApiDefinedCrypt = request.isAPIDefineCrypt();
		if (isApiDefinedCrypt) {
			// These are static fields on SelfEncryptUtils, so this writes process-wide state. They
			// are only written when the request defines its own crypt setting.
			SelfEncryptUtils.isApiDefined = true;
			SelfEncryptUtils.isCrypt = request.isCrypt();
		}
		/*客户端UE*/
		if (isUseSelfEncrypt()) {
			/*客户端UE(接口定制)*/	
			if (isApiDefinedCrypt) {
				// An API-defined crypt builds the pack from the request's own public key and
				// symmetric type; otherwise the default pack is used. When isUseSelfEncrypt is
				// false, clientRpcPack is not assigned here.
				clientRpcPack = new ClientRpcPack(request.isCrypt());
				clientRpcPack.setSelfConfig(request.getPubKey(), request.getaSymEncryptType());
			/*客户端UE*/
			} else {
				clientRpcPack = new ClientRpcPack();
			}
		/*客户端不加密*/
		} 
	}

	/**
	 * put rpc monitorItems
	 */
	private void putRpcMonitorItems() {
		// The do/while(false) lets the non-RPC check break out to the end without nesting the
		// remaining steps.
		do {
			if (!isRpcRequest()) {
				break;
			}

			// rpc-ext content type
			Header targetContentType = getTargetContentType();
			// Only the rpc-ext content type records isNewPro along with the aixSize and aixCost
			// ext params. Those two values are written even when extParams has no entry for them.
			if (mOriginRequest != null && targetContentType != null
					&& TextUtils.equals(targetContentType.getValue(), "application/rpc-ext")) {
				DataItemsUtil.putDataItem2DataContainer(mTransportContext.getCurrentDataContainer(),
						"isNewPro", "T");
				Map<String, String> extParams = mTransportContext.extParams;
				if (extParams != null) {
					String aixSize = extParams.get("aixSize");
					String aixCost = extParams.get("aixCost");
					DataItemsUtil.putDataItem2DataContainer(mTransportContext.getCurrentDataContainer(),
							"aixSize", aixSize);
					DataItemsUtil.putDataItem2DataContainer(mTransportContext.getCurrentDataContainer(),
							"aixCost", aixCost);
				}
			}

			// 是否请求通过SelfEncryption
			if (isUseSelfEncrypt()) {
				DataItemsUtil.putDataItem2DataContainer(mTransportContext.getCurrentDataContainer(),
						"SLEN", "T");
			}
			
			// RPC_SOURCE is recorded for any RPC request, whatever its content type, but only when
			// the value is non-empty.
			Map<String, String> extParams = mTransportContext.extParams;
			if (extParams != null) {
				String rpcSource = extParams.get("RPC_SOURCE");
				if(!TextUtils.isEmpty(rpcSource)){
					DataItemsUtil.putDataItem2DataContainer(mTransportContext.getCurrentDataContainer(),
							"RPC_SOURCE", rpcSource);
				}
			}
		} while (false);
	}

	/**
	 * put unified-ErrCode
	 *
	 */
	private void putUErrCode() {
		// Runs only when an ERROR item was already recorded, so successful calls get no unified
		// code.
		String errMsg = DataItemsUtil.getDataItem2DataContainer(mTransportContext.getCurrentDataContainer(),
				"ERROR");
		if (TextUtils.isEmpty(errMsg)) {
			return;
		}

		// 已经配置了标准错误码
		String uErrCodeStr = DataItemsUtil.getDataItem2DataContainer(mTransportContext.getCurrentDataContainer(),
				"U_ERR_CODE");
		// An existing U_ERR_CODE is never overwritten.
		if (!TextUtils.isEmpty(uErrCodeStr)) {
			return;
		}

		String errCode = "";
		// Cancellation takes precedence. Any other error defaults to the task-timeout code unless
		// its message mentions the login refresh check; for example, a non-canceled request with
		// "Login refresh check don't pass" gets kEctAppLayerLocal_kEctLocalLoginRefresh.
		if (mOriginRequest.isCanceled()) {
			errCode = UErrorCodes.ErrCmdType.kEctAppLayerLocal + "_" + UErrorCodes.ErrorCode.kEctLocalCancel;
		} else {
			errCode = UErrorCodes.ErrCmdType.kEctAppLayerLocal + "_" + UErrorCodes.ErrorCode.kEctLocalTaskTimeout;
			if (errMsg.contains("Login refresh check don't pass")) {
				errCode = UErrorCodes.ErrCmdType.kEctAppLayerLocal + "_" + UErrorCodes.ErrorCode.kEctLocalLoginRefresh;
			}
		}
		DataItemsUtil.putDataItem2DataContainer(mTransportContext.getCurrentDataContainer(),
				"U_ERR_CODE", errCode);
	}

	/**
	 * put result status
	 *
	 */
	private void putResultStatus() {
		if (mHttpResponse == null) {
			return;
		}

		try {
			String resultStatus = "";
			// The gateway's Result-Status header is copied to GW_RS only when it is present and
			// non-empty.
			Header header = mHttpResponse.getFirstHeader("Result-Status");
			if (header != null) {
				resultStatus = header.getValue();
			}
			if (!TextUtils.isEmpty(resultStatus)) {
				DataItemsUtil.putDataItem2DataContainer(mTransportContext.getCurrentDataContainer(),
						"GW_RS", resultStatus);
			}
		} catch (Throwable e) {
			LogCatUtil.warn("HttpWorker", "[putMonitorLogOfResponseHeader] Exception = " + e.toString());
		}
	}

	/**
	 * Uses the request's "id" tag as rpc id, otherwise generates a new one.
	 */
	private int getRpcId() {
		try {
			HttpUrlRequest originRequest = getOriginRequest();
			if (originRequest != null && !TextUtils.isEmpty(originRequest.getTag("id"))) {
				// Integer.valueOf throws on a non-numeric tag. The catch logs it and falls through
				// to a generated id, so a tag of "abc" ends in generateRpcId().
				return Integer.valueOf(originRequest.getTag("id"));
			}
		} catch (Throwable e) {
			LogCatUtil.error("HttpWorker", "getRpcIdInner ex= " + e.toString());
		}
		return RpcCommUtils.generateRpcId();
	}

	private boolean isGoSpdyApi() {
		//加入开关控制
		String spdyApis = TransportConfigureManager.getInstance().getStringValue(TransportConfigureItem.GO_SPDY_APIS);
		if (TextUtils.isEmpty(spdyApis)) {
			return false;
		}

		String currentApi = getOperationType();
		// GO_SPDY_APIS is a comma-separated list matched exactly and not trimmed. For example,
		// "a.b,c.d" matches the operation type "c.d", but "a.b, c.d" does not.
		String [] spdys = spdyApis.split(",");
		for (String api : spdys) {
			if(TextUtils.equals(api, currentApi)) {
				return true;
			}
		}

		return false;
	}

	private void applyBgRpcGoSpdy() {
		try{
			// Only background RPCs from a device inside the BGRPC_GO_SPDY_GRAY range are switched.
			// They get link type 4 when local amnet transport is enabled, and 2 otherwise.
			if (mOriginRequest.isBgRpc()) {
				String gray = TransportConfigureManager.getInstance().getStringValue(TransportConfigureItem.BGRPC_GO_SPDY_GRAY);
				if (!MiscUtils.grayscaleUtdid(DeviceInfoUtil.getDeviceId(), gray)) {
					return;
				}

				if (TransportStrategy.isEnabledTransportByLocalAmnet()) {
					mTransportContext.choseExtLinkType = 4;
				} else {
					mTransportContext.choseExtLinkType = 2;
				}

				LogCatUtil.debug("HttpWorker", "bgrpc go spdy,API:" + getOperationType() + ",linkType= "
						+ mTransportContext.choseExtLinkType);
			}
		} catch (Throwable e){
			LogCatUtil.error("HttpWorker", e);
		}
	}

	private void applyIpcErrorGoSpdy(){
		//加入开关控制
		String gray = TransportConfigureManager.getInstance().getStringValue(TransportConfigureItem.IPC_ERROR_GO_SPDY);
		// Requires both the IPC_ERROR_GO_SPDY gray check and the operation being on
		// TransportIPCStrategy's IPC blacklist.
		if (!MiscUtils.grayscaleUtdid(DeviceInfoUtil.getDeviceId(), gray)) {
			return;
		}

		if (!TransportIPCStrategy.isInIPCBlackList(getOperationType())) {
			return;
		}

		mTransportContext.inIPCBlackList = true;
		if (TransportStrategy.isEnabledTransportByLocalAmnet()) {
			mTransportContext.choseExtLinkType = 4;
		} else {
			mTransportContext.choseExtLinkType = 2;
		}

		LogCatUtil.debug("HttpWorker", "IPC black rpc go spdy,API= " + getOperationType() + ",linkType= "
				+ mTransportContext.choseExtLinkType);
	}

	private void applyGlobalRpcGoSpdy(){
		//加入开关控制
		String gray = TransportConfigureManager.getInstance().getStringValue(TransportConfigureItem.IPC_ERROR_ALL_RPC_GO_SPDY);
		// Same pattern as the IPC blacklist case, but it applies to every RPC once
		// TransportIPCStrategy reports that global RPC should go down.
		if (!MiscUtils.grayscaleUtdid(DeviceInfoUtil.getDeviceId(), gray)) {
			return;
		}

		if (!TransportIPCStrategy.shouldGlobalRpcDownLcalAmnet()) {
			return;
		}

		mTransportContext.globalRpcDownMain = true;
		if (TransportStrategy.isEnabledTransportByLocalAmnet()) {
			mTransportContext.choseExtLinkType = 4;
		} else {
			mTransportContext.choseExtLinkType = 2;
		}

		LogCatUtil.debug("HttpWorker", "globalRpcGoSpdy,API= " + getOperationType() + ",linkType= "
				+ mTransportContext.choseExtLinkType);
	}

	@Override
	public void addRpcProtocolHeaders() {
		try{
			if (!isRpcRequest()) {
				return;
			}

			int rpcId = getRpcId();
			getTargetHttpUriRequest().setHeader("RpcId", String.valueOf(rpcId));

			// The RPC id is appended to the context's rpcUUID and written back, so TRACEID carries
			// both. For example, rpcUUID "u1" and id 7 give "u1_7".
			StringBuilder sb = new StringBuilder(mTransportContext.rpcUUID).append("_").append(rpcId);
			mTransportContext.rpcUUID = sb.toString();
			getTargetHttpUriRequest().setHeader("TRACEID", mTransportContext.rpcUUID);
			LogCatUtil.debug("HttpWorker", "TRACEID:" + sb.toString());
			// Force retry counts only for the operation type "alipay.mock.test4"; for any other
			// operation it is false whatever the request flag says.
			boolean isForceRetry = getOriginRequest().isForceRetry() && TextUtils.equals(getOperationType(), "alipay.mock.test4");
			//考虑是否可以重发,rpc-retry
			if (!RetryService.getInstance().isSupportResend(getOperationType(), getOriginRequest().allowRetry) && !isForceRetry) {
				// Sends 0 unless RetryService allows resending this operation, given the request's
				// allowRetry, or force retry applies.
				getTargetHttpUriRequest().addHeader("Retryable2", "0");//0，代表不能重试
			} else {
				getTargetHttpUriRequest().addHeader("Retryable2", "1");//如果是1，代表可重试
			}

			// self-encrypt
			if (isUseSelfEncrypt()) {
				// Added only when isUseSelfEncrypt agrees, which matches the condition the
				// constructor used to create clientRpcPack.
				getTargetHttpUriRequest().addHeader("x-mgs-encryption", "1");
				getTargetHttpUriRequest().addHeader("X-Content-Encoding", "mgss");
			}

			if (TransportStrategy.enableRpcAttr()) {
				// The key is the request's AppId header plus the operation type, the same key
				// processRpcServerAttr stores under. Without an AppId header the method returns
				// without this header. An uncached key sends version 0.
				Header bodyHeader = getTargetHttpUriRequest().getFirstHeader("AppId");
				if (bodyHeader == null) {
					return;
				}
				String appId = bodyHeader.getValue();
				String key = appId + "_" + getOperationType();
				RpcAttribute rpcAttr = RpcAttrManager.getInstance().getRpcAttr(key);
				if (rpcAttr == null) {
					getTargetHttpUriRequest().addHeader("rpc-attr-version", "0");
				} else {
					getTargetHttpUriRequest().addHeader("rpc-attr-version", String.valueOf(rpcAttr.getVersion()));
				}
			}
		} catch(Throwable e){
			LogCatUtil.error("HttpWorker", "addRpcProtocolHeaders ex= " + e.toString());
		}
	}

	@Override
	public HttpResponse executeHttpClientRequest(HttpHost host, HttpRequest request, HttpContext context) {
		HttpUrlRequest originRequest = getOriginRequest();
		// DTN-enabled RpcUrlRequests skip the parent HTTP client and go to the RpcDtnClient
		// singleton. isCanUseExtTransport returns false for the same requests.
		if (originRequest instanceof RpcUrlRequest && ((RpcUrlRequest)originRequest).isEnableDtn()) {
			RpcDtnClient rpcDtnClient = RpcDtnClient.getInstance();
			return rpcDtnClient.execute(request, host, context);
		} else {
			return super.executeHttpClientRequest(host, request, context);
		}
	}

	@Override
	public String getTraceInfo() {
		try {
			HttpUrlRequest request = getOriginRequest();
			if (request == null) {
				// A missing request yields three dashes, while normal output has two fields,
				// operationType;UUID, with "-" for an empty tag, for example "op;-". Any exception
				// returns an empty string.
				return "-;-;-";
			}
			
			StringBuilder builder = new StringBuilder();
			builder.append(orDash(request.getTag("operationType"))).append(";")
					.append(orDash(request.getTag("UUID")));
			
			String returnTraceInfo = builder.toString();
			LogCatUtil.info("HttpWorker", "getTraceInfo: " + returnTraceInfo);
			return returnTraceInfo;
		} catch (Throwable e) {
			LogCatUtil.error("HttpWorker", "[getTraceInfo] getTraceInfo Exception = " + e.toString(), e);
		}
		
		return "";
	}

	@Override
	public boolean isCanUseExtTransport() {
		HttpUrlRequest originRequest = getOriginRequest();
		if (originRequest instanceof RpcUrlRequest && ((RpcUrlRequest)originRequest).isEnableDtn()) {
			return false;
		}
		return super.isCanUseExtTransport();
	}

	@Override
	public boolean isUseSelfEncrypt() {
		try {
			// 客户端开关控制
			if (!SelfEncryptUtils.isRpcEncryptSwitchOn()) {
				LogCatUtil.debug("HttpWorker", "rpcSelfEncryptSwitch is off");
				return false;
			}

			boolean isGetMethod = TextUtils.equals(mOriginRequest.getRequestMethod(), "GET");
			if (MiscUtils.isDebugger(mContext)) {
				LogCatUtil.debug("HttpWorker",
						"isRpc: " + isRpcRequest() + " ,isGetMethod: " + isGetMethod + " ,isNeedSelfEncrypt: "
								+ SelfEncryptUtils.isNeedSelfEncrypt() + " ,isInGwWhiteList: "
								+ SelfEncryptUtils.inGwWhiteList(mOriginRequest) + " ,isDefaultGlobalCrypt: "
								+ SelfEncryptUtils.isDefaultGlobalCrypt());
			}
			// 客户端未使能加密
			if (!isRpcRequest() || isGetMethod || !SelfEncryptUtils.isNeedSelfEncrypt()
					|| !SelfEncryptUtils.inGwWhiteList(mOriginRequest)) {
				return false;
			}

			boolean isEncrypt = false;
			// Under global default crypt, a request is encrypted unless it disables encryption.
			// Otherwise it is encrypted only if it explicitly enables it.
			if (SelfEncryptUtils.isDefaultGlobalCrypt()) {
				isEncrypt = !mOriginRequest.isDisableEncrypt();
				LogCatUtil.debug("HttpWorker", "isDisableEncrypt: " + mOriginRequest.isDisableEncrypt() + " ,result: "
						+ isEncrypt);
			} else {
				isEncrypt = mOriginRequest.isEnableEncrypt();
				LogCatUtil.debug("HttpWorker",
						"isEnableEncrypt: " + mOriginRequest.isEnableEncrypt() + " ,result: " + isEncrypt);
			}

			return isEncrypt;
		} catch (Throwable e) {
			LogCatUtil.error("HttpWorker", "isUseSelfEncrypt ex:" + e.toString());
		}

		return false;
	}

	@Override
	public void notifyNetworkState() {
		notifyNetworkState(getTraceInfo());
	}

	@Override
	public void processResponseHeader(HttpUrlRequest request, HttpResponse response) {
		// RPC and 200 response responses will be processed
		if (!isRpcRequest()) {
			return;
		}
		
		if(response == null){
			return;
		}
		
		int httpStatusCode = response.getStatusLine().getStatusCode();
		if (httpStatusCode != 200)
			return;
		
		processRetryable(response);
		processRpcServerAttr(request, response);
		processGwType(response);
	}

	@Override
	public void putSubCommonMonitor() {
		try{
			// All three steps share one try, so an exception in one skips the ones after it.
			// putUErrCode depends on ERROR already being in the data container.
			putRpcMonitorItems();

			// put the information about resultStatus
			putResultStatus();

			// put unified error code
			putUErrCode();

		} catch(Throwable e){
			LogCatUtil.error("HttpWorker", "putSubCommonMonitor ex=" + e.toString());
		}
	}
	
	@Override
	public void specialRpcGoSpdy(){
		do {
			try{
				// Each apply step below may overwrite choseExtLinkType, and the last one to set it
				// wins. A link type set by them stays even when the GO_SPDY_APIS check then breaks
				// out.
				if (mTransportContext.bizType != 1) {
					break;
				}
				
				applyBgRpcGoSpdy();
				
				applyIpcErrorGoSpdy();
				
				applyGlobalRpcGoSpdy();
				
				if (!isGoSpdyApi()) {
					break;
				}
				
				String gwfUrl = ReadSettingServerUrl.getInstance().getGWFURL(TransportEnvUtil.getContext());
				boolean onlineUrl = MiscUtils.isOnlineUrl(gwfUrl);
				// For an online gateway URL, the request URL must contain the domain literal
				// below. Other gateway URLs skip this check.
				if (onlineUrl) {
					boolean needSpdy = getOriginRequest().getUrl().contains("alipay.com");
					if (!needSpdy) 
						break;
				}
				
				if (TransportStrategy.isEnabledTransportByLocalAmnet()) {
					mTransportContext.choseExtLinkType = 4;
				} else {
					mTransportContext.choseExtLinkType = 2;
				}
				
				LogCatUtil.debug("HttpWorker", "inSpdyRpcList,API:" + getOperationType() + ",linkType=" + mTransportContext.choseExtLinkType);
			} catch(Throwable e){
				LogCatUtil.error("HttpWorker", "specialRpcGoSpdy ex:" + e.toString());
			}
		} while (false);
	}
	
	private void processGwType(HttpResponse response){
		try {
			Header gwTypeHeader = response.getFirstHeader("gwType");
			// A missing gwType header is recorded as "-", so every 200 RPC response leaves a
			// gwType item.
			if(gwTypeHeader == null){
				DataItemsUtil.putDataItem2DataContainer(mTransportContext.getCurrentDataContainer(),
						"gwType", "-");
				return;
			}
			
			String gwType = gwTypeHeader.getValue();
			LogCatUtil.debug("HttpWorker", "response header [gwType] = " + gwType);
			DataItemsUtil.putDataItem2DataContainer(mTransportContext.getCurrentDataContainer(), "gwType", gwType);
		} catch (Throwable e) {
			LogCatUtil.error("HttpWorker", "processGwType ex= " + e.toString());
		}
	}
	
	public static String orDash(String s) {
        // Used by getTraceInfo to keep each trace field non-empty.
        return TextUtils.isEmpty(s) ? "-" : s;
    }
	
	/**
	 * 解析x-mgs-rpc-attr头
	 * 
	 * @param request
	 * @param response
	 */
	private void processRpcServerAttr(HttpUrlRequest request, HttpResponse response) {
		do {
			try {
				// 如果 operationType是空，不走rpc协议
				if (TextUtils.isEmpty(getOperationType())) {
					break;
				}
				Header bodyHeader = response.getFirstHeader("x-mgs-rpc-attr");
				if (bodyHeader == null) {
					break;
				}
				
				String rpcAttrJson = bodyHeader.getValue();
				if (TextUtils.isEmpty(rpcAttrJson)) {
					break;
				}
				// A request without an AppId header makes getValue throw NullPointerException. The
				// catch logs it and nothing is stored.
				String appId = request.getHttpUriRequest().getFirstHeader("AppId").getValue();
				String key = appId + "_" + getOperationType();
				// Cached under the same appId_operationType key that addRpcProtocolHeaders reads
				// for rpc-attr-version.
				RpcAttrManager.getInstance().storeRpcAttr(key, rpcAttrJson);
			} catch (Throwable e) {
				LogCatUtil.error("HttpWorker", "processRpcServerAttr ex=" + e.toString());
			}
		} while (false);
	}

	/**
	 * 把operationType添加到允许重发列表
	 * @param operationType
	 */
	public static void addRetryOperation(String operationType) {
		try {
			// Static, so it can update the shared RetryService list without a worker instance.
			// Failures are logged and swallowed.
			RetryService.getInstance().addOperationTypeToRetryList(operationType);
		} catch (Throwable e) {
			LogCatUtil.error("HttpWorker", e);
		}
	}

	/**
	 * 把operationType从允许重发列表中删除
	 * @param operationType
	 */
	public static void removeRetryOperation(String operationType) {
		try {
			RetryService.getInstance().removeOpetationTypeFromRetryList(operationType);
		} catch (Throwable e) {
			LogCatUtil.error("HttpWorker", e);
		}
	}
	
	private void processRetryable(HttpResponse response) {
		try {
			// This is the gateway's response header. It updates the RetryService list that
			// addRpcProtocolHeaders consults for later requests of the same operation type.
			Header resultHeader = response.getFirstHeader("Retryable2");
			if (resultHeader == null) {
				return;
			}
			// Retryable：网关返回的是否可重试信息。根据返回信息把此业务类型加入或移出允许重发列表。
			String retryable = resultHeader.getValue();
			
			LogCatUtil.debug("HttpWorker", "response header [retryable] = " + retryable);
			String operationType = getOperationType();
			if (TextUtils.isEmpty(operationType)) {
				LogCatUtil.debug("HttpWorker", "operationType is null,not rpc");
				return;
			}
			applyRetryable(retryable, operationType);
		} catch (Throwable e) {
			LogCatUtil.error("HttpWorker", "processRetry ", e);
		}
	}
	
	public static void applyRetryable(String retryable, String operationType) {
		// "1" adds the operation and "0" removes it. Any other value, or null, leaves the list
		// unchanged.
		if (TextUtils.equals(retryable, "1")) {
            addRetryOperation(operationType);
        } else if (TextUtils.equals(retryable, "0")) {
        	removeRetryOperation(operationType);
        }
	}
	
}
