/*
 * Serializable description of a category: display name, icon and large image resource ids, a
 * numeric id and a parent id, a usage text, and the BaseActivity subclass tied to it. The two
 * constructors fill different subsets of these fields, and the setters let callers fill in the
 * rest.
 */
package com.cylatra.liferange.bean;

import com.cylatra.liferange.activity.BaseActivity;

import java.io.Serializable;

/**
 * 分类
 */
public class CategoryBean implements Serializable {

    private String name;
    private int imgRes;
    private int bigImgRes;         // 生活范围商户大图
    private int id;
    /**
     * Holds 0 for any bean built with the id-taking constructor.
     */
    private int parentId;
    private String useDescribe;
    /**
     * Bounded to BaseActivity subclasses, so only such classes can be stored here; Class itself is
     * serializable.
     */
    private Class<? extends BaseActivity> activityClass;

    /**
     * Only name, imgRes, parentId, activityClass and useDescribe are set here. id and bigImgRes
     * keep their default of 0.
     */
    public CategoryBean(String name, int imgRes, int parentId, Class<? extends BaseActivity> activityClass, String useDescribe) {
        this.name = name;
        this.imgRes = imgRes;
        this.parentId = parentId;
        this.activityClass = activityClass;
        this.useDescribe = useDescribe;
    }

    /**
     * Sets bigImgRes and id but leaves parentId at 0 and useDescribe null, the opposite subset
     * from the other constructor.
     */
    public CategoryBean(String name, int imgRes, int bigImgRes, Class<? extends BaseActivity> activityClass, int id) {
        this.name = name;
        this.imgRes = imgRes;
        this.bigImgRes = bigImgRes;
        this.activityClass = activityClass;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public Class<? extends BaseActivity> getActivityClass() {
        return activityClass;
    }

    public void setActivityClass(Class<? extends BaseActivity> activityClass) {
        this.activityClass = activityClass;
    }

    public String getUseDescribe() {
        return useDescribe;
    }

    public void setUseDescribe(String useDescribe) {
        this.useDescribe = useDescribe;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBigImgRes() {
        return bigImgRes;
    }

    public void setBigImgRes(int bigImgRes) {
        this.bigImgRes = bigImgRes;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

}
