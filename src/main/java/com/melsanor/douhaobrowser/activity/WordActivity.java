/*
 * Lets the user spend points to bind a keyword to one of their listed websites. init loads the
 * account's points data from the server, and initData fills the labels and builds the site name
 * list that the site picker later reads. Picking a site stores website_id, and the submit button
 * sends it with the typed keyword only after isInputError passes. With no sites at all, the user
 * is sent to WebSiteActivity to add one.
 */
package com.melsanor.douhaobrowser.activity;

import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.IntegralBean;
import com.melsanor.douhaobrowser.net.bean.NullBean;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;

import java.util.ArrayList;
import java.util.List;

public class WordActivity extends BaseActivity {
    private TextView tvKeywordCount;
    private TextView tvRemaining;
    private TextView tvLook;
    private EditText editKeyword;
    private TextView editDay;
    private TextView tvIntegral;
    private TextView tvSite;
    private TextView tvOk;
    /**
     * Sites returned with the points data; arrayList holds their names in the same order, so one
     * picker index addresses both lists.
     */
    private List<IntegralBean.WebsiteBean> websiteList;
    private ArrayList<String> arrayList;
    /**
     * Id of the chosen site, null until the picker sets it, which keeps submission blocked.
     */
    private String website_id;

    @Override
    protected int loadLayout() {
        return R.layout.activity_word;
    }
    @Override
    protected void init() {
        super.init();
        initTitle("积分换词");
        initViews();
        // The token is read once here and passed in for the points request.
        getIntegral(getToken());
    }

    private void getIntegral(String token) {
        RetrofitFactory.apiService().getIntegralData(token)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<IntegralBean>(mContext) {
                    @Override
                    public void onSuccess(IntegralBean integralBean) {
                        initData(integralBean);
                    }
                });
    }

    private void initData(IntegralBean integralBean) {
        // The number of keywords the user holds.
        tvKeywordCount.setText(integralBean.getKeyword_num());
        tvRemaining.setText("目前剩余积分："+integralBean.getMember_integral());
        // Appending an empty string turns the value into text for setText.
        editDay.setText(integralBean.getDay()+"");
        tvIntegral.setText(integralBean.getIntegral()+" 积分");
        websiteList = integralBean.getWebsite();
        // Rebuilt on each load, in website order, for the site picker.
        arrayList =new ArrayList<>();
        for (int i=0;i<websiteList.size();i++){
            arrayList.add(websiteList.get(i).getName());
        }
    }

    private void initViews() {
        tvKeywordCount = findViewById(R.id.tv_keyword_count);
        tvRemaining = findViewById(R.id.tv_remaining);
        tvLook = findViewById(R.id.tv_look);
        editKeyword = findViewById(R.id.edit_keyword);
        editDay = findViewById(R.id.edit_day);
        tvIntegral = findViewById(R.id.tv_integral);
        tvSite = findViewById(R.id.tv_site);
        tvOk = findViewById(R.id.tv_ok);

        tvLook.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvSite.setOnClickListener(this);
    }

    @Override
    protected void onClickSet(int id) {
        switch (id){
            case R.id.tv_look:
                // Opens ChangeWordActivity; this button does not depend on the loaded data.
                startAnimActivity(ChangeWordActivity.class);
                break;
            case R.id.tv_ok:
                if (!isInputError()){
                    // Sends the picked site and the keyword typed into editKeyword.
                    RetrofitFactory.apiService().pointsFor(getToken(),website_id,KingText(editKeyword))
                            .compose(SwitchSchedulers.applySchedulers())
                            .subscribe(new BaseObserver<NullBean>(mContext) {
                                @Override
                                public void onSuccess(NullBean nullBean) {
                                    ToastSystemInfo("兑换成功");
                                    animFinish();
                                }
                            });
                }
                break;
            case R.id.tv_site:
                // arrayList is only built once the integral data has loaded; a tap before that
                // does nothing.
                if (arrayList == null) {
                    break;
                }
                // An empty list means the account has no sites, so instead of an empty picker the
                // user is told so and sent to add one.
                if (arrayList.size()!=0) {
                    OptionPicker picker = new OptionPicker(this, arrayList);
                    picker.setCanceledOnTouchOutside(false);
                    picker.setDividerRatio(0.0F);
                    picker.setShadowColor(getResources().getColor(R.color.king_color), 40);
                    picker.setSelectedIndex(0);
                    picker.setCycleDisable(true);
                    picker.setCanceledOnTouchOutside(true);
                    picker.setTextSize(14);
                    picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                        @Override
                        public void onOptionPicked(int index, String item) {
                            // The name and id are read from websiteList at the picked index, which
                            // lines up with arrayList.
                            tvSite.setText(websiteList.get(index).getName());
                            website_id = websiteList.get(index).getId();
                        }
                    });
                    picker.show();
                }else {
                    ToastSystemInfo("暂无您的网站，请收录");
                    startAnimActivity(WebSiteActivity.class);
                }
                break;
        }
    }

    private boolean isInputError() {
        // The keyword check reads editKeyword, matching what the submit sends.
        if (KingText(editKeyword).isEmpty()) {
            ToastSystemInfo("请输入兑换的关键词");
            return true;
        }
        // website_id stays null until a site is picked, so this also catches a submit made before
        // the data has loaded.
        if (website_id == null) {
            ToastSystemInfo("请选择所兑换的网站");
            return true;
        }
        return false;
    }
}
