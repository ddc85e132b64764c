/*
 * Pairs an image path with a terminal name, both set by the constructor and left public.
 */
package com.fennovel.xiaobawang.watches.bean;

public class TerminalIcon {

    public String imagePath;

    public String terminalName;

    public TerminalIcon(String imagePath, String terminalName) {
        this.imagePath = imagePath;
        this.terminalName = terminalName;
    }
}
