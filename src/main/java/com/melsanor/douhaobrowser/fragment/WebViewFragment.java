/*
 * Runs one browser tab: a web view plus a home menu (llMenu) that holds a grid of saved site tiles
 * and a grid of server-supplied labels, shown over the page until the user picks where to go.
 * onCreateView builds and caches the view once. It wires web clients that forward page lifecycle
 * callbacks to the host's OnWebViewListener, then restores saved state or loads the start URL.
 * Navigation requests come from clicks, QR scans, search results and EventBus events, and most of
 * them load a URL and hide the menu. Saved tiles are stored as JSON under the "JSON" key, and page
 * scripts call back through the JiaoHu bridge to share a page or post comments.
 */
package com.melsanor.douhaobrowser.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.URLUtil;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.activity.AddSiteActivity;
import com.melsanor.douhaobrowser.activity.LoginActivity;
import com.melsanor.douhaobrowser.activity.SearchActivity;
import com.melsanor.douhaobrowser.adapter.FiveAdapter;
import com.melsanor.douhaobrowser.adapter.ModuleAdapter;
import com.melsanor.douhaobrowser.base.BaseFragment;
import com.melsanor.douhaobrowser.dialog.DownLoadDialog;
import com.melsanor.douhaobrowser.dialog.SaveImgDialog;
import com.melsanor.douhaobrowser.dialog.ShareDiaLog;
import com.melsanor.douhaobrowser.event.AddLoadEvent;
import com.melsanor.douhaobrowser.event.CodeEvent;
import com.melsanor.douhaobrowser.event.LabelEvent;
import com.melsanor.douhaobrowser.event.LoadEvent;
import com.melsanor.douhaobrowser.event.MenuEvent;
import com.melsanor.douhaobrowser.event.RefreshUrlEvent;
import com.melsanor.douhaobrowser.event.SiteMenuEvent;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.CommentBean;
import com.melsanor.douhaobrowser.net.bean.MeassgeBean;
import com.melsanor.douhaobrowser.net.bean.ModuleBean;
import com.melsanor.douhaobrowser.net.bean.NullBean;
import com.melsanor.douhaobrowser.net.bean.SearchBean;
import com.melsanor.douhaobrowser.widget.MingWebView;
import com.melsanor.douhaobrowser.widget.MyUtils;
import com.melsanor.douhaobrowser.zxing.DecodeImage;
import com.xg.xroot.internet.BaseObserver;
import com.xg.xroot.internet.SwitchSchedulers;
import com.xg.xroot.jack.KingApplication;
import com.xg.xroot.utils.GsonUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 功能 : 网页Fragment
 */
public class WebViewFragment extends BaseFragment implements ModuleAdapter.OnItemClickListen, FiveAdapter.OnItemClickListen {

    /**
     * Created in onCreateView and null until then, which is why onResume and onPause check it
     * before use.
     */
    private MingWebView webView;
    private RelativeLayout webViewContainer;
    /**
     * Host callback sink; the no-argument constructor leaves it null, so every place that calls it
     * checks for null first.
     */
    private OnWebViewListener wl;
    /**
     * Start page, a bundled asset unless the constructor gets a non-null URL; it is only loaded
     * when there is no state to restore.
     */
    private String url = "file:///android_asset/index.html";
    private LinearLayout llMenu;
    private RecyclerView rvFive;
    /**
     * Root view, inflated once; later onCreateView calls return it as is, so listeners, scripts
     * and the first load are set up only once.
     */
    private View cache;
    private TextView editQuery;
    private ImageView imgDelete;
    private ImageView imgSearch;
    private RecyclerView rvLocal;
    private ModuleAdapter moduleAdapter;
    /**
     * Saved site tiles, with the "添加" tile kept last; new sites go in before it, and the list is
     * written back to "JSON" after each add or delete.
     */
    private ArrayList<ModuleBean> moduleList;
    private ArrayList<ModuleBean> fiveList;
    private boolean isLongClick = false;
    private SwipeRefreshLayout pull;
    private ImageView imgRefresh;
    private Animation operatingAnim;
    private TextView editWeb;
    /**
     * Filled when getLabelData's request returns; onFiveItemClick indexes into it by adapter
     * position.
     */
    private List<MeassgeBean.LabelBean> label;
    private String fileName;
    /**
     * URL of the last long-pressed image; the worker thread decodes it and codeHandler passes it
     * to SaveImgDialog.
     */
    private String codeImgUrl;
    /**
     * Decode result of the last long-pressed image, read by onCodeEvent only while isQR is true.
     */
    private Result result;
    /**
     * State passed in by the host; when non-null it is restored in preference to
     * savedInstanceState.
     */
    private Bundle bundle;
    /**
     * Request code that marks scanner results in onActivityResult; REQUEST_CODE_FILE marks
     * file-picker results.
     */
    private int REQUEST_CODE_SCAN = 111;
    public static final int REQUEST_CODE_FILE = 112;
    /**
     * Pending file-chooser callbacks from the page: this one takes an array, the next a single
     * Uri. onActivityResult answers and clears them so each request is answered once.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Meta description of the last finished page, fetched on a background thread; null while the
     * fetch runs, and JiaoHu.show falls back to the title when it is empty.
     */
    private String description;
    private String content;
    /**
     * File name to use for the next download. onAddLoadEvent sets it, and it is cleared after a
     * download starts, after each page finishes and on destroy.
     */
    private String downName;

    /**
     * Keeps the host's saved state and listener; a null url leaves the asset start page in place.
     */
    @SuppressLint("ValidFragment")
    public WebViewFragment(Bundle bundle, OnWebViewListener wl, String url) {
        this.bundle = bundle;
        this.wl = wl;
        if (url != null) {
            this.url = url;
        }
    }

    /**
     * 保存webView状态
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Requires the view to exist; the web view writes its history into the same bundle the
        // fragment saves.
        webView.saveState(outState);
    }

    @SuppressLint("ValidFragment")
    public WebViewFragment(Bundle bundle, OnWebViewListener wl) {
        // Same as the three-argument form with the default start page.
        this(bundle, wl, null);
    }

    /**
     * Leaves bundle and wl null, so state comes only from savedInstanceState and no host callbacks
     * run.
     */
    public WebViewFragment() {
    }

    /**
     * 调用微信api
     */
    private void getWechatApi() {
        // Starts the launcher activity of package com.tencent.mm by explicit component; NEW_TASK
        // puts it in its own task, and if the package is absent the ActivityNotFoundException
        // becomes a toast.
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastSystemInfo("请安装微信应用");
        }
    }

    /**
     * 二维码结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scanner text arrives under "codedContent". Links containing either marker prefix open
        // the external app, and anything else is loaded into the page with the menu hidden.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
            if (resultCode == getActivity().RESULT_OK) {
                if (data != null) {
                    String content = data.getStringExtra("codedContent");
                    if (content.contains("https://u.wechat.com") | content.contains("http://weixin")) {
                        getWechatApi();
                    } else {
                        llMenu.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        webView.loadUrl(content);
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_FILE) {
            //选择的文件交给网页，取消时为null
            Uri uri = resultCode == getActivity().RESULT_OK && data != null ? data.getData() : null;
            // A cancel or an empty result gives null, and the page still gets an answer. The array
            // callback from onShowFileChooser is answered first; otherwise the older single-Uri
            // callback is.
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(uri == null ? null : new Uri[]{uri});
                mUploadCallbackAboveL = null;
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
            }
        }
    }

    /**
     * 点击
     */
    @Override
    protected void onClickSet(int viewId) {
        // The query box and the search icon both open SearchActivity with an empty WEB_URL. The
        // title bar (edit_web) passes the current page URL instead, so the search screen starts
        // from it.
        switch (viewId) {
            case R.id.edit_query:
                //关闭动画
                getActivity().overridePendingTransition(R.anim.alpha, R.anim.alpha);
                kingData.putData("WEB_URL", "");
                startActivity(new Intent(getActivity(), SearchActivity.class));
                getActivity().overridePendingTransition(R.anim.alpha, R.anim.alpha);
                break;
            case R.id.img_delete:
                editQuery.setText("");
                break;
            //扫一扫
            case R.id.img_scanning:
                // Asks for camera and storage access. If granted, it opens the scanner for a
                // result under REQUEST_CODE_SCAN; if denied, it opens this app's system settings
                // page with a toast.
                AndPermission.with(this)
                        .permission(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .onGranted(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                                /*ZxingConfig是配置类
                                 *可以设置是否显示底部布局，闪光灯，相册，
                                 * 是否播放提示音  震动
                                 * 设置扫描框颜色等
                                 * 也可以不传这个参数
                                 * */
                                ZxingConfig config = new ZxingConfig();
                                config.setPlayBeep(true);
                                config.setShake(true);
                                config.setDecodeBarCode(false);
                                config.setReactColor(R.color.white);
                                config.setFrameLineColor(R.color.white);
                                config.setFullScreenScan(true);
                                intent.putExtra("zxingConfig", config);
                                startActivityForResult(intent, REQUEST_CODE_SCAN);
                            }
                        })
                        .onDenied(new Action() {
                            @Override
                            public void onAction(List<String> permissions) {
                                // The "package:" URI points the settings screen at this app's own
                                // details page.
                                Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                Toast.makeText(getActivity(), "没有权限无法扫描呦", Toast.LENGTH_LONG).show();
                            }
                        }).start();
                break;
            //搜索
            case R.id.img_search:
                //关闭动画
                getActivity().overridePendingTransition(R.anim.alpha, R.anim.alpha);
                kingData.putData("WEB_URL", "");
                startActivity(new Intent(getActivity(), SearchActivity.class));
                getActivity().overridePendingTransition(R.anim.alpha, R.anim.alpha);
                break;
            //搜索框
            case R.id.edit_web:
                //关闭动画
                getActivity().overridePendingTransition(R.anim.alpha, R.anim.alpha);
                kingData.putData("WEB_URL", webView.getUrl());
                startActivity(new Intent(getActivity(), SearchActivity.class));
                getActivity().overridePendingTransition(R.anim.alpha, R.anim.alpha);
                break;
            // Reloading fires onPageStarted, which starts the refresh icon spinning again.
            case R.id.img_refresh:
                webView.reload();
                break;
        }
    }

    /**
     * 刷新动画
     */
    public void rotateAnim() {
        // A linear interpolator keeps the spin speed even; onPageStarted starts this animation on
        // imgRefresh and onPageFinished clears it.
        operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }


    /**
     * 搜索
     */
    private void searchUrl() {
        // Does nothing for an empty query; otherwise it hides the keyboard and hands the text to
        // the search request.
        if (!KingText(editQuery).isEmpty()) {
            //关闭键盘
            closeKeyboard();
            //请求网络数据 跳转
            getSearchNetData(KingText(editQuery));
        }
    }

    /**
     * 搜索接口
     */
    private void getSearchNetData(String keyword) {
        // The server either sends a site to add (is_add == 1), which is posted as a SiteMenuEvent
        // that onSiteMenuEvent turns into a tile, or sends a URL to load, in which case the menu
        // is hidden.
        RetrofitFactory.apiService().getSearchData(keyword).compose(SwitchSchedulers.applySchedulers()).subscribe(new BaseObserver<SearchBean>(mContext) {
            @Override
            public void onSuccess(SearchBean searchBean) {
                if (searchBean != null) {
                    closeKeyboard();
                    if (searchBean.getIs_add() == 1) {
                        SearchBean.WebsiteBean website = searchBean.getWebsite();
                        String address = website.getAddress();
                        String name = website.getName();
                        String image = website.getImage();
                        EventBus.getDefault().post(new SiteMenuEvent(name, address, image));
                    } else {
                        llMenu.setVisibility(View.GONE);
                        webView.loadUrl(searchBean.getUrl());
                    }
                }
            }
        });
    }

    /**
     * 读取小图标本地数据  初始化
     */
    private void initLocalListData() {
        //获取标签数据
        getLabelData();
        // Label loading is asynchronous, so the label grid fills in later, independently of the
        // tiles set up here.
        String json = kingData.getData("JSON");
        // When nothing is stored under "JSON" (null), the list starts with only the "添加" tile;
        // otherwise the saved list, which already ends with that tile, is restored.
        if (TextUtils.isEmpty(json) && json == null) {
            //数据源
            moduleList = new ArrayList<>();
            moduleList.add(new ModuleBean("", R.mipmap.icon_add, "添加", ""));
        } else {
            moduleList = (ArrayList<ModuleBean>) GsonUtil.Str2Bean(json, ModuleBean.class);
            Log.e("zhm", "---" + moduleList.size());
        }
        //设置适配器
        MyUtils.setGridRecycleriew(getActivity(), rvLocal, 5);
        moduleAdapter = new ModuleAdapter(getActivity(), moduleList);
        rvLocal.setAdapter(moduleAdapter);
        moduleAdapter.setOnItemClickListen(this);
    }

    /**
     * 请求网络标签数据
     */
    private void getLabelData() {
        // Fetches the label set for type "2"; on success the labels are kept for click lookup and
        // shown in the five-column grid.
        RetrofitFactory.apiService().getMessgae("2").compose(SwitchSchedulers.applySchedulers()).subscribe(new BaseObserver<MeassgeBean>(mContext, false) {
            @Override
            public void onSuccess(MeassgeBean meassgeBean) {
                if (meassgeBean != null) {
                    label = meassgeBean.getLabel();
                    initData(label);
                }
            }
        });
    }

    /**
     * 显示标签数据
     */
    private void initData(List<MeassgeBean.LabelBean> label) {
        // Builds a new adapter each time labels arrive, with this fragment handling the clicks.
        MyUtils.setGridRecycleriew(getActivity(), rvFive, 5);
        FiveAdapter fiveAdapter = new FiveAdapter(getActivity(), label);
        fiveAdapter.setOnItemClickListen(this);
        rvFive.setAdapter(fiveAdapter);
    }

    /**
     * Because of the cache, only the first call builds anything, and later calls just re-register
     * with EventBus if needed and return the same view.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //视图会被缓存复用, 避免重复注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Log.e("zhm123456", "调用onCreateView cache :" + cache);
        if (cache == null) {
            cache = inflater.inflate(R.layout.webview_fragment, container, false);
            webView = cache.findViewById(R.id.web_view);
            webView.setDrawingCacheEnabled(true);
            rvFive = cache.findViewById(R.id.rv_five);
            llMenu = cache.findViewById(R.id.ll_menu);
            cache.findViewById(R.id.tv_out).setOnClickListener(this);
            editQuery = cache.findViewById(R.id.edit_query);
            ImageView imgScan = cache.findViewById(R.id.img_scanning);
            imgDelete = cache.findViewById(R.id.img_delete);
            imgSearch = cache.findViewById(R.id.img_search);
            rvLocal = cache.findViewById(R.id.rv_local);
            pull = cache.findViewById(R.id.pull);
            editWeb = cache.findViewById(R.id.edit_web);
            imgRefresh = cache.findViewById(R.id.img_refresh);
            editWeb.setOnClickListener(this);
            imgRefresh.setOnClickListener(this);
            // Pull-to-refresh starts disabled; setRefresh turns it on only for drags that begin
            // near the top while the menu is hidden.
            pull.setEnabled(false);
            pull.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    webView.reload();
                }
            });
            setRefresh();
            imgScan.setOnClickListener(this);
            imgSearch.setOnClickListener(this);
            editQuery.setOnClickListener(this);
            imgDelete.setOnClickListener(this);
            editQuery.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // Acts on key-down only, so one Enter press gives one search; returning false
                    // lets the key continue to default handling.
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
                        //判断是否为空
                        if (!KingText(editQuery).isEmpty()) {
                            searchUrl();
                        }
                    }
                    return false;
                }
            });
            editQuery.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int i1, int i2, int i3) {

                }

                @Override
                public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                    // The clear button is shown only while the box holds text.
                    if (s.length() != 0) {
                        imgDelete.setVisibility(View.VISIBLE);
                    } else {
                        imgDelete.setVisibility(View.GONE);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            //初始化 刷新动画
            rotateAnim();
            //初始化本地数据
            initLocalListData();
            //初始化硬件加速
            initHardwareAccelerate();
            //初始化
            MyUtils.setWebView(getActivity(), webView);
            //设置UA
            String ua = webView.getSettings().getUserAgentString();
            // Appends "; douhaocom" to the engine's default user agent, so servers can tell
            // requests from this app.
            webView.getSettings().setUserAgentString(ua + "; douhaocom");
            Log.e("zhm", "UA = " + webView.getSettings().getUserAgentString());
            //让H5与Android交互
            webView.addJavascriptInterface(new JiaoHu(), "share");
            webView.addJavascriptInterface(new JiaoHu(), "comment");
            webView.setDrawingCacheEnabled(true);
            webView.requestFocus();
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // A page titled "预加载" leaves the title bar blank; any other title is shown and
                    // forwarded to the host.
                    if (!"预加载".equals(title)) {
                        editWeb.setText(title);
                    } else {
                        editWeb.setText("");
                    }
                    if (wl != null) {
                        wl.onReceivedTitle(view, title);
                    }
                    super.onReceivedTitle(view, title);
                }

                @Override
                public void onProgressChanged(WebView webView, int i) {
                    if (wl != null) {
                        wl.onProgressChanged(webView, i, llMenu);
                    }
                    // The pull spinner stops once progress reaches 80 rather than waiting for 100.
                    if (i >= 80) {
                        pull.setRefreshing(false);
                    }
                    super.onProgressChanged(webView, i);
                }

                /**
                 * 选择文件
                 */
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // Returning true claims the request. The page then waits until
                    // onActivityResult answers the stored callback for REQUEST_CODE_FILE, while
                    // the host is told through onOpenImage to open a picker.
                    mUploadCallbackAboveL = filePathCallback;
                    if (wl != null) {
                        wl.onOpenImage();
                    }
                    return true;
                }

                /**
                 * 选择文件 (旧接口)
                 */
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    // The older single-Uri chooser entry points all store their callback in
                    // mUploadMessage and notify the host the same way.
                    mUploadMessage = uploadMsg;
                    if (wl != null) {
                        wl.onOpenImage();
                    }
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                    mUploadMessage = uploadMsg;
                    if (wl != null) {
                        wl.onOpenImage();
                    }
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    mUploadMessage = uploadMsg;
                    if (wl != null) {
                        wl.onOpenImage();
                    }
                }
            });

            //内存卡
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                    // Downloads go ahead only when external storage is mounted. The name comes
                    // from downName if onAddLoadEvent set one, otherwise it is guessed from the
                    // URL, Content-Disposition and MIME type.
                    Log.e("zhm", "长度 = " + contentLength);
                    //下载进度
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        if (!TextUtils.isEmpty(downName)) {
                            fileName = downName;
                        } else {
                            fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
                        }
                        DownLoadDialog.newInstance(getActivity(), url, fileName, webView).setAnimStyle(R.style.DefaultAnimation).setOutCancel(false).setShowBottom(true).setMargin(10).show(getFragmentManager());
                        // Cleared right away, so a name given for one download is not reused for
                        // the next.
                        downName = "";
                    } else {
                        ToastSystemInfo("内存卡出错");
                    }
                }
            });

            //长摁点击
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                    // Only image hit types are handled, and getExtra gives the image URL.
                    // Returning false keeps the view's default long-press behaviour.
                    if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.IMAGE_ANCHOR_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        codeImgUrl = hitTestResult.getExtra();
                        longClickImg(codeImgUrl);
                    }
                    return false;
                }
            });


            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.e("zhm123", "url = " + url);
                    // Since "https" also starts with "http", any other scheme is handed to the
                    // system with ACTION_VIEW; returning true stops the web view from loading it,
                    // even when no app can open it.
                    if (!(url.startsWith("http") || url.startsWith("https"))) {
                        try {
                            // 以下固定写法
                            final Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastSystemInfo("没有可以打开该链接的应用");
                        }
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(webView, url);
                }

                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    downName = "";
                    imgRefresh.clearAnimation();
                    if (wl != null) {
                        wl.onPageFinished(view, url);
                    }
                    // The script polls every 300 ms and removes the first element with class
                    // OpenInAppButton, stopping the timer once it has removed one.
                    String js = "javascript:var time = setInterval(function(){if(document.getElementsByClassName('OpenInAppButton').length!=0){document.getElementsByClassName('OpenInAppButton')[0].remove();clearInterval(time)}},300);";

                    webView.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                    Log.e("zzz", "onPageFinished");
                    // The page HTML is fetched again with Jsoup on a new thread to keep network
                    // work off the main thread. It reads the content attribute of a meta
                    // description or a #description element, and if the fetch fails, description
                    // stays null.
                    description = null;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Document doc = Jsoup.connect(url).ignoreContentType(true).get();
                                description = doc.select("meta[name=description], #description").attr("content");
                                Log.e("zzz", "-- description =  " + description.toString());
                            } catch (Exception e) {
                                Log.e("zzz", "--   " + e.toString());
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }

                @Override
                public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
                    super.doUpdateVisitedHistory(webView, s, b);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Log.d("appo", "onPageStarted" + url);
                    // The animation only exists after rotateAnim, which runs before the first
                    // load, so the check matters only if the order changes.
                    if (operatingAnim != null) {
                        imgRefresh.startAnimation(operatingAnim);
                    }
                    if (wl != null) {
                        wl.onPageStarted(view, url, favicon);
                    }
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    if (wl != null) {
                        wl.onReceivedError(view, errorCode, description, failingUrl);
                    }
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });
            // Restore order: host-provided state, then the fragment's saved state, and only if
            // neither exists a fresh load of url.
            if (bundle != null) {
                webView.restoreState(bundle);
            } else if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(url);
            }
            // The host receives the fully configured view exactly once, when it is first built.
            if (wl != null) {
                wl.onGetWebView(webView);
            }
            webViewContainer = cache.findViewById(R.id.frame_layout);
        }

        return cache;
    }

    //接收url并跳转
    private void getNewsData() {
        String news_info = KingApplication.getDataManager().getData("NEWS_INFO");
        Log.e("zhm", "2222222" + news_info);
        if (!TextUtils.isEmpty(news_info)) {
            webView.loadUrl(news_info);
            llMenu.setVisibility(View.GONE);
            KingApplication.getDataManager().putData("NEWS_INFO", "");
        } else {
            String url = webView.getUrl();
            if (url != null && url.startsWith("douhao://com.melsanor.douhaobrowser/")) {
                String replace = url.replace("douhao://com.melsanor.douhaobrowser/", "http://");
                Log.e("zhm", "iii = " + replace);
                webView.loadUrl(replace);
                llMenu.setVisibility(View.GONE);
            }
            Log.e("zhm1234", "url = " + url);
        }

    }

    /**
     * Action codes 0 to 4, the kind of value the action parameter of
     * OnWebViewListener.onQuickActionClick takes.
     */
    public static final int LOAD_IN_NEW_WINDOW = 0X00; //在新窗口中打开
    public static final int LOAD_IN_BACKGROUND = 0X01; //在后台打开
    public static final int FREE_REPLICATION = 0X02; //免费复制
    public static final int COPY_LINK = 0X03; //复制链接

    public static final int DOWNLOAD_IMAGE = 0X04; //下载图片
    private String extra;
    /**
     * Created as a field during fragment construction on the main thread, so handleMessage runs on
     * the main thread and can show the dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 is sent once decoding ends, whatever the outcome; the dialog gets the
            // image URL and whether a QR code was found.
            if (msg.what == 0x000) {
                SaveImgDialog.newInstance(getActivity(), codeImgUrl, isQR).setAnimStyle(R.style.DefaultAnimation).setOutCancel(true).setShowBottom(true).setMargin(10)
                        .show(getFragmentManager());
            }
        }
    };

    /**
     * 长按图片
     */
    private void longClickImg(String codeImgUrl) {
        // Downloading and decoding run on a worker thread because they use the network. The
        // handler message then brings the result back to the main thread after isQR and result are
        // set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                decodeImage(codeImgUrl);
                codeHandler.sendEmptyMessage(0x000);
            }
        }).start();
    }

    /**
     * 二维码扫描
     */
    boolean isQR;

    /**
     * Sets isQR and result as side effects; an image that cannot be fetched or decoded counts as
     * not a QR code.
     */
    private boolean decodeImage(String sUrl) {
        Log.e("conn123", " - = -" + sUrl);
        Bitmap bitmap = getBitmap(sUrl);
        if (bitmap != null) {
            result = DecodeImage.handleQRCodeFormBitmap(bitmap);
            if (result == null) {
                isQR = false;
            } else {
                isQR = true;
                Log.e("zhm1", "result = " + result.getText());
            }
            return isQR;
        }
        isQR = false;
        return isQR;
    }

    /**
     * Plain GET with a 5-second connect timeout; only a 200 response is decoded, and any other
     * status or exception gives null. It blocks, so it must be called off the main thread.
     */
    public static Bitmap getBitmap(String sUrl) {
        try {
            URL url = new URL(sUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            Log.e("conn123", "" + conn.getResponseCode());
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) {
                    inputStream.close();
                }
                return bitmap;
            }
        } catch (Exception e) {
            Log.e("conn123", "e = " + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * H5中调起添加评论接口
     * @param commentBean 评论内容及新闻id
     */
    private void addComment(CommentBean commentBean) {
        // Posts the comment with the user's token. On success it toasts and reloads so the page
        // shows the new comment.
        String content = commentBean.getContent();
        String news_id = commentBean.getNews_id();
        RetrofitFactory.apiService().addCommentData(getToken(), news_id, content).compose(SwitchSchedulers.applySchedulers()).subscribe(new BaseObserver<NullBean>(mContext) {
            @Override
            public void onSuccess(NullBean nullBean) {
                ToastSystemInfo("评论成功");
                webView.reload();
            }

            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                // After the base failure handling, code 2001 sends the user to LoginActivity.
                if (code == 2001) {
                    getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }
        });
    }


    /**
     * 下拉刷新逻辑
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setRefresh() {
        // Remembers where each touch went down, and on move enables pull-to-refresh only if that
        // point was within 300 px of the top and the menu is hidden. A touch starting at y = 120
        // can pull, one at y = 450 cannot. Returning false leaves scrolling to the web view.
        webView.setOnTouchListener(new View.OnTouchListener() {
            private float downY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (downY <= 300 && llMenu.getVisibility() != View.VISIBLE) {
                            pull.setEnabled(true);
                        } else {
                            pull.setEnabled(false);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 关闭软盘
     */
    private void closeKeyboard() {
        //隐藏软键盘
        View view = getActivity().getWindow().peekDecorView();
        // The decor view may not exist yet, in which case there is no keyboard to hide.
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Layout id for BaseFragment; onCreateView inflates the same layout itself.
     */
    @Override
    protected int loadLayout() {
        return R.layout.webview_fragment;
    }

    /**
     * Acts only when the last long-pressed image decoded as a QR code, then routes the text like a
     * scan result: the marker links open the external app and anything else loads in the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeEvent(CodeEvent codeEvent) {
        if (isQR) {
            String text = result.getText();
            if (text.contains("https://u.wechat.com") | text.contains("http://weixin")) {
                getWechatApi();
            } else {
                webView.loadUrl(text);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 接受事件   菜单显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuEvent(MenuEvent menuEvent) {
        // Brings the home menu back over the page without changing what the page has loaded.
        llMenu.setVisibility(View.VISIBLE);
    }

    /**
     * 接受事件    刷新重新加载当前页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUrlEvent(RefreshUrlEvent refreshUrlEvent) {
        webView.reload();
    }

    /**
     * 首页数据全部网页加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLabelEvent(LabelEvent labelEvent) {
        // Hides the menu and shows the page as it is, without loading anything.
        llMenu.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * 搜索页加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadEvent(LoadEvent loadEvent) {
        // Loads the URL picked on the search screen and reveals the page.
        String clickUrl = loadEvent.getUrl();
        webView.loadUrl(clickUrl);
        llMenu.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * 添加标签  加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddLoadEvent(AddLoadEvent addLoadEvent) {
        llMenu.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        // The file name is stored before loading, so if the URL starts a download, onDownloadStart
        // uses it instead of guessing.
        downName = addLoadEvent.getDownName();
        String downUrl = addLoadEvent.getDownUrl();
        webView.loadUrl(downUrl);
    }


    /**
     * 添加标签  添加
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSiteMenuEvent(SiteMenuEvent siteMenuEvent) {
        String address = siteMenuEvent.getAddress();
        String image = siteMenuEvent.getImage();
        String name = siteMenuEvent.getName();
        // At most 11 entries including the "添加" tile, so 10 sites fit. A site whose address
        // matches an existing tile is rejected.
        if (moduleList.size() == 11) {
            ToastSystemInfo("站点满了");
        } else {
            for (int i = 0; i < moduleList.size(); i++) {
                String clickUrl = moduleList.get(i).getClickUrl();
                if (address.equals(clickUrl)) {
                    ToastSystemInfo("该站点已存在");
                    return;
                }
            }
            // Inserting at size - 1 keeps the add tile last: [A, B, 添加] plus C becomes [A, B, C,
            // 添加].
            moduleList.add(moduleList.size() - 1, new ModuleBean(image, 0, name, address));
            moduleAdapter.notifyDataSetChanged();
            //加入本地缓存
            String json = GsonUtil.Bean2Str(moduleList);
            // Persists the whole list so initLocalListData restores it on the next build.
            kingData.putData("JSON", json);
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreateView; the cached view stays, but events stop.
        EventBus.getDefault().unregister(this);
        downName = "";
        super.onDestroy();
    }

    /**
     * 获取WebView
     */
    public MingWebView getInnerWebView() {
        // The view created in onCreateView; null before the first build.
        return webView;
    }

    /**
     * WebView容器
     */
    public RelativeLayout getInnerContainer() {
        // Looked up at the end of the first onCreateView and null before then.
        return webViewContainer;
    }

    /**
     * 开启硬件加速
     */
    private void initHardwareAccelerate() {
        try {
            // Build.VERSION.SDK is a string, so it is parsed first; any failure just skips the
            // flag. On API 11 or higher the whole window gets hardware acceleration.
            int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
            if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Callbacks the host implements to follow page progress, titles, errors, file picking and the
     * created view; each call site skips them when no listener was given.
     */
    public interface OnWebViewListener {

        void onGetWebView(MingWebView webView);

        void onProgressChanged(WebView webView, int i, LinearLayout menu);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

        void onReceivedTitle(WebView view, String title);

        void onOpenImage();

        /**
         * Carries one of the action codes declared above, together with the related text.
         */
        void onQuickActionClick(WebView view, int action, String extra);
    }


    /**
     * 判断APP是否存在
     */
    private boolean isAppInstalled(Context context, String uri) {
        // getPackageInfo throws NameNotFoundException for an unknown package, which leaves the
        // result false.
        PackageManager packageManager = context.getPackageManager();
        boolean isExisted = false;
        try {
            packageManager.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            isExisted = true;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return isExisted;
    }

    @Override
    public void onFiveItemClick(View view, int position) {
        // The position indexes into label, the list the label adapter was built from.
        String clickUrl = label.get(position).getUrl();
        webView.loadUrl(clickUrl);
        llMenu.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * 点击站点事件   添加站点到集合
     */
    @Override
    public void onItemClick(View view, int position) {
        // The "添加" tile opens AddSiteActivity with a slide transition; any other tile loads its
        // stored URL and hides the menu.
        if (moduleList.get(position).getName().equals("添加")) {
            Intent intent = new Intent(getActivity(), AddSiteActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            String clickUrl = moduleList.get(position).getClickUrl();
            webView.loadUrl(clickUrl);
            llMenu.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLongDelClick(View view, int position) {
        // Removes the tile and saves the list again, so the deletion survives a restart.
        isLongClick = false;
        moduleList.remove(position);
        moduleAdapter.notifyDataSetChanged();
        //加入本地缓存
        String json = GsonUtil.Bean2Str(moduleList);
        kingData.putData("JSON", json);
    }

    @Override
    public void onIsClick() {
        // Set when the adapter reports a long-press, and reset by a delete.
        isLongClick = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The view is null before onCreateView, and any exception here is logged instead of
            // breaking resume. Pending news URLs are handled before the web view itself resumes.
            if (webView != null) {
                //加载外部传入的url
                getNewsData();
                webView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (webView != null) {
                // Pauses the web view along with the fragment, with the same null guard as
                // onResume.
                webView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 与H5交互
     */
    public class JiaoHu {
        /**
         * 使H5中能够调用该方法
         */
        @JavascriptInterface
        public void show() {
            //脚本在自己的线程上调用，网页和对话框交给主线程
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Share text is the page description fetched after the last page finished, or
                    // the title when that is null or empty.
                    String title = webView.getTitle();
                    if (TextUtils.isEmpty(description)) {
                        content = webView.getTitle();
                    } else {
                        content = description;
                    }
                    ShareDiaLog.newInstance(getActivity(), webView, title, content).setAnimStyle(R.style.DefaultAnimation).setOutCancel(true).setShowBottom(true).setMargin(10)
                            .show(getFragmentManager());
                }
            });
        }


        /**
         * 添加评论
         * @param json 评论数据
         */
        @JavascriptInterface
        public void add(final String json) {
            // Bridge calls arrive on a script thread, so the current URL and the comment request
            // are handled in a posted task on the UI thread.
            Log.e("zhm123", "json = " + json);
            webView.post(new Runnable() {
                @Override
                public void run() {
                    //只有本应用服务器上的网页能以用户的身份评论
                    String page = webView.getUrl();
                    if (!TextUtils.isEmpty(json) && page != null && Uri.parse(RetrofitFactory.baseUrl).getHost().equals(Uri.parse(page).getHost())) {
                        // The script supplies JSON holding the news id and content; if it cannot
                        // be turned into a CommentBean, nothing is sent.
                        CommentBean commentBean = (CommentBean) GsonUtil.Str2Bean(json, CommentBean.class);
                        if (commentBean != null) {
                            addComment(commentBean);
                        }
                    }
                }
            });
        }

    }

}
