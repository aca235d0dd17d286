/*
 * Signs in with phone number and password, and links to registration and password recovery. Input
 * is checked first, then the password is sent as its MD5 hash. On success the token and user info
 * are saved before the screen closes. RegisteredActivity serves both sign-up and password reset:
 * REGISTER_FORGET is stored as "1" for register or "2" for forgotten password before it opens.
 */
package com.melsanor.douhaobrowser.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.LoginBean;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;
import com.xg.xroot.utils.CheckUtil;
import com.xg.xroot.utils.Encrypt;

public class LoginActivity extends BaseActivity {
    private EditText editPhone, editPass;
    private TextView tvForgetPass, tvOk, tvRegistered;

    @Override
    protected int loadLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("登录");
        initViews();
    }

    private void initViews() {
        editPhone = findViewById(R.id.edit_phone);
        editPass = findViewById(R.id.edit_pass);
        tvForgetPass = findViewById(R.id.tv_forget_pass);
        tvOk = findViewById(R.id.tv_ok);
        tvRegistered = findViewById(R.id.tv_registered);
        tvForgetPass.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        tvRegistered.setOnClickListener(this);
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.tv_forget_pass://忘记密码
                kingData.putData("REGISTER_FORGET", "2");
                startAnimActivity(RegisteredActivity.class);//开启注册
                break;
            case R.id.tv_ok://登录
                if (!isInputError()) {
                    login();
                }
                break;
            case R.id.tv_registered://立即注册
                kingData.putData("REGISTER_FORGET", "1");
                startAnimActivity(RegisteredActivity.class);//开启注册
                break;
        }
    }

    private void login() {
        // The phone number goes as typed. The password is replaced by its MD5 hash, so the raw
        // text is not sent.
        RetrofitFactory.apiService().login(KingText(editPhone), Encrypt.MD5(KingText(editPass)))
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<LoginBean>(mContext) {
                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        // A null body leaves the user on this screen with nothing saved.
                        if (loginBean != null) {
                            String token = loginBean.getToken();
                            saveToken(token);//保存Token值
                            saveUserContact(loginBean.getUser_info());//保存用户基本信息
                            animFinish();//结束当前界面
                        }
                    }
                });
    }

    private boolean isInputError() {
        // Returns true without a toast of its own here; any message for a bad number comes from
        // CheckUtil.
        if (!CheckUtil.isPhone(editPhone)) {
            return true;
        }
        if (KingText(editPass).isEmpty()) {
            ToastSystemInfo("请输入密码");
            return true;
        }
        // Accepts 6 to 18 characters inclusive: 5 or 19 characters are rejected, while 6 and 18
        // pass.
        if (KingText(editPass).length() < 6 || KingText(editPass).length() > 18) {
            ToastSystemInfo("密码长度至少为6个字符");
            return true;
        }
        return false;
    }
}
