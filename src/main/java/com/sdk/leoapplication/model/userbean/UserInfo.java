/*
 * Keeps the logged-in user's data as plain fields with setters and no checks; the user-info reply
 * later adds platcoin to the same object. Only the ids, name, tokens, phone, real name, id number
 * and platcoin have getters. nickName, headImg, userType, bindPhone, email, qq and weixin can be
 * set but not read back here.
 */
package com.sdk.leoapplication.model.userbean;

/**
 * The logged-in user, filled from the login reply's data (user_id, username, nick_name, token,
 * sdk_token, head_img, user_type, bind_phone, phone, email, qq, weixin, truename, idno) and from
 * the user-info reply (platcoin).
 */
public class UserInfo {
    private String userId;
    private String userName;
    private String nickName;
    /**
     * Kept apart from sdkToken; no Apis request has a field named token.
     */
    private String token;
    /**
     * What Apis sends as sdk_token: token login, send code, real name, user info and red packs.
     */
    private String sdkToken;
    private String headImg;
    /**
     * An int, so the caller parses the reply's value before setting it.
     */
    private int userType;
    private int bindPhone;
    private String phone;
    private String eMail;
    private String qq;
    private String weixin;
    private String trueName;
    private String idNo;
    /**
     * Only the user-info reply fills it, so it reads null after login until that request has been
     * applied.
     */
    private String platcoin;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSdkToken() {
        return sdkToken;
    }

    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setBindPhone(int bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getPlatcoin() {
        return platcoin;
    }

    public void setPlatcoin(String platcoin) {
        this.platcoin = platcoin;
    }
}
