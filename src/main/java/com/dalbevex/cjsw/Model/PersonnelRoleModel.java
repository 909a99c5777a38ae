package com.dalbevex.cjsw.Model;

import com.dalbevex.cjsw.Base.BaseModel;

/**
 * A personnel role category of measurement instances. The list is only fetched and kept; no
 * field of it is read.
 */
public class PersonnelRoleModel extends BaseModel {
}
