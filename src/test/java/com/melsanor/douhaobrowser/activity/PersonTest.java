/*
 * Walks the person screen of a logged-in user: the shown profile and points, each entry opening
 * its screen, uploading local bookmarks, and logging out. Logout asks first. Only the positive
 * answer clears the stored token and user and sends the user to login; after that, the menu's
 * login row opens login again.
 */
package com.melsanor.douhaobrowser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.melsanor.douhaobrowser.JackKey;
import com.melsanor.douhaobrowser.R;
import com.melsanor.douhaobrowser.net.RetrofitFactory;
import com.melsanor.douhaobrowser.person.MySiteActivity;
import com.melsanor.douhaobrowser.util.DaintyDBHelper;
import com.xg.xroot.jack.KingApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PersonTest extends AccountTestBase {

    /** The user shown, each entry opens its screen, bookmarks uploaded, log out after confirming. */
    @Test
    public void personScreen() throws Exception {
        String token = login(PHONE, PASS).getToken();
        // Seeds one bookmark in the local database before the screen opens, so the sync has
        // something to upload and the server's first bookmark can be checked.
        DaintyDBHelper.getDaintyDBHelper(app).updateCollectionTable("http://news.qq.com/favicon.ico", "http://news.qq.com/", "腾讯新闻");
        HomeActivity home = openHome();
        PersonActivity person = menuLoginRow(home, PersonActivity.class);
        assertEquals("用户8000", text(person, R.id.tv_name));
        assertEquals("手机号：" + PHONE, text(person, R.id.tv_phone));
        // A new account is expected to start with 100 points.
        assertEquals("100", text(person, R.id.tv_integral_count));
        open(person, R.id.rl_msg, EditorMsgActivity.class);
        open(person, R.id.ll_integral, MyIntegralActivity.class);
        open(person, R.id.ll_word, WordActivity.class);
        open(person, R.id.ll_site, MySiteActivity.class);
        open(person, R.id.ll_share, ShareActivity.class);

        tap(person, R.id.tv_synchronous);
        waitFor(() -> "书签同步成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("腾讯新闻", RetrofitFactory.apiService().getBookmarks(token).blockingFirst().getData().get(0).getName());

        tap(person, R.id.tv_login_out);
        // The negative answer leaves the screen in place and starts nothing.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(person).getNextStartedActivity());
        tap(person, R.id.tv_login_out);
        answer(DialogInterface.BUTTON_POSITIVE);
        follow(person, LoginActivity.class);
        // Both stored values read null after logout, which is what makes the menu row below open
        // login again.
        assertNull(KingApplication.getDataManager().getData(JackKey.TOKEN));
        assertNull(KingApplication.getDataManager().getData(JackKey.USER_CONTACT));
        menuLoginRow(home, LoginActivity.class);
    }
}
