/*
 * Pairs the sub-orgs and users found under one org id; both lists start empty rather than null.
 */
package com.dalbevex.cjsw.Manager.AddressBook;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类会临时存放从数据库取到的部门和下级用户的信息
 */
public class ChildUserOrg {
    public List<OrgUser> userArray = new ArrayList<>();
    public List<OrgTree> orgArray = new ArrayList<>();

}
