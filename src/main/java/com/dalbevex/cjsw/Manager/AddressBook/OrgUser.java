/*
 * Holds one organization user row and fills it from a text line split on the character ú, looking
 * up each column by its name. The table that maps column names to positions is static and shared
 * by every instance, so initDBMapFromArray must run with the header names before any
 * readValuesFromLine call; otherwise the lookup reads a null map. Getters and setters then expose
 * each column. Several text getters replace values that YCTool.isStringNull flags with an empty
 * string, and the rest return the stored value as is. user_id is the xUtils table key and is taken
 * from the data, not generated.
 */
package com.dalbevex.cjsw.Manager.AddressBook;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.galbenia.Utils.YCTool;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the positional parsers beside it, this type resolves every column through dbMap, so input
 * columns may come in any order as long as the header array given to initDBMapFromArray matches
 * them.
 */
public class OrgUser extends AddressBookElementBase
{
	
	/**
	 * readValuesFromLine never fills orgName; it is set only through setOrgName or by direct
	 * access.
	 */
	public String orgName;
	
	/**
	 * Set only through setDepartmentName; readValuesFromLine never touches it, so it stays null
	 * until a caller assigns it.
	 */
	private String departmentName;

	/**
	 * Maps each column name to its zero-based position in a split line. Because it is static, one
	 * header layout applies to all OrgUser instances at once, and each initDBMapFromArray call
	 * replaces it entirely.
	 */
	public static Map<String, Integer> dbMap;

	/**
	 * user_id is the primary key for xUtils storage, and NoAutoIncrement means the value read from
	 * the line is stored as given rather than generated.
	 */
	@Id
	@NoAutoIncrement
	
	String user_id;
	String group_corp_id;
	String user_code;
	String user_name;
	String user_type;
	String admin_type;
	String emi_type;
	String login_type;
	String login_name;
	String login_password;
	String user_nickname;
	String user_pyname;
	String corp_id; // 所属（事业部）id
	String org_id; // 部门ID
	/**
	 * Kept as an int, unlike the other columns, so readValuesFromLine must parse it; text that is
	 * not a whole number throws NumberFormatException, and the remaining fields of that line are
	 * not read.
	 */
	int display_order; // 显示顺序
	String is_manager;
	String title;
	String org_count;
	String gender;
	String birthday;
	String head_type;
	String email;
	String mobile_phone;
	String office_phone;
	String home_phone;
	String fax;
	String office_address;
	String postal_code;
	String third_user_id;
	String remark;
	String status_flag;
	String create_by;
	String create_time;
	String update_by;
	String update_time;
	String efs1;
	String efs2;

	/**
	 * Builds dbMap from the header names in order: for {"user_id","user_name"} it stores user_id→0
	 * and user_name→1. A name listed twice keeps the later index because HashMap.put overwrites.
	 * An empty array leaves an empty map, after which every lookup fails.
	 */
	public static void initDBMapFromArray(String[] array)
	{
		dbMap = new HashMap<String, Integer>();
		for (int i = 0; i < array.length; i++)
		{
			dbMap.put(array[i], i);
		}
	}

	/**
	 * Finds the column position in dbMap and reads that slot of the inherited array. The Integer
	 * from get is unboxed to int, so a name missing from the header throws NullPointerException
	 * instead of returning null. Example: with user_name→3 this returns getValueFromArray(3).
	 */
	private String getValueFromArrayByFieldName(String fieldName)
	{
		int index = dbMap.get(fieldName);
		return getValueFromArray(index);
	}

	/**
	 * Splits the line and assigns all 37 columns by name, so the headers given to
	 * initDBMapFromArray must name every one of them. A missing name stops the method partway with
	 * a NullPointerException, which leaves earlier fields updated and later ones unchanged.
	 */
	public void readValuesFromLine(String line)
	{
		// String.split takes a regular expression, but ú has no special meaning there, so the line
		// is split on that literal character. Trailing empty columns are dropped from the result,
		// so the array can be shorter than the header.
		array = line.split("\u00fa");// 字段之间用“ú”分隔
		int index = 0;

		user_id = getValueFromArrayByFieldName("user_id");
		index++;
		group_corp_id = getValueFromArrayByFieldName("group_corp_id");
		index++;
		user_code = getValueFromArrayByFieldName("user_code");
		index++;
		user_name = getValueFromArrayByFieldName("user_name");
		index++;
		user_type = getValueFromArrayByFieldName("user_type");
		index++;
		admin_type = getValueFromArrayByFieldName("admin_type");
		index++;
		emi_type = getValueFromArrayByFieldName("emi_type");
		index++;
		login_type = getValueFromArrayByFieldName("login_type");
		index++;
		login_name = getValueFromArrayByFieldName("login_name");
		index++;
		login_password = getValueFromArrayByFieldName("login_password");
		index++;
		user_nickname = getValueFromArrayByFieldName("user_nickname");
		index++;
		user_pyname = getValueFromArrayByFieldName("user_pyname");
		index++;
		corp_id = getValueFromArrayByFieldName("corp_id");
		index++;
		org_id = getValueFromArrayByFieldName("org_id");
		index++;
		display_order = Integer.parseInt(getValueFromArrayByFieldName("display_order"));
		index++;
		is_manager = getValueFromArrayByFieldName("is_manager");
		index++;
		title = getValueFromArrayByFieldName("title");
		index++;
		org_count = getValueFromArrayByFieldName("org_count");
		index++;
		gender = getValueFromArrayByFieldName("gender");
		index++;
		birthday = getValueFromArrayByFieldName("birthday");
		index++;
		head_type = getValueFromArrayByFieldName("head_type");
		index++;
		email = getValueFromArrayByFieldName("email");
		index++;
		mobile_phone = getValueFromArrayByFieldName("mobile_phone");
		index++;
		office_phone = getValueFromArrayByFieldName("office_phone");
		index++;
		home_phone = getValueFromArrayByFieldName("home_phone");
		index++;
		fax = getValueFromArrayByFieldName("fax");
		index++;
		office_address = getValueFromArrayByFieldName("office_address");
		index++;
		postal_code = getValueFromArrayByFieldName("postal_code");
		index++;
		third_user_id = getValueFromArrayByFieldName("third_user_id");
		index++;
		remark = getValueFromArrayByFieldName("remark");
		index++;
		status_flag = getValueFromArrayByFieldName("status_flag");
		index++;
		create_by = getValueFromArrayByFieldName("create_by");
		index++;
		create_time = getValueFromArrayByFieldName("create_time");
		index++;
		update_by = getValueFromArrayByFieldName("update_by");
		index++;
		update_time = getValueFromArrayByFieldName("update_time");
		index++;
		efs1 = getValueFromArrayByFieldName("efs1");
		index++;
		efs2 = getValueFromArrayByFieldName("efs2");

	}

	public int getDisplay_order()
	{
		return display_order;
	}

	public void setDisplay_order(int display_order)
	{
		this.display_order = display_order;
	}

	public String getUpdate_time()
	{
		return update_time;
	}

	public void setUpdate_time(String update_time)
	{
		this.update_time = update_time;
	}

	public String getUser_id()
	{
		return user_id;
	}

	public void setUser_id(String user_id)
	{
		this.user_id = user_id;
	}

	public String getGroup_corp_id()
	{
		return group_corp_id;
	}

	public void setGroup_corp_id(String group_corp_id)
	{
		this.group_corp_id = group_corp_id;
	}

	public String getUser_code()
	{
		return user_code;
	}

	public void setUser_code(String user_code)
	{
		this.user_code = user_code;
	}

	public String getUser_name()
	{
		return user_name;
	}

	public void setUser_name(String user_name)
	{
		this.user_name = user_name;
	}

	public String getUser_type()
	{
		return user_type;
	}

	public void setUser_type(String user_type)
	{
		this.user_type = user_type;
	}

	public String getAdmin_type()
	{
		return admin_type;
	}

	public void setAdmin_type(String admin_type)
	{
		this.admin_type = admin_type;
	}

	public String getEmi_type()
	{
		return emi_type;
	}

	public void setEmi_type(String emi_type)
	{
		this.emi_type = emi_type;
	}

	public String getLogin_type()
	{
		return login_type;
	}

	public void setLogin_type(String login_type)
	{
		this.login_type = login_type;
	}

	public String getLogin_name()
	{
		return login_name;
	}

	public void setLogin_name(String login_name)
	{
		this.login_name = login_name;
	}

	public String getLogin_password()
	{
		return login_password;
	}

	public void setLogin_password(String login_password)
	{
		this.login_password = login_password;
	}

	/**
	 * Returns an empty string in place of whatever YCTool.isStringNull flags, so display code can
	 * use the result directly. The getters for user_pyname, title, email, mobile_phone,
	 * office_phone and departmentName follow the same rule; the other getters may return null.
	 */
	public String getUser_nickname()
	{
		return YCTool.isStringNull(user_nickname) ? "" : user_nickname;
	}

	public void setUser_nickname(String user_nickname)
	{
		this.user_nickname = user_nickname;
	}

	public String getUser_pyname()
	{
		return YCTool.isStringNull(user_pyname) ? "" : user_pyname;
	}

	public void setUser_pyname(String user_pyname)
	{
		this.user_pyname = user_pyname;
	}

	public String getCorp_id()
	{
		return corp_id;
	}

	public void setCorp_id(String corp_id)
	{
		this.corp_id = corp_id;
	}

	public String getOrg_id()
	{
		return org_id;
	}

	public void setOrg_id(String org_id)
	{
		this.org_id = org_id;
	}

	public String getIs_manager()
	{
		return is_manager;
	}

	public void setIs_manager(String is_manager)
	{
		this.is_manager = is_manager;
	}

	public String getTitle()
	{
		return YCTool.isStringNull(title) ? "" : title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getOrg_count()
	{
		return org_count;
	}

	public void setOrg_count(String org_count)
	{
		this.org_count = org_count;
	}

	public String getGender()
	{
		return gender;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public String getBirthday()
	{
		return birthday;
	}

	public void setBirthday(String birthday)
	{
		this.birthday = birthday;
	}

	public String getHead_type()
	{
		return head_type;
	}

	public void setHead_type(String head_type)
	{
		this.head_type = head_type;
	}

	public String getEmail()
	{
		return YCTool.isStringNull(email) ? "" : email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getMobile_phone()
	{
		return  YCTool.isStringNull(mobile_phone) ? "" : mobile_phone;
	}

	public void setMobile_phone(String mobile_phone)
	{
		this.mobile_phone = mobile_phone;
	}

	public String getOffice_phone()
	{
		return YCTool.isStringNull(office_phone) ? "" : office_phone;
	}

	public void setOffice_phone(String office_phone)
	{
		this.office_phone = office_phone;
	}

	public String getHome_phone()
	{
		return home_phone;
	}

	public void setHome_phone(String home_phone)
	{
		this.home_phone = home_phone;
	}

	public String getFax()
	{
		return fax;
	}

	public void setFax(String fax)
	{
		this.fax = fax;
	}

	public String getOffice_address()
	{
		return office_address;
	}

	public void setOffice_address(String office_address)
	{
		this.office_address = office_address;
	}

	public String getPostal_code()
	{
		return postal_code;
	}

	public void setPostal_code(String postal_code)
	{
		this.postal_code = postal_code;
	}

	public String getThird_user_id()
	{
		return third_user_id;
	}

	public void setThird_user_id(String third_user_id)
	{
		this.third_user_id = third_user_id;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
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

	public String getEfs1()
	{
		return efs1;
	}

	public void setEfs1(String efs1)
	{
		this.efs1 = efs1;
	}

	public String getEfs2()
	{
		return efs2;
	}

	public void setEfs2(String efs2)
	{
		this.efs2 = efs2;
	}

	public String getOrgName()
	{
		return orgName;
	}

	public void setOrgName(String orgName)
	{
		this.orgName = orgName;
	}

	public String getDepartmentName()
	{
		return YCTool.isStringNull(departmentName) ? "" : departmentName;
	}
	
	/**
	 * Stores the name and hands the same value back, so a caller can assign it and use it in one
	 * expression. The stored value is raw; only getDepartmentName applies the empty-string
	 * fallback.
	 */
	public String setDepartmentName(String dn) 
	{
		departmentName = dn;
		return dn;
	}
}
