/*
 * Stores search keywords for each user as a JSON list through SPUtils and shows them as clickable
 * TextViews. Builder.build checks the parent and the item layout, reads the stored list, clears
 * the parent and inflates one view per entry. setSearch puts a new entry at the front of the
 * stored list and caps it at nine. A listener set after build still gets clicks, because each view
 * looks up the listener at click time.
 */
package com.cylatra.liferange.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylatra.liferange.bean.HistoryBean;
import com.cylatra.liferange.bean.RememberBean;
import com.cylatra.liferange.exception.ParentViewException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 文件描述：搜索历史工具类
 */
public class HistoryHelper {

    private final Context context;

    private OnSearchListener listener;

    private HistoryHelper(Context context){
        this.context = context;
    }

    /**
     * 获取搜索历史记录
     */
    private List<HistoryBean> getHistorySearch(){
        // The storage key is the user's phone, or "unknownAccount" when no user is signed in, so
        // each account keeps its own history.
        RememberBean bean = UserUtils.getInstance().getUser();
        String phone;
        if(bean == null){
            phone = "unknownAccount";
        }else{
            phone = bean.getPhone();
        }
        String jsonStr = SPUtils.getString(context,phone);
        List<HistoryBean> list;
        // A missing entry yields null, which build treats as no history.
        if(jsonStr != null){
            Gson gson = new Gson();
            list = gson.fromJson(jsonStr,new TypeToken<ArrayList<HistoryBean>>(){}.getType());
        }else {
            list = null;
        }
        return list;
    }

    public void setSearch(HistoryBean bean){
        RememberBean user = UserUtils.getInstance().getUser();
        String phone;
        if(user == null){
            phone = "unknownAccount";
        }else{
            phone = user.getPhone();
        }
        String string = SPUtils.getString(context,phone);
        // LinkedHashSet keeps the new entry first and drops any entry equal to one already added,
        // as HistoryBean's equals and hashCode decide.
        Set<HistoryBean> set = new LinkedHashSet<>();
        set.add(bean);
        if(!string.isEmpty()){
            List<HistoryBean> list = new Gson().fromJson(string,new TypeToken<List<HistoryBean>>(){}.getType());
            // Copies older entries until the set holds 9; for example, with 9 stored entries and
            // the new one equal to the third, the other 8 fill the set and the duplicate
            // disappears.
            for(int i = 0;i < list.size() && set.size() < 9;i++){
                set.add(list.get(i));
            }
        }

        SPUtils.put(context,phone,new Gson().toJson(set));
    }
    /**
     * 创建TextView
     */
    private TextView createTextView(ViewGroup parentView, int id, HistoryBean bean){
        // attachToRoot is false, so the inflated view comes back unattached and build adds it
        // itself.
        TextView textView = (TextView) LayoutInflater.from(context)
                .inflate(id,parentView,false);
        textView.setTextColor(bean.getColor());
        textView.setText(bean.getKeyword());
        textView.setOnClickListener(v->{
            if(listener != null){
                listener.onSearchListener(bean);
            }
        });
        return textView;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.listener = listener;
    }

    public interface OnSearchListener{
        void onSearchListener(HistoryBean bean);
    }

    public static class Builder{

        private ViewGroup parentView;
        private int id;
        private Context context;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setParentView(ViewGroup parentView){
            this.parentView = parentView;
            return this;
        }

        public Builder setTextView(int id){
            this.id = id;
            return this;
        }

        public HistoryHelper build(){
            // Both a parent view and a non-zero layout id are required, and if either is missing
            // build throws ParentViewException.
            if(parentView == null){
                throw new ParentViewException("ParentView不能为空，请设置");
            }
            if(id == 0){
                throw new ParentViewException("请设置历史记录显示的layout");
            }
            HistoryHelper helper = new HistoryHelper(context);
            List<HistoryBean> list = helper.getHistorySearch();
            // Old views are cleared before the stored entries are added in stored order, which is
            // newest first as setSearch saves them.
            parentView.removeAllViews();
            if(list != null){
                for(HistoryBean bean : list){
                    TextView textView = helper.createTextView(parentView,id,bean);

                    parentView.addView(textView);
                }
            }

            return helper;
        }
    }


}
