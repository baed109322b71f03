/*
 * Maps one district of the AddressDistricts table, linked to its province by ProvinceId, with a
 * name and an order value. The accessors are final and copy values unchanged.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("AddressDistricts")
public class DistrictInfo extends EntityInfo {

    private static final long serialVersionUID = -5621915788863092090L;

    /**
     * The only column in these mapped classes marked IsPrimaryKey = true.
     */
    @Column(IsPrimaryKey = true)
    private int Id;

    /**
     * Holds the province id as an int, so an unset value reads as 0.
     */
    @Column
    private int ProvinceId;

    @Column
    private String DistrictName;

    /**
     * An int, read as 0 when unset; its value is stored as given, with no ordering enforced by
     * this class.
     */
    @Column
    private int DistrictOrder;

    public final int getId() {
        return Id;
    }

    public final void setId(int id) {
        Id = id;
    }

    public final int getProvinceId() {
        return ProvinceId;
    }

    public final void setProvinceId(int provinceId) {
        ProvinceId = provinceId;
    }

    public final String getDistrictName() {
        return DistrictName;
    }

    public final void setDistrictName(String districtName) {
        DistrictName = districtName;
    }

    public final int getDistrictOrder() {
        return DistrictOrder;
    }

    public final void setDistrictOrder(int districtOrder) {
        DistrictOrder = districtOrder;
    }

}
