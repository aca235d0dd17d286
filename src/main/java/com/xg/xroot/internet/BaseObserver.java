/*
 * Observer for BaseEntity responses that shows an optional loading dialog while a request runs.
 * Code 200 sends the data to onSuccess; every other code, and transport errors mapped to -1, go to
 * onFailure. The dialog opens on subscribe and closes on error or completion. onFailure toasts the
 * message unless a subclass overrides it.
 */
package com.xg.xroot.internet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.xg.xroot.internet.bean.BaseEntity;
import com.xg.xroot.utils.LogCat;
import com.xg.xroot.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * 网络请求回调：成功码交给 onSuccess，其余（含网络错误）交给 onFailure
 */
public abstract class BaseObserver<T> implements Observer<BaseEntity<T>> {
    private static final int SUCCESS_CODE = 200;
    private static final int ERROR_CODE = -1;

    private ProgressDialog mDialog;

    public BaseObserver(Context context) {
        this(context, true);
    }

    public BaseObserver(Context context, boolean showLoading) {
        // A ProgressDialog needs an Activity window, so any other context gets no dialog.
        if (showLoading && context instanceof Activity) {
            mDialog = new ProgressDialog(context);
            mDialog.setMessage("加载中...");
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    @Override
    public void onNext(BaseEntity<T> entity) {
        // The dialog is not closed here; it waits for onComplete.
        if (entity.getCode() == SUCCESS_CODE) {
            onSuccess(entity.getData());
        } else {
            onFailure(entity.getCode(), entity.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        LogCat.e(e.toString());
        dismiss();
        onFailure(ERROR_CODE, "网络连接失败，请稍后再试");
    }

    @Override
    public void onComplete() {
        dismiss();
    }

    public abstract void onSuccess(T t);

    public void onFailure(int code, String message) {
        ToastUtil.ToastSystemInfo(message);
    }

    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
