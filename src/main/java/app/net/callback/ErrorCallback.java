/*
 * Declares one handler per failure kind of an HTTP exchange: connect and socket timeouts, IO,
 * malformed URL and JSON errors, server error data, result error data and a catch-all Exception.
 * onJsonResponse receives a parsed JSONObject.
 */
package app.net.callback;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 错误回调接口
 */
public interface ErrorCallback {

	void onConnectTimeout(ConnectTimeoutException e);

	void onException(Exception paramException);

	void onIoError(IOException ioException);

	void onJsonError(JSONException jsonException);

	void onJsonResponse(JSONObject paramJSONObject);

	void onMalformedUrl(MalformedURLException malformedUrl);

	void onResultError(http.HttpClient.ResultData resultData);

	void onServerError(http.HttpClient.ErrorData errorData);

	void onSocketTimeout(SocketTimeoutException e);
	
}
