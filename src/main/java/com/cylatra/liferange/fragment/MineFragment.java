/*
 * Shows the signed-in user's name, phone and own posts on a profile screen, with controls to pin
 * posts, sign out and close the account. Each time the screen resumes or is shown again,
 * getBaseInfo fetches base settings into baseInfoData and then calls requestList, which reloads
 * the posts into messages for the adapter. Pinning a post either sends the pin state straight to
 * the server or, when the base settings say pinning is paid, creates an order and opens the
 * payment screen. Sign-out only ends the login locally, while account removal waits for the server
 * before it also clears the stored user.
 */
package com.cylatra.liferange.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.cylatra.liferange.R;
import com.cylatra.liferange.activity.CircleDetailActivity;
import com.cylatra.liferange.activity.PayMethodActivity;
import com.cylatra.liferange.activity.PhoneLoginActivity;
import com.cylatra.liferange.adapter.CommonAdapter;
import com.cylatra.liferange.adapter.CommonViewHolder;
import com.cylatra.liferange.bean.Constant;
import com.cylatra.liferange.bean.RememberBean;
import com.cylatra.liferange.bean.data.BaseInfoData;
import com.cylatra.liferange.bean.data.NewsData;
import com.cylatra.liferange.bean.data.OrderData;
import com.cylatra.liferange.dialog.BaseHintDialog;
import com.cylatra.liferange.rxnet.NetCallBack;
import com.cylatra.liferange.rxnet.NetConstants;
import com.cylatra.liferange.rxnet.NetWorks;
import com.cylatra.liferange.utils.AppManager;
import com.cylatra.liferange.utils.BaseUtils;
import com.cylatra.liferange.utils.CategoryCreator;
import com.cylatra.liferange.utils.UserUtils;
import com.cylatra.liferange.widget.EmptyRecyclerView;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Latest base settings from getBaseInfo; the pin switch and payInfo read its pin mode and pin
     * charge, and it keeps its old value when a fetch returns null.
     */
    private BaseInfoData baseInfoData;
    private TextView tvPhone;
    /**
     * Sign-out confirmation dialog, built on first use by exitDialog and shown again on later
     * taps.
     */
    private BaseHintDialog dialog;
    /**
     * Rows shown by the adapter; requestList clears and refills this same list rather than
     * assigning a new one.
     */
    private List<NewsData> messages = new ArrayList<>();
    private TextView tvName;
    private EmptyRecyclerView rvMessage;
    private CommonAdapter<NewsData> adapter;
    private View emptyView;
    /**
     * Account-removal confirmation dialog, built once by logoutDialog and reused.
     */
    private BaseHintDialog logoutDialog;

    @Override
    protected int loadLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void onFindView() {
        rvMessage = findViewById(R.id.rv_message);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        emptyView = findViewById(R.id.empty_view);
        findViewById(R.id.btn_exit_login).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    protected void onInitSet() {
        init();
        initMessage();
    }

    /**
     * Fills the header from the stored user; with no stored user it opens the login screen and
     * leaves the name and phone views unset.
     */
    private void init() {
        RememberBean user = UserUtils.getInstance().getUser();

        if (null == user) {
            goActivity(PhoneLoginActivity.class);
            return;
        }

        tvName.setText(user.getName());
        tvPhone.setText(user.getPhone());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the payment or detail screen reloads the
        // settings and the list.
        getBaseInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Covers the case where the fragment is hidden and shown again rather than resumed, so the
        // list is refreshed only when it becomes visible.
        if (!hidden) {
            getBaseInfo();
        }
    }

    private void initMessage() {
        rvMessage.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new CommonAdapter<NewsData>(getContext(), R.layout.item_own_message, messages) {
            @Override
            public void convert(CommonViewHolder holder, NewsData newsData, int position) {
                // A pid of 0 means the post has no parent category, so its own categoryId is
                // looked up; otherwise the parent's label is shown, e.g. pid 3 with categoryId 12
                // looks up 3.
                int pid = newsData.getPid();
                String categoryById = CategoryCreator.getInstance()
                        .getCategoryById(pid == 0 ? newsData.getCategoryId() : pid);

                holder.getTextView(R.id.tv_news).setText("[" + categoryById + "] " + newsData.getContent());
                holder.getTextView(R.id.tv_date).setText(newsData.getApplyTime());

                // The switch shows whether the post is pinned by comparing its isTop with
                // Constant.TOP, and a new listener is attached on every bind so it acts on this
                // row's newsData.
                SwitchButton view = holder.getView(R.id.sb_top);
                view.setChecked(Constant.TOP.equals(newsData.getIsTop()));
                view.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        // isTop is updated on the row object first because isCircleTop sends
                        // newsData.getIsTop(); on the payment path the row stays marked pinned
                        // locally until a later reload replaces it.
                        newsData.setIsTop(isChecked ? Constant.TOP : Constant.NOT_TOP);

                        // baseInfoData is set before requestList fills the list, so it is present
                        // once rows exist. A value of 1 means pinning opens a payment order
                        // instead of toggling directly; unpinning is always sent directly.
                        if (isChecked && baseInfoData.getIsTop() == Constant.PAY_OPEN) {
                            payInfo(newsData);
                        } else {
                            isCircleTop(newsData);
                        }
                    }
                });

                ImageView imageView = holder.getImageView(R.id.iv_imgs);
                String img = newsData.getImg();

                // Glide needs a context, so the image is also hidden when the fragment has no
                // context, as well as when the post has no image.
                if (TextUtils.isEmpty(img) || MineFragment.this.getContext() == null) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(MineFragment.this.getContext()).load(img).into(imageView);
                }

                // Opens the post detail with the row object and this class's simple name under
                // come_from, so the detail screen can tell where it was opened from.
                holder.itemView.setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("news_data", newsData);
                    bundle.putSerializable("come_from", MineFragment.class.getSimpleName());
                    goActivity(CircleDetailActivity.class, bundle);
                });
            }
        };

        rvMessage.setAdapter(adapter);
        rvMessage.setEmptyView(emptyView);
        rvMessage.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit_login:
                exitDialog();
                break;
            case R.id.btn_logout:
                logoutDialog();
                break;
        }
    }

    /**
     * Requests a payment order for pinning one post, using the pin charge from baseInfoData as the
     * amount and the post id as circleId; a null order opens nothing, and with no stored user it
     * goes to login without a request.
     */
    private void payInfo(NewsData data) {
        RememberBean user = UserUtils.getInstance().getUser();

        if (null == user) {
            goActivity(PhoneLoginActivity.class);
            return;
        }

        NetCallBack<OrderData> callBack = new NetCallBack<OrderData>(this) {
            @Override
            public void onSuccess(OrderData orderData) throws Exception {
                if (orderData != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("order_info", orderData);
                    bundle.putSerializable("come_from", MineFragment.class.getSimpleName());
                    goActivity(PayMethodActivity.class, bundle);
                }
            }
        };

        Map<String, String> map = new HashMap<>();
        map.put("userCode", user.getUserCode());
        map.put("totalAmount", baseInfoData.getTopCharge());
        map.put("circleId", data.getId());
        map.put("paySource", Constant.ALI_PAY);
        map.put("type", "1");

        NetWorks.getPayInfo(map, callBack);
    }

    private void exitDialog() {
        // The dialog and its buttons are created only on the first tap; both branches end by
        // showing it.
        if (dialog == null) {

            dialog = new BaseHintDialog.Builder(getContext())
                    .setTitle("系统提示")
                    .setMessage("退出应用不会删除数据，是否退出？")
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only the login state is ended here and the stored user record is
                            // kept, unlike account removal, which also calls clearUser.
                            UserUtils.getInstance().exitLogin();
                           AppManager.getInstance().finishAll();
                            goActivity(PhoneLoginActivity.class);
                        }
                    }).create();

            dialog.show();
        } else {
            dialog.show();
        }
    }

    private void logoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new BaseHintDialog.Builder(getContext())
                    .setTitle("系统提示")
                    .setMessage("注销用户会删除数据，是否注销？")
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closes the confirmation, then shows a progress dialog that the
                            // request callback closes on both success and error.
                            logoutDialog.dismiss();
                            showDialog("注销中...", false);
                            logoutRequest();
                        }
                    }).create();

            logoutDialog.show();
        } else {
            logoutDialog.show();
        }
    }

    private void logoutRequest() {
        Map<String, String> map = new HashMap<>();
        // The server identifies the account by the stored phone number sent as account.
        RememberBean user = UserUtils.getInstance().getUser();

        // With no stored user there is nothing to remove, so it opens login and finishes the host
        // activity instead.
        if (null == user) {
            goActivity(PhoneLoginActivity.class);
            getActivity().finish();
            return;
        }

        map.put("account", user.getPhone());
        NetCallBack<Void> back = new NetCallBack<Void>(this) {
            // Local data is cleared only after the server confirms, in this order: login state,
            // stored user, tracked activities, then the login screen.
            @Override
            public void onSuccess(Void data) throws Exception {
                closeDialog();
                UserUtils.getInstance().exitLogin();
                UserUtils.getInstance().clearUser();
                AppManager.getInstance().finishAll();
                goActivity(PhoneLoginActivity.class);
            }

            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                closeDialog();
            }
        };

        back.setNeedDialog(true);
        back.setNeedToast(true);
        NetWorks.logout(map, back);
    }

    /**
     * Loads the current user's posts; without a stored user or with an empty user code it opens
     * login and makes no request.
     */
    private void requestList() {
        Map<String, String> map = new HashMap<>();
        RememberBean user = UserUtils.getInstance().getUser();

        if (user == null || BaseUtils.StringIsEmpty(user.getUserCode())) {
            goActivity(PhoneLoginActivity.class);
            return;
        }

        map.put("userCode", user.getUserCode());
        map.put("categoryId", "");
        NetWorks.getCircleList(map, new NetCallBack<List<NewsData>>(this) {
            @Override
            public void onSuccess(List<NewsData> newsData) throws Exception {
                // A null response leaves the current rows as they are; otherwise every row is
                // replaced by the new response.
                if (newsData != null) {
                    messages.clear();

                    for (NewsData n : newsData) {
                        String imgs = n.getImg();

                        // Only the first of the comma-separated image paths is shown
                        if (!TextUtils.isEmpty(imgs)) {
                            // The host prefix turns a stored relative path into a loadable
                            // address, e.g. "a.jpg,b.jpg" becomes NetConstants.HTTP_HOST_IP +
                            // "a.jpg", before the rows reach the adapter.
                            n.setImg(NetConstants.HTTP_HOST_IP + imgs.split(",")[0]);
                        }
                    }

                    messages.addAll(newsData);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Settings are fetched before the list so baseInfoData is set by the time any row can be
     * pinned; a null result skips the list reload.
     */
    public void getBaseInfo() {
        NetWorks.getBaseInfo(new NetCallBack<BaseInfoData>(this) {
            @Override
            public void onSuccess(BaseInfoData baseInfoData) throws Exception {
                if (baseInfoData != null) {
                    MineFragment.this.baseInfoData = baseInfoData;
                    requestList();
                }
            }
        });
    }

    /**
     * Sends the post's id and its current isTop value, then reloads the whole list on success so
     * the switches match the server.
     */
    private void isCircleTop(NewsData newsData) {
        if (newsData == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("id", newsData.getId());
        map.put("isTop", newsData.getIsTop());

        NetWorks.isCircleTop(map, new NetCallBack<Void>(this) {
            @Override
            public void onSuccess(Void data) throws Exception {
                requestList();
            }
        });
    }
}
