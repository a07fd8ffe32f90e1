/*
 * Shows one post twice through showNews, first from the "news_data" extra and then again from the
 * detail request, and fills a message list beneath it. The messages list is shared with the
 * adapter and refilled in place when the message request returns. Both requests use the id of the
 * post from the extra.
 */
package com.cylatra.liferange.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cylatra.liferange.R;
import com.cylatra.liferange.adapter.CommonAdapter;
import com.cylatra.liferange.adapter.CommonViewHolder;
import com.cylatra.liferange.bean.LeaveWordBean;
import com.cylatra.liferange.bean.data.NewsData;
import com.cylatra.liferange.rxnet.NetCallBack;
import com.cylatra.liferange.rxnet.NetConstants;
import com.cylatra.liferange.rxnet.NetWorks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息详情：先显示传入的"news_data"，再用服务器的详情刷新，并加载它的留言。
 */
public class CircleDetailActivity extends SubBaseActivity {

    private NewsData newsData;
    private TextView tvTitle, tvContent, tvContact, tvTime;
    private ImageView ivImg;
    private RecyclerView rvMsg;
    /**
     * Handed to the adapter at setup; getMessages clears and refills this same list, then
     * notifies, and never assigns a new one.
     */
    private List<LeaveWordBean> messages = new ArrayList<>();
    private CommonAdapter<LeaveWordBean> adapter;

    @Override
    protected int loadLayoutRes(FrameLayout parent) {
        return R.layout.activity_circle_detail;
    }

    @Override
    protected void onSubFindView() {
        tvTitle = findViewById(R.id.tv_circle_title);
        tvContent = findViewById(R.id.tv_circle_content);
        tvContact = findViewById(R.id.tv_circle_contact);
        tvTime = findViewById(R.id.tv_circle_time);
        ivImg = findViewById(R.id.iv_circle_img);
        rvMsg = findViewById(R.id.rv_msg);
    }

    @Override
    protected void onSubInitSet() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The extra must be present: showNews, getMessages and getDetail all dereference
            // newsData.
            newsData = (NewsData) extras.getSerializable("news_data");
        }
        showNews(newsData);
        rvMsg.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<LeaveWordBean>(this, R.layout.item_leave_word, messages) {
            @Override
            public void convert(CommonViewHolder holder, LeaveWordBean bean, int position) {
                String user = bean.getMsgUserName();
                // TextUtils.isEmpty covers both null and "", so a missing name falls back to the
                // account.
                holder.getTextView(R.id.tv_msg_user).setText(TextUtils.isEmpty(user) ? bean.getMsgUserAccount() : user);
                holder.getTextView(R.id.tv_msg_content).setText(bean.getContent());
                holder.getTextView(R.id.tv_msg_time).setText(bean.getMessageTime());
            }
        };
        rvMsg.setAdapter(adapter);
        // 在滚动布局里，不单独滚动
        rvMsg.setNestedScrollingEnabled(false);
        // 同一tag只保留最后一个请求，详情最后发出，页面销毁时取消的是它（它会用Glide加载图片）
        getMessages();
        getDetail();
    }

    @Override
    protected void setBarTitle(TextView title) {
        super.setBarTitle(title);
        title.setText("详情");
    }

    private void showNews(NewsData news) {
        tvTitle.setText(news.getTitle());
        tvContent.setText(news.getContent());
        // A null name or phone prints as "null" through string concatenation.
        tvContact.setText("联系人: " + news.getName() + "  电话: " + news.getPhone());
        tvTime.setText(news.getApplyTime());
        String img = news.getImg();
        // Visibility is set both ways because showNews runs again with the server copy, whose
        // image may differ from the first.
        if (TextUtils.isEmpty(img)) {
            ivImg.setVisibility(View.GONE);
        } else {
            // 多张图片以逗号分隔，只显示第一张；服务器路径需加上主机地址
            String first = img.split(",")[0];
            if (!first.startsWith("http")) {
                first = NetConstants.HTTP_HOST_IP + first;
            }
            ivImg.setVisibility(View.VISIBLE);
            Glide.with(this).load(first).into(ivImg);
        }
    }

    private void getDetail() {
        NetWorks.getCircleDes(newsData.getId(), new NetCallBack<NewsData>(this) {
            @Override
            public void onSuccess(NewsData data) throws Exception {
                // A null detail leaves the extra's data on screen.
                if (data != null) {
                    showNews(data);
                }
            }
        });
    }

    private void getMessages() {
        Map<String, String> params = new HashMap<>();
        // Messages are looked up by the post's id, the same id given to getCircleDes.
        params.put("circleId", newsData.getId());
        NetWorks.getCircleMsgList(params, new NetCallBack<List<LeaveWordBean>>(this) {
            @Override
            public void onSuccess(List<LeaveWordBean> data) throws Exception {
                // A null result keeps the old list; an empty one clears it.
                if (data != null) {
                    messages.clear();
                    messages.addAll(data);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
