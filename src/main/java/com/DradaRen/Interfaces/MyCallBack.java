/*
 * Implements every xUtils CommonCallback method as empty, so a subclass overrides only the
 * callbacks it needs and the rest do nothing.
 */
package com.DradaRen.Interfaces;

import org.xutils.common.Callback;

public class MyCallBack<ResultType> implements Callback.CommonCallback<ResultType> {

    @Override
    public void onSuccess(ResultType result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }
}
