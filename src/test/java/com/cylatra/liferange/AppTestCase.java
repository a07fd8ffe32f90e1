/*
 * Base for the app's Robolectric tests. It starts one StubServer for the whole run and publishes
 * its address in the liferange.server system property. After every test it finishes all activities
 * and empties the server's stored data. Helpers start screens, run the main looper until network
 * answers arrive, and read toasts, list rows and started intents. They also call the server
 * directly over HTTP to create accounts and posts before a screen is opened.
 */
package com.cylatra.liferange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.bean.RememberBean;
import com.cylatra.liferange.server.StubServer;
import com.cylatra.liferange.utils.AppManager;
import com.cylatra.liferange.utils.UserUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base of the app's tests: one server stand-in (stubs/server) for the run, the app pointed at it
 * through liferange.server, and waits for the app's answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Shared by every test class. Its collections are cleared and read under synchronized(server),
     * and tests reading them lock it the same way.
     */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // @BeforeClass runs once for each test class, but the null check starts the server only on
        // the first run.
        if (server == null) {
            server = new StubServer(0);
            server.start();
            // Port 0 is passed to the server and the port actually in use is read back here.
            // call() and publish() build their URLs from this same property.
            System.setProperty("liferange.server", "http://127.0.0.1:" + server.getListeningPort());
        }
    }

    @After
    public void resetServer() {
        // Finishing every activity first keeps screens from one test out of the next test.
        AppManager.getInstance().finishAll();
        synchronized (server) {
            server.users.clear();
            server.passwords.clear();
            server.answers.clear();
            server.posts.clear();
            server.messages.clear();
            server.reports.clear();
            server.orders.clear();
            server.images.clear();
            server.isOpenCharge = 0;
            server.isTop = 0;
        }
    }

    /** Runs the main looper until the condition holds (the app's answers arrive there). */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 500 rounds of idling the looper and sleeping 10 ms, so about five seconds in
        // all. The sleep gives the background network calls time to answer.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One final check, so that a condition still false fails the test with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static String toast() {
        // Only the latest toast is returned, so earlier toasts cannot be checked once a newer one
        // is shown.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        // text must not be null, because equals is called on it. Waiting lets a toast shown after
        // a server reply be matched.
        waitFor(() -> text.equals(toast()));
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Bundle());
    }

    protected static <T extends Activity> T start(Class<T> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
        // setup() takes the activity through create, start and resume and makes it visible before
        // it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        // Each call removes the intent it returns from Robolectric's queue, so the next call gives
        // the activity started after it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String nextStartedClass() {
        Intent intent = nextStarted();
        // Null when no activity was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The row at position, after a layout pass of the list. */
    protected static View row(RecyclerView list, int position) {
        // Measuring and laying out at a fixed 1080 by 6000 makes the layout manager place rows. A
        // position outside that area has no view, and null is returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    protected static int count(RecyclerView list) {
        // A list that has no adapter yet counts as holding 0 items.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static String text(View parent, int id) {
        // Fails with an exception if the id is missing or the view is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Leaves a message from a post row: an empty one is refused with the dialog kept open, then
     * text reaches the server under the post.
     */
    protected static void leaveMessage(View row, String postId, String text) {
        row.findViewById(R.id.tv_leave_word).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("留言不能为空", toast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_message_content)).setText(text);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        waitForToast("留言成功");
        synchronized (server) {
            // Only the first message stored under the post is checked, so the post must have no
            // earlier message.
            assertEquals(text, server.messages.get(postId).get(0).content);
        }
    }

    /** Reports a post from its row and confirms; the server gets the post's id. */
    protected static void report(View row, String postId) {
        row.findViewById(R.id.tv_informant).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        waitForToast("举报成功,敬请等待审核");
        synchronized (server) {
            // Only the first report on the server is checked, so this must be the test's first
            // report.
            assertEquals(postId, server.reports.get(0));
        }
    }

    /** Calls the server stand-in as the app does, with form fields, and gives its data. */
    protected static JsonObject call(String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        // fields are name and value pairs: call("p", "k1", "v1", "k2", "v2") sends k1=v1 and
        // k2=v2. An odd count fails on the last name, which has no value.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder()
                .url(System.getProperty("liferange.server") + "/" + path).post(form.build()).build();
        // try-with-resources closes the response. The body must be a JSON object, or the parse
        // throws.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** An account on the server, stored in the app as the logged-in user; gives its user code. */
    protected static String loginAs(String phone, String password, String name) throws IOException {
        // Registers the account on the server, then stores the same details locally with the login
        // flag set, so screens open already logged in as that user.
        String code = call("user/regist", "account", phone, "pwd", password, "name", name)
                .getAsJsonObject("data").get("code").getAsString();
        RememberBean user = new RememberBean();
        user.setPhone(phone);
        user.setPassword(password);
        user.setName(name);
        user.setUserCode(code);
        user.setLogin(true);
        UserUtils.getInstance().saveUser(user);
        return code;
    }

    /** A post on the server, published as the app does; gives its id. */
    protected static String publish(String userCode, String categoryId, String pid, String title, String content)
            throws IOException {
        // publishCircle takes its fields as query parameters with an empty POST body, unlike the
        // form sent by call(). Contact name and phone are fixed values.
        HttpUrl url = HttpUrl.get(System.getProperty("liferange.server")).newBuilder()
                .addPathSegments("life/publishCircle").addQueryParameter("userCode", userCode)
                .addQueryParameter("categoryId", categoryId).addQueryParameter("pid", pid)
                .addQueryParameter("title", title).addQueryParameter("content", content)
                .addQueryParameter("name", "Li").addQueryParameter("phone", "13800000000").build();
        // A null media type with an empty byte array gives an empty body without a Content-Type.
        Request request = new Request.Builder().url(url).post(RequestBody.create(null, new byte[0])).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("data").get("id").getAsString();
        }
    }
}
