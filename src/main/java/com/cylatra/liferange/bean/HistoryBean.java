/*
 * A search-history entry: a keyword plus a display colour, where equality and hashing look only at
 * the keyword.
 */
package com.cylatra.liferange.bean;

import com.cylatra.liferange.utils.ColorUtils;

import java.util.Random;

/**
 * 历史记录的bean
 */
public class HistoryBean {

    private String keyword;
    private int color;

    public HistoryBean(String keyword, int color) {
        this.keyword = keyword;
        this.color = color;
    }

    public HistoryBean(String keyword) {
        this.keyword = keyword;
        // A fresh Random is made for each bean; nextInt(11) yields 0 to 10 inclusive, and
        // ColorUtils picks the colour from that number.
        Random random = new Random();
        // 可改进：让相同的颜色更有随机性
        this.color = ColorUtils.getColor(random.nextInt(11));
    }

    /**
     * Leaves keyword null and color 0.
     */
    public HistoryBean() {
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HistoryBean)) return false;

        HistoryBean that = (HistoryBean) o;

        // Colour is ignored, so "tea" in red equals "tea" in blue and a set keeps only one of
        // them; two null keywords are also equal.
        return keyword != null ? keyword.equals(that.keyword) : that.keyword == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null keyword hashes to 0, and colour plays no part.
        return keyword != null ? keyword.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "HistoryBean{" +
                "keyword='" + keyword + '\'' +
                ", color=" + color +
                '}';
    }


}
