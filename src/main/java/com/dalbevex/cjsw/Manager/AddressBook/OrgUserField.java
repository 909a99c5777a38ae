/*
 * Holds one user-field definition row for the address book and fills it from a text line split on
 * ú, reading the columns strictly by position rather than by name. readValuesFromLine assigns 17
 * columns, index 0 through 16, in the order the fields are declared. The getters and setters then
 * expose each stored string unchanged.
 */
package com.dalbevex.cjsw.Manager.AddressBook;

import com.lidroid.xutils.db.annotation.Id;

public class OrgUserField extends AddressBookElementBase
{

	/**
	 * Marks userfield_id as the xUtils primary key; readValuesFromLine fills it from column 0.
	 */
	@Id
	String userfield_id;
	String group_corp_id;

	String corp_id;
	String field_name;
	String display_level;
	String display_name;
	/**
	 * Stored as text, unlike the int display_order in OrgUser, so no parsing happens and
	 * non-numeric input is kept as it is.
	 */
	String display_order;

	String safe_level;
	String usergroup_protect;
	String protect_mode;
	String can_edit;

	String action_type;
	String action_define;
	String create_by;
	String create_time;
	String update_by;
	String update_time;

	/**
	 * This no-argument constructor leaves every field null until readValuesFromLine or the setters
	 * fill it.
	 */
	public OrgUserField()
	{

	}

	/**
	 * Each column goes to a fixed slot. For "f1úg1úc1úname…", userfield_id gets index 0,
	 * group_corp_id 1, corp_id 2 and field_name 3, and so on up to update_time at 16. Adding or
	 * removing a column in the input, or reordering these statements, shifts every later field
	 * onto the wrong value.
	 */
	public void readValuesFromLine(String line)
	{
		// String.split drops trailing empty columns, so a line that ends in empty fields yields
		// fewer than 17 entries. What getValueFromArray returns for those indexes then decides the
		// values of those fields.
		array = line.split("\u00fa");// 字段之间用“ú”分隔
		int index = 0;

		userfield_id = getValueFromArray(index);
		index++;
		group_corp_id = getValueFromArray(index);
		index++;
		corp_id = getValueFromArray(index);
		index++;
		field_name = getValueFromArray(index);
		index++;
		display_level = getValueFromArray(index);
		index++;
		display_name = getValueFromArray(index);
		index++;
		display_order = getValueFromArray(index);
		index++;
		safe_level = getValueFromArray(index);
		index++;
		usergroup_protect = getValueFromArray(index);
		index++;
		protect_mode = getValueFromArray(index);
		index++;
		can_edit = getValueFromArray(index);
		index++;
		action_type = getValueFromArray(index);
		index++;
		action_define = getValueFromArray(index);
		index++;
		create_by = getValueFromArray(index);
		index++;
		create_time = getValueFromArray(index);
		index++;
		update_by = getValueFromArray(index);
		index++;
		update_time = getValueFromArray(index);
	}

	public String getUserfield_id()
	{
		return userfield_id;
	}

	public void setUserfield_id(String userfield_id)
	{
		this.userfield_id = userfield_id;
	}

	public String getGroup_corp_id()
	{
		return group_corp_id;
	}

	public void setGroup_corp_id(String group_corp_id)
	{
		this.group_corp_id = group_corp_id;
	}

	public String getCorp_id()
	{
		return corp_id;
	}

	public void setCorp_id(String corp_id)
	{
		this.corp_id = corp_id;
	}

	public String getField_name()
	{
		return field_name;
	}

	public void setField_name(String field_name)
	{
		this.field_name = field_name;
	}

	public String getDisplay_level()
	{
		return display_level;
	}

	public void setDisplay_level(String display_level)
	{
		this.display_level = display_level;
	}

	public String getDisplay_name()
	{
		return display_name;
	}

	public void setDisplay_name(String display_name)
	{
		this.display_name = display_name;
	}

	public String getDisplay_order()
	{
		return display_order;
	}

	public void setDisplay_order(String display_order)
	{
		this.display_order = display_order;
	}

	public String getSafe_level()
	{
		return safe_level;
	}

	public void setSafe_level(String safe_level)
	{
		this.safe_level = safe_level;
	}

	public String getUsergroup_protect()
	{
		return usergroup_protect;
	}

	public void setUsergroup_protect(String usergroup_protect)
	{
		this.usergroup_protect = usergroup_protect;
	}

	public String getProtect_mode()
	{
		return protect_mode;
	}

	public void setProtect_mode(String protect_mode)
	{
		this.protect_mode = protect_mode;
	}

	public String getCan_edit()
	{
		return can_edit;
	}

	public void setCan_edit(String can_edit)
	{
		this.can_edit = can_edit;
	}

	public String getAction_type()
	{
		return action_type;
	}

	public void setAction_type(String action_type)
	{
		this.action_type = action_type;
	}

	public String getAction_define()
	{
		return action_define;
	}

	public void setAction_define(String action_define)
	{
		this.action_define = action_define;
	}

	public String getCreate_by()
	{
		return create_by;
	}

	public void setCreate_by(String create_by)
	{
		this.create_by = create_by;
	}

	public String getCreate_time()
	{
		return create_time;
	}

	public void setCreate_time(String create_time)
	{
		this.create_time = create_time;
	}

	public String getUpdate_by()
	{
		return update_by;
	}

	public void setUpdate_by(String update_by)
	{
		this.update_by = update_by;
	}

	public String getUpdate_time()
	{
		return update_time;
	}

	public void setUpdate_time(String update_time)
	{
		this.update_time = update_time;
	}

}
