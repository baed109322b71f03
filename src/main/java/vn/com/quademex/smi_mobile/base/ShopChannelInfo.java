/*
 * Holds a sales channel row for the ShopChannels table, keyed by Id, with a name and a sort
 * position.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("ShopChannels")
public class ShopChannelInfo extends EntityInfo {

	private static final long serialVersionUID = -8706591549927364140L;

	/**
	 * Marked as the primary key for the mapping. Being primitive, it holds 0 on a row built
	 * without setId.
	 */
	@Column(IsPrimaryKey = true)
	private int Id;

	@Column
	private String ChannelName;

	/**
	 * Primitive, so an unset channel order reads as 0.
	 */
	@Column
	private int ChannelOrder;

	public final int getId() {
		return Id;
	}

	public final void setId(int id) {
		Id = id;
	}

	public final String getChannelName() {
		return ChannelName;
	}

	public final void setChannelName(String channelName) {
		ChannelName = channelName;
	}

	public final int getChannelOrder() {
		return ChannelOrder;
	}

	public final void setChannelOrder(int channelOrder) {
		ChannelOrder = channelOrder;
	}

}
