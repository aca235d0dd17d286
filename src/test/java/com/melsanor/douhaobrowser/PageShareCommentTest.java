/*
 * Serves two HTML pages, one with a description meta tag, and calls the web view's "share" and
 * "comment" JavaScript bridges from a separate thread, as page script would. The test checks the
 * share targets and copying the link to the clipboard. Once the target's package is installed, it
 * checks that the description and link are sent there and the page reloads. It also checks that a
 * comment needs a login, reloads the page on success, and is dropped for pages from other sites.
 * The second test checks that shared text follows the page open now, and that an empty comment
 * does nothing.
 */
package com.melsanor.douhaobrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;

import com.melsanor.douhaobrowser.activity.HomeActivity;
import com.melsanor.douhaobrowser.activity.LoginActivity;
import com.melsanor.douhaobrowser.dialog.ShareDiaLog;
import com.melsanor.douhaobrowser.fragment.WebViewFragment;
import com.melsanor.douhaobrowser.widget.MingWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The page's share dialog (share, copy link) and comments through the JavaScript bridge. */
public class PageShareCommentTest extends AppTestBase {
    private final LocalFiles pages = new LocalFiles();
    private final String base = pages.base;
    private HomeActivity home;
    private MingWebView web;

    @Before
    public void servePages() throws Exception {
        // %s is where the optional description meta tag goes.
        String page = "<html><head><meta charset=\"utf-8\"><title>新闻</title>%s</head><body></body></html>";
        // The app reads the description from the meta tag with id "description".
        pages.files.put("/news/1", String.format(page, "<meta id=\"description\" content=\"一条新闻的摘要\">").getBytes("UTF-8"));
        pages.files.put("/news/2", String.format(page, "").getBytes("UTF-8"));
        home = openHome();
        web = webView(home);
    }

    @After
    public void stopPages() {
        pages.stop();
    }

    @Test
    public void shareAndComment() throws Exception {
        String page = open("/news/1");
        // Both bridge names are backed by WebViewFragment.JiaoHu.
        WebViewFragment.JiaoHu bridge = (WebViewFragment.JiaoHu) shadowOf(web).getJavascriptInterface("share");
        script(bridge::show);
        settle();
        assertEquals("[微信好友, 朋友圈, QQ好友, QQ空间, 复制链接, 更多]",
                visibleTexts(BookmarkHistoryTest.find(home, ShareDiaLog.class).getView()).toString());
        tap(0);
        // With the target's package not installed, only a prompt appears.
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast());
        script(bridge::show);
        tap(4);
        assertEquals("复制成功，可以发给朋友们了。", ShadowToast.getTextOfLatestToast());
        // The clipboard holds the page URL exactly.
        assertEquals(page, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // 装了微信：链接和摘要发给微信，分享成功后刷新
        installWechat();
        script(bridge::show);
        Intent sent = tap(0);
        assertEquals("com.tencent.mm", sent.getPackage());
        // The shared text is the description, a newline, then the URL.
        assertEquals("一条新闻的摘要\n" + page, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("微信好友 分享成功", ShadowToast.getTextOfLatestToast());
        // A successful share reloads the page once.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // 评论：没登录去登录页，登录后评论成功并刷新
        WebViewFragment.JiaoHu comment = (WebViewFragment.JiaoHu) shadowOf(web).getJavascriptInterface("comment");
        script(() -> comment.add("{\"news_id\":\"1\",\"content\":\"写得好\"}"));
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Commenting while logged out starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        login("13800000021", "pass21");
        script(() -> comment.add("{\"news_id\":\"1\",\"content\":\"写得好\"}"));
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The successful comment brings a second reload.
        assertEquals(2, shadowOf(web).getReloadInvocations());
        // 别的网站的网页调用评论：不用用户的身份发评论
        ShadowToast.reset();
        // A URL from another site; the comment after it must give no toast and no reload.
        web.loadUrl("http://news.example.com/1.html");
        script(() -> comment.add("{\"news_id\":\"1\",\"content\":\"写得好\"}"));
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void sharedTextIsTheOpenPagesOwnAndEmptyCommentIsIgnored() throws Exception {
        open("/news/1");
        String page = open("/news/2");
        installWechat();
        ((WebViewFragment.JiaoHu) shadowOf(web).getJavascriptInterface("share")).show();
        // /news/2 has no description, so its title is shared in its place; nothing is left over
        // from /news/1.
        assertEquals(web.getTitle() + "\n" + page, tap(0).getStringExtra(Intent.EXTRA_TEXT));
        ShadowToast.reset();
        ((WebViewFragment.JiaoHu) shadowOf(web).getJavascriptInterface("comment")).add("");
        settle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Calls the bridge as the page's script does, from the renderer's own thread. */
    private static void script(Runnable call) throws Exception {
        // The throwable is carried out of the thread in an array, since the lambda can't assign a
        // local.
        Throwable[] thrown = new Throwable[1];
        Thread renderer = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        renderer.start();
        // join makes the call finish before any assertion; a failure on the thread is rethrown to
        // fail the test.
        renderer.join();
        if (thrown[0] != null) {
            throw new AssertionError(thrown[0]);
        }
    }

    /** Loads the page and finishes it as the renderer would (the app then reads its description). */
    private String open(String path) throws Exception {
        // The server count is taken first so the wait only passes once the app's own request for
        // the page reaches the server.
        int before = pages.served.get();
        web.loadUrl(base + path);
        // The shadow web view never finishes loading by itself, so onPageFinished is called by
        // hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, base + path);
        waitFor(() -> pages.served.get() > before);
        settle();
        return base + path;
    }

    /** Taps a share target; returns the activity it started, if any. */
    private Intent tap(int position) throws Exception {
        // Settling first makes sure the share dialog is attached before its list is read.
        settle();
        ((RecyclerView) BookmarkHistoryTest.find(home, ShareDiaLog.class).getView().findViewById(R.id.rv_share))
                .findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
        // Null when the tap started no activity.
        return shadowOf(home).getNextStartedActivity();
    }

    private void installWechat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        // Registering the package makes the app treat that target as installed.
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }
}
