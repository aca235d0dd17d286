/*
 * Serves three files from LocalFiles and follows downloads through the app. A page's download
 * listener opens DownLoadDialog, and confirming saves the file into DouHaoBrowser on external
 * storage. The download list (menu entry 1) shows only the apk, and tapping it starts an install
 * VIEW intent. The add dialog rejects an empty URL, loads a filled-in one in the web view and
 * saves the download under the typed name. Clearing, once confirmed, empties both the list and the
 * folder. The second test covers a 404, removed storage and a plain file in the folder's place.
 */
package com.melsanor.douhaobrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.melsanor.douhaobrowser.activity.DownLoadActivity;
import com.melsanor.douhaobrowser.activity.HomeActivity;
import com.melsanor.douhaobrowser.dialog.AddDownDiaLog;
import com.melsanor.douhaobrowser.dialog.DownLoadDialog;
import com.melsanor.douhaobrowser.widget.MingWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** A page's download, the download list (apks, install, clear) and the add-download dialog. */
public class DownloadTest extends AppTestBase {
    private final LocalFiles files = new LocalFiles();
    /**
     * Each test instance gets its own server, so base carries that server's port.
     */
    private final String base = files.base;
    private final File folder = new File(Environment.getExternalStorageDirectory(), "DouHaoBrowser");

    @Before
    public void mountStorage() {
        // Each body is just its own path in bytes; "/dl/get" has no extension, so that file's name
        // must come from the add dialog.
        for (String name : new String[]{"/dl/game.apk", "/dl/readme.txt", "/dl/get"}) {
            files.files.put(name, name.getBytes());
        }
        // Downloads need mounted storage; downloadFailures switches it off later.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopFiles() {
        files.stop();
    }

    @Test
    public void downloads() throws Exception {
        HomeActivity home = openHome();
        MingWebView web = webView(home);
        ((RecyclerView) home.findViewById(R.id.rv_five)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The dialog shows a title, the file name taken from the URL's last segment, cancel and
        // download.
        assertEquals("[下载文件, game.apk, 取消, 下载]", pageDownload(home, "/dl/game.apk", "application/vnd.android.package-archive"));
        confirm(home, "下载完成：game.apk");
        pageDownload(home, "/dl/readme.txt", "text/plain");
        confirm(home, "下载完成：readme.txt");
        String[] saved = folder.list();
        Arrays.sort(saved);
        // Both files are saved, but the list below shows only game.apk.
        assertEquals("[game.apk, readme.txt]", Arrays.toString(saved));

        BookmarkHistoryTest.menu(home, 1);
        DownLoadActivity downs = follow(home, DownLoadActivity.class);
        settle();
        assertEquals("[下载列表, 清空, game.apk]", visibleTexts(downs.getWindow().getDecorView()).toString());
        RecyclerView xrv = downs.findViewById(R.id.xrv);
        // The last child of the list is the game.apk row.
        xrv.getChildAt(xrv.getChildCount() - 1).performClick();
        Intent install = shadowOf(downs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File(folder, "game.apk")), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // 新建下载：地址为空时提示，填好后网页加载它，下载用填写的文件名
        downs.findViewById(R.id.img_add).performClick();
        settle();
        AddDownDiaLog add = BookmarkHistoryTest.find(downs, AddDownDiaLog.class);
        add.getView().findViewById(R.id.tv_confirm).performClick();
        // With no URL, the dialog gives a prompt and the screen stays open.
        assertEquals("请输入下载地址", ShadowToast.getTextOfLatestToast());
        ((EditText) add.getView().findViewById(R.id.edit_url)).setText(base + "/dl/get?id=7");
        ((EditText) add.getView().findViewById(R.id.edit_name)).setText("tool.apk");
        add.getView().findViewById(R.id.tv_confirm).performClick();
        settle();
        assertTrue(downs.isFinishing());
        assertEquals(base + "/dl/get?id=7", web.getUrl());
        // The page's download for the loaded URL is started by hand, as the renderer would; its
        // own name "get" is not used.
        shadowOf(web).getDownloadListener().onDownloadStart(web.getUrl(), "ua", null, "application/octet-stream", 20);
        settle();
        // The file is saved under the typed name tool.apk.
        confirm(home, "下载完成：tool.apk");

        // 清空：确认后列表为空
        BookmarkHistoryTest.menu(home, 1);
        downs = follow(home, DownLoadActivity.class);
        // Two apks now, game.apk and tool.apk; readme.txt is not listed.
        assertEquals(2, ((RecyclerView) downs.findViewById(R.id.xrv)).getAdapter().getItemCount());
        downs.findViewById(R.id.com_title_right_tv).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("[提示:, 是否清空所有下载记录？, 取消, 确定]", visibleTexts(ask.getWindow().getDecorView()).toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("[下载列表, 暂无下载]", visibleTexts(downs.getWindow().getDecorView()).toString());
        // Clearing also deletes the files on disk, readme.txt included.
        assertEquals(0, folder.list().length);
    }

    @Test
    public void downloadFailures() throws Exception {
        HomeActivity home = openHome();
        MingWebView web = webView(home);
        // 文件不存在：提示失败，不留文件
        pageDownload(home, "/missing.apk", "application/vnd.android.package-archive");
        // The server answers 404, which gives the failure toast and leaves no file behind.
        confirm(home, "下载失败");
        assertFalse(new File(folder, "missing.apk").exists());
        // 没有内存卡：提示，不弹下载框
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(web).getDownloadListener().onDownloadStart(base + "/dl/a.apk", "ua", null, "application/vnd.android.package-archive", 9);
        settle();
        assertEquals("内存卡出错", ShadowToast.getTextOfLatestToast());
        // With no storage, only the toast appears and no download dialog opens.
        assertTrue(home.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof DownLoadDialog));
        // 下载文件夹建不起来（同名文件占着）：下载列表照样打开，显示为空
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The folder, if present, is empty here, so delete succeeds; a plain file then takes its
        // path so the folder can't be created.
        assertTrue(!folder.exists() || folder.delete());
        assertTrue(folder.createNewFile());
        BookmarkHistoryTest.menu(home, 1);
        DownLoadActivity downs = follow(home, DownLoadActivity.class);
        // The list still opens and shows its empty state.
        assertEquals("[下载列表, 暂无下载]", visibleTexts(downs.getWindow().getDecorView()).toString());
    }

    /** The page starts a download as the renderer would; returns what the asking dialog shows. */
    private String pageDownload(HomeActivity home, String path, String mime) throws Exception {
        MingWebView web = webView(home);
        // The null content disposition leaves the URL as the only source of the file name.
        shadowOf(web).getDownloadListener().onDownloadStart(base + path, "ua", null, mime, 10);
        settle();
        return visibleTexts(BookmarkHistoryTest.find(home, DownLoadDialog.class).getView()).toString();
    }

    private void confirm(HomeActivity home, String toast) throws Exception {
        // Clearing toasts first stops an earlier identical toast from satisfying the wait.
        ShadowToast.reset();
        BookmarkHistoryTest.find(home, DownLoadDialog.class).getView().findViewById(R.id.tv_confirm).performClick();
        // The download finishes off the main thread, so the test waits for its toast.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        settle();
    }
}
