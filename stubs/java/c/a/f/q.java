package c.a.f;

/**
 * Stand-in for Fast Android Networking's UploadProgressListener (obfuscated): a = onProgress.
 * The stand-in request also takes it as the download progress listener (same shape).
 */
public interface q {
    void a(long bytesDone, long totalBytes);
}
