/*
 * Loads password-recovery questions from the server, shows one answer field per question, and
 * saves the answers to the first three. When the list loads, its JSON is kept as a snapshot. Each
 * edit to an answer writes the answer into its question and re-serializes the whole list. The
 * confirm button is enabled only while that JSON differs from the snapshot. Saving sends the
 * user's code and account with the question ids and answers, and success, the back key and the
 * bar's left view all lead to MainActivity.
 */
package com.cylatra.liferange.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylatra.liferange.R;
import com.cylatra.liferange.adapter.CommonAdapter;
import com.cylatra.liferange.adapter.CommonViewHolder;
import com.cylatra.liferange.bean.RememberBean;
import com.cylatra.liferange.bean.data.QuestionData;
import com.cylatra.liferange.dialog.ToastShow;
import com.cylatra.liferange.divider.DividerItemDecoration;
import com.cylatra.liferange.rxnet.NetCallBack;
import com.cylatra.liferange.rxnet.NetWorks;
import com.cylatra.liferange.utils.BaseUtils;
import com.cylatra.liferange.utils.TextWatcherAdapter;
import com.cylatra.liferange.utils.UserUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionActivity extends SubBaseActivity implements View.OnClickListener {

    private RecyclerView rvContent;
    private Button btnConfirm;

    private CommonAdapter<QuestionData> adapter;
    private List<QuestionData> questionDatas = new ArrayList<>();
    /**
     * Set once in getQuestionList before the adapter is notified. Rows, and so watchers, exist
     * only after that, so the comparison never sees it unset.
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
        initUI();
        getQuestionList();
    }

    private void initUI() {
        showEmptyLayout();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvContent.setLayoutManager(layoutManager);
        adapter = new CommonAdapter<QuestionData>(getContext(), R.layout.item_register_question, questionDatas) {
            @Override
            public void convert(CommonViewHolder holder, final QuestionData questionData, int position) {
                holder.getTextView(R.id.tv_question).setText(BaseUtils.handlerEmpty(questionData.getQuestion()));
                EditText etAnswer=holder.getEditView(R.id.et_answer);
                // Rows are recycled, so the watcher kept in the field's tag is removed before one
                // bound to this row's question is added. Without this, typing in a reused field
                // would also overwrite an earlier question's answer.
                final TextWatcherAdapter textWatcher= (TextWatcherAdapter) etAnswer.getTag();
                if (textWatcher!=null){
                    etAnswer.removeTextChangedListener(textWatcher);
                }
                TextWatcherAdapter watcher = new TextWatcherAdapter(){
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Stores the trimmed answer. Typing a letter and deleting it makes the
                        // JSON equal to the snapshot again, which disables the button.
                        questionData.setAnswer(s.toString().trim());
                        final String json = new Gson().toJson(questionDatas);
                        if (initQuestionJson.equalsIgnoreCase(json)) {
                            btnConfirm.setEnabled(false);
                        } else {
                            btnConfirm.setEnabled(true);
                        }
                    }
                };
                etAnswer.addTextChangedListener(watcher);
                etAnswer.setTag(watcher);
            }
        };
        rvContent.setAdapter(adapter);
        rvContent.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL_LIST));
    }

    @Override
    protected int loadLayoutRes(FrameLayout container) {
        return R.layout.activity_question;
    }

    @Override
    protected void setBarTitle(TextView barTitleView) {
        barTitleView.setText("找回密码问题设置");
    }

    @Override
    protected int[] hideSoftByEditViewIds() {
        return new int[]{R.id.et_answer};
    }

    private void getQuestionList() {
        NetWorks.getQuestionList(new NetCallBack<List<QuestionData>>(this) {
            @Override
            public void onSuccess(List<QuestionData> data) throws Exception {
                if (data != null) {
                    hideEmptyLayout();
                    questionDatas.addAll(data);
                    // The snapshot is taken after the answers are added and before the rows bind,
                    // so it records the answers as they were loaded.
                    initQuestionJson = new Gson().toJson(questionDatas);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            saveQuestion();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is still opened.
        super.onBackPressed();
        back();
    }

    @Override
    protected void setLeftView(TextView leftView) {
        super.setLeftView(leftView);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    private void back() {
        goActivity(MainActivity.class);
    }

    private void saveQuestion() {
        Map<String, String> body = new HashMap<>();
        RememberBean user = UserUtils.getInstance().getUser();
        if (user == null) {
            ToastShow.toastShow(getContext(), R.string.nonCacheUser);
            return;
        }
        body.put("userCode", user.getUserCode());
        body.put("userAccount", user.getPhone());
        // Only the first three questions are sent, and missing or null entries are skipped. For
        // example, with two questions the body holds q1, a1, q2 and a2.
        if (questionDatas.size() > 0 && questionDatas.get(0) != null) {
            body.put("q1", questionDatas.get(0).getId());
            body.put("a1", questionDatas.get(0).getAnswer());
        }
        if (questionDatas.size() > 1 && questionDatas.get(1) != null) {
            body.put("q2", questionDatas.get(1).getId());
            body.put("a2", questionDatas.get(1).getAnswer());
        }
        if (questionDatas.size() > 2 && questionDatas.get(2) != null) {
            body.put("q3", questionDatas.get(2).getId());
            body.put("a3", questionDatas.get(2).getAnswer());
        }
        NetCallBack<Void> callBack = new NetCallBack<Void>(this) {
            @Override
            public void onSuccess(Void data) throws Exception {
                toastSuccess("设置成功");
                goActivity(MainActivity.class);
            }
        };
        callBack.setNeedDialog(true);
        callBack.setNeedToast(true);
        NetWorks.saveQuestionList(body, callBack);
    }
}
