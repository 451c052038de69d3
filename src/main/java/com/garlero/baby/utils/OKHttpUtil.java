/*
 * Sends blocking HTTP requests through one OkHttp client held in a static field and reused for
 * every call. post sends a map either as a url-encoded form or, when the map holds an "image" key,
 * as a multipart body carrying that file. download streams a GET response into a file. Both go
 * through execute, which creates the client on first use with 30-second connect, write and read
 * timeouts, so calling initClient beforehand is optional.
 */
package com.garlero.baby.utils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Okhttp网络访问工具类
 */
public class OKHttpUtil {
	private static OkHttpClient client;
	private static final MediaType htmlMediaType = MediaType
			.parse("text/html;charset=utf-8");

	public static void initClient() {
		if (client == null) {
			client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
					.writeTimeout(30, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.build();
		}

	}

	/**
	 * 将Request构建成为Call对象并同步执行，会阻塞当前线程
	 * @param request
	 * @return
	 * @throws IOException
	 */
	private static Response execute(Request request) throws IOException {

		// Calling this here means the client exists before newCall, even if no caller ran
		// initClient; later calls reuse the same instance.
		initClient();
		return client.newCall(request).execute();

	}

	/**
	 * 以POST方式提交参数。参数中含有"image"时，以multipart方式上传该路径的图片，否则以表单方式提交。
	 * @param url
	 * @param parameters
	 * @return 请求成功时返回响应体文本，否则返回null
	 * @throws IOException
	 */
	public static String post(String url, Map<String, String> parameters)
			throws IOException {
		String responseText = null;
		RequestBody body = null;
		LogUtil.log("mine", "request address->" + url);
		if (parameters.containsKey("image")) {
			String path = parameters.get("image");
			// The "image" entry is removed from the caller's own map, so the map changes in place
			// and the path travels only as the file part, never as a text field.
			parameters.remove("image");
			body = buildMultipartBody(parameters, path);
		} else {
			body = buildFormBody(parameters);
		}
		Request request = new Request.Builder().url(url).post(body).build();
		Response response = execute(request);

		// Only a 2xx response yields text, and string() reads and closes the body; any other
		// status closes the response and returns null, so callers must handle null as well as
		// IOException.
		if (response.isSuccessful()) {
			responseText = response.body().string();
		} else {
			response.close();
		}
		return responseText;
	}

	/**
	 * 以GET方式下载url到file，成功返回true
	 */
	public static boolean download(String url, File file) throws IOException {
		Response response = execute(new Request.Builder().url(url).build());
		if (!response.isSuccessful()) {
			response.close();
			return false;
		}
		// Missing parent directories are created; the result of mkdirs is ignored, so a failure
		// shows up when the sink opens the file.
		file.getParentFile().mkdirs();
		try {
			BufferedSink sink = Okio.buffer(Okio.sink(file));
			try {
				// The whole response stream is copied to the file; the sink and the response are
				// each closed in a finally block, so both are released even when copying throws.
				sink.writeAll(response.body().source());
			} finally {
				sink.close();
			}
		} finally {
			response.close();
		}
		return true;
	}

	/**
	 * 将参数构建为x-www-form-urlencoded格式的FormBody，键或值为null的项会被跳过
	 * @param parameters
	 * @return
	 */
	public static RequestBody buildFormBody(Map<String, String> parameters) {
		FormBody.Builder builder = new FormBody.Builder();

		if (parameters != null) {
			Set<Entry<String, String>> entrys = parameters.entrySet();
			for (Entry<String, String> entry : entrys) {
				// Entries with a null key or value are skipped, and a null map gives an empty
				// form.
				if (entry.getKey() != null && entry.getValue() != null)
					builder.add(entry.getKey(), entry.getValue());
			}
		}
		// 一定要在最后调用该方法
		return builder.build();
	}

	/**
	 * 构建multipart/form-data格式的MultipartBody，path指向的文件作为"image"部分上传
	 * @param parameters
	 * @param path
	 * @return
	 */
	public static MultipartBody buildMultipartBody(
			Map<String, String> parameters, String path) {
		// The image part is named from the current millisecond time plus ".jpg"; OkHttp reads the
		// file at path when the body is written, not here.
		MultipartBody.Builder builder = new MultipartBody.Builder()
				.setType(MultipartBody.FORM).addFormDataPart(
						"image",
						System.currentTimeMillis() + ".jpg",
						RequestBody.create(MediaType
								.parse("text/x-markdown; charset=utf-8"), new File(
								path)));
		if (parameters != null) {
			Set<Entry<String, String>> entrys = parameters.entrySet();
			for (Entry<String, String> entry : entrys) {
				if (entry.getKey() != null && entry.getValue() != null)
					builder.addFormDataPart(entry.getKey(), entry.getValue());
			}
		}
		// 一定要在最后调用该方法
		return builder.build();
	}
}
