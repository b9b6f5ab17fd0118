/*
 * Moves subscription and disposal onto the io scheduler and delivers results on the Android main
 * thread, so subscribers may update views.
 */
package com.evtenix.community.common

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** 在io线程订阅，在主线程接收结果 */
fun <T> Observable<T>.applySchedulers(): Observable<T> {
    return subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
}
