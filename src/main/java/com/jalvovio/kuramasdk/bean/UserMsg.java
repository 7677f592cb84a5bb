/*
 * Holds the current user's state: name, ids, token, binding and visitor flags, and third-party
 * account data. LoginTools holds an instance as mUserMsg. clear() resets it for reuse, and
 * isBindAcc and isVisitor combine the stored flags with LoginTools' login state.
 */
package com.jalvovio.kuramasdk.bean;

import com.jalvovio.kuramasdk.supportmanger.LoginTools;

public class UserMsg {

    public String name;
    public String longUid;
    public String uid;
    /**
     * clear() does not reset this flag.
     */
    public boolean isSlient = false;
    public boolean isAccountBand = false;
    public boolean emailBand = false;
    public boolean isRegistEvent = false;
    public boolean isVisitor = false;
    /**
     * Defaults to 2, and clear() restores 2.
     */
    public int code = 2;
    public String token;
    public String thirdUid = null;
    public String thirdAccountType = null;
    public String thirdNickName = null;

    /**
     * Resets most fields to their defaults but leaves isSlient and thirdNickName unchanged.
     */
    public void clear() {
        this.name = null;
        this.longUid = null;
        this.uid = null;
        this.token = null;
        this.emailBand = false;
        this.isAccountBand = false;
        this.isRegistEvent = false;
        this.isVisitor = false;
        this.code = 2;
        this.thirdAccountType = null;
        this.thirdUid = null;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String str) {
        this.name = str;
    }

    public String getLongUid() {
        return this.longUid;
    }

    public void setLongUid(String uuid) {
        this.longUid = uuid;
    }

    public String getUid() {
        return this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String str) {
        this.token = str;
    }

    public boolean isSlient() {
        return isSlient;
    }

    public void setSlient(boolean slient) {
        this.isSlient = slient;
    }

    public boolean isEmailBand() {
        return this.emailBand;
    }

    public void setEmailBand(boolean str) {
        this.emailBand = str;
    }

    public boolean isAccountBand() {
        return this.isAccountBand;
    }

    public void setAccountBand(boolean b) {
        this.isAccountBand = b;
    }

    public boolean isRegistEvent() {
        return isRegistEvent;
    }

    public void setRegistEvent(boolean isRegistEvent) {
        this.isRegistEvent = isRegistEvent;
    }

    public void setVisitor(boolean b) {
        this.isVisitor = b;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int i) {
        this.code = i;
    }

    public String getThirdUid() {
        return thirdUid;
    }

    public void setThirdUid(String thirdUid) {
        this.thirdUid = thirdUid;
    }

    public String getThirdAccountType() {
        return thirdAccountType;
    }

    public void setThirdAccountType(String thirdAccountType) {
        this.thirdAccountType = thirdAccountType;
    }

    public String getThirdNickName() {
        return thirdNickName;
    }

    public void setThirdNickName(String thirdNickName) {
        this.thirdNickName = thirdNickName;
    }

    /**
     * Requires LoginTools to report logged in, so this returns false after logout even if
     * isAccountBand is still true.
     */
    public boolean isBindAcc() {
        return LoginTools.getInstance().isLogined() && isAccountBand;
    }

    /**
     * Unlike the plain field, this returns false whenever LoginTools reports no login, even when
     * the field is true.
     */
    public boolean isVisitor() {
        return LoginTools.getInstance().isLogined() && isVisitor;
    }
}
