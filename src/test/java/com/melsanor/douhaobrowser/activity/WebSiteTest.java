/*
 * Submits a site through the home menu's listing entry, then reads it back from the server. The
 * form is checked in a fixed order: name, address, icon, an owner contact field, owner phone, then
 * category. Each tap of confirm toasts the first field still missing. The icon comes from
 * cropPicture and the category from the picker.
 */
package com.melsanor.douhaobrowser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.MySiteBean;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebSiteTest extends AccountTestBase {

    /** Menu → 网站收录; each missing field reported in the form's order; icon cropped, category picked, submitted. */
    @Test
    public void submitWebsite() throws Exception {
        String token = login(PHONE, PASS).getToken();
        HomeActivity home = openHome();
        tap(home, R.id.bt_menu);
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.rv_menu);
        // The listing entry sits at adapter position 6 of the menu list; it shows a dialog whose
        // message view opens the form.
        menu.findViewHolderForAdapterPosition(6).itemView.performClick();
        settle();
        tap(ShadowDialog.getLatestDialog(), R.id.tv_message);
        final WebSiteActivity site = follow(home, WebSiteActivity.class);

        assertEquals("请输入网站名称", toastOf(site, R.id.tv_ok));
        type(site, R.id.edit_name, "逗号导航");
        assertEquals("请输入网站地址", toastOf(site, R.id.tv_ok));
        type(site, R.id.edit_url, "www.douhao.cn");
        assertEquals("请选择网站图标", toastOf(site, R.id.tv_ok));
        cropPicture(site, R.id.ll_add_icon);
        assertEquals("请输入站长QQ", toastOf(site, R.id.tv_ok));
        type(site, R.id.edit_qq, "10001");
        assertEquals("请输入站长电话", toastOf(site, R.id.tv_ok));
        type(site, R.id.edit_phone, PHONE);
        assertEquals("请选择网站分类", toastOf(site, R.id.tv_ok));
        tap(site, R.id.tv_cate);
        // The category picker shows only after a wait, so the test polls until the latest dialog
        // is an AlertDialog; otherwise pick would search an earlier dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        pick("工具");
        assertEquals("工具", text(site, R.id.tv_cate));
        tap(site, R.id.tv_ok);
        waitFor(site::isFinishing);
        assertEquals("录入成功", ShadowToast.getTextOfLatestToast());

        MySiteBean mine = RetrofitFactory.apiService().getMySiteData(token).blockingFirst().getData().get(0);
        assertEquals("逗号导航", mine.getName());
        assertEquals("http://www.douhao.cn", mine.getAddress());
        // The stored image name ends in .jpg, although the picked file was a PNG.
        assertTrue(mine.getImage().endsWith(".jpg"));
    }
}
