package com.bokecc.sdk.mobile.upload;

/**
 * Stand-in for the CC video upload SDK's VideoInfo (vendor jar, not served): the file a video
 * upload works on.
 */
public class VideoInfo {

    private String filePath;
    private String fileByteSize;

    public String getFilePath() {
        return filePath;
    }

    public String getFileByteSize() {
        return fileByteSize;
    }
}
