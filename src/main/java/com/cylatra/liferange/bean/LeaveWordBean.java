/*
 * Holds one left message as four strings: its text, the sender's account and nickname, and the
 * send time. Each field is read and written through a plain getter and setter pair.
 */
package com.cylatra.liferange.bean;

public class LeaveWordBean {

    /**
     * 信息内容
     */
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 信息发件人账号
     */
    private String msgUserAccount;

    public String getMsgUserAccount() {
        return msgUserAccount;
    }

    public void setMsgUserAccount(String msgUserAccount) {
        this.msgUserAccount = msgUserAccount;
    }

    /**
     * 消息发件人昵称
     */
    private String msgUserName;

    public String getMsgUserName() {
        return msgUserName;
    }

    public void setMsgUserName(String msgUserName) {
        this.msgUserName = msgUserName;
    }

    /**
     * 消息发送的时间
     */
    private String messageTime;

    /**
     * The time is kept as text; no format is parsed or checked here.
     */
    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }
}
