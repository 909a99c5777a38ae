/*
 * Describes a user who can be picked for an instance. Server fields sit beside two fields that
 * only the picking dialog sets.
 */
package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

import java.util.Set;

/**
 * A user who may take part in a measurement instance. visited (picked in the dialog) and roleSet
 * (the role codes "2".."6" chosen for the user) are kept on the client only.
 */
public class HydrometryUserModel extends BaseModel {

    /**
     * Boxed, so it is null until set.
     */
    private Integer uid;
    private String user_name;
    private String org_name;
    private String duties;
    /**
     * Primitive, so every new user starts not picked.
     */
    private boolean visited;
    /**
     * roleSet starts as null, not as an empty set. Create a set before adding a code to it, and
     * check for null before reading it.
     */
    private Set<String> roleSet;

    public Integer getUid() {
        return uid;
    }

    public void setUid(Integer uid) {
        this.uid = uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getDuties() {
        return duties;
    }

    public void setDuties(String duties) {
        this.duties = duties;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public Set<String> getRoleSet() {
        return roleSet;
    }

    public void setRoleSet(Set<String> roleSet) {
        this.roleSet = roleSet;
    }
}
