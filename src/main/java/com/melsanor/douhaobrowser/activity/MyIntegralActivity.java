/*
 * Shows the user's points balance with income and spending totals, fetched with the saved token.
 * Tapping the income or spending line opens IntegralActivity with INTEGRAL_TYPE set to "1" or "2",
 * so it lists the matching records. The OK button opens the share screen.
 */
package com.melsanor.douhaobrowser.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.IntegralInfoBean;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;

public class MyIntegralActivity extends BaseActivity {

    private TextView tvOk, income, tvCount;
    private TextView tvSpending;

    @Override
    protected int loadLayout() {
        return R.layout.activity_my_integral;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("我的积分");
        initViews();
        getIntegral();
    }

    private void getIntegral() {
        RetrofitFactory.apiService().getIntegralInfo(getToken())
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<IntegralInfoBean>(mContext) {
                    @Override
                    public void onSuccess(IntegralInfoBean integralInfoBean) {
                        // A label keeps its layout text when the server sends an empty or null
                        // total, but the balance is set unconditionally.
                        if (!TextUtils.isEmpty(integralInfoBean.getIncome())) {
                            income.setText("积分收入：" + integralInfoBean.getIncome());
                        }
                        if (!TextUtils.isEmpty(integralInfoBean.getOutcome())) {
                            tvSpending.setText("积分支出：" + integralInfoBean.getOutcome());
                        }
                        tvCount.setText(integralInfoBean.getIntegral());
                    }
                });
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.income:
                // IntegralActivity reads this key once in its init, so the value must be stored
                // before the activity is started.
                kingData.putData("INTEGRAL_TYPE", "1");
                startAnimActivity(IntegralActivity.class);
                break;
            case R.id.tv_spending:
                kingData.putData("INTEGRAL_TYPE", "2");
                startAnimActivity(IntegralActivity.class);
                break;
            case R.id.tv_ok:
                startAnimActivity(ShareActivity.class);
                break;
            default:
                break;
        }
    }

    private void initViews() {
        tvCount = findViewById(R.id.tv_count);
        tvSpending = findViewById(R.id.tv_spending);
        income = findViewById(R.id.income);
        // Each of the three views routes its tap through onClickSet by view id.
        tvOk = findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(this);
        income.setOnClickListener(this);
        tvSpending.setOnClickListener(this);
    }
}
