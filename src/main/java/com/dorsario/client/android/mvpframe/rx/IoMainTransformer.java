/*
 * Supplies a transformer for use with compose. It subscribes the upstream on the IO scheduler and
 * delivers items, errors and completion on the Android main thread.
 */
package com.dorsario.client.android.mvpframe.rx;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IoMainTransformer {
    /**
     * Each call returns a new Transformer; the type T passes through unchanged.
     */
    public static <T> Observable.Transformer<T, T> ioToMain() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> o) {
                return applySchedulers(o);
            }

            public Observable<T> applySchedulers(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }
}
