/*
 * Serializable holder of an account's recovery data: account, user code, a list of QuestionData
 * and three strings a1, a2 and a3, with plain getters and setters.
 */
package com.cylatra.liferange.bean;

import com.cylatra.liferange.bean.data.QuestionData;

import java.io.Serializable;
import java.util.List;

/**
 * 找回密码: 用户设置的问题和答案
 */
public class FindPasswordListBean implements Serializable {

    private String userAccount;
    private String userCode;
    /**
     * QuestionData is Serializable too, which this bean needs in order to serialize; whatever List
     * implementation is stored here must be serializable as well.
     */
    private List<QuestionData> questions;
    private String a1;
    private String a2;
    private String a3;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public List<QuestionData> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionData> questions) {
        this.questions = questions;
    }

    public String getA1() {
        return a1;
    }

    public void setA1(String a1) {
        this.a1 = a1;
    }

    public String getA2() {
        return a2;
    }

    public void setA2(String a2) {
        this.a2 = a2;
    }

    public String getA3() {
        return a3;
    }

    public void setA3(String a3) {
        this.a3 = a3;
    }
}
