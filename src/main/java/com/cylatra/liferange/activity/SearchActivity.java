/*
 * Search screen for circle posts: every change of the search box, through an RxBinding text-change
 * subscription, runs search, which either shows the history panel or sends a keyword request whose
 * results fill the list. Results live in the shared data list that backs the adapter, so request
 * clears and refills it in place, notifies the adapter and lets historyChange choose whether the
 * list or the history panel is visible. A keyword is stored in the HistoryHelper only after its
 * request succeeds, and tapping a stored entry writes it back into the box, which starts a new
 * search. Each result row opens the detail screen, and its report and leave-message actions first
 * send a logged-out user to phone login.
 */
package com.cylatra.liferange.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cylatra.liferange.R;
import com.cylatra.liferange.adapter.CommonAdapter;
import com.cylatra.liferange.adapter.CommonViewHolder;
import com.cylatra.liferange.bean.HistoryBean;
import com.cylatra.liferange.bean.RememberBean;
import com.cylatra.liferange.bean.data.NewsData;
import com.cylatra.liferange.dialog.BaseHintDialog;
import com.cylatra.liferange.dialog.ToastShow;
import com.cylatra.liferange.rxnet.NetCallBack;
import com.cylatra.liferange.rxnet.NetConstants;
import com.cylatra.liferange.rxnet.NetWorks;
import com.cylatra.liferange.utils.BaseUtils;
import com.cylatra.liferange.utils.CategoryCreator;
import com.cylatra.liferange.utils.HistoryHelper;
import com.cylatra.liferange.utils.UserUtils;
import com.cylatra.liferange.widget.FlowLayout;
import com.jakewharton.rxbinding3.widget.RxTextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for the keyboard's editor actions on the search box and for clicks on
 * the cancel button.
 */
public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener, View
        .OnClickListener {

    private FlowLayout flHistory;
    private Button btnCancel;
    /**
     * Text-change subscription made in onInitSet and disposed in onDestroy.
     */
    private Disposable subscribe;
    private RecyclerView rvContent;
    private LinearLayout llHistory;
    private EditText etSearchContent;
    /**
     * Backing list handed to the adapter; it is only cleared and refilled in place, never
     * replaced, because the adapter keeps this same reference. historyChange reads its emptiness
     * to pick the visible panel.
     */
    private List<NewsData> data = new ArrayList<>();
    private CommonAdapter<NewsData> adapter;
    /**
     * Replaced each time setHistory runs, including on every empty search.
     */
    private HistoryHelper historyHelper;

    @Override
    protected void onFindView() {
        flHistory = findViewById(R.id.fl_history);
        btnCancel = findViewById(R.id.btn_cancel);
        rvContent = findViewById(R.id.rv_content);
        llHistory = findViewById(R.id.ll_history);
        etSearchContent = findViewById(R.id.et_search_content);
    }

    @Override
    protected void onInitSet() {
        btnCancel.setOnClickListener(this);
        etSearchContent.setOnEditorActionListener(this);
        initList();
        // RxBinding emits the box's current text on subscribe, so search runs once with the empty
        // box right away, which already shows the history panel and builds a history helper before
        // setHistory is called below.
        subscribe = RxTextView.textChanges(etSearchContent).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(CharSequence charSequence) throws Exception {
                search(charSequence.toString());
            }
        });
        setHistory();
    }

    /**
     * Builds a new HistoryHelper that draws its entries into flHistory, one text_view layout per
     * entry. Picking an entry only sets the box text; the text-change subscription then runs the
     * search.
     */
    private void setHistory() {
        historyHelper = new HistoryHelper.Builder(this)
                .setParentView(flHistory)
                .setTextView(R.layout.text_view)
                .build();
        historyHelper.setOnSearchListener(new HistoryHelper.OnSearchListener() {
            @Override
            public void onSearchListener(HistoryBean bean) {
                etSearchContent.setText(bean.getKeyword());
            }
        });
    }

    /**
     * Shows the result list when data has items and the history panel otherwise; INVISIBLE keeps
     * each hidden view's space in the layout. Call it after every change to data so the panels
     * match the list.
     */
    public void historyChange() {
        if (data.isEmpty()) {
            rvContent.setVisibility(View.INVISIBLE);
            llHistory.setVisibility(View.VISIBLE);
        } else {
            rvContent.setVisibility(View.VISIBLE);
            llHistory.setVisibility(View.INVISIBLE);
        }
    }

    private void initList() {
        rvContent.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Each row is bound from the NewsData at its position, and every listener set here
        // captures that item.
        adapter = new CommonAdapter<NewsData>(this, R.layout.item_news, data) {
            @Override
            public void convert(CommonViewHolder holder, NewsData newsData, int position) {
                int pid = newsData.getPid();
                // A pid of 0 means the post has no parent category, so its own category id is
                // looked up; otherwise the parent's name is shown. With pid 0 and categoryId 5 the
                // lookup uses 5; with pid 3 it uses 3, giving text such as [name] content.
                String categoryById = CategoryCreator.getInstance().getCategoryById(pid == 0 ? newsData.getCategoryId() : pid);
                TextView view = holder.getTextView(R.id.tv_news);
                view.setText("[" + categoryById + "] " + newsData.getContent());
                ImageView icon = holder.getImageView(R.id.iv_imgs);
                String img = newsData.getImg();
                // The image view is hidden when the post has no image URL or there is no context
                // for Glide; the other branch sets it back to VISIBLE because a recycled row may
                // arrive hidden.
                if (TextUtils.isEmpty(img) || SearchActivity.this.getContext() == null) {
                    icon.setVisibility(View.GONE);
                } else {
                    icon.setVisibility(View.VISIBLE);
                    Glide.with(SearchActivity.this.getContext()).load(img).into(icon);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The post travels to the detail screen as a Serializable under the key
                        // news_data.
                        bundle.putSerializable("news_data", newsData);
                        goActivity(CircleDetailActivity.class, bundle);
                    }
                });
                holder.getTextView(R.id.tv_informant).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reporting needs a logged-in user; a null or logged-out user is sent to
                        // phone login and no dialog appears.
                        RememberBean user = UserUtils.getInstance().getUser();
                        if (user == null || !user.isLogin()) {
                            goActivity(PhoneLoginActivity.class);
                            return;
                        }
                        new BaseHintDialog.Builder(SearchActivity.this.getContext())
                                .setTitle(R.string.informant)
                                .setMessage(R.string.isInformant)
                                .setCanceledOnTouchOutside(true)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The dialog is dismissed before the report request is
                                        // sent.
                                        dialog.dismiss();
                                        reportCircle(newsData.getId());
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                });
                holder.getTextView(R.id.tv_leave_word).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same login gate as reporting; the user fetched here is the one whose
                        // code goes into the message request.
                        RememberBean user = UserUtils.getInstance().getUser();
                        if (user == null || !user.isLogin()) {
                            goActivity(PhoneLoginActivity.class);
                            return;
                        }
                        // Anonymous builder subclass: convert wires the cancel and confirm views
                        // of the leave_word layout itself, since this dialog sets no standard
                        // buttons.
                        new BaseHintDialog.Builder(SearchActivity.this.getContext()) {
                            @Override
                            public void convert(View kitsView, Dialog dialog) {
                                super.convert(kitsView, dialog);
                                EditText editText = kitsView.findViewById(R.id.et_message_content);
                                TextView cancel = kitsView.findViewById(R.id.tv_cancel);
                                TextView confirm = kitsView.findViewById(R.id.tv_confirm);
                                cancel.setOnClickListener(v -> dialog.dismiss());
                                confirm.setOnClickListener(v -> {
                                    String content = editText.getText().toString();
                                    // Empty text keeps the dialog open with an error toast; only
                                    // non-empty text dismisses it and calls leaveWord.
                                    if (!BaseUtils.StringIsEmpty(content)) {
                                        dialog.dismiss();
                                        leaveWord(newsData, content, user);
                                    } else {
                                        toastError("留言不能为空");
                                    }
                                });
                            }
                        }.setContainerView(R.layout.leave_word)
                                .create()
                                .show();
                    }
                });
            }
        };
        rvContent.setAdapter(adapter);
        rvContent.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
    }

    /**
     * Posts a message on one circle post: circleId is the post id, content the typed text and
     * messageUserCode the writer's user code. On failure the base NetCallBack handling runs first,
     * then a fixed failure toast.
     */
    private void leaveWord(NewsData newsData, String wordContent, RememberBean user) {
        Map<String, String> params = new HashMap<>();
        params.put("circleId", newsData.getId());
        params.put("content", wordContent);
        params.put("messageUserCode", user.getUserCode());
        NetCallBack<Void> callBack = new NetCallBack<Void>(this) {
            @Override
            public void onSuccess(Void aVoid) throws Exception {
                toastSuccess("留言成功");
            }

            @Override
            public void onError(String msg, int code) {
                super.onError(msg, code);
                toastError("留言失败");
            }
        };
        callBack.setNeedToast(true);
        callBack.setNeedDialog(true);
        NetWorks.saveMsg(params, callBack);
    }

    //圈子举报
    private void reportCircle(String circleId) {
        // Only the post id is sent; with no onError override, failures are left to NetCallBack's
        // own handling.
        Map<String, String> params = new HashMap<>();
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

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reacts only to the keyboard's search action. A blank box after trimming gets a prompt
        // toast; otherwise the trimmed text is searched again, which cancels any pending request
        // first. Returning false in every case leaves the event unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String trim = v.getText().toString().trim();
            if (BaseUtils.StringIsEmpty(trim)) {
                ToastShow.toastShow(this, "请输入搜索内容");
                return false;
            } else {
                search(trim);
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener, and it closes the screen.
        if (v.getId() == R.id.btn_cancel) {
            finish();
        }
    }

    /**
     * Sends one keyword search and, on success, replaces the current results. A null response body
     * leaves the list, the panels and the history unchanged.
     */
    private void request(String keyword) {
        NetCallBack<List<NewsData>> callBack = new NetCallBack<List<NewsData>>(this) {
            @Override
            public void onSuccess(List<NewsData> newsBeans) throws Exception {
                if (newsBeans != null) {
                    data.clear();
                    for (NewsData newsBean : newsBeans) {
                        String img = newsBean.getImg();
                        if (!TextUtils.isEmpty(img)) {
                            // only the first of the comma-separated images is shown
                            String[] split = img.split(",");
                            // With img a.jpg,b.jpg the stored value becomes HTTP_HOST_IP followed
                            // by a.jpg, so rows can hand it to Glide as is.
                            newsBean.setImg(NetConstants.HTTP_HOST_IP + split[0]);
                        }
                        data.add(newsBean);
                    }
                    adapter.notifyDataSetChanged();
                    historyChange();
                    // Only a keyword whose request succeeded is saved to history.
                    historyHelper.setSearch(new HistoryBean(keyword));
                }
            }
        };
        // Tagged with this activity, the same key that search() passes to NetWorks.cancel when the
        // box is emptied. A search still pending is cancelled first, so its late answer cannot
        // replace this one's.
        callBack.setTag(this);
        NetWorks.cancel(this);
        NetWorks.searchCircles(keyword.trim(), callBack);
    }

    /**
     * Entry point for every box change. Empty input cancels requests tagged with this activity,
     * clears the results, shows the history panel and rebuilds the history helper; any other input
     * goes to request after trimming.
     */
    public void search(CharSequence keyword) {
        if (BaseUtils.StringIsEmpty(keyword)) {
            NetWorks.cancel(this);
            data.clear();
            adapter.notifyDataSetChanged();
            historyChange();
            setHistory();
        } else {
            request(keyword.toString().trim());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the text-change stream so search is no longer called once the screen is destroyed.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }

    @Override
    protected int loadLayoutRes() {
        return R.layout.activity_search;
    }

    @Override
    public int[] hideSoftByEditViewIds() {
        return new int[]{R.id.et_search_content};
    }

}
