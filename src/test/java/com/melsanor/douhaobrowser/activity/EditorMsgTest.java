/*
 * Edits the profile through the person screen, then checks that the saved values come back from
 * the server. A picture is cropped for the avatar and the sex is picked. An empty nickname is
 * refused before a valid one is saved.
 */
package com.melsanor.douhaobrowser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melsanor.douhaobrowser.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

/**
 * Native graphics let the cropping and PNG encoding in cropPicture work on real pixels.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorMsgTest extends AccountTestBase {

    /** Avatar picked, cropped and compressed, sex picked, nickname typed; saved, the person screen updates. */
    @Test
    public void editProfile() throws Exception {
        login(PHONE, PASS);
        PersonActivity person = menuLoginRow(openHome(), PersonActivity.class);
        final EditorMsgActivity editor = open(person, R.id.rl_msg, EditorMsgActivity.class);
        // The default nickname expected ends with the phone number's last four digits.
        assertEquals("用户8000", text(editor, R.id.edit_name));
        assertEquals(PHONE, text(editor, R.id.edit_phone));
        assertEquals("男", text(editor, R.id.tv_sex));

        cropPicture(editor, R.id.img_icon);
        tap(editor, R.id.tv_sex);
        pick("女");
        assertEquals("女", text(editor, R.id.tv_sex));
        type(editor, R.id.edit_name, "");
        assertEquals("请输入昵称", toastOf(editor, R.id.tv_ok));
        type(editor, R.id.edit_name, "小明");
        tap(editor, R.id.tv_ok);
        waitFor(editor::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        assertEquals("小明", text(person, R.id.tv_name));
        String poster = person.getUserContact().getPoster();
        // Picking 女 is expected to be stored as gender "0".
        assertEquals("0", person.getUserContact().getGender());
        try (InputStream in = new URL(poster).openStream()) {
            Bitmap avatar = BitmapFactory.decodeStream(in);
            // The 400x300 picture comes back square after the crop.
            assertTrue(avatar.getWidth() == avatar.getHeight());
        }
    }
}
