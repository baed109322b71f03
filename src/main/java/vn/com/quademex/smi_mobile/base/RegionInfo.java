/*
 * Holds a region row for the AddressRegions table, keyed by Id, with a display name and an integer
 * sort position.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("AddressRegions")
public class RegionInfo extends EntityInfo {

	private static final long serialVersionUID = -1496219153912068908L;

	/**
	 * Marked as the primary key for the mapping. Being primitive, it holds 0 on a row built
	 * without setId.
	 */
	@Column(IsPrimaryKey = true)
	private int Id;

	@Column
	private String RegionName;

	/**
	 * Primitive int, so an unset order reads as 0 and sorts before any positive order.
	 */
	@Column
	private int RegionOrder;

	public final int getId() {
		return Id;
	}

	public final void setId(int id) {
		Id = id;
	}

	public final String getRegionName() {
		return RegionName;
	}

	public final void setRegionName(String regionName) {
		RegionName = regionName;
	}

	public final int getRegionOrder() {
		return RegionOrder;
	}

	public final void setRegionOrder(int regionOrder) {
		RegionOrder = regionOrder;
	}

}
