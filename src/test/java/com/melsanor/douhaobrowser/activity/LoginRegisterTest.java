/*
 * Covers the account flow across the register, forgot-password and login screens against the
 * server: registering through the menu and then logging in, resetting a password, and the order of
 * form checks and server refusals. The code button starts a one-minute countdown, which the tests
 * step through with the main looper's clock. The SMS code is read back with smsCode. A successful
 * step finishes its screen, and the tests wait for that before reading the toast.
 */
package com.melsanor.douhaobrowser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melsanor.douhaobrowser.JackKey;
import com.melsanor.douhaobrowser.R;
import com.xg.xroot.jack.KingApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginRegisterTest extends AccountTestBase {

    /** Register: menu → login → 立即注册 → code → registered → logged in, token and user kept. */
    @Test
    public void registerThenLogIn() throws Exception {
        HomeActivity home = openHome();
        // While logged out, the menu's login row opens the login screen.
        LoginActivity login = menuLoginRow(home, LoginActivity.class);
        final RegisteredActivity reg = open(login, R.id.tv_registered, RegisteredActivity.class);
        assertEquals("注册", text(reg, R.id.com_title));
        type(reg, R.id.edit_phone, PHONE);
        tap(reg, R.id.tv_get_code);
        // The countdown starts only after the send request returns, so the test polls; idling one
        // second then moves the label from 59s to 58s.
        waitFor(() -> text(reg, R.id.tv_get_code).startsWith("59s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("58s后重新发送", text(reg, R.id.tv_get_code));
        type(reg, R.id.edit_code, smsCode(PHONE));
        type(reg, R.id.edit_pass, PASS);
        type(reg, R.id.edit_confirm_pass, PASS);
        tap(reg, R.id.tv_ok);
        waitFor(reg::isFinishing);
        assertEquals("注册成功，请登录!", ShadowToast.getTextOfLatestToast());

        // Login checks run before any request: a five-digit phone is refused, then a
        // three-character password, since at least six characters are required.
        type(login, R.id.edit_phone, "12345");
        type(login, R.id.edit_pass, PASS);
        assertEquals("请输入正确的手机号", toastOf(login, R.id.tv_ok));
        type(login, R.id.edit_phone, PHONE);
        type(login, R.id.edit_pass, "abc");
        assertEquals("密码长度至少为6个字符", toastOf(login, R.id.tv_ok));
        type(login, R.id.edit_pass, PASS);
        tap(login, R.id.tv_ok);
        waitFor(login::isFinishing);
        // A successful login stores a token and the user record, which holds the phone number.
        assertTrue(KingApplication.getDataManager().getData(JackKey.TOKEN).length() > 0);
        assertTrue(KingApplication.getDataManager().getData(JackKey.USER_CONTACT).contains(PHONE));
        // Now logged in, the same menu row opens the person screen instead.
        PersonActivity person = menuLoginRow(home, PersonActivity.class);
        assertEquals("手机号：" + PHONE, text(person, R.id.tv_phone));
    }

    /** Forgot: 忘记密码 → code → new password; login then takes the new one, not the old. */
    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        // The user exists on the server only, and the login screen is built directly rather than
        // reached from the menu.
        register(PHONE, PASS);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgot link opens the same registration screen under a different title.
        final RegisteredActivity forgot = open(login, R.id.tv_forget_pass, RegisteredActivity.class);
        assertEquals("忘记密码", text(forgot, R.id.com_title));
        type(forgot, R.id.edit_phone, PHONE);
        tap(forgot, R.id.tv_get_code);
        waitFor(() -> text(forgot, R.id.tv_get_code).startsWith("59s"));
        type(forgot, R.id.edit_code, smsCode(PHONE));
        type(forgot, R.id.edit_pass, "new456");
        type(forgot, R.id.edit_confirm_pass, "new456");
        tap(forgot, R.id.tv_ok);
        waitFor(forgot::isFinishing);
        assertEquals("密码修改成功，请登录!", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edit_phone, PHONE);
        type(login, R.id.edit_pass, PASS);
        tap(login, R.id.tv_ok);
        // After the reset the server refuses the old password, so the test waits for that toast
        // before trying the new one.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.edit_pass, "new456");
        tap(login, R.id.tv_ok);
        waitFor(login::isFinishing);
    }

    /** Register/forgot checks in order, the code resend lock and countdown, and the server's refusals. */
    @Test
    public void registerChecksAndRefusals() throws Exception {
        // A second number is registered first so that asking a code for it hits the
        // already-registered refusal.
        register("13900139000", PASS);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RegisteredActivity reg = open(login, R.id.tv_registered, RegisteredActivity.class);
        // On submit the checks run in this order: phone, password, length of at least six, code,
        // then matching confirmation; each toast appears only once the fields before it are
        // filled.
        assertEquals("请输入手机号", toastOf(reg, R.id.tv_get_code));
        assertEquals("请输入手机号", toastOf(reg, R.id.tv_ok));
        type(reg, R.id.edit_phone, PHONE);
        assertEquals("请输入密码", toastOf(reg, R.id.tv_ok));
        type(reg, R.id.edit_pass, "abc");
        assertEquals("密码长度至少为6个字符", toastOf(reg, R.id.tv_ok));
        type(reg, R.id.edit_pass, PASS);
        assertEquals("请输入验证码", toastOf(reg, R.id.tv_ok));
        type(reg, R.id.edit_code, "000000");
        type(reg, R.id.edit_confirm_pass, "abc124");
        assertEquals("两次密码不一致", toastOf(reg, R.id.tv_ok));
        type(reg, R.id.edit_confirm_pass, PASS);
        // All local checks now pass, so the made-up code reaches the server and is refused.
        tap(reg, R.id.tv_ok);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(reg, R.id.edit_phone, "13900139000");
        tap(reg, R.id.tv_get_code);
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        type(reg, R.id.edit_phone, PHONE);
        tap(reg, R.id.tv_get_code);
        // Waits until the code exists and the button has left its idle label, meaning the
        // countdown runs; a tap during it only toasts that a code was sent.
        waitFor(() -> smsCode(PHONE) != null && !text(reg, R.id.tv_get_code).contains("验证码"));
        assertEquals("验证码已发送，请稍等", toastOf(reg, R.id.tv_get_code));
        // Sixty seconds of main-looper time end the countdown and restore the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(reg, R.id.tv_get_code));

        RegisteredActivity forgot = open(login, R.id.tv_forget_pass, RegisteredActivity.class);
        // On the forgot screen the refusal is reversed: a number that is not registered cannot get
        // a code.
        type(forgot, R.id.edit_phone, "13700137000");
        tap(forgot, R.id.tv_get_code);
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }
}
