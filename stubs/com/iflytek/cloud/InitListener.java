// Stand-in for the iFlytek speech SDK's InitListener: told when a speech engine has started.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
