// Stand-in for UpdateAppUtils' UpdateDownloadListener: progress of the APK download.
package listener;

public interface UpdateDownloadListener {
    void onStart();

    /** progress: percent of the file received, 0 to 100. */
    void onDownload(int progress);

    void onFinish();

    void onError(Throwable e);
}
