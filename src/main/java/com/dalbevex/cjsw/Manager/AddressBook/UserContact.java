/*
 * Holds one contact entry of a user and fills it from a text line split on ú, reading 12 columns
 * by fixed position, index 0 through 11. The getters and setters then return and replace the
 * stored strings unchanged. The xUtils primary key is contact_id, not user_id, and it is taken
 * from the data without auto-increment, so several rows may share a user_id.
 */
package com.dalbevex.cjsw.Manager.AddressBook;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

/**
 * 用户联系信息表
 * 
 */
public class UserContact extends AddressBookElementBase
{
	/**
	 * 用户ID
	 */
	String user_id;

	/**
	 * 用户的第三方联系方式ID 通信方式ID,用于从其他系统中交换时用
	 */
	@Id
	@NoAutoIncrement
	String contact_id;

	/**
	 * 用户连接信息所属企业
	 */
	String group_corp_id;

	/**
	 * 用户连接信息所属部门
	 */
	String contact_org_id;

	/** 通信方式名称 */

	String contact_name;

	/** 顺序标号 */
	String display_order;

	/** 通信方式内容 */
	String contact_info;

	/**
	 * These five columns have no description of their own and are read from positions 7 through
	 * 11, after contact_info.
	 */
	String status_flag;
	String create_by;
	String create_time;
	String update_by;
	String update_time;

	/**
	 * Column 0 is user_id and column 1 is contact_id, so the key is the second value: for
	 * "u1úc9úg1ú…", user_id becomes u1 and contact_id becomes c9. Changing the order of these
	 * statements or the layout of the input moves every later field to the wrong column.
	 */
	public void readValuesFromLine(String line)
	{

		array = line.split("\u00fa");// 字段之间用“ú”分隔

		int i = 0;

		user_id = getValueFromArray(i);
		i++;
		contact_id = getValueFromArray(i);

		i++;
		group_corp_id = getValueFromArray(i);

		i++;
		contact_org_id = getValueFromArray(i);

		i++;
		contact_name = getValueFromArray(i);

		i++;
		display_order = getValueFromArray(i);

		i++;
		contact_info = getValueFromArray(i);

		i++;
		status_flag = getValueFromArray(i);

		i++;
		create_by = getValueFromArray(i);

		i++;
		create_time = getValueFromArray(i);

		i++;
		update_by = getValueFromArray(i);
		i++;
		update_time = getValueFromArray(i);
	}

	public String getUser_id()
	{
		return user_id;
	}

	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}

	public String getContact_id()
	{
		return contact_id;
	}

	public void setContact_id(String contact_id)
	{
		this.contact_id = contact_id;
	}

	public String getGroup_corp_id()
	{
		return group_corp_id;
	}

	public void setGroup_corp_id(String group_corp_id)
	{
		this.group_corp_id = group_corp_id;
	}

	public String getContact_org_id()
	{
		return contact_org_id;
	}

	public void setContact_org_id(String contact_org_id)
	{
		this.contact_org_id = contact_org_id;
	}

	public String getContact_name()
	{
		return contact_name;
	}

	public void setContact_name(String contact_name)
	{
		this.contact_name = contact_name;
	}

	public String getDisplay_order()
	{
		return display_order;
	}

	public void setDisplay_order(String display_order)
	{
		this.display_order = display_order;
	}

	public String getContact_info()
	{
		return contact_info;
	}

	public void setContact_info(String contact_info)
	{
		this.contact_info = contact_info;
	}

	public String getStatus_flag()
	{
		return status_flag;
	}

	public void setStatus_flag(String status_flag)
	{
		this.status_flag = status_flag;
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
