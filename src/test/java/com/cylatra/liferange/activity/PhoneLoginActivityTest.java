/*
 * Exercises PhoneLoginActivity against the stub server: the order of field checks, the captcha
 * drawn by VerifyCodeView, server-side password checking, and the remember-me box that prefills a
 * later login screen. The package-visible helpers code() and login() read the current captcha and
 * submit the form. Typing back the code from getCheckCode is what lets an attempt pass the local
 * check and reach the server.
 */
package com.cylatra.liferange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cylatra.liferange.AppTestCase;
import com.cylatra.liferange.R;
import com.cylatra.liferange.utils.UserUtils;
import com.cylatra.liferange.widget.VerifyCodeView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PhoneLoginActivityTest extends AppTestCase {

    /**
     * Returns the code the view currently expects; since wrong entries can redraw it, read it
     * right before each login.
     */
    static String code(Activity a) {
        return ((VerifyCodeView) a.findViewById(R.id.verify_code)).getCheckCode();
    }

    static void login(Activity a, String phone, String password, String code) {
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        ((EditText) a.findViewById(R.id.et_verify)).setText(code);
        a.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void serverChecksAccountAndRememberPrefills() throws IOException {
        // Registers the account through the API first so the login screen has a stored password to
        // check against.
        call("user/regist", "account", "13800000001", "pwd", "secret1", "name", "Li");
        PhoneLoginActivity screen = start(PhoneLoginActivity.class);
        login(screen, "13800000001", "secret2", code(screen));
        // A correct captcha with the wrong password reaches the server, whose rejection arrives as
        // a toast that is awaited.
        waitForToast("密码错误");
        login(screen, "13800000001", "secret1", code(screen));
        waitFor(() -> UserUtils.getInstance().isLogin());
        assertEquals("Li", UserUtils.getInstance().getUser().getName());
        // Without remember-me the stored user keeps no password; once the box is checked, the next
        // login keeps it.
        assertNull(UserUtils.getInstance().getUser().getPassword());
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        ((CheckBox) screen.findViewById(R.id.cb_remember)).setChecked(true);
        login(screen, "13800000001", "secret1", code(screen));
        waitFor(() -> "secret1".equals(UserUtils.getInstance().getUser().getPassword()));
        // A fresh login screen prefills phone and password from the remembered user.
        PhoneLoginActivity again = start(PhoneLoginActivity.class);
        assertEquals("13800000001", text(again.getWindow().getDecorView(), R.id.et_phone));
        assertEquals("secret1", text(again.getWindow().getDecorView(), R.id.et_password));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void checksInOrderAndWrongCodeIsRedrawn() {
        PhoneLoginActivity screen = start(PhoneLoginActivity.class);
        // Empty phone, password and code are reported one at a time, in that order, each toast
        // naming only the first missing field.
        login(screen, "", "", "");
        assertEquals(screen.getString(R.string.nonPhone), toast());
        login(screen, "13800000001", "", "");
        assertEquals(screen.getString(R.string.nonPassword), toast());
        login(screen, "13800000001", "secret1", "");
        assertEquals(screen.getString(R.string.nonVerify), toast());
        Set<String> codes = new HashSet<>();
        // Three wrong codes each give VerifyNotRight; collecting the code before each try and once
        // after checks that it is redrawn at least once, without requiring a change every time.
        for (int i = 0; i < 3; i++) {
            codes.add(code(screen));
            login(screen, "13800000001", "secret1", "x");
            assertEquals(screen.getString(R.string.VerifyNotRight), toast());
        }
        codes.add(code(screen));
        assertTrue(codes.size() > 1);
        // None of the rejected attempts may navigate away.
        assertNull(nextStarted());
        // 18sp on an xhdpi screen
        List<Float> sizes = new ArrayList<>();
        // drawText is overridden to record only the paint's text size, so nothing is rendered and
        // the bitmap just gives the canvas a target.
        Bitmap bitmap = Bitmap.createBitmap(240, 96, Bitmap.Config.ARGB_8888);
        ((VerifyCodeView) screen.findViewById(R.id.verify_code)).onDraw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                sizes.add(paint.getTextSize());
            }
        });
        // xhdpi has density 2, so 18sp gives 18 × 2 = 36px; the list also requires exactly four
        // drawText calls.
        assertEquals(Collections.nCopies(4, 36f), sizes);
    }
}
