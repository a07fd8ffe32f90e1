/*
 * Shows a vertical list of posts for one category, passed in the arguments under "category", and
 * reloads the list from the server on every resume. onInitSet reads the category and builds an
 * adapter over the newsData list. getCircleList later clears and refills that same list, then
 * notifies the adapter. Tapping a row opens its detail screen. The report and leave-message links
 * first check for a logged-in user and send to MainActivity otherwise. Those two requests go
 * through NetCallBack with toasts and a progress dialog turned on.
 */
package com.cylatra.liferange.fragment.category;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.cylatra.liferange.R;
import com.cylatra.liferange.activity.CircleDetailActivity;
import com.cylatra.liferange.activity.MainActivity;
import com.cylatra.liferange.adapter.CommonAdapter;
import com.cylatra.liferange.adapter.CommonViewHolder;
import com.cylatra.liferange.bean.CategoryBean;
import com.cylatra.liferange.bean.RememberBean;
import com.cylatra.liferange.bean.data.NewsData;
import com.cylatra.liferange.dialog.BaseHintDialog;
import com.cylatra.liferange.fragment.BaseFragment;
import com.cylatra.liferange.rxnet.NetCallBack;
import com.cylatra.liferange.rxnet.NetConstants;
import com.cylatra.liferange.rxnet.NetWorks;
import com.cylatra.liferange.utils.BaseUtils;
import com.cylatra.liferange.utils.CategoryCreator;
import com.cylatra.liferange.utils.UserUtils;
import com.cylatra.liferange.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbsCategoryListFragment extends BaseFragment {

    private View emptyView;
    private EmptyRecyclerView rvCategory;
    /**
     * getCircleList calls getId on this, so the arguments must carry a "category" entry by the
     * time the fragment resumes.
     */
    private CategoryBean parentCategory;
    /**
     * Filled in place by clear and addAll rather than reassigned, followed by a notify on the
     * adapter.
     */
    private List<NewsData> newsData = new ArrayList<>();
    private CommonAdapter<NewsData> adapter;

    @Override
    protected int loadLayoutRes() {
        return R.layout.fragment_category_list;
    }

    @Override
    protected void onFindView() {
        emptyView = findViewById(R.id.empty_view);
        rvCategory = findViewById(R.id.rv_category);
    }

    @Override
    protected void onInitSet() {
        super.onInitSet();
        Bundle bundle = getArguments();
        if (bundle != null) {
            parentCategory = (CategoryBean) bundle.getSerializable("category");
        }

        // Vertical orientation with normal (not reversed) item order.
        rvCategory.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new CommonAdapter<NewsData>(getContext(), R.layout.item_news, newsData) {
            @Override
            public void convert(CommonViewHolder holder, NewsData newsData, int position) {
                int pid = newsData.getPid();
                // A nonzero pid takes priority for the label. For example, pid 3 looks up category
                // 3, while pid 0 with categoryId 7 looks up category 7.
                String categoryById = CategoryCreator.getInstance().getCategoryById(pid == 0 ? newsData.getCategoryId() : pid);
                // Row text takes the form "[label] content".
                holder.getTextView(R.id.tv_news).setText("[" + categoryById + "] " + newsData.getContent());
                holder.getTextView(R.id.tv_date).setText(newsData.getApplyTime());
                ImageView imageView = holder.getImageView(R.id.iv_imgs);
                String img = newsData.getImg();
                // Both branches set visibility explicitly, so a recycled row never keeps the image
                // state of the post it showed before. A missing context also hides the image.
                if (!TextUtils.isEmpty(img) && getContext() != null) {
                    imageView.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(img).into(imageView);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The whole post is passed serialized under "news_data".
                        bundle.putSerializable("news_data", newsData);
                        goActivity(CircleDetailActivity.class, bundle);
                    }
                });
                holder.getTextView(R.id.tv_informant).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RememberBean rememberBean = UserUtils.getInstance().getUser();
                        // Reporting needs a logged-in user; anyone else is sent to MainActivity.
                        if (rememberBean != null && rememberBean.isLogin()) {
                            new BaseHintDialog.Builder(getContext())
                                    .setTitle(R.string.informant)
                                    .setMessage(R.string.isInformant)
                                    .setCanceledOnTouchOutside(true)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The report is sent only from the positive button,
                                            // after the dialog closes.
                                            reportCircle(newsData.getId());
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }else {
                            goActivity(MainActivity.class);
                        }
                    }
                });
                holder.getTextView(R.id.tv_leave_word).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RememberBean rememberBean = UserUtils.getInstance().getUser();
                        if (rememberBean != null && rememberBean.isLogin()){
                            // The Builder is subclassed so that convert can wire the input and
                            // buttons of the custom leave_word layout.
                            new BaseHintDialog.Builder(getContext()){
                                @Override
                                public void convert(View view, Dialog dialog) {
                                    super.convert(view, dialog);
                                    EditText etMessage = view.findViewById(R.id.et_message_content);
                                    TextView tvCancel = view.findViewById(R.id.tv_cancel);
                                    TextView tvConfirm = view.findViewById(R.id.tv_confirm);
                                    tvCancel.setOnClickListener(v -> dialog.dismiss());
                                    tvConfirm.setOnClickListener(v -> {
                                        String content = etMessage.getText().toString();
                                        // An empty message shows an error toast and leaves the
                                        // dialog open for another try.
                                        if (!BaseUtils.StringIsEmpty(content)){
                                            dialog.dismiss();
                                            // Uses the user fetched at click time, not a fresh
                                            // lookup at send time.
                                            leaveWord(newsData,content,rememberBean);
                                        } else {
                                            toastError("留言不能为空");
                                        }
                                    });
                                }
                            }
                            .setContainerView(R.layout.leave_word)
                            .create().show();
                        } else {
                            goActivity(MainActivity.class);
                        }
                    }
                });
            }
        };
        rvCategory.setAdapter(adapter);
        rvCategory.setEmptyView(emptyView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on each resume means the list is current again when the user comes back from
        // the detail or login screens.
        getCircleList();
    }

    private void getCircleList(){
        Map<String, String> params = new HashMap<>();
        // userCode is sent as an empty string; only the category id narrows the query.
        params.put("userCode", "");
        params.put("categoryId", String.valueOf(parentCategory.getId()));
        NetWorks.getCircleList(params, new NetCallBack<List<NewsData>>(this) {
            @Override
            public void onSuccess(List<NewsData> data) throws Exception {
                // Clearing first means a null or empty response leaves the list empty rather than
                // stale.
                newsData.clear();
                if (data != null && !data.isEmpty()){
                    // The loop variable shadows the newsData field. Inside the loop the name means
                    // one item; at addAll it means the field again.
                    for (NewsData newsData: data) {
                        String img = newsData.getImg();
                        if (!TextUtils.isEmpty(img)){
                            // Keeps only the first comma-separated path and prefixes the host. For
                            // example, "a.jpg,b.jpg" becomes HTTP_HOST_IP + "a.jpg".
                            newsData.setImg(NetConstants.HTTP_HOST_IP + img.split(",")[0]);
                        }
                    }

                    newsData.addAll(data);
                }
                // Runs even when nothing was added, so a cleared list is redrawn too.
                adapter.notifyDataSetChanged();

            }
        });
    }

    private void reportCircle(String id){
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        NetCallBack<Void> netCallBack = new NetCallBack<Void>(this) {
            @Override
            public void onSuccess(Void data) throws Exception {
                toastSuccess("举报成功,敬请等待审核");
            }
        };
        // With toasts on, a server error message is shown through BaseNetCallBack.onError. The
        // progress dialog opens on subscribe and closes on completion.
        netCallBack.setNeedToast(true);
        netCallBack.setNeedDialog(true);
        NetWorks.reportCircle(params, netCallBack);
    }

    private void leaveWord(NewsData news, String content, RememberBean rememberBean){
        Map<String, String> params = new HashMap<>();
        params.put("circleId", news.getId());
        params.put("content", content);
        params.put("messageUserCode", rememberBean.getUserCode());
        NetCallBack<Void> netCallBack = new NetCallBack<Void>(this) {
            @Override
            public void onSuccess(Void data) throws Exception {
                toastSuccess("留言成功");
            }

            @Override
            public void onError(String msg, int resultCode) {
                super.onError(msg, resultCode);
                toastError("留言失败");
            }
        };
        netCallBack.setNeedToast(true);
        netCallBack.setNeedDialog(true);
        NetWorks.saveMsg(params, netCallBack);
    }
}
