/*
 * Shows a list of security questions in one of two modes, chosen by whether a non-empty "phone"
 * argument arrived. With a phone, it fetches that account's questions and stored answers for
 * password recovery. Without one, it fetches the selectable questions for setup. Both fetches fill
 * the shared questionDatas list and save it as JSON in initQuestionJson. Each answer edit writes
 * into its list item and compares the list against that snapshot to enable or disable the confirm
 * button. On confirm, recovery mode checks the typed answers and opens ModifyPasswordFragment,
 * while setup mode posts up to three question ids with their answers and then opens MainActivity.
 */
package com.cylatra.liferange.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.R;
import com.cylatra.liferange.activity.MainActivity;
import com.cylatra.liferange.adapter.CommonAdapter;
import com.cylatra.liferange.adapter.CommonViewHolder;
import com.cylatra.liferange.bean.FindPasswordListBean;
import com.cylatra.liferange.bean.RememberBean;
import com.cylatra.liferange.bean.data.QuestionData;
import com.cylatra.liferange.dialog.ToastShow;
import com.cylatra.liferange.divider.DividerItemDecoration;
import com.cylatra.liferange.rxnet.NetCallBack;
import com.cylatra.liferange.rxnet.NetWorks;
import com.cylatra.liferange.utils.AppManager;
import com.cylatra.liferange.utils.BaseUtils;
import com.cylatra.liferange.utils.TextWatcherAdapter;
import com.cylatra.liferange.utils.UserUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 问题列表Fragment
 */

public class QuestionListFragment extends SubBaseFragment implements View.OnClickListener {
    public static final String PAGE_PARAMS = "findPasswordListBean";
    private RecyclerView rvContent;
    private Button btnConfirm;

    /**
     * Backing list shared by the adapter, both fetch callbacks, saveQuestion and
     * checkQuestionAnswer; positions 0 to 2 map to question slots 1 to 3.
     */
    private List<QuestionData> questionDatas = new ArrayList<>();
    private CommonAdapter<QuestionData> adapter;
    private String phone;
    /**
     * Set only by getQueAnswer's success callback; holds the stored answers a1 to a3 read by
     * checkQuestionAnswer and is passed on to ModifyPasswordFragment.
     */
    private FindPasswordListBean findPasswordListBean;
    /**
     * JSON of questionDatas taken right after each load; text changes compare against it, so the
     * button stays disabled while the answers still equal the loaded state.
     */
    private String initQuestionJson;

    @Override
    protected void onSubFindView() {
        rvContent = findViewById(R.id.rv_content);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected void onSubInitSet() {
        // A missing bundle or phone leaves phone null, which selects setup mode through
        // isFindPassword.
        Bundle arguments = getArguments();
        if (arguments != null) {
            phone = arguments.getString("phone");
        }
        // Must run before either fetch, because both success paths call
        // adapter.notifyDataSetChanged on the adapter created here.
        initUI();
        if (isFindPassword()) {
            getQueAnswer(phone);
        } else {
            getQuestionList();
        }
    }

    private void initUI() {
        // Content stays hidden until a fetch succeeds and calls hideEmptyLayout.
        showEmptyLayout();
        rvContent.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new CommonAdapter<QuestionData>(getContext(), R.layout.item_register_question, questionDatas) {
            @Override
            public void convert(CommonViewHolder holder, final QuestionData questionData, int position) {
                holder.getTextView(R.id.tv_question).setText(BaseUtils.handlerEmpty(questionData.getQuestion()));
                EditText etAnswer = holder.getEditView(R.id.et_answer);
                //清除复用的数据
                TextWatcherAdapter tag = (TextWatcherAdapter) etAnswer.getTag();
                // A recycled view still carries the watcher bound to its previous item; removing
                // it keeps typing from writing into that old QuestionData.
                if (tag != null) {
                    etAnswer.removeTextChangedListener(tag);
                }
                TextWatcherAdapter watcher = new TextWatcherAdapter() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The trimmed text is stored on the item itself, so answers survive
                        // scrolling and are what saveQuestion and checkQuestionAnswer read later.
                        questionData.setAnswer(s.toString().trim());
                        String questionJson = new Gson().toJson(questionDatas);
                        // The comparison ignores case, so changing only the letter case of an
                        // answer leaves the button disabled.
                        if (initQuestionJson.equalsIgnoreCase(questionJson)) {
                            btnConfirm.setEnabled(false);
                        } else {
                            btnConfirm.setEnabled(true);
                        }
                    }
                };
                etAnswer.addTextChangedListener(watcher);
                // The tag lets the next bind of this view find and remove this watcher.
                etAnswer.setTag(watcher);
            }
        };
        rvContent.setAdapter(adapter);
        rvContent.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL_LIST));
    }

    @Override
    protected void setBarTitle(TextView tvTitle) {
        tvTitle.setText("找回密码问题设置");
    }

    private void getQuestionList() {
        NetWorks.getQuestionList(new NetCallBack<List<QuestionData>>(this) {
            @Override
            public void onSuccess(List<QuestionData> questionData) throws Exception {
                hideEmptyLayout();
                questionDatas.clear();
                // The server list replaces the contents wholesale, and the snapshot below makes it
                // the new unchanged baseline.
                questionDatas.addAll(questionData);
                initQuestionJson = new Gson().toJson(questionDatas);
                adapter.notifyDataSetChanged();
            }
        });
    }



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            // Recovery mode requires the typed answers to match the stored ones; setup mode saves
            // without checking the answers.
            if (isFindPassword()) {
                if (checkQuestionAnswer()) {
                    goInputPassword();
                } else {
                    toastError("问题回答错误");
                }
            } else {
                saveQuestion();
            }
        }
    }

    private void goInputPassword() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            FragmentTransaction beginTransaction = manager.beginTransaction();
            ModifyPasswordFragment fragment = new ModifyPasswordFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("remember_bean", findPasswordListBean);
            fragment.setArguments(bundle);
            beginTransaction.replace(R.id.fl_container, fragment);
            // The back-stack entry lets Back return to this question screen.
            beginTransaction.addToBackStack(null);
            beginTransaction.commit();
        }
    }

    private void saveQuestion() {
        Map<String, String> params = new HashMap<>();
        RememberBean user = UserUtils.getInstance().getUser();
        // Without a cached user there is no userCode or account to send, so the save stops after a
        // toast.
        if (user == null) {
            ToastShow.toastShow(getContext(), R.string.nonCacheUser);
            return;
        }
        params.put("userCode", user.getUserCode());
        params.put("userAccount", user.getPhone());
        // Only the first three items are sent, as q1/a1 to q3/a3. Extra items are ignored, and
        // missing or null items leave their keys out.
        if (questionDatas.size() > 0 && questionDatas.get(0) != null) {
            params.put("q1", questionDatas.get(0).getId());
            params.put("a1", questionDatas.get(0).getAnswer());
        }
        if (questionDatas.size() > 1 && questionDatas.get(1) != null) {
            params.put("q2", questionDatas.get(1).getId());
            params.put("a2", questionDatas.get(1).getAnswer());
        }
        if (questionDatas.size() > 2 && questionDatas.get(2) != null) {
            params.put("q3", questionDatas.get(2).getId());
            params.put("a3", questionDatas.get(2).getAnswer());
        }
        NetCallBack<Void> netCallBack = new NetCallBack<Void>(this) {
            @Override
            public void onSuccess(Void aVoid) throws Exception {
                toastSuccess("设置成功");
                // Tracked activities are finished before MainActivity opens, so the setup screen
                // is not left underneath it.
                AppManager.getInstance().finishAll();
                goActivity(MainActivity.class);
            }
        };
        netCallBack.setNeedDialog(true);
        netCallBack.setNeedToast(true);
        NetWorks.saveQuestionList(params, netCallBack);
    }

    private void getQueAnswer(String phone) {
        NetWorks.getQueAnswer(phone, new NetCallBack<FindPasswordListBean>(this) {
            @Override
            public void onSuccess(FindPasswordListBean findPasswordListBean) throws Exception {
                // The qualified assignment is needed because the parameter shadows the field; the
                // stored bean is later used by checkQuestionAnswer and goInputPassword.
                QuestionListFragment.this.findPasswordListBean = findPasswordListBean;
                setData(findPasswordListBean);
            }
        });
    }



    private void setData(FindPasswordListBean data) {
        // A null bean and an empty question list both leave the empty view showing a message that
        // recovery is impossible.
        if (data != null) {
            List<QuestionData> userQaList = data.getQuestions();
            if (userQaList != null && !userQaList.isEmpty()) {
                hideEmptyLayout();
                questionDatas.clear();
                questionDatas.addAll(userQaList);
                initQuestionJson = new Gson().toJson(questionDatas);
                adapter.notifyDataSetChanged();
            } else {
                setEmptyDescription("您没有设置过安全问答\n无法找回密码");
                setEmptyImage(R.mipmap.ic_nodata_box);
            }
        } else {
            setEmptyDescription("您没有设置过安全问答\n无法找回密码");
            setEmptyImage(R.mipmap.ic_nodata_box);
        }
    }

    private boolean checkQuestionAnswer() {
        // Starts false for an empty list, so having no questions never counts as correct.
        boolean correct = !questionDatas.isEmpty();
        if (findPasswordListBean != null) {
            String a1 = findPasswordListBean.getA1();
            String a2 = findPasswordListBean.getA2();
            String a3 = findPasswordListBean.getA3();
            // Answer i is compared case-sensitively with stored answer a(i+1). For example, typed
            // answers "x" and "Y" against a1 "x" and a2 "y" fail on the second. Items past index 2
            // are not checked.
            for (int i = 0; i < questionDatas.size(); i++) {
                String userAnswer = questionDatas.get(i).getAnswer();
                if (i == 0) {
                    correct = correct && userAnswer != null && userAnswer.equals(a1);
                } else if (i == 1) {
                    correct = correct && userAnswer != null && userAnswer.equals(a2);
                } else if (i == 2) {
                    correct = correct && userAnswer != null && userAnswer.equals(a3);
                }
            }
        } else {
            // Before getQueAnswer succeeds there is no stored bean, so confirm reports a wrong
            // answer.
            correct = false;
        }
        return correct;
    }

    private boolean isFindPassword() {
        return !TextUtils.isEmpty(phone);
    }

    @Override
    protected int loadLayoutRes(ViewGroup container) {
        // Inflated into the parent's fl_content frame by SubBaseFragment.addView.
        return R.layout.activity_question;
    }
}
