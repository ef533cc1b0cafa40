/*
 * Builds a GET request that fetches an upload token for sending audio in a group chat, aimed at
 * the general API host and the nest audio token method.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.UploadTokenResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;

@SuppressWarnings("unchecked")
public class GroupAPI {
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String METHOD_AUDIO_TOKEN_NEST = "photo/nest_audio_token";
	
	/**
	 * 群聊发送音频token
	 */
	public static Request<UploadTokenResult> groupAudioUploadToken(String accessToken){
		// The result class tells the request which type to parse the reply into, and the access
		// token goes in as a named argument.
		return new GetMethodRequest<UploadTokenResult>(UploadTokenResult.class, APIConfig
				.getAPIHost(), METHOD_AUDIO_TOKEN_NEST).addArgument(
						KEY_ACCESS_TOKEN, accessToken);
	}
}
