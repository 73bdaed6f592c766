package com.androidnetworking.interfaces;

/** Stand-in for Fast Android Networking's UploadProgressListener. */
public interface UploadProgressListener {
    void onProgress(long bytesUploaded, long totalBytes);
}
