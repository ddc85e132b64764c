/*
 * Receives the trimmed, non-empty text that MyEditDialog accepts on confirm.
 */
package com.fennovel.xiaobawang.watches.mvp.terminalinfo;

public interface TerminalInfoCallBack {
    void inputOver(String msg);
}
