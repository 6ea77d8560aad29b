package download;

import transfer.DownloadResult;

/**
 * Receives the outcome of a download or of another task that hands back a path or key with a
 * result bag (for example the sign-in helpers).
 */
public interface DownloadCallback {

    /**
     * @param path   the local file path, or the key of the finished task; empty when it failed
     * @param result extra values of the task, may be empty
     */
    void onDownloaded(String path, DownloadResult result);
}
