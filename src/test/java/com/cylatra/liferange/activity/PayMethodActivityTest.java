/*
 * Drives PayMethodActivity with a real order from the stub server and checks the checks made
 * before paying and the handling of payment results. pay() fetches one order lazily and passes it
 * to the screen as extras. result() feeds a payment outcome straight into the activity's private
 * handler, so no real payment runs. Each outcome is judged by the next started activity, the toast
 * shown, and the server's post state.
 */
package com.cylatra.liferange.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.AppTestCase;
import com.cylatra.liferange.R;
import com.cylatra.liferange.bean.data.OrderData;
import com.google.gson.Gson;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Collections;

public class PayMethodActivityTest extends AppTestCase {
    /**
     * Cached across pay() calls so every screen in one test shows the same order; JUnit makes a
     * fresh instance per test, so each test fetches its own.
     */
    private OrderData order;

    private PayMethodActivity pay(String comeFrom) throws Exception {
        if (order == null) {
            String me = loginAs("13900000001", "123456", "Wang");
            String id = publish(me, "6", "0", "", "hello");
            // Requests a 5.00 order for the new post and parses the response's data element
            // straight into OrderData; the first test then expects ¥5.00 in the order rows.
            order = new Gson().fromJson(call("pay/getPayInfo", "userCode", me, "totalAmount", "5.00",
                    "circleId", id, "paySource", "2", "type", "1").get("data"), OrderData.class);
        }
        Bundle extras = new Bundle();
        extras.putSerializable("order_info", order);
        extras.putString("come_from", comeFrom);
        return start(PayMethodActivity.class, extras);
    }

    private static void result(PayMethodActivity screen, String status) throws Exception {
        // Reads the private mHandler field by reflection so a payment result can be delivered
        // without running a real payment; renaming that field makes getDeclaredField throw
        // NoSuchFieldException.
        Field handler = PayMethodActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        Message message = Message.obtain();
        // The handler is given what = 1 and a map with a resultStatus key; handleMessage runs
        // synchronously, so its effects are visible as soon as result() returns.
        message.what = 1;
        message.obj = Collections.singletonMap("resultStatus", status);
        ((Handler) handler.get(screen)).handleMessage(message);
    }

    @Test
    public void showsOrderAndNeedsAlipayApp() throws Exception {
        PayMethodActivity screen = pay("PublishMessageActivity");
        RecyclerView rows = screen.findViewById(R.id.rv_order);
        assertEquals(order.getOrder().getOutTradeNo(), text(row(rows, 0), R.id.tv_value));
        assertEquals("¥5.00", text(row(rows, 1), R.id.tv_value));
        screen.findViewById(R.id.btn_pay).performClick();
        // Pressing pay before a row in rv_pay is chosen must ask for a payment method and start
        // nothing.
        assertEquals("请选择支付方式", toast());
        row(screen.findViewById(R.id.rv_pay), 0).performClick();
        screen.findViewById(R.id.btn_pay).performClick();
        // With a method chosen, the test expects the message that the Alipay app is required, and
        // still no activity start.
        assertEquals(screen.getString(R.string.nonAliPay), toast());
        assertNull(nextStarted());
    }

    @Test
    public void paidPinsForMineAndReturnsToMain() throws Exception {
        // Status 9000 from MineFragment counts as paid: the screen returns to MainActivity, and
        // the first server post later turns pinned, which is polled because it is set
        // asynchronously.
        result(pay("MineFragment"), "9000");
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        waitFor(() -> {
            synchronized (server) {
                return "1".equals(server.posts.get(0).isTop);
            }
        });
        result(pay("PublishMessageActivity"), "9000");
        assertEquals(MainActivity.class.getName(), nextStartedClass());
        // Status 6001 must only toast a failure and start nothing.
        result(pay("PublishMessageActivity"), "6001");
        assertEquals("支付失败", toast());
        assertNull(nextStarted());
    }
}
