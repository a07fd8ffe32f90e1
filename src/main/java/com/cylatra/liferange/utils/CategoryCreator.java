/*
 * Builds one fixed list of eight publishing categories and shares it through a lazily created
 * singleton. Each entry pairs a label with a small and a large icon, the PublishMessageActivity
 * class and an id from Constant. Callers either read the whole list or map an id back to its
 * label.
 */
package com.cylatra.liferange.utils;

import com.cylatra.liferange.R;
import com.cylatra.liferange.activity.PublishMessageActivity;
import com.cylatra.liferange.bean.CategoryBean;
import com.cylatra.liferange.bean.Constant;

import java.util.ArrayList;
import java.util.List;

public class CategoryCreator {

    List<CategoryBean> categories = new ArrayList<>();

    private CategoryCreator() {
        // The insertion order here is the order getCategories hands out; every entry opens the
        // same activity and differs only in label, icons and id.
        categories.add(new CategoryBean("土地",
                R.mipmap.icon_land,
                R.mipmap.icon_land_big,
                PublishMessageActivity.class, Constant.LAND_ID));
        categories.add(new CategoryBean("房屋出租",
                R.mipmap.icon_house_rent,
                R.mipmap.icon_house_rent_big,
                PublishMessageActivity.class, Constant.HOUSE_RENT_ID));
        categories.add(new CategoryBean("农机具车",
                R.mipmap.icon_farm_machinery,
                R.mipmap.icon_farm_machinery_big,
                PublishMessageActivity.class, Constant.FARM_MACHINERY_ID));
        categories.add(new CategoryBean("二手交易",
                R.mipmap.icon_second_hand_transactions,
                R.mipmap.icon_second_hand_transactions_big,
                PublishMessageActivity.class, Constant.SECOND_HAND_TRANSACTIONS_ID));
        categories.add(new CategoryBean("牲畜农产品",
                R.mipmap.icon_pasturage_product,
                R.mipmap.icon_pasturage_product_big,
                PublishMessageActivity.class, Constant.PASTURAGE_PRODUCT_ID));
        categories.add(new CategoryBean("同城信息",
                R.mipmap.icon_local_message,
                R.mipmap.icon_local_message_big,
                PublishMessageActivity.class, Constant.LOCAL_MESSAGE_ID));
        categories.add(new CategoryBean("求职招聘",
                R.mipmap.icon_recruit,
                R.mipmap.icon_recruit_big,
                PublishMessageActivity.class, Constant.RECRUIT_ID));
        categories.add(new CategoryBean("同城小吃",
                R.mipmap.icon_snack,
                R.mipmap.icon_snack_big,
                PublishMessageActivity.class, Constant.SNACK_ID));

    }

    public static CategoryCreator getInstance() {

        // The holder class builds the list once, on the first call.
        return Hold.categoryCreator;
    }

    public List<CategoryBean> getCategories() {
        // Returns the internal list itself, so any change a caller makes is seen by every other
        // caller.
        return categories;
    }

    public String getCategoryById(int id) {
        // A linear scan returns the first matching name, and an unknown id gives the empty string
        // rather than null.
        for(CategoryBean bean : categories){
            if(bean.getId() == id){
                return bean.getName();
            }
        }

        return "";
    }

    private static class Hold {
        private static CategoryCreator categoryCreator = new CategoryCreator();
    }
}
