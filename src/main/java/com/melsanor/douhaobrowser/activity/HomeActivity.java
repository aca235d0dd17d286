/*
 * Hosts the browser screen: init places a WebViewFragment in the home frame, passes it any URL the
 * launching intent carried, and registers six bottom buttons. The fragment hands its MingWebView
 * back through onGetWebView, and the back, forward, search and menu buttons act on that stored
 * view, so they depend on that callback having run first. Going home, returning to the web page
 * and loading a picked bookmark or history URL are posted as EventBus events rather than called
 * directly. Whether the home page is showing is read from the visibility of ll_menu, and the
 * forward button, the back key and the menu dialog branch on it.
 */
package com.melsanor.douhaobrowser.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.dialog.MenuDiaLog;
import com.melsanor.douhaobrowser.dialog.SearchDialog;
import com.melsanor.douhaobrowser.event.LabelEvent;
import com.melsanor.douhaobrowser.event.LoadEvent;
import com.melsanor.douhaobrowser.event.MenuEvent;
import com.melsanor.douhaobrowser.fragment.WebViewFragment;
import com.melsanor.douhaobrowser.util.DaintyDBHelper;
import com.melsanor.douhaobrowser.widget.MingWebView;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;

/**
 * 主界面：网页Fragment 和底部按钮栏
 */
public class HomeActivity extends BaseActivity implements WebViewFragment.OnWebViewListener {

    /**
     * Kept so onOpenImage can start the file chooser from the fragment, which then receives the
     * chosen file under REQUEST_CODE_FILE.
     */
    private WebViewFragment webViewFragment;
    /**
     * Set only by onGetWebView, so it is null until the fragment reports its view.
     */
    private MingWebView webView;

    @Override
    protected int loadLayout() {
        return R.layout.activity_home;
    }

    @Override
    protected void init() {
        super.init();
        //外部链接打开时加载该链接
        Uri data = getIntent().getData();
        // The ternary passes null on a normal launch, since calling toString on a missing URI
        // would throw.
        webViewFragment = new WebViewFragment(null, this, data == null ? null : data.toString());
        // replace removes whatever fragment already sits in home_frame, so the frame holds only
        // this one.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_frame, webViewFragment).commit();
        // These ids are the cases onClickSet switches on; each must exist in activity_home, or
        // setOnClickListener is called on null.
        int[] buttons = {R.id.bt_back, R.id.bt_forward, R.id.bt_home, R.id.bt_search, R.id.bt_menu, R.id.bt_nav};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    //首页是否显示
    private boolean isHomeShow() {
        // INVISIBLE and GONE both count as the web page showing; only VISIBLE means the home page
        // is up.
        return findViewById(R.id.ll_menu).getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onClickSet(int id) {
        switch (id) {
            // With no history this does nothing, unlike the system back key, which falls through
            // to the home page.
            case R.id.bt_back://后退
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.bt_forward://前进，首页时回到网页
                // On the home page, forward posts a LabelEvent to bring the web page back instead
                // of moving through history.
                if (isHomeShow()) {
                    EventBus.getDefault().post(new LabelEvent());
                } else if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.bt_home://首页
                EventBus.getDefault().post(new MenuEvent());
                break;
            case R.id.bt_search://搜索
                // Passes the current URL for the dialog to show, along with the view to load into.
                SearchDialog.newInstance(this, webView.getUrl(), webView)
                        .setAnimStyle(R.style.DefaultAnimation)
                        .setShowBottom(true)
                        .show(getSupportFragmentManager());
                break;
            case R.id.bt_menu://菜单
                // The last argument is 0 when the home page shows and 1 otherwise, telling the
                // menu dialog which screen it was opened from.
                MenuDiaLog.newInstance(this, webView, isHomeShow() ? 0 : 1)
                        .setAnimStyle(R.style.DefaultAnimation)
                        .setOutCancel(true)
                        .setShowBottom(true)
                        .show(getSupportFragmentManager());
                break;
            case R.id.bt_nav://导航
                startAnimBottomActivity(HomePopActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //书签/历史返回的网址
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            EventBus.getDefault().post(new LoadEvent(data.getStringExtra("currentUri")));
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through web history first, then returns to the home page via MenuEvent, and
        // closes the activity only when the home page already shows; the null check covers a press
        // before the fragment reported its view.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (!isHomeShow()) {
            EventBus.getDefault().post(new MenuEvent());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onGetWebView(MingWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onProgressChanged(WebView webView, int i, LinearLayout menu) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        //记录历史
        if (!"预加载".equals(title) && view.getUrl() != null) {
            DaintyDBHelper.getDaintyDBHelper(this).updateHistoryTable(title, view.getUrl());
        }
    }

    @Override
    public void onOpenImage() {
        //选择文件交给网页
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        webViewFragment.startActivityForResult(Intent.createChooser(intent, "选择文件"), WebViewFragment.REQUEST_CODE_FILE);
    }

    @Override
    public void onQuickActionClick(WebView view, int action, String extra) {
    }
}
