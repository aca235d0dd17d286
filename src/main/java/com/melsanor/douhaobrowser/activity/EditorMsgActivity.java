/*
 * Lets the signed-in user edit avatar, nickname and gender, then uploads them in one multipart
 * request. init fills the form from the saved user info and registers a callback that receives the
 * cropped image file. The gender picker and that callback write sexType and imageFile, and the OK
 * handler reads both. On success the returned user info replaces the saved copy, an EditorMsgEvent
 * is posted and the screen closes.
 */
package com.melsanor.douhaobrowser.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.event.EditorMsgEvent;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.LoginBean;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;
import com.xg.xroot.pic.photoPicker.activity.CutActivity;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class EditorMsgActivity extends BaseActivity {

    private ImageView imgIcon;
    private EditText editName;
    private TextView tvSex, editPhone, tvOk;
    /**
     * Multipart part for the avatar. It is built on submit only when a new image was cropped;
     * otherwise it keeps its earlier value, which is null unless a previous submit set it.
     */
    private MultipartBody.Part body;
    /**
     * Cropped avatar picked on this screen; while it is null the avatar part is not rebuilt.
     */
    private File imageFile;
    /**
     * Gender code sent to the server: "1" for 男, "0" for 女. It stays null until it is loaded from
     * the saved info or picked.
     */
    private String sexType;

    @Override
    protected int loadLayout() {
        return R.layout.activity_editor_msg;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("编辑资料");
        initViews();
        initData();
        // The crop screen reports back through this callback. The callback closes the crop screen,
        // keeps the file for upload and previews it as a circle in the avatar view.
        CutActivity.setCallback(new CutActivity.OnPostFile() {
            @Override
            public void onPost(File file, Activity activity) {
                activity.finish();
                imageFile = file;
                glideCircle(imageFile, imgIcon);
            }
        });
    }

    private void initData() {
        LoginBean.UserInfoBean userInfoBean = getUserContact();
        if (userInfoBean != null) {
            glideCircle(userInfoBean.getPoster(), imgIcon);
            editName.setText(userInfoBean.getUsername());
            editPhone.setText(userInfoBean.getPhone());
            // Only "0" and "1" are mapped. Any other gender value leaves the label unset and
            // sexType null, so submit is refused until the user picks one.
            switch (userInfoBean.getGender()) {
                case "0":
                    tvSex.setText("女");
                    sexType = "0";
                    break;
                case "1":
                    tvSex.setText("男");
                    sexType = "1";
                    break;
            }
        }
    }

    private void initViews() {
        imgIcon = findViewById(R.id.img_icon);
        editName = findViewById(R.id.edit_name);
        tvSex = findViewById(R.id.tv_sex);
        editPhone = findViewById(R.id.edit_phone);
        tvOk = findViewById(R.id.tv_ok);
        imgIcon.setOnClickListener(this);
        tvSex.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.img_icon:
                //打开单选剪切
                openSingleCutPic(mContext);
                break;
            case R.id.tv_sex:
                showSexPicker();
                break;
            case R.id.tv_ok:
                // Validation shows its own toast and stops the request when gender or nickname is
                // missing.
                if (!isInputError()) {
                    if (imageFile != null) {
                        //本地图片包装
                        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpg"), imageFile);
                        body = MultipartBody.Part.createFormData("poster", imageFile.getName(), requestFile);
                    }
                    //Okhttp Token
                    RequestBody token = RequestBody.create(MediaType.parse("multipart/form-data"), getToken());
                    //Okhttp 昵称
                    RequestBody username = RequestBody.create(MediaType.parse("multipart/form-data"), KingText(editName));
                    //Okhttp 性别
                    RequestBody gender = RequestBody.create(MediaType.parse("multipart/form-data"), sexType);
                    // Token, avatar part, nickname and gender go out as separate multipart fields.
                    // sexType is non-null here because isInputError returned false.
                    RetrofitFactory.apiService().editorMsg(token, body, username, gender)
                            .compose(SwitchSchedulers.applySchedulers())
                            .subscribe(new BaseObserver<LoginBean>(mContext) {
                                @Override
                                public void onSuccess(LoginBean loginBean) {
                                    // The user info is saved before the event is posted, so
                                    // subscribers that reload it get the new values.
                                    if (loginBean != null) {
                                        saveUserContact(loginBean.getUser_info());//保存用户信息
                                        EventBus.getDefault().post(new EditorMsgEvent());//发布事件
                                        ToastSystemInfo("修改成功");
                                        animFinish();
                                    }
                                }
                            });
                }
                break;
        }
    }

    private boolean isInputError() {
        // Passes once sexType has been loaded or picked; the only values it takes in this class
        // are null, "0" and "1".
        if (sexType == null && TextUtils.isEmpty(sexType)) {
            ToastSystemInfo("请选择性别");
            return true;
        }
        if (KingText(editName).isEmpty()) {
            ToastSystemInfo("请输入昵称");
            return true;
        }
        return false;
    }

    private void showSexPicker() {
        OptionPicker picker = new OptionPicker(this, new String[]{
                "男", "女"
        });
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
                // Index 0 is "男" and maps to "1"; index 1 is "女" and maps to "0". This matches the
                // codes initData reads.
                if (index == 0) {
                    sexType = "1";
                } else if (index == 1) {
                    sexType = "0";
                }
                tvSex.setText(item);
            }
        });
        picker.show();
    }
}
