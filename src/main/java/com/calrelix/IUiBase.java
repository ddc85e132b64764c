package com.calrelix;

/**
 * Implement this interface for each activity UI class
 */

public interface IUiBase {

    /**
     * Four setup hooks; the interface itself imposes no call order.
     */
    void initVariable();

    void initView();

    void initListeners();

    void bindData();
}
