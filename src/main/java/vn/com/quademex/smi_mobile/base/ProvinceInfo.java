/*
 * Holds a province row for the AddressProvinces table, keyed by Id, with a region id, a name and a
 * sort position. Every column except the name is a primitive int, so unset values read as 0 rather
 * than null.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("AddressProvinces")
public class ProvinceInfo extends EntityInfo {

	private static final long serialVersionUID = -1890899850477607255L;

	@Column(IsPrimaryKey = true)
	private int Id;

	/**
	 * A plain int with no mapping link declared; matching it to a region row is left to callers.
	 */
	@Column
	private int RegionId;

	@Column
	private String ProvinceName;

	@Column
	private int ProvinceOrder;

	public final int getId() {
		return Id;
	}

	public final void setId(int id) {
		Id = id;
	}

	public final int getRegionId() {
		return RegionId;
	}

	public final void setRegionId(int regionId) {
		RegionId = regionId;
	}

	public final String getProvinceName() {
		return ProvinceName;
	}

	public final void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

	public final int getProvinceOrder() {
		return ProvinceOrder;
	}

	public final void setProvinceOrder(int provinceOrder) {
		ProvinceOrder = provinceOrder;
	}

}
