package com.melsanor.douhaobrowser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsanor.douhaobrowser.activity.HomeActivity;
import com.melsanor.douhaobrowser.activity.SplashActivity;
import com.melsanor.douhaobrowser.net.ApiService;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.LoginBean;
import com.melsanor.douhaobrowser.widget.MingWebView;
import com.xg.xroot.jack.KingApplication;
import com.xg.xroot.utils.Encrypt;
import com.xg.xroot.utils.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StubServer;

/**
 * Shared set-up of the app's job tests: the server stand-in on this machine with the app pointed
 * at it, permissions granted as a user would, and the app started from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected Application app;
    private final StringBuffer serverOut = new StringBuffer();
    private PrintStream systemOut;

    @Before
    public void startServer() {
        systemOut = System.out;
        final PrintStream original = systemOut;
        // Copies System.out into serverOut so smsCode can read what the server prints, while
        // output still reaches the console. Only println(String) is captured.
        System.setOut(new PrintStream(original, true) {
            @Override
            public void println(String line) {
                serverOut.append(line).append('\n');
                original.println(line);
            }
        });
        // Port 0 lets the server pick a free port; the base URL is set from it before any activity
        // starts.
        server = StubServer.start(0);
        RetrofitFactory.baseUrl = "http://127.0.0.1:" + server.port();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
        // Restores the stream swapped in startServer so later tests do not append to this buffer.
        System.setOut(systemOut);
    }

    /** Runs the main looper until the condition holds (network answers arrive on it), at most 10 s. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Sleeps between idles so answers from background threads can reach the main looper; fails
        // once 10 s have passed.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets pending network calls finish and their answers run on the main thread. */
    protected void settle() throws Exception {
        // About 300 ms in ten rounds, for calls whose effect waitFor cannot watch.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The verification code the server printed last for that phone (its SMS gateway). */
    protected String smsCode(String phone) {
        // Keeps the last match so a resent code for the same phone wins; null when none was
        // printed.
        Matcher m = Pattern.compile("短信验证码 " + phone + ": (\\d{6})").matcher(serverOut.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Registers and logs a user in through the app's API and keeps the token and user as BaseActivity does. */
    protected LoginBean login(String phone, String password) {
        ApiService api = RetrofitFactory.apiService();
        // Requests a code first so the server prints one for smsCode to read.
        api.sendMobileCode(phone, "2").blockingFirst();
        // Passwords go to the API as MD5 hex, and the same value fills both password fields.
        String md5 = Encrypt.MD5(password);
        api.register(phone, md5, md5, smsCode(phone), "android", "test", "127.0.0.1").blockingFirst();
        LoginBean bean = api.login(phone, md5).blockingFirst().getData();
        // Stored under the keys the app reads, so activities started afterwards see a logged-in
        // user.
        KingApplication.getDataManager().putData(JackKey.TOKEN, bean.getToken());
        KingApplication.getDataManager().putData(JackKey.USER_CONTACT, GsonUtil.Bean2Str(bean.getUser_info()));
        return bean;
    }

    /** Taps the launcher icon: SplashActivity as the launcher intent starts it. */
    protected SplashActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** Goes from the splash to the home screen as a user does: through the guide or past the welcome. */
    protected HomeActivity toHome(SplashActivity splash) throws Exception {
        View enter = splash.findViewById(R.id.ay_splash_enter_bt);
        // && binds tighter than ||: either the enter button shows or the guide's indicator does.
        // Without the guide, idling 1.5 s lets the splash move on by itself.
        if (enter != null && enter.isShown() || splash.findViewById(R.id.ay_splash_guide_vp) != null
                && splash.findViewById(R.id.ay_splash_indicator_ll).isShown()) {
            ViewPager pager = splash.findViewById(R.id.ay_splash_guide_vp);
            // Jumps to the last guide page before tapping enter.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            splash.findViewById(R.id.ay_splash_enter_bt).performClick();
        } else {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        }
        return follow(splash, HomeActivity.class);
    }

    /** Starts the activity that the given one started, as the system would. */
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Robolectric records started activities instead of running them, so the next one is built
        // here by hand.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + cls.getSimpleName() + " but got " + next,
                next != null && cls.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The home screen with its labels loaded from the server. */
    protected HomeActivity openHome() throws Exception {
        final HomeActivity home = toHome(launch());
        // The label list gets its adapter only after the server answers.
        waitFor(() -> ((android.support.v7.widget.RecyclerView) home.findViewById(R.id.rv_five)).getAdapter() != null);
        return home;
    }

    protected MingWebView webView(Activity home) {
        return home.findViewById(R.id.web_view);
    }

    /** The texts a user sees on the screen, in order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Views that are not VISIBLE are skipped together with all their children; empty texts are
        // skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
