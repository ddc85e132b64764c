/*
 * Abstract base for HTTP request parameters. Subclasses supply a command and a version, and may
 * override the response type and the attached file, which is null by default.
 */
package com.fennovel.xiaobawang.watches.network.http.request;

import com.fennovel.xiaobawang.watches.network.http.response.BasicResult;

import java.io.File;
import java.lang.reflect.Type;

public abstract class BasicParams {
    public Type getResponsePojo() {
        return BasicResult.class;
    }
    public abstract String getVersion();
    public abstract String getCmd();
    public File getFile(){
        return null;
    }
}
