/*
 * Callback signalling only whether an upload succeeded or failed, carrying no data.
 */
package com.galnevik.mall.view.listener;

public interface UploadCallback {
    void uploadSuccess();

    void uploadFailure();
}
