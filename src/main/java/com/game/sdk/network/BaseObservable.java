package com.game.sdk.network;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request on an io thread and hands its result to the main thread.
 */
public class BaseObservable {

    public static <T> Observable<T> addSubscription(Observable<T> observable) {
        // Callbacks therefore run on the main thread and may touch views.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
