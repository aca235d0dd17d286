package com.melsanor.douhaobrowser.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melsanor.douhaobrowser.AppTestBase;
import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.net.ApiService;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.net.bean.IntegralBean;
import com.xg.xroot.pic.photoPicker.activity.CutActivity;
import com.xg.xroot.utils.Encrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared steps of the account screens' tests: the menu's login row, typing, taps, toasts, pickers. */
public abstract class AccountTestBase extends AppTestBase {
    /**
     * The nickname checks rely on this phone: the default name is 用户 plus its last four digits,
     * 13800138000 → 用户8000.
     */
    protected static final String PHONE = "13800138000", PASS = "abc123";

    /** Registers a user on the server (not logged in on the device). */
    protected void register(String phone, String pass) {
        ApiService api = RetrofitFactory.apiService();
        api.sendMobileCode(phone, "2").blockingFirst();
        String md5 = Encrypt.MD5(pass);
        api.register(phone, md5, md5, smsCode(phone), "android", "test", "127.0.0.1").blockingFirst();
    }

    /** Adds a site of the user's on the server (as 网站收录 does) and gives its id. */
    protected String addSite(String token, String name) {
        MediaType form = MediaType.parse("multipart/form-data");
        RetrofitFactory.apiService().addSiteData(RequestBody.create(form, token), RequestBody.create(form, name),
                RequestBody.create(form, "4"), RequestBody.create(form, "10001"), RequestBody.create(form, PHONE),
                RequestBody.create(form, "http://www." + name + ".com"), MultipartBody.Part.createFormData("icon", "icon.png",
                        RequestBody.create(MediaType.parse("image/png"), new byte[]{1}))).blockingFirst();
        List<IntegralBean.WebsiteBean> sites = RetrofitFactory.apiService().getIntegralData(token).blockingFirst().getData().getWebsite();
        // Takes the last site in the list as the one just added; an empty list throws here.
        return sites.get(sites.size() - 1).getId();
    }

    /** Home → 菜单 → the login row: the screen it opens. */
    protected <T extends Activity> T menuLoginRow(HomeActivity home, Class<T> cls) {
        // The menu is a dialog, so the login row is found through the latest dialog rather than
        // the activity.
        tap(home, R.id.bt_menu);
        tap(ShadowDialog.getLatestDialog(), R.id.rl_login);
        return follow(home, cls);
    }

    /** Taps a view of the screen and opens what it started. */
    protected <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        tap(from, id);
        return follow(from, cls);
    }

    protected void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        // A click posts work to the main looper; idling runs it, so the next check sees its toasts
        // and started screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void tap(Dialog d, int id) {
        d.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a view and gives the toast it showed (null for none). */
    protected String toastOf(Activity a, int id) {
        // Reset first so that a toast from an earlier step is not taken for this tap's.
        ShadowToast.reset();
        tap(a, id);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks an option in the picker that shows now and confirms it. */
    protected void pick(String option) {
        // The options list is the first child of the alert's custom frame. Items are matched with
        // equals, so if the option is absent nothing is selected and only the positive button is
        // pressed.
        ListView list = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.custom)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {
            if (option.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
            }
        }
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps the view that opens the system picker, returns a 400x300 picture as a gallery app would, and crops it (NATIVE graphics). */
    protected void cropPicture(Activity screen, int id) throws Exception {
        // Deliberately not square (400x300), so a square result proves the crop took effect.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(id).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker must be a GET_CONTENT intent; the reply carries the file URI.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        final CutActivity cut = follow(screen, CutActivity.class);
        tap(cut, R.id.com_title_right_tv);
        // The crop asks for confirmation in a dialog, and the crop screen finishes once it has
        // handed back the picture.
        tap(ShadowDialog.getLatestDialog(), R.id.confirm_btn);
        waitFor(cut::isFinishing);
    }

    /** Taps a button of the alert that shows now. */
    protected void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
