package app.net.callback;

/**
 * @ClassName: DataCallback.java
 * @Description: 数据回调接口
 */
public interface DataCallback {

	/**
	 * Cancellation is reported apart from data and success.
	 */
	void onCancel();

	void onData(Object data);

	void onSuccess(Response response);
}
