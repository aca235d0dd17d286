/*
 * Runs one screen for both sign-up and password reset, chosen by REGISTER_FORGET: "1" means
 * register, "2" means forgotten password. init binds views, sets the title and fetches the device
 * IP for the later register call. Tapping the code button checks the phone, requests an SMS code
 * and starts a 60 second countdown on the button. Tapping OK validates the fields, MD5-hashes both
 * passwords and calls the register or reset endpoint, then finishes on success.
 */
package com.melsanor.douhaobrowser.activity;

import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.IpBean;
import com.melsanor.douhaobrowser.net.bean.NullBean;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;
import com.xg.xroot.utils.CheckUtil;
import com.xg.xroot.utils.Encrypt;

public class RegisteredActivity extends BaseActivity {

    private EditText editPhone;
    private EditText editCode;
    private TextView tvGetCode;
    private EditText editPass;
    private EditText editConfirmPass;
    private TextView tvOk;
    /**
     * Any value other than "1" or "2" leaves the title unset and makes both buttons send nothing.
     */
    private String type;
    private CountDownTimer timer;
    /**
     * Phone number of the last code request; a different number may request again even
     * mid-countdown.
     */
    private String temp = "";
    /**
     * Seconds left shown on the button; onTick lowers it and onFinish resets it to 60.
     */
    private int time = 60;
    private String ip;

    @Override
    protected int loadLayout() {
        return R.layout.activity_registered;
    }

    @Override
    protected void init() {
        super.init();
        initViews();
        type = kingData.getData("REGISTER_FORGET");
        if ("1".equals(type)) {
            initTitle("注册");
        } else if ("2".equals(type)) {
            initTitle("忘记密码");
        }
        // Started at once so ip is usually set before submit; it stays null until this request
        // succeeds.
        getIp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    private void sendMobileCode(String phone, String verify_type) {
        RetrofitFactory.apiService()
                .sendMobileCode(phone, verify_type)
                .compose(SwitchSchedulers.applySchedulers())
                .safeSubscribe(new BaseObserver<NullBean>(mContext) {
                    @Override
                    public void onSuccess(NullBean nullBean) {
                        // One timer is created on the first success and reused; later successes
                        // restart the same instance.
                        if (timer == null) {
                            timer = new CountDownTimer(60 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Android fires the first tick at start, so the label reads
                                    // "59s后重新发送" right away and counts down one per second.
                                    time--;
                                    tvGetCode.setText(time + "s后重新发送");
                                }

                                @Override
                                public void onFinish() {
                                    time = 60;
                                    tvGetCode.setText("获取验证码");
                                }
                            }.start();
                        } else {
                            // start restarts the full 60 second span, and onFinish has already put
                            // time back to 60.
                            timer.start();
                        }
                    }
                });
    }

    private void getIp() {
        RetrofitFactory.apiService()
                .getIp()
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<IpBean>(mContext, false) {
                    @Override
                    public void onSuccess(IpBean ipBean) {
                        if (ipBean != null) {
                            ip = ipBean.getIp();
                        }
                    }
                });
    }

    private void initViews() {
        editPhone = findViewById(R.id.edit_phone);
        editCode = findViewById(R.id.edit_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        editPass = findViewById(R.id.edit_pass);
        editConfirmPass = findViewById(R.id.edit_confirm_pass);
        tvOk = findViewById(R.id.tv_ok);
        tvGetCode.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    protected void onClickSet(int viewId) {
        switch (viewId) {
            case R.id.tv_get_code://获取验证码
                if (CheckUtil.isPhone(editPhone)) {
                    // Proceeds only when the label is the idle "获取验证码" text or the phone differs
                    // from temp; during a countdown for the same number the label holds "s后重新发送"
                    // and the toast is shown.
                    if (KingText(tvGetCode).contains("验证码") || !temp.equals(KingText(editPhone))) {
                        if (timer != null) {
                            // Calling onFinish directly resets time and the label, then cancel
                            // stops the pending ticks, so the new countdown starts clean.
                            timer.onFinish();
                            timer.cancel();
                        }
                        temp = KingText(editPhone);
                        // verify_type "2" is sent for registration and "3" for password reset.
                        if("1".equals(type)){
                            sendMobileCode(KingText(editPhone), "2");
                        }else if("2".equals(type)){
                            sendMobileCode(KingText(editPhone), "3");
                        }
                    } else {
                        ToastSystemInfo("验证码已发送，请稍等");
                    }
                }
                break;
            case R.id.tv_ok://注册或找回密码
                if (!isInputError()) {
                    if("1".equals(type)){
                        // Both password and confirmation are hashed before sending, so the server
                        // compares the two hashes.
                        Registered(KingText(editPhone),//电话
                                Encrypt.MD5(KingText(editPass)),//密码
                                Encrypt.MD5(KingText(editConfirmPass)),
                                KingText(editCode),//验证码
                                "android",
                                kingData.getData("UUID"),//mac唯一标识
                                ip);//ip
                    } else if("2".equals(type)){
                        // Argument order differs from Registered: the code comes before the
                        // passwords here.
                        ForGetPass(KingText(editPhone),//电话
                                KingText(editCode),//验证码
                                Encrypt.MD5(KingText(editPass)),//密码
                                Encrypt.MD5(KingText(editConfirmPass)));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 忘记密码
     */
    private void ForGetPass(String phone, String verify_code, String password, String repassword) {
        RetrofitFactory.apiService()
                .forGetPass(phone, verify_code ,password, repassword)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<NullBean>(mContext) {
                    @Override
                    public void onSuccess(NullBean nullBean) {
                        ToastSystemInfo("密码修改成功，请登录!");
                        animFinish();
                    }
                });
    }

    /**
     * 注册
     */
    private void Registered(String phone, String password, String repassword,
                            String verify_code, String system, String mac,
                            String ip) {
        RetrofitFactory.apiService()
                .register(phone, password, repassword, verify_code, system, mac, ip)
                .compose(SwitchSchedulers.applySchedulers())
                .subscribe(new BaseObserver<NullBean>(mContext) {
                    @Override
                    public void onSuccess(NullBean nullBean) {
                        ToastSystemInfo("注册成功，请登录!");
                        animFinish();
                    }
                });
    }

    /**
     * Checks stop at the first failure, in this order: phone, empty password, length, empty code,
     * mismatch; for example a five-character password fails at the length check even if the
     * confirmation differs.
     */
    private boolean isInputError() {
        // CheckUtil reports its own message here, so no toast is shown for a bad phone.
        if (!CheckUtil.isPhone(editPhone)) {
            return true;
        } else if (KingText(editPass).isEmpty()) {
            ToastSystemInfo("请输入密码");
            return true;
        } else if (KingText(editPass).length() < 6 || KingText(editPass).length() > 18) {
            ToastSystemInfo("密码长度至少为6个字符");
            return true;
        } else if (KingText(editCode).isEmpty()) {
            ToastSystemInfo("请输入验证码");
            return true;
        } else if (!KingText(editPass).equals(KingText(editConfirmPass))) {
            ToastSystemInfo("两次密码不一致");
            return true;
        } else {
            return false;
        }
    }
}
