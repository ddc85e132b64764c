/*
 * Commands run once through execute and report an int status.
 */
package com.fennovel.xiaobawang.watches.component.command;

public interface BaseCommand {
    public final static int
            STATUS_OK = 200, ERROR = 500, NO_CONNECTION = 100;

    int execute();

}
