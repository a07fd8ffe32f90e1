/*
 * Shows an order's number and amount, lets the user pick a payment method (Alipay is the only one
 * listed) and runs the Alipay SDK payment. The order and the caller's simple class name arrive as
 * intent extras. Pay runs PayTask.payV2 on a new thread and posts the result map back to mHandler.
 * On a success status it calls checkPay and then, depending on comeFrom, may also request pinning
 * the circle, before returning to MainActivity on the mine or home tab.
 */
package com.cylatra.liferange.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.cylatra.liferange.R;
import com.cylatra.liferange.adapter.CommonAdapter;
import com.cylatra.liferange.adapter.CommonViewHolder;
import com.cylatra.liferange.bean.Constant;
import com.cylatra.liferange.bean.KeyValueBean;
import com.cylatra.liferange.bean.PayMethodBean;
import com.cylatra.liferange.bean.PayResult;
import com.cylatra.liferange.bean.data.OrderData;
import com.cylatra.liferange.dialog.ToastShow;
import com.cylatra.liferange.fragment.MineFragment;
import com.cylatra.liferange.rxnet.NetCallBack;
import com.cylatra.liferange.rxnet.NetWorks;
import com.cylatra.liferange.utils.AppManager;
import com.cylatra.liferange.utils.BaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付方式
 */
public class PayMethodActivity extends SubBaseActivity implements View.OnClickListener {
    private RecyclerView rvPay, rvOrder;
    // 支付宝
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Rows for the order summary list, filled by handlerOderList.
     */
    private List<KeyValueBean> keyValueBeans = new ArrayList<>();
    /**
     * Payment options; goAliPay treats the entry with id 1 as Alipay, and each bean's check flag
     * records the user's choice.
     */
    private List<PayMethodBean> payMethodBeanList = new ArrayList<>();
    private OrderData orderData;
    // 来源页面类名，决定支付成功后返回个人中心页面还是首页页面
    private String comeFrom;

    /**
     * The method list is filled at construction, so it already holds its entry when the adapter is
     * built.
     */
    public PayMethodActivity() {
        // 支付宝
        payMethodBeanList.add(new PayMethodBean(1, R.mipmap.ali_pay_logo, "支付宝"));
    }

    @Override
    protected int loadLayoutRes(FrameLayout flLayout) {
        return R.layout.activity_pay_method;
    }

    @Override
    protected void onSubFindView() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderData = (OrderData) extras.getSerializable("order_info");
            comeFrom = extras.getString("come_from");
            handlerOderList();
        }
        rvPay = findViewById(R.id.rv_pay);
        rvOrder = findViewById(R.id.rv_order);
        findViewById(R.id.btn_pay).setOnClickListener(this);
    }

    /**
     * Builds the number and amount rows; a missing order or inner order leaves the list empty.
     */
    private void handlerOderList() {
        if (orderData == null || orderData.getOrder() == null) {
            return;
        }
        keyValueBeans.add(new KeyValueBean("订单号:", orderData.getOrder().getOutTradeNo()));
        keyValueBeans.add(new KeyValueBean("订单金额:", "¥" + orderData.getOrder().getTotalAmount()));

    }

    @Override
    protected void onSubInitSet() {
        rvOrder.setLayoutManager(new LinearLayoutManager(getContext()));
        rvOrder.setAdapter(new CommonAdapter<KeyValueBean>(getContext(), R.layout.item_key_value, keyValueBeans) {
            @Override
            public void convert(CommonViewHolder holder, KeyValueBean data, int position) {
                holder.getTextView(R.id.tv_key).setText(data.getKey());
                TextView tvValue = holder.getTextView(R.id.tv_value);
                tvValue.setText(data.getValue());
            }
        });
        rvPay.setLayoutManager(new LinearLayoutManager(getContext()));
        rvPay.setAdapter(new CommonAdapter<PayMethodBean>(getContext(), R.layout.item_pay_method, payMethodBeanList) {


            @Override
            public void convert(CommonViewHolder holder, PayMethodBean data, int position) {
                TextView tvPay = holder.getTextView(R.id.tv_pay);
                ImageView ivLogo = holder.getImageView(R.id.iv_logo);
                ivLogo.setImageResource(data.getResId());
                tvPay.setText(data.getPayMethod());
                CheckBox cbCheck = holder.getView(R.id.cb_check);
                // Tapping a row clears every bean's flag, flips this row's checkbox and copies its
                // new state to the bean. Example: tapping an unchecked row leaves only it checked,
                // while tapping the checked row again leaves none checked, so goAliPay then asks
                // the user to choose.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (PayMethodBean bean : payMethodBeanList) {
                            bean.setCheck(false);
                        }
                        cbCheck.setChecked(!cbCheck.isChecked());
                        data.setCheck(cbCheck.isChecked());
                    }
                });
            }
        });
        rvPay.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    protected void setBarTitle(TextView tvTitle) {
        super.setBarTitle(tvTitle);
        tvTitle.setText("支付订单");
    }

    /**
     * payV2 blocks until the SDK returns, so it runs off the calling thread; the result map comes
     * back through mHandler as an SDK_PAY_FLAG message.
     */
    private void aliPay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PayMethodActivity.this);
                Map<String, String> result = alipay.payV2(orderData.getPayInfo(), true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may update the UI.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult wraps the map from payV2 so its status and result fields can be
                    // read.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        MainActivity mainActivity = AppManager.getInstance().get(MainActivity.class);
                        // 支付包操作验证操作

                        checkPay();
                        // comeFrom holds a simple class name. From MineFragment, the circle is
                        // also sent to be pinned and the mine tab is preselected; from
                        // PublishMessageActivity, the home tab is preselected. The tab is set only
                        // when AppManager holds a MainActivity, and any other comeFrom value
                        // leaves this screen open.
                        if (MineFragment.class.getSimpleName().equals(comeFrom)) {
                            if (mainActivity != null) {
                                mainActivity.setTabIndex(MainActivity.INDEX_MINE);
                            }
                            isCircleTop();// 设置为置顶
                            goActivity(MainActivity.class);
                        } else if (PublishMessageActivity.class.getSimpleName().equals(comeFrom)) {
                            if (mainActivity != null) {
                                mainActivity.setTabIndex(MainActivity.INDEX_HOME);
                            }
                            goActivity(MainActivity.class);
                        }

                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastShow.toastShow(PayMethodActivity.this, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Sends the order's trade number and pay source to the server after the SDK reports success;
     * nothing is done with the reply.
     */
    private void checkPay() {
        if (orderData == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("outTradeNo", orderData.getOrder().getOutTradeNo());
        params.put("paySource", orderData.getOrder().getPaySource());
        NetWorks.checkPay(params, new NetCallBack<Void>(this) {
            @Override
            public void onSuccess(Void info) throws Exception {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                goAliPay();
                break;
        }
    }

    /**
     * Picks the last checked method in the list and asks for a choice when none is checked. Alipay
     * starts only if the Alipay app is installed.
     */
    private void goAliPay() {
        PayMethodBean rightPayMethod = null;
        for (PayMethodBean payMethodBean : payMethodBeanList) {
            if (payMethodBean.isCheck()) {
                rightPayMethod = payMethodBean;
            }
        }
        if (rightPayMethod == null) {
            ToastShow.toastShow(this, "请选择支付方式");
            return;
        }
        if (1 == rightPayMethod.getId()) {
            if (!BaseUtils.isAliPayInstalled(this)) {
                ToastShow.toastShow(getContext(), R.string.nonAliPay);
                return;
            }
            aliPay();
        }
    }

    /**
     * 设置为置顶
     */
    private void isCircleTop() {
        if (orderData == null) {
            return;
        }
        // Asks the server to set the order's circle to Constant.TOP; the reply is not used.
        Map<String, String> params = new HashMap<>();
        params.put("id", orderData.getOrder().getCircleId());
        params.put("isTop", Constant.TOP);
        NetWorks.isCircleTop(params, new NetCallBack<Void>(this) {
            @Override
            public void onSuccess(Void info) {

            }
        });
    }
}
