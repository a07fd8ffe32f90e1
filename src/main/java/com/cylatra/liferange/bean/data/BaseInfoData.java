/*
 * Holds server base settings: the local address, whether publishing and pinning are charged, and
 * their fees, with plain getters and setters.
 */
package com.cylatra.liferange.bean.data;

/**
 * 基础数据
 */
public class BaseInfoData {

    private String localAddress;
    // 发布是否收费: 1 收费
    private int isOpenCharge;
    // 发布费用
    private String charge;
    // 置顶是否收费: 1 收费
    private int isTop;
    // 置顶费用
    private String topCharge;

    public String getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress(String localAddress) {
        this.localAddress = localAddress;
    }

    public int getIsOpenCharge() {
        return isOpenCharge;
    }

    public void setIsOpenCharge(int isOpenCharge) {
        this.isOpenCharge = isOpenCharge;
    }

    /**
     * Fees stay as the strings received and nothing here parses them; the int flags default to 0
     * until set.
     */
    public String getCharge() {
        return charge;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public String getTopCharge() {
        return topCharge;
    }

    public void setTopCharge(String topCharge) {
        this.topCharge = topCharge;
    }
}
