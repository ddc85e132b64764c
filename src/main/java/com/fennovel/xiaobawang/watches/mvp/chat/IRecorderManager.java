package com.fennovel.xiaobawang.watches.mvp.chat;

public interface IRecorderManager {

    /**
     * Limits in milliseconds. MAX is passed to MediaRecorder.setMaxDuration, so recordings stop at
     * 15 s. MIN is 1 s.
     */
    int RECORDER_MAX = 15000;
    int RECORDER_MIN = 1000;

    /**
     * 开始录音
     * @param filePath
     */
    void start(String filePath);

    /**
     * 停止录音
     * @return
     */
    String stop();

    /**
     * 取消录音
     */
    void cancel();

    /**
     * 删除当前录音文件
     */
    void deleteCurrentFile();

    /**
     * 释放资源
     */
    void release();

    /**
     * 返回当前录音文件
     * @return
     */
    String getCurrentFilePath();

    /**
     * @return 音量
     */
    int getAmplitude();

    /**
     * 添加监听者
     * @param observer
     */
    void addObserver(RecorderObserver observer);
    /**
     * 移除监听者
     * @param observer
     */
    void removeObserver(RecorderObserver observer);

}
