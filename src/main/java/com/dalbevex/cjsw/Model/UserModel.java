/*
 * Carries the signed-in user's identity, session token and permission strings between the login
 * and fetch calls and local storage. Every field has a plain getter and setter, and nothing is
 * checked or derived. Because the whole object is serialized, every field, including the locally
 * kept sync time, travels with a saved copy.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.io.Serializable;

/**
 * The signed-in user as returned by the userApi login and fetch calls, and a member of an
 * inspection team. Saved whole under "UserModel". authority holds the user's own permission codes,
 * menus those of the user's group; an empty token means signed out.
 */
public class UserModel extends BaseModel implements Serializable {

    /**
     * Fixed at 1, so a copy written earlier still reads back after compatible field changes.
     * Changing the number makes earlier saved copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The boxed Integer fields stay null until set, so check them before unboxing.
     */
    private Integer uid;
    private String loginName;
    private String userName;
    /**
     * realname is a public field with no getter or setter, so it is read and written directly.
     */
    public String realname;
    private String phoneNumber;
    private String dname;
    private String token;
    /**
     * authority and menus are kept as the raw strings the server sends. Nothing here splits or
     * searches them, so a permission check must parse them itself.
     */
    private String authority;
    private String menus;
    private Integer inoutState;
    /**
     * Kept locally: the server never sends it, so callers restore it after each fetch.
     */
    private String addressBookLastSyncAt;

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getDname() {
        return dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getMenus() {
        return menus;
    }

    public void setMenus(String menus) {
        this.menus = menus;
    }

    public Integer getInoutState() {
        return inoutState;
    }

    public void setInoutState(Integer inoutState) {
        this.inoutState = inoutState;
    }

    public String getAddressBookLastSyncAt() {
        return addressBookLastSyncAt;
    }

    public void setAddressBookLastSyncAt(String addressBookLastSyncAt) {
        this.addressBookLastSyncAt = addressBookLastSyncAt;
    }
}
