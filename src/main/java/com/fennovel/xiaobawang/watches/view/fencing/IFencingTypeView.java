/*
 * Exposes the shape type as an Integer Observable, and setType changes it.
 */
package com.fennovel.xiaobawang.watches.view.fencing;

import rx.Observable;

/**
 * 安全区域形状切换的接口
 *
 */
public interface IFencingTypeView {
    Observable<Integer> getType();

    void setType(int type);
}
