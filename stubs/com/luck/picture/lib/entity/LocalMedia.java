// Stand-in for PictureSelector's LocalMedia: one picked file.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String mimeType;
    private final String androidQToPath;

    /**
     * path: the picked file copied into the app's cache; androidQToPath: the copy after the crop
     * and compression the request asked for (the same file when it asked for none).
     */
    public LocalMedia(String path, String mimeType, String androidQToPath) {
        this.path = path;
        this.mimeType = mimeType;
        this.androidQToPath = androidQToPath;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getAndroidQToPath() {
        return androidQToPath;
    }
}
