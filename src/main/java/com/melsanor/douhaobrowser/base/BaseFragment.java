/*
 * Fragment base that sets mContext and mActivity on attach and reads the login token from kingData
 * under JackKey.TOKEN, the same key BaseActivity uses.
 */
package com.melsanor.douhaobrowser.base;

import android.content.Context;

import com.melsanor.douhaobrowser.JackKey;
import com.xg.xroot.jack.KingFragment;

/**
 * 应用 Fragment 基类
 */
public abstract class BaseFragment extends KingFragment {

    // 重写 onCreateView 的子类也能用到 mContext
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    public String getToken() {
        return kingData.getData(JackKey.TOKEN);
    }
}
