package com.fennovel.xiaobawang.watches.mvp.chat;

/**
 * Plays one file at a time and reports PlayerObserver states to registered observers.
 */
public interface IPlayerManager {

    /**
     * 开始播放
     * @param filePath
     */
    void start(String filePath);

    /**
     * 停止
     */
    void stop();

    /**
     * 添加监听者
     * @param observer
     */
    void addObserver(PlayerObserver observer);
    /**
     * 移除监听者
     * @param observer
     */
    void removeObserver(PlayerObserver observer);

    /**
     * 销毁
     */
    void release();

    /**
     * 返回当前播放的路径
     * @return
     */
    String getCurrentFilePath();

}
