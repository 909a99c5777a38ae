/*
 * Holds a selectable tag's text, ID, selection flag and item count; unlike the other models it
 * does not extend BaseModel.
 */
package com.dalbevex.cjsw.Model;

import java.io.Serializable;

public class TagModel implements Serializable
{
	private static final long	serialVersionUID	= -8047280691551258619L;
	//标签文本
	private String				tagText;
	//标签ID
	private int					tid;
	/**
	 * Primitive fields default to false and 0; isSelected/setSelected give bean tools a boolean
	 * property named selected.
	 */
	private boolean				isSelected;
	//该标签下的个数
	private int					tagCount;
	public int getTid()
	{
		return tid;
	}
	public void setTid( int tid )
	{
		this.tid = tid;
	}
	public String getTagText()
	{
		return tagText;
	}
	public void setTagText( String tagText )
	{
		this.tagText = tagText;
	}
	public boolean isSelected()
	{
		return isSelected;
	}
	public void setSelected( boolean isSelected )
	{
		this.isSelected = isSelected;
	}
	public int getTagCount()
	{
		return tagCount;
	}
	public void setTagCount( int tagCount )
	{
		this.tagCount = tagCount;
	}

}
