/*
 * Persists one photo taken for an item of a shop profile result as a row of the
 * ShopProfileResultPhotos table, keyed by result id and item id, with a time, the photo string and
 * a status. Every accessor is synchronized on the instance, as in the matching item-answer record.
 */
package vn.com.quademex.smi_mobile.profile.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(value = "ShopProfileResultPhotos")
public class ShopProfileResultPhotoInfo extends EntityInfo
{
	private static final long	serialVersionUID	= -8227055110784322897L;
	
	@Column
	private long				ResultId;
	@Column
	private int					ItemId;
	/**
	 * Stored as a raw long; nothing here converts or checks it.
	 */
	@Column
	private long				ImageTime;
	@Column
	private String				Photo;
	/**
	 * A primitive int, so an unset status reads as 0, never null.
	 */
	@Column
	private int					Status;
	
	
	public ShopProfileResultPhotoInfo()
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
	
	public final synchronized long getImageTime()
	{
		return this.ImageTime;
	}
	
	public final synchronized void setImageTime(long imageTime)
	{
		this.ImageTime = imageTime;
	}
	
	public final synchronized String getPhoto()
	{
		return this.Photo;
	}
	
	public final synchronized void setPhoto(String photo)
	{
		this.Photo = photo;
	}
	
	public final synchronized int getStatus()
	{
		return this.Status;
	}
	
	public final synchronized void setStatus(int status)
	{
		this.Status = status;
	}
}
