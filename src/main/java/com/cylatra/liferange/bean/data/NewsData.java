/*
 * Serializable holder of one published post, so it can travel as the "news_data" intent extra;
 * CircleDetailActivity shows its title, content, contact, time and first image.
 */
package com.cylatra.liferange.bean.data;

import java.io.Serializable;

/**
 * 圈子(发布的信息)
 */
public class NewsData implements Serializable {

    /**
     * String id used as the circleId parameter and for the detail request.
     */
    private String id;
    private String title;
    private String content;
    // 联系人
    private String name;
    private String phone;
    // 图片路径, 多张以逗号分隔
    private String img;
    /**
     * Defaults to 0 when the field is not set.
     */
    private int categoryId;
    // 父分类id, 0表示categoryId即为一级分类
    private int pid;
    // 发布时间
    private String applyTime;
    // 是否置顶: "1" 是, "0" 否
    private String isTop;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Kept as display text and set straight into a TextView, with no parsing.
     */
    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    /**
     * A String flag, unlike the int isTop in BaseInfoData; the two are separate fields of
     * different types.
     */
    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }
}
