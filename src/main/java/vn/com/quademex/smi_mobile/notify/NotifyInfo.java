/*
 * Entity mapped to the Notify table, with public @Column fields for one notification's type,
 * dates, texts, id and viewed flag.
 */
package vn.com.quademex.smi_mobile.notify;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(Name = "Notify")
public class NotifyInfo extends EntityInfo{


	private static final long serialVersionUID = 7974172123451786478L;
	/**
	 * NotifyType
	 */
	@Column
	public String NotifyType;
	@Column
	public String NotifyTypeName;
	@Column
	public String FromDate;
	@Column
	public String ToDate;
	@Column
	public String NotiDesc;
	@Column
	public String Title;
	@Column
	public String Conent;
	@Column
	public int NotifyId;
	/**
	 * Set to 1 by NotifyController.UpdateNotifyView; the list shows a different icon when it is 1.
	 */
	@Column
	public int IsView;
}
