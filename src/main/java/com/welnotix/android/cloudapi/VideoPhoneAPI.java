/*
 * Builds GET request objects for the live room's voice co-host endpoints: applying, cancelling an
 * application, heartbeats, accepting, cancelling and turning a user off. Each method creates a
 * GetMethodRequest against the host from APIConfig and appends the session and then the room id as
 * URL arguments, in that order. Only acceptUserApply adds named arguments and parses into
 * VideoPhoneUserApplyResult; the rest parse into BaseResult.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.VideoPhoneUserApplyResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;

public final class VideoPhoneAPI {

	/**
	 * 
	 * @param sRoomId
	 * 申请开通语音连麦接口 
	 */
	public static Request<BaseResult> applyMic(String sSession,long sRoomId) {

		// The session argument is appended before the room id; every method here keeps that order.
		return new GetMethodRequest<BaseResult>( BaseResult.class,APIConfig.getAPIHost(), "live/apply_mic")
				.addUrlArgument(sSession).addUrlArgument(sRoomId);
	}
	

	
    /**
     * 
     * @param sRoomId
     * 取消语音连麦申请接口
     */
	
    public static Request<BaseResult> cancelApplyMic(String sSession,long sRoomId) {

		// Same argument shape as applyMic; only the endpoint path differs.
		return new GetMethodRequest<BaseResult>( BaseResult.class,APIConfig.getAPIHost(), "live/apply_cancel")
				.addUrlArgument(sSession).addUrlArgument(sRoomId);
	}
    
	/**
	 * 
	 * @param sRoomId
	 * 心跳包接口
	 */
	public static Request<BaseResult> sendUserHeartbeat(String sSession,long sRoomId) {

		// Built fresh on each call, so a caller sending periodic heartbeats needs a new request
		// every time.
		return new GetMethodRequest<BaseResult>( BaseResult.class,APIConfig.getAPIHost(), "live/user_heartbeat")
				.addUrlArgument(sSession).addUrlArgument(sRoomId);
	}
	
	/**
	 * 
	 * @param sRoomId
	 * 
	 * 连麦接口
	 */
	public static Request<VideoPhoneUserApplyResult> acceptUserApply(String sSession,long sRoomId,int vType,String rtmpUrl,String hlsUrl,String flvUrl) {

		// After the two URL arguments, the type and the three stream addresses go as named
		// arguments v_type, rtmp_url, hls_url and flv_url, and the reply is parsed as
		// VideoPhoneUserApplyResult instead of BaseResult.
		return new GetMethodRequest<VideoPhoneUserApplyResult>( VideoPhoneUserApplyResult.class,APIConfig.getAPIHost(), "live/user_accept")
				.addUrlArgument(sSession).addUrlArgument(sRoomId).addArgument("v_type", vType).addArgument("rtmp_url", rtmpUrl).addArgument("hls_url", hlsUrl).addArgument("flv_url", flvUrl);
    }
	
	/**
	 * 取消连麦
	 * @param sRoomId
	 */
	public static Request<BaseResult> cancelUserApply(String sSession,long sRoomId) {
		// Differs from cancelApplyMic only in the endpoint, live/user_cancel instead of
		// live/apply_cancel.
		return new GetMethodRequest<BaseResult>( BaseResult.class,APIConfig.getAPIHost(), "live/user_cancel")
		 .addUrlArgument(sSession).addUrlArgument(sRoomId);
	}

	/**
	 * Builds the live/user_off request with the same session and room id arguments as the other
	 * calls.
	 */
	public static Request<BaseResult> turnOffUser (String sSession,long sRoomId) {
		return new GetMethodRequest<BaseResult>( BaseResult.class,APIConfig.getAPIHost(), "live/user_off")
				.addUrlArgument(sSession).addUrlArgument(sRoomId);
	}

}
