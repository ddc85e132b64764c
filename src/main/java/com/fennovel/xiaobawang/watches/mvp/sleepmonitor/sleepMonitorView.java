/*
 * Screen side: show a parsed sleep day, or report failure.
 */
package com.fennovel.xiaobawang.watches.mvp.sleepmonitor;

import com.fennovel.xiaobawang.watches.bean.SleepMonitorBean;

public interface sleepMonitorView {

    void updateView(SleepMonitorBean bean);

    void error();
}
