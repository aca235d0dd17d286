package com.melsanor.douhaobrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.melsanor.douhaobrowser.activity.HomeActivity;
import com.melsanor.douhaobrowser.widget.MingWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** A douhao:// link opens the http:// page; and a page's file chooser gets the picked file. */
public class DeepLinkTest extends AppTestBase {

    @Test
    public void deepLinkOpensThePage() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("douhao://com.melsanor.douhaobrowser/news.example.com/a.html"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that the manifest accepts a BROWSABLE VIEW
        // intent for this scheme.
        ActivityInfo target = app.getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(HomeActivity.class.getName(), target.name);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                link.setComponent(new ComponentName(target.packageName, target.name))).setup().get();
        settle();
        assertEquals("http://news.example.com/a.html", webView(home).getUrl());
        assertFalse(home.findViewById(R.id.ll_menu).isShown());
        // 网页里别的协议的链接交给它的应用，网页自己不加载它
        Uri chat = Uri.parse("weixin://dl/chat");
        // True tells the web view not to load the URL; the app instead starts an activity whose
        // data is the same URI.
        assertTrue(shadowOf(webView(home)).getWebViewClient().shouldOverrideUrlLoading(webView(home), chat.toString()));
        assertEquals(chat, shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void fileChooserGetsThePickedFileOrNull() throws Exception {
        HomeActivity home = openHome();
        MingWebView web = webView(home);
        // A one-slot array lets the lambda store the value it receives.
        Uri[][] got = new Uri[1][];
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> got[0] = v, null);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // The chooser wraps an ACTION_GET_CONTENT intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, got[0]);

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, v -> got[0] = v, null);
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // After a cancel the callback gets null, not an empty array.
        assertNull(got[0]);
    }
}
