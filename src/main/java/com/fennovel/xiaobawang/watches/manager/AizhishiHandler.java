/*
 * Single-method hook for an initialisation step, with no arguments and no result.
 */
package com.fennovel.xiaobawang.watches.manager;

public interface AizhishiHandler {
    void initAizhishi();
}
