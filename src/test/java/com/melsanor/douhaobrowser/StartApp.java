package com.melsanor.douhaobrowser;

import com.melsanor.douhaobrowser.activity.HomeActivity;
import com.melsanor.douhaobrowser.activity.SplashActivity;

import org.junit.Test;

/**
 * The start (README): the server stand-in on this machine, then the app from its launcher under
 * Robolectric, printing what each screen shows. Run with `mvn -q test -Dtest=StartApp`.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Printed first so the run shows which server the app talks to.
        System.out.println("server: " + com.melsanor.douhaobrowser.net.RetrofitFactory.baseUrl);
        SplashActivity splash = launch();
        System.out.println("SplashActivity shows: " + visibleTexts(splash.getWindow().getDecorView()));
        HomeActivity home = openHome();
        // Settled again so home's content is in place before it is printed.
        settle();
        System.out.println("HomeActivity shows: " + visibleTexts(home.getWindow().getDecorView()));
        System.out.println("HomeActivity web view URL: " + webView(home).getUrl());
    }
}
