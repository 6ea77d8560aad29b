package com.app.model;

/**
 * Follows the progress of an upload handed to AppConfigApi.uploadFile.
 */
public interface CustomerProgress {
}
