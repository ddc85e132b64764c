/*
 * A reusable Rx transformer for compose(): the upstream subscribes on the io scheduler and its
 * items reach subscribers on the Android main thread.
 */
package common.utils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 在 io 线程订阅，在主线程接收结果
 */
public class ThreadTransformer<T> implements Observable.Transformer<T, T> {

    @Override
    public Observable<T> call(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
