/*
 * Shared string constants for the CC video cloud: account key and user ID, plus tags labelling
 * download and upload tasks.
 */
package com.garlero.baby.widget.CCVideo;

public class CCConfigUtils {

	// APIKEY用于访问CC视频云平台服务
	public static final String apiKey = "YOUR_CC_API_KEY";

	// 用户userID
	public static final String userId = "YOUR_CC_USER_ID";

	// 下载任务的标签
	public static final String downloadTag = "babyDownload";
	
	// 上传任务的标签
	public static final String uploadTag = "video.upload";

}
