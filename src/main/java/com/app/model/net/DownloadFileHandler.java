/*
 * Streams an HTTP response body into a file and supports resuming. A 200 response overwrites the
 * file. A 206 response appends to the bytes already on disk, with the total size taken from
 * Content-Range. The constructor empties an existing file unless append is set. cancel raises a
 * flag that the callbacks and the read loop check, and it also cancels the Call stored through
 * setCall; cancel(true) additionally deletes the file.
 */
package com.app.model.net;

import android.text.TextUtils;

import com.app.util.MLog;

import okhttp3.Call;
import okhttp3.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class DownloadFileHandler extends HttpResponseHandler {

	private File file;
	private boolean isCancel = false;
	private boolean isDelete = false;
	private long fileLength = 0;
	private boolean isAppend;

	private Call call = null;

	/**
	 * The first argument is passed through as the url of the other constructor.
	 */
	public DownloadFileHandler(String taskTag, String filePath, long fileLength, boolean append) {
		this(taskTag, new File(filePath), fileLength, append);
	}

	public DownloadFileHandler(String url, File file, long fileLength, boolean append ){
		super(false, false, url);
		this.file = file;
		// Without append, an existing file is deleted and recreated empty, so the download starts
		// from zero bytes.
		if (!append) {
			if (file.exists()) {
				this.file.delete();
				try {
					this.file.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		isAppend = append;
		this.fileLength = fileLength;
	}

	public void cancel() {
		isCancel = true;
		if (call != null) {
			call.cancel();
		}
	}

	public void cancel(boolean deleteCache) {
		isDelete = deleteCache;
		cancel();
	}

	/**
	 * 获取 文件
	 * @return
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Returns the current size on disk, not the fileLength field; for a 206 response this size is
	 * the resume offset.
	 */
	public long getFileLength() {
		return file.length();
	}

	/**
	 * 获取文件路径
	 * @return
	 */
	public String getFilePath() {
		if (file == null) {
			return null;
		}
		return file.getAbsolutePath();
	}
	public boolean isAppend(){
	    return isAppend;
    }

	@Override
	public void onFailure(Call call, IOException e) {
		// A failure removes the partial file unless it is kept to resume (an appending download,
		// or cancel without deleteCache); after cancel the failure callback is not fired.
		if(file != null && (isCancel ? isDelete : !isAppend)){
			try {
				file.delete();
			} catch (Exception e1) {
				if(MLog.debug){
					e1.printStackTrace();
				}
			}
		}
		if(!isCancel){
			super.onFailure(call, e);
		}
		setCall( null);
	}

	@Override
	public void onResponse(Call call, Response response) throws IOException {
		if (isCancel) {
			return;
		}
		// Codes from 300 up go to the status-code failure overload with the raw error body; 299
		// from the cache passes.
		if(response.code() > 299){
			onFailure(response.code(), response.body().bytes());
			return;
		}
		InputStream is = null;
		FileOutputStream fos = null;

		long needLen = 0;
		if(response.code() == 200){
			needLen = response.body().contentLength();
		}else if(response.code() == 206){// 分段下载
			String val = response.header("Content-Range");
			if(TextUtils.isEmpty(val)){
				onFailure(call, new IOException("no Content-Range"));
				return;
			}
			// 0-99/1000
			int index = val.lastIndexOf('/');
			// needLen is the whole resource size, not the chunk size: "bytes 400-999/1000" gives
			// "1000" after the last '/'.
			if(index > -1){
				String size = val.substring(index+1);
				size = size.trim();
				needLen = Long.parseLong(size);
			}else{
				onFailure(call, new IOException("Content-Range error:" + val));
				return;
			}
		}else{
			onFailure(call, new IOException("not support code:" + response.code()));
			return;
		}
		// A fileLength of zero or less skips the size check.
		if(fileLength > 0){
			// 默认，长度不对
			if(fileLength != needLen){
				onFailure(call, new IOException("length error,fileLength:" + fileLength +", content-length:" + needLen));
				return;
			}
		}
		// This also rejects a 200 response without Content-Length, for which contentLength() is
		// -1.
		if(needLen  < 1){
			onFailure(call, new IOException("content-length error:" + needLen));
			return;
		}
		try {
			// For a 206 response, counting starts at the bytes already on disk. The stream appends
			// only for 206, so a 200 response rewrites the file even when isAppend is set.
			long file_length = response.code() == 206 ? getFileLength() : 0;
			long start = System.currentTimeMillis();
			fos = new FileOutputStream(file, response.code() == 206);
			is = response.body().byteStream();
			byte[] buffer = new byte[1024 * 100];
			int len = 0;
			long totalReadLen = file_length;
			long totalReadTime = 0L;
			// A cancel stops the loop after the chunk being written; cancelling then skips
			// onSuccess below.
			while ((len = is.read(buffer)) != -1 && !isCancel) {
				fos.write(buffer, 0, len);
				totalReadLen += len;
				// 进度回调
				long elapsed = System.currentTimeMillis() - totalReadTime;
				// Because totalReadTime starts at 0, the first chunk always reports and sets
				// totalReadTime to the current time. After that, reports come at most every 500
				// ms, and time is measured from start.
				if (elapsed > 500) {
					totalReadTime += elapsed;
					long time = totalReadTime - start;
					if (time == 0) {
						continue;
					}
					// Progress includes resumed bytes. With 400 bytes on disk, 100 read and a size
					// of 1000, it is 50. The speed counts only bytes read in this session: 200,000
					// bytes in 2000 ms gives 100,000 per second.
					int progress = (int) (100 * totalReadLen / needLen);
					onProgress(totalReadLen, needLen, progress, (int) ((totalReadLen - file_length)* 1000/ time));
				}
			}
		} catch (Exception e) {
			if(!isCancel){
				// An exception without a message is sent as a one-byte array.
				onFailure(response.code(), e.getLocalizedMessage() == null ? new byte[1] : e.getLocalizedMessage().getBytes());
				e.printStackTrace();
			}
			return;
		} finally {
			// After cancel(true), the file is deleted here even if the loop ended normally; fos is
			// still open at this point.
			if (isCancel && isDelete) {
				try {
					file.delete();
				} catch (Exception e) {
					if(MLog.debug){
						e.printStackTrace();
					}
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					if(MLog.debug){
						e.printStackTrace();
					}
				}
			}
			response.body().close();
		}
		if (!isCancel) {
			onSuccess(response.code(), getHeaders(response.headers()), null);
		}
		setCall( null);
	}

	@Override
	public void setCall(Call call) {
		this.call = call;
	}

}
