/*
 * Shows the signed-in user's profile and links to their other account pages, with bookmark sync
 * and logout. init loads the local collection rows into mData, sets up the window and title,
 * subscribes to EventBus, binds the views and fills them from the stored user contact. An
 * EditorMsgEvent re-runs initData so the header shows edited profile data. onClickSet routes each
 * tapped row to its screen. The sync row turns mData into a JSON array and posts it with the
 * token. Logout removes the stored token and contact after a confirm dialog.
 */
package com.melsanor.douhaobrowser.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.event.EditorMsgEvent;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.LoginBean;
import com.melsanor.douhaobrowser.net.bean.NullBean;
import com.melsanor.douhaobrowser.person.MySiteActivity;
import com.melsanor.douhaobrowser.util.DaintyDBHelper;
import com.melsanor.douhaobrowser.util.MyUtil;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;
import com.xg.xroot.utils.SPrefUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonActivity extends BaseActivity {

    private RelativeLayout rlMsg;
    private ImageView image;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvSynchronous;
    private LinearLayout llIntegral;
    private TextView tvIntegralCount;
    private LinearLayout llWord;
    private LinearLayout llSite;
    private LinearLayout llShare;
    private TextView tvLoginOut;
    /**
     * Mirror of the collection table, refilled in place by getCollection's listener; syncBookmarks
     * reads it row by row using the keys name, icon, url and time.
     */
    private ArrayList<Map<String,Object>> mData = new ArrayList<>();//全部收藏记录

    @Override
    protected int loadLayout() {
        return R.layout.activity_person;
    }

    @Override
    protected void init() {
        super.init();
        // Loads the collection before any view work, so a sync tap finds mData already filled by
        // an earlier result.
        getCollection();
        // Translucent status bar pairs with the transparent title background set in initTitleBar,
        // so the header is drawn under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        initTitle("个人");
        // Registration here is paired with unregister in onDestroy; a subscriber left registered
        // would still receive events after the screen closes.
        EventBus.getDefault().register(this);
        // Views must be bound before initData, which writes straight into tvName, tvPhone,
        // tvIntegralCount and image.
        initView();
        initData();
    }

    /**
     * MAIN thread mode lets initData touch views even when the event is posted from a background
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditorMsgEvent(EditorMsgEvent event) {
        Log.e("zhm","接受到消息，更改个人信息");
        initData();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.rl_msg:
                startAnimActivity(EditorMsgActivity.class);
                break;
            case R.id.tv_synchronous:
                try {
                    // The only checked exception comes from JSONObject.put; it is printed and the
                    // tap does nothing more.
                    syncBookmarks();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ll_integral:
                startAnimActivity(MyIntegralActivity.class);
                break;
            case R.id.ll_word:
                startAnimActivity(WordActivity.class);
                break;
            case R.id.ll_site:
                startAnimActivity(MySiteActivity.class);
                break;
            case R.id.ll_share:
                startAnimActivity(ShareActivity.class);
                break;
            case R.id.tv_login_out:
                // The negative button's empty lambda just closes the dialog; only the positive
                // button changes state.
                AlertDialog dialogW = new AlertDialog.Builder(this).create();
                dialogW.setTitle("提示:是否退出账号");
                dialogW.setMessage("将清理相关缓存数据？");
                dialogW.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
                        (dialog, which) -> { });
                dialogW.setButton(AlertDialog.BUTTON_POSITIVE, "确定",
                        (dialog, which) -> {
                            // Clears the saved TOKEN and USER_CONTACT keys, so getToken and
                            // getUserContact no longer find the old session, then opens the login
                            // screen.
                            SPrefUtil.Function.removeData("TOKEN");
                            SPrefUtil.Function.removeData("USER_CONTACT");
                            startAnimActivity(LoginActivity.class);
                        });
                dialogW.show();
                break;
            default:
                break;
        }
    }

    private void getCollection(){
        // The listener replaces the whole list rather than appending, so repeated calls never
        // duplicate rows.
        DaintyDBHelper.getDaintyDBHelper(this).searchCollectionTable(new DaintyDBHelper.OnSearchCollectionTableListener() {
            @Override
            public void onResult(ArrayList<Map<String, Object>>  mCollectionData) {
                mData.clear();
                mData.addAll(mCollectionData);
            }
        });
    }

    private void syncBookmarks() throws JSONException {
        // Refreshes mData first; the loop below reads mData as it stands once this call returns.
        getCollection();
        JSONArray jsonArray = new JSONArray();
        // count is read once, and an empty collection yields the array "[]", which is still sent.
        for (int i = 0,count = mData.size(); i < count; i++) {
            JSONObject tmpObj = new JSONObject();
            tmpObj.put("name", mData.get(i).get("name"));
            // The local key icon is sent under the server field name image.
            tmpObj.put("image", mData.get(i).get("icon"));
            tmpObj.put("url", mData.get(i).get("url"));
            // The time text must fit the given pattern; the parsed value is sent as a decimal
            // string in created_time rather than as a number.
            long time = MyUtil.getTimeStamp((String) mData.get(i).get("time"),"yyyy-MM-dd HH:mm:ss");
            tmpObj.put("created_time", ""+time);
            jsonArray.put(tmpObj);
        }
        String bookmarks = jsonArray.toString();
        Log.e("zhm","bookmarks = "+bookmarks);
        // Sends the token and the serialized array as one string; only a successful response shows
        // the toast, and errors go to BaseObserver.
        RetrofitFactory.apiService()
                .synchronous(getToken(), bookmarks)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<NullBean>(mContext) {
                    @Override
                    public void onSuccess(NullBean nullBean) {
                        ToastSystemInfo("书签同步成功");
                    }
                });
    }

    private void initData() {
        LoginBean.UserInfoBean user_info = getUserContact();
        // With no stored contact the views keep their layout defaults.
        if (user_info != null) {
            glideCircle(user_info.getPoster(), image);
            tvName.setText(user_info.getUsername());
            tvPhone.setText("手机号：" + user_info.getPhone());
            // The empty-string concat makes setText receive text; setText with a bare int would
            // look the number up as a string resource id.
            tvIntegralCount.setText(user_info.getIntegral() + "");
        }
    }

    private void initView() {
        rlMsg = findViewById(R.id.rl_msg);
        image = findViewById(R.id.image);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvSynchronous = findViewById(R.id.tv_synchronous);
        llIntegral = findViewById(R.id.ll_integral);
        tvIntegralCount = findViewById(R.id.tv_integral_count);
        llWord = findViewById(R.id.ll_word);
        llSite = findViewById(R.id.ll_site);
        llShare = findViewById(R.id.ll_share);
        tvLoginOut = findViewById(R.id.tv_login_out);
        rlMsg.setOnClickListener(this);
        tvSynchronous.setOnClickListener(this);
        llIntegral.setOnClickListener(this);
        llWord.setOnClickListener(this);
        llSite.setOnClickListener(this);
        llShare.setOnClickListener(this);
        tvLoginOut.setOnClickListener(this);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
        super.initTitleBar(titleBg, leftTv, leftIv, titleTv, rightIv, rightTv);
        // Transparent background with white title and back icon sit over the translucent status
        // area set in init.
        titleBg.setBackgroundResource(R.color.transparent);
        titleTv.setTextColor(Color.parseColor("#ffffff"));
        leftIv.setImageResource(R.mipmap.title_back);
    }
}
