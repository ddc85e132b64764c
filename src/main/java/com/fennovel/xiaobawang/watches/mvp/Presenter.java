/*
 * Generic contract that binds a presenter to a view and later releases it.
 */
package com.fennovel.xiaobawang.watches.mvp;

public interface Presenter<V> {
    void attachView(V view);
    void detachView();
}
