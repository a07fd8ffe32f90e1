/*
 * Builds the home screen: a grid of category shortcuts, a rotating image banner, a feed of recent
 * posts and an address line. onInitSet sets up the three views before issuing the base-info and
 * feed requests, so the feed callback finds newsAdapter in place. The feed is reloaded each time
 * the fragment is shown again. A logged-in user can report a post or leave a message on it; anyone
 * else who taps those controls is sent to the phone login screen. The banner's auto-play follows
 * onStart and onStop.
 */
package com.cylatra.liferange.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cylatra.liferange.R;
import com.cylatra.liferange.activity.CategoryListActivity;
import com.cylatra.liferange.activity.CircleDetailActivity;
import com.cylatra.liferange.activity.NotTabCategoryListActivity;
import com.cylatra.liferange.activity.PhoneLoginActivity;
import com.cylatra.liferange.activity.SearchActivity;
import com.cylatra.liferange.adapter.CommonAdapter;
import com.cylatra.liferange.adapter.CommonViewHolder;
import com.cylatra.liferange.bean.CategoryBean;
import com.cylatra.liferange.bean.Constant;
import com.cylatra.liferange.bean.RememberBean;
import com.cylatra.liferange.bean.data.BaseInfoData;
import com.cylatra.liferange.bean.data.NewsData;
import com.cylatra.liferange.dialog.BaseHintDialog;
import com.cylatra.liferange.rxnet.NetCallBack;
import com.cylatra.liferange.rxnet.NetConstants;
import com.cylatra.liferange.rxnet.NetWorks;
import com.cylatra.liferange.utils.BaseUtils;
import com.cylatra.liferange.utils.CategoryCreator;
import com.cylatra.liferange.utils.GlideImageLoader;
import com.cylatra.liferange.utils.UserUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    private Banner banner;
    private RecyclerView rvFunc, rvMessage;
    private CommonAdapter<NewsData> newsAdapter;
    private TextView tvAddress;
    /**
     * Local drawable ids for the banner, filled once in the constructor.
     */
    private List<Integer> images = new ArrayList<>();

    public HomeFragment() {
        images.add(R.mipmap.banner1);
        images.add(R.mipmap.banner_qr);
    }

    /**
     * Backing list handed to newsAdapter. getPublishCircle refills this same instance instead of
     * replacing it, so the adapter keeps seeing it.
     */
    private List<NewsData> news = new ArrayList<>();

    @Override
    protected int loadLayoutRes() {
        return R.layout.fragment_home;
    }


    @Override
    protected void onFindView() {
        tvAddress = findViewById(R.id.tv_address);
        banner = findViewById(R.id.banner);
        rvFunc = findViewById(R.id.rv_func);
        rvMessage = findViewById(R.id.rv_message);
        findViewById(R.id.tv_search).setOnClickListener(this);
    }

    @Override
    protected void onInitSet() {
        initMenu();
        initBanner();
        initMessage();
        getBaseInfo();
        getPublishCircle();
    }

    private void initBanner() {
        // 设置样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setImageLoader(new GlideImageLoader(getContext()));//设置图片加载器
        banner.setImages(images);//设置要显示的图片
        banner.setBannerAnimation(Transformer.DepthPage);//设置动画
        banner.isAutoPlay(true);//设置自动轮播
        // The delay is in milliseconds, so each image stays for ten seconds.
        banner.setDelayTime(10000);//设置轮播时间
        banner.setIndicatorGravity(BannerConfig.CENTER);//设置指示器位置（当banner模式中有指示器时）
        banner.start();//banner设置方法全部调用完毕时最后调用
    }
    //初始化功能
    private void initMenu(){
        // Four columns, so eight categories fill two rows.
        rvFunc.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvFunc.setAdapter(new CommonAdapter<CategoryBean>(getContext(),R.layout.item_first_category,CategoryCreator.getInstance().getCategories()) {
            @Override
            public void convert(CommonViewHolder holder, CategoryBean categoryBean, int position) {
                TextView tvFunc = holder.getTextView(R.id.tv_func);
                tvFunc.setText(categoryBean.getName());
                // Only the top drawable slot is set, so the category icon sits above its label.
                tvFunc.setCompoundDrawablesWithIntrinsicBounds(0,categoryBean.getImgRes(),0,0);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Categories with these two ids open the list screen without tabs, and
                        // every other id opens the tabbed one. Both screens receive the
                        // CategoryBean under the key category.
                        if(categoryBean.getId() == Constant.LOCAL_MESSAGE_ID || categoryBean.getId() == Constant.SNACK_ID) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("category",categoryBean);
                            goActivity(NotTabCategoryListActivity.class,bundle);
                        }else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("category",categoryBean);
                            goActivity(CategoryListActivity.class,bundle);
                        }
                    }
                });
            }
        });
        // Turns off nested scrolling for this list, so it does not take part in nested scroll
        // events.
        rvFunc.setNestedScrollingEnabled(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs when show or hide toggles this fragment. Each time it becomes visible again, the
        // feed is requested anew.
        if(!hidden){
            getPublishCircle();
        }
    }

    private void initMessage() {
        rvMessage.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        newsAdapter = new CommonAdapter<NewsData>(getContext(), R.layout.item_news, news) {
            @Override
            public void convert(CommonViewHolder holder, NewsData o, int position) {
                int cateId = o.getPid();
                // A pid of 0 means the post's own categoryId names it; otherwise the pid does. For
                // pid 0 and categoryId 5 the label comes from id 5, and for pid 3 it comes from id
                // 3.
                String category = CategoryCreator.getInstance().getCategoryById(cateId == 0 ? o.getCategoryId() : cateId);
                holder.getTextView(R.id.tv_news).setText("[" + category+ "] " + o.getContent());
                holder.getTextView(R.id.tv_date).setText(o.getApplyTime());
                ImageView ivImgs = holder.getImageView(R.id.iv_imgs);
                String img = o.getImg();
                // Both branches set visibility because holders are reused; without the GONE
                // branch, a recycled row could keep a previous post's image slot visible. A null
                // context means the fragment is detached, so Glide is not started.
                if (!TextUtils.isEmpty(img) && getContext() != null) {
                    ivImgs.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(img).into(ivImgs);
                } else {
                    ivImgs.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The whole post is passed as a Serializable under news_data for the
                        // detail screen.
                        bundle.putSerializable("news_data",o);
                        goActivity(CircleDetailActivity.class,bundle);
                    }
                });
                holder.getTextView(R.id.tv_informant).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RememberBean currentUser = UserUtils.getInstance().getUser();
                        // Reporting needs a user that exists and is logged in. Otherwise the tap
                        // opens phone login instead of the dialog.
                        if(currentUser != null && currentUser.isLogin()){
                            new BaseHintDialog.Builder(getContext())
                                    .setTitle(R.string.informant)
                                    .setMessage(R.string.isInformant)
                                    .setCanceledOnTouchOutside(true)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The dialog is dismissed before the request, and the
                                            // post's id is the only data reported.
                                            reportCircle(o.getId());
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create()
                                    .show();
                        }else {
                            goActivity(PhoneLoginActivity.class);
                        }
                    }
                });
                holder.getTextView(R.id.tv_leave_word).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RememberBean currentUser = UserUtils.getInstance().getUser();
                        if(currentUser != null && currentUser.isLogin()){
                            // An anonymous Builder subclass overrides convert to find the message
                            // box and the two buttons in the dialog's view. The leave_word layout
                            // is given by setContainerView.
                            new BaseHintDialog.Builder(getContext()){
                                @Override
                                public void convert(View view, Dialog dialog) {
                                    super.convert(view, dialog);
                                    EditText etContent = view.findViewById(R.id.et_message_content);
                                    TextView tvCancel = view.findViewById(R.id.tv_cancel);
                                    TextView tvConfirm = view.findViewById(R.id.tv_confirm);
                                    // Cancel only dismisses the dialog; nothing is sent.
                                    tvCancel.setOnClickListener(v -> dialog.dismiss());
                                    tvConfirm.setOnClickListener(v -> {
                                        String content = etContent.getText().toString();
                                        // Input that BaseUtils.StringIsEmpty rejects keeps the
                                        // dialog open and shows an error. Only accepted text
                                        // closes the dialog and is sent.
                                        if(!BaseUtils.StringIsEmpty(content)){
                                            dialog.dismiss();
                                            // currentUser is the user read when the message button
                                            // was tapped, and leaveWord takes the user code from
                                            // it.
                                            HomeFragment.this.leaveWord(o,content,currentUser);
                                        }else {
                                            HomeFragment.this.toastError("留言不能为空");
                                        }
                                    });
                                }
                            }.setContainerView(R.layout.leave_word).create()
                            .show();
                        }else {
                            goActivity(PhoneLoginActivity.class);
                        }
                    }
                });
            }
        };
        rvMessage.setAdapter(newsAdapter);
        // This is the androidx DividerItemDecoration, as the import shows, not the project's class
        // of the same name.
        rvMessage.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        rvMessage.setNestedScrollingEnabled(false);
    }


    //发布留言
    private void leaveWord(NewsData newsData, String content, RememberBean remember) {
        // The request carries the post id, the typed text and the sender's user code.
        Map<String, String> params = new HashMap<>();
        params.put("circleId", newsData.getId());
        params.put("content", content);
        params.put("messageUserCode", remember.getUserCode());
        NetCallBack<Void> netCallBack = new NetCallBack<Void>(this) {
            @Override
            public void onSuccess(Void response) throws Exception {
                toastSuccess("留言成功");
            }

            @Override
            public void onError(String errorMsg, int code) {
                // The callback's own error handling runs before the fixed failure toast.
                super.onError(errorMsg, code);
                toastError("留言失败");
            }
        };
        netCallBack.setNeedToast(true);
        netCallBack.setNeedDialog(true);
        NetWorks.saveMsg(params, netCallBack);
    }


    @Override
    public void onStart() {
        //开始轮播
        super.onStart();
        // Playback is tied to visibility: it starts here and stops in onStop. The banner exists by
        // this point because onCreateView runs before onStart.
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        //结束轮播
        super.onStop();
        banner.stopAutoPlay();
    }


    @Override
    public void onClick(View v) {
        // Only the search text is registered with this listener, in onFindView.
        switch (v.getId()) {
            case R.id.tv_search://搜索
                goActivity(SearchActivity.class);
                break;
        }
    }


    //获取最新发布的圈子
    private void getPublishCircle() {
        // The request takes no parameters, so an empty map is sent.
        Map<String, String> params = new HashMap<>();
        NetCallBack<List<NewsData>> netCallBack = new NetCallBack<List<NewsData>>(this) {
            @Override
            public void onSuccess(List<NewsData> response) throws Exception {
                // A null response keeps the current list; an empty one clears it.
                if (response == null) {
                    return;
                }
                news.clear();
                for (NewsData newsData : response) {
                    String img = newsData.getImg();
                    // The path is rewritten in the response objects before they are added. For a
                    // value of a.jpg,b.jpg, only a.jpg is kept, with HTTP_HOST_IP in front. Empty
                    // paths stay unchanged.
                    if(!TextUtils.isEmpty(img)){
                        // 只取第一张图片
                        newsData.setImg(NetConstants.HTTP_HOST_IP + img.split(",")[0]);
                    }
                }
                // The same list instance the adapter holds is refilled, so notifyDataSetChanged is
                // enough to redraw every row.
                news.addAll(response);
                newsAdapter.notifyDataSetChanged();
            }
        };
        NetWorks.getHomeCircleList(params, netCallBack);
    }

    //圈子举报
    private void reportCircle(String circleId) {
        Map<String, String> params = new HashMap<>();
        // Only the post id is sent, under the key id.
        params.put("id", circleId);
        NetCallBack<Void> netCallBack = new NetCallBack<Void>(this) {
            @Override
            public void onSuccess(Void response) throws Exception {
                toastSuccess("举报成功,敬请等待审核");
            }
        };
        netCallBack.setNeedToast(true);
        netCallBack.setNeedDialog(true);
        NetWorks.reportCircle(params, netCallBack);
    }



    private void getBaseInfo() {
        NetCallBack<BaseInfoData> netCallBack = new NetCallBack<BaseInfoData>(this) {
            @Override
            public void onSuccess(BaseInfoData response) throws Exception {
                // A null response leaves the address text as it was.
                if(response != null){
                    tvAddress.setText(response.getLocalAddress());
                }
            }
        };
        NetWorks.getBaseInfo(netCallBack);
    }
}
