/*
 * Lists the apk files kept under the DouHaoBrowser folder on external storage and installs one
 * when it is tapped. initData creates the folder if it is missing, walks it with getAllFiles into
 * a JSON array of name and path, turns that into DownLoadBean items for the adapter, and shows the
 * title-bar clear button only when items were found. After the user confirms, the clear button
 * deletes the folder through DownLoadUtils and rebuilds the list. The add icon opens AddDownDiaLog
 * from the bottom.
 */
package com.melsanor.douhaobrowser.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.adapter.DownLoadAdapter;
import com.melsanor.douhaobrowser.base.BaseActivity;
import com.melsanor.douhaobrowser.dialog.AddDownDiaLog;
import com.melsanor.douhaobrowser.net.bean.DownLoadBean;
import com.melsanor.douhaobrowser.util.DownLoadUtils;
import com.melsanor.douhaobrowser.widget.MyUtils;
import com.xg.xroot.utils.GsonUtil;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownLoadActivity extends BaseActivity implements DownLoadAdapter.OnItemClickListen {
    private ImageView imgAdd;
    private XRecyclerView xrv;
    private File folder;
    private List<DownLoadBean> list;
    private TextView rightTv;

    @Override
    protected int loadLayout() {
        return R.layout.activity_down_load;
    }

    @Override
    protected void init() {
        super.init();
        initTitle("下载列表");
        initViews();
        initData();
    }

    @Override
    protected void initTitleBar(RelativeLayout titleBg, TextView leftTv, ImageView leftIv, TextView titleTv, ImageView rightIv, TextView rightTv) {
        super.initTitleBar(titleBg, leftTv, leftIv, titleTv, rightIv, rightTv);
        rightTv.setText("清空");
        // This is kept so initData can show or hide the clear button, so the title bar must be set
        // up before initData runs.
        this.rightTv = rightTv;
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog dialog = new AlertDialog.Builder(mContext).create();     //创建AlertDialog
                dialog.setTitle("提示:");
                dialog.setMessage("是否清空所有下载记录？");
                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // This is the same folder that initData scans.
                        String filePath = Environment.getExternalStorageDirectory() + "/DouHaoBrowser/";
                        boolean isOk = DownLoadUtils.delete(filePath);
                        // The list is rebuilt only when the delete reports success; otherwise the
                        // shown list stays as it was. Rebuilding also creates the folder again.
                        if (isOk) {
                            initData();
                        }
                    }
                });
                dialog.show();

            }
        });
    }

    private void initViews() {
        xrv = findViewById(R.id.xrv);
        // The list comes from a local folder scan, so pull-to-refresh and load-more are both off.
        xrv.setPullRefreshEnabled(false);
        xrv.setLoadingMoreEnabled(false);
        imgAdd = findViewById(R.id.img_add);
        imgAdd.setOnClickListener(this);
    }

    @Override
    protected void onClickSet(int id) {
        switch (id) {
            case R.id.img_add:
                // Opens the add dialog with the default animation, anchored to the bottom with a
                // margin of 10, and lets a touch outside close it.
                AddDownDiaLog.newInstance(this)
                        .setAnimStyle(R.style.DefaultAnimation)
                        .setOutCancel(true)
                        .setShowBottom(true)
                        .setMargin(10)
                        .show(getSupportFragmentManager());
                break;
        }
    }

    private void initData() {
        String filePath = Environment.getExternalStorageDirectory() + "/DouHaoBrowser/";
        folder = new File(filePath);
        // mkdir creates only the last folder, under the external storage root.
        if (!folder.exists()) {
            folder.mkdir();
        }
        // getAllFiles returns null if the folder cannot be listed; the list is then empty.
        JSONArray jsonArray = getAllFiles(filePath, "apk");
        if (jsonArray == null) {
            jsonArray = new JSONArray();
        }
        // The name and path keys written by getAllFiles are parsed into DownLoadBean objects, and
        // each item's path is read later for installing.
        list = (List<DownLoadBean>) GsonUtil.Str2Bean(jsonArray.toString(), DownLoadBean.class);
        // A new adapter is built on every call, so each rebuild shows a fresh scan.
        DownLoadAdapter downLoadAdapter = new DownLoadAdapter(this, list);
        MyUtils.setXRecyclerView(this, xrv);
        xrv.setAdapter(downLoadAdapter);
        xrv.setEmptyView(findViewById(R.id.ll_no_data));
        downLoadAdapter.setOnItemClickListen(this);
        // A null or empty result hides the clear button.
        if (list == null || list.size() == 0) {
            rightTv.setVisibility(View.GONE);
        } else {
            rightTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Collects name and path of files in root and its subfolders whose names end with _type; the
     * endsWith test has no dot, so "xapk" also matches "apk".
     */
    public JSONArray getAllFiles(String root, String _type) {
        File f = new File(root);
        // 判断文件夹是否存在
        if (!f.exists()) {
            // A null result here is treated as an empty list by initData.
            return null;
        }
        File files[] = f.listFiles();
        // listFiles returns null when the path cannot be listed, and that is also reported as
        // null.
        if (files == null) {
            return null;
        }
        JSONArray fileList = new JSONArray();
        for (File _file : files) {
            // Matching files are added, subfolders are searched in turn, and other entries are
            // skipped.
            if (_file.isFile() && _file.getName().endsWith(_type)) {
                String filePath = _file.getPath();
                String fileName = _file.getName();
                getApkIcon(this, filePath);

                try {
                    JSONObject _fInfo = new JSONObject();
                    _fInfo.put("name", fileName);
                    _fInfo.put("path", filePath);
                    fileList.put(_fInfo);
                } catch (Exception e) {
                    // If building this entry fails, the file is left out and the scan goes on.
                    continue;
                }
            } else if (_file.isDirectory()) {
                // Files found in the subfolder join the list.
                JSONArray subList = getAllFiles(_file.getAbsolutePath(), _type);
                // An unreadable subfolder returns null and adds nothing. For example, if the root
                // has a.apk and sub/b.apk, the result lists both.
                for (int i = 0; subList != null && i < subList.length(); i++) {
                    fileList.put(subList.opt(i));
                }
            }
        }
        return fileList;
    }

    private Drawable getApkIcon(DownLoadActivity context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        // Parses the archive without installing it; info is null when the file cannot be parsed as
        // a package.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Pointing both source paths at the archive lets loadIcon read the icon from that
            // file.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            try {
                return appInfo.loadIcon(pm);
            } catch (OutOfMemoryError e) {
                Log.e("ApkIconLoader", e.toString());
            }
        }
        return null;
    }

    @Override
    public void onItemClick(View view, int position) {
        installAPK(list.get(position).getPath());
    }

    private void installAPK(String path) {
        Intent i = new Intent();
        i.setAction("android.intent.action.VIEW");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The file URI and package MIME type send the path to whichever activity handles
        // installing packages, started in a new task.
        i.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        mContext.startActivity(i);
    }
}
