/*
 * Payment order response: an Order with its number, amount, source and post id, plus the payInfo
 * string for the payment call.
 */
package com.cylatra.liferange.bean.data;

import java.io.Serializable;

/**
 * 支付订单
 */
public class OrderData implements Serializable {

    /**
     * Order is a static nested class, so it serializes without any outer OrderData instance; it
     * implements Serializable so this field can be written with the outer object.
     */
    private Order order;
    // 交给PayTask的订单信息
    private String payInfo;

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * 订单
     */
    public static class Order implements Serializable {

        // 订单号
        private String outTradeNo;
        // 金额
        private String totalAmount;
        private String paySource;
        // 圈子id
        private String circleId;

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        /**
         * The amount stays a String, so it is passed on exactly as received.
         */
        public String getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public String getPaySource() {
            return paySource;
        }

        public void setPaySource(String paySource) {
            this.paySource = paySource;
        }

        public String getCircleId() {
            return circleId;
        }

        public void setCircleId(String circleId) {
            this.circleId = circleId;
        }
    }
}
