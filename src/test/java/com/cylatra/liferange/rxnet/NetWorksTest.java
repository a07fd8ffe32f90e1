/*
 * Drives NetWorks requests against the test server and records every outcome in got: the user's
 * name or the error message from NetCallBack, and the raw body text from NetJsonCallBack. Answers
 * arrive asynchronously, so tests wait on got's size and then read entries by index, in the order
 * the answers came. The cases cover the toast and dialog flags, server and network failures,
 * requests that must never answer after a cancel or an activity destroy, and the converter that
 * keeps raw bodies as text.
 */
package com.cylatra.liferange.rxnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cylatra.liferange.AppTestCase;
import com.cylatra.liferange.R;
import com.cylatra.liferange.activity.RegisterActivity;
import com.cylatra.liferange.bean.data.UserData;
import com.cylatra.liferange.rxnet.utils.IBaseView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class NetWorksTest extends AppTestCase {
    private static final String P = "13800000005";
    /**
     * Both callback kinds add to this list, and waitFor lambdas read it; each answer adds exactly
     * one entry.
     */
    private final List<String> got = new ArrayList<>();

    /**
     * Makes a login callback whose toast and dialog flags are set before it is handed to a
     * request.
     */
    private NetCallBack<UserData> back(IBaseView ui, boolean toast, boolean dialog) {
        NetCallBack<UserData> back = new NetCallBack<UserData>(ui) {
            @Override
            public void onSuccess(UserData data) {
                got.add(data.getName());
            }

            @Override
            public void onError(String msg, int code) {
                // super.onError runs first so the base class's own error handling still happens
                // before the message is recorded.
                super.onError(msg, code);
                got.add(msg);
            }
        };
        back.setNeedToast(toast);
        back.setNeedDialog(dialog);
        return back;
    }

    private NetJsonCallBack json(IBaseView ui) {
        return new NetJsonCallBack(ui) {
            @Override
            public void onSuccess(ResponseBody body) throws Exception {
                // OkHttp's ResponseBody.string() reads and closes the body, so it can be read only
                // this once.
                got.add(body.string());
            }
        };
    }

    @Test
    public void deliversDataAndHonoursToastAndDialog() throws Exception {
        // Registers P with password secret1 and name Li, so a login with "bad" fails with the
        // wrong-password message and a login with secret1 yields Li.
        call("user/regist", "account", P, "pwd", "secret1", "name", "Li");
        RegisterActivity ui = start(RegisterActivity.class);
        NetCallBack<UserData> first = back(ui, false, false);
        NetWorks.login(P, "bad", first);
        // This is checked right after the call: with the dialog flag off, no dialog appears even
        // while the request is in flight.
        assertNull(ShadowDialog.getLatestDialog());
        waitFor(() -> got.size() == 1);
        assertEquals("密码错误", got.get(0));
        // getRequest gives the request the callback was attached to, confirming that login posts
        // to a path ending in /user/login.
        assertTrue(first.getRequest().url().encodedPath().endsWith("/user/login"));
        assertNull(toast());
        NetWorks.login(P, "bad", back(ui, true, false));
        waitForToast("密码错误");
        // This answer is the third entry in got, after two wrong-password messages, so got.get(2)
        // is Li; the dialog shows at once and must be gone by then.
        NetWorks.login(P, "secret1", back(ui, false, true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> got.size() == 3 && !dialog.isShowing());
        assertEquals("Li", got.get(2));
    }

    @Test
    public void serverAndNetworkErrorsToast() {
        RegisterActivity ui = start(RegisterActivity.class);
        NetJsonCallBack missing = json(ui);
        missing.setNeedToast(true);
        // A relative path the server does not know is expected to show the system-busy toast.
        NetWorks.post("no/such/path", new HashMap<>(), missing);
        waitForToast(ui.getString(R.string.toast_common_system_busy));
        // With no active network and an address where nothing listens (port 1 on localhost), the
        // net-error toast is expected instead.
        shadowOf((ConnectivityManager) ui.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        NetJsonCallBack back = json(ui);
        back.setNeedToast(true);
        NetWorks.post("http://127.0.0.1:1/user/login", new HashMap<>(), back);
        waitForToast(ui.getString(R.string.toast_common_system_net_error));
    }

    @Test
    public void cancelledRequestsNeverAnswer() throws Exception {
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        NetCallBack<UserData> tagged = back(screen.get(), false, false);
        // Requests go out three ways: one cancelled by tag "a", one from an activity destroyed
        // before it answers, and one from a live activity; only the last may add to got.
        tagged.setTag("a");
        NetWorks.login(P, "bad", tagged);
        NetWorks.cancel("a");
        NetWorks.login(P, "bad", back(screen.get(), false, false));
        screen.destroy();
        NetWorks.login(P, "bad", back(start(RegisterActivity.class), false, false));
        waitFor(() -> got.size() == 1);
        // After the one answer, the test waits and drains the main looper, so a late answer from
        // either of the other requests would show up as a second entry.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, got.size());
    }

    @Test
    public void rawCallsGiveBodyText() throws Exception {
        RegisterActivity ui = start(RegisterActivity.class);
        NetWorks.post("user/getQuestionList", new HashMap<>(), json(ui));
        waitFor(() -> got.size() == 1);
        NetWorks.get("app/getBaseInfo", new HashMap<>(), json(ui));
        waitFor(() -> got.size() == 2);
        assertTrue(got.get(0).contains("\"question\":\"您母亲的名字是？\""));
        assertTrue(got.get(1).contains("\"localAddress\":\"杭州市西湖区\""));
        // The annotations of NetService.post mark a raw call: with them the converter returns the
        // body text "\"a\"" unchanged, quotes included; with no annotations it parses the JSON
        // string to a.
        Annotation[] raw = NetService.class.getMethod("post", String.class, Map.class).getAnnotations();
        JsonOrBeanConverterFactory factory = JsonOrBeanConverterFactory.create(new Gson());
        assertEquals("\"a\"", factory.responseBodyConverter(String.class, raw, null)
                .convert(ResponseBody.create(null, "\"a\"")));
        assertEquals("a", factory.responseBodyConverter(String.class, new Annotation[0], null)
                .convert(ResponseBody.create(null, "\"a\"")));
    }
}
