/*
 * Persists one item's answer within a shop profile result as a row of the ShopProfileResultItems
 * table, with each field marked @Column for the mapping library. A result id and an item id tie
 * the row to its result and item, and the row carries up to five string values, a status and a
 * nullable change flag. Every accessor is synchronized on the instance, so a read never overlaps a
 * write from another thread.
 */
package vn.com.quademex.smi_mobile.profile.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(value = "ShopProfileResultItems")
public class ShopProfileResultItemInfo extends EntityInfo
{
	/**
	 * Fixed serialization id, so serialized instances stay readable while the field layout stays
	 * compatible.
	 */
	private static final long	serialVersionUID	= -8227055110784322897L;
	
	@Column
	private long				ResultId;
	@Column
	private int					ItemId;
	@Column
	private String				Value, Value2, Value3, Value4, Value5;
	@Column
	private int					Status;
	/**
	 * Boxed Integer, unlike the int Status, so it can hold null when no change flag was recorded.
	 */
	@Column
	private Integer				IsChange;
	
	
	/**
	 * Empty constructor; all fields keep their defaults (0 or null) until the setters fill them.
	 */
	public ShopProfileResultItemInfo()
	{
		
	}
	
	public final synchronized long getResultId()
	{
		return this.ResultId;
	}
	
	public final synchronized void setResultId(long resultId)
	{
		this.ResultId = resultId;
	}
	
	public final synchronized int getItemId()
	{
		return this.ItemId;
	}
	
	public final synchronized void setItemId(int itemId)
	{
		this.ItemId = itemId;
	}
	
	public final synchronized String getValue()
	{
		return this.Value;
	}
	
	public final synchronized void setValue(String value)
	{
		this.Value = value;
	}
	
	public final synchronized String getValue2()
	{
		return this.Value2;
	}
	
	public final synchronized void setValue2(String value2)
	{
		this.Value2 = value2;
	}
	
	public final synchronized String getValue3()
	{
		return this.Value3;
	}
	
	public final synchronized void setValue3(String value3)
	{
		this.Value3 = value3;
	}
	
	public final synchronized String getValue4()
	{
		return this.Value4;
	}
	
	public final synchronized void setValue4(String value4)
	{
		this.Value4 = value4;
	}
	
	public final synchronized String getValue5()
	{
		return this.Value5;
	}
	
	public final synchronized void setValue5(String value5)
	{
		this.Value5 = value5;
	}
	
	public final synchronized int getStatus()
	{
		return this.Status;
	}
	
	public final synchronized void setStatus(int status)
	{
		this.Status = status;
	}
	
	public final synchronized Integer getIsChange()
	{
		return this.IsChange;
	}
	
	public final synchronized void setIsChange(Integer isChange)
	{
		this.IsChange = isChange;
	}
}
