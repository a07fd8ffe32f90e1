/*
 * Checks small helpers in isolation: the phone and blank-string tests in BaseUtils, category names
 * from CategoryCreator, activity lookup and finishing in AppManager, the code drawn by
 * VerifyCodeView, and the offsets DividerItemDecoration gives a vertical list.
 */
package com.cylatra.liferange.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.AppTestCase;
import com.cylatra.liferange.activity.PhoneLoginActivity;
import com.cylatra.liferange.activity.RegisterActivity;
import com.cylatra.liferange.activity.SubBaseActivity;
import com.cylatra.liferange.divider.DividerItemDecoration;
import com.cylatra.liferange.widget.VerifyCodeView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BaseUtilsTest extends AppTestCase {

    @Test
    public void phoneIsFiveToTwelveDigitsAndBlankIsEmpty() {
        // Both limits are inclusive: 5 and 12 digits pass, while 4 and 13 fail; a letter or null
        // also fails.
        assertTrue(BaseUtils.isPhone("12345") && BaseUtils.isPhone("123456789012"));
        assertFalse(BaseUtils.isPhone("1234") || BaseUtils.isPhone("1234567890123"));
        assertFalse(BaseUtils.isPhone("1380000000a") || BaseUtils.isPhone(null));
        // Whitespace alone counts as empty, but text with spaces around it does not.
        assertTrue(BaseUtils.StringIsEmpty(null) && BaseUtils.StringIsEmpty(" \t"));
        assertFalse(BaseUtils.StringIsEmpty(" a "));
    }

    @Test
    public void categoryNameById() {
        assertEquals("土地", CategoryCreator.getInstance().getCategoryById(1));
        assertEquals("同城小吃", CategoryCreator.getInstance().getCategoryById(8));
        // An id with no category, such as 9, gives an empty string, not null.
        assertEquals("", CategoryCreator.getInstance().getCategoryById(9));
    }

    @Test
    public void appManagerGetsExactClassAndFinishesAll() {
        PhoneLoginActivity login = start(PhoneLoginActivity.class);
        RegisterActivity register = start(RegisterActivity.class);
        AppManager manager = AppManager.getInstance();
        // Lookup is expected to match the exact class, so SubBaseActivity gives null while
        // RegisterActivity gives the very instance that was started.
        assertSame(register, manager.get(RegisterActivity.class));
        assertNull(manager.get(SubBaseActivity.class));
        // finishAll is expected to mark every tracked activity as finishing and drop it, so the
        // later lookup of PhoneLoginActivity gives null.
        manager.finishAll();
        assertTrue(login.isFinishing() && register.isFinishing());
        assertNull(manager.get(PhoneLoginActivity.class));
    }

    @Test
    public void verifyCodeMatchesOnlyItsOwnCode() {
        VerifyCodeView view = new VerifyCodeView(RuntimeEnvironment.getApplication());
        String code = view.getCheckCode();
        // The code is exactly four digits.
        assertTrue(code.matches("[0-9]{4}"));
        // equals and equalsIgnoreCase here take the String and compare it with the view's code;
        // one extra digit or one missing digit makes the match fail.
        assertTrue(view.equals(code) && view.equalsIgnoreCase(code));
        assertFalse(view.equals(code + "0") || view.equalsIgnoreCase(code.substring(1)));
    }

    @Test
    public void verticalDividerGap() {
        Context context = RuntimeEnvironment.getApplication();
        View item = new View(context);
        // The item gets RecyclerView.LayoutParams, the type RecyclerView's own code expects on its
        // children; the state is passed as null.
        item.setLayoutParams(new RecyclerView.LayoutParams(1, 1));
        Rect gap = new Rect();
        new DividerItemDecoration(context, DividerItemDecoration.VERTICAL_LIST)
                .getItemOffsets(gap, item, new RecyclerView(context), null);
        // A vertical list reserves space only below each item: 20 pixels at the bottom and nothing
        // on the other sides.
        assertEquals(new Rect(0, 0, 0, 20), gap);
    }
}
