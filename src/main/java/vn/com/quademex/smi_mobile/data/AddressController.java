/*
 * Reads the address lookup tables from the app.base file opened through AppDbContext. It returns
 * every region, the provinces of one region and the districts of one province.
 */
package vn.com.quademex.smi_mobile.data;

import java.util.List;

import vn.com.quademex.smi_mobile.base.DistrictInfo;
import vn.com.quademex.smi_mobile.base.ProvinceInfo;
import vn.com.quademex.smi_mobile.base.RegionInfo;

public class AddressController extends AppDbContext {


    public List<RegionInfo> getRegions(){
        return all(RegionInfo.class);
    }
    /**
     * A null provinceId becomes the text null, and ProvinceId=null matches no row.
     */
    public List<DistrictInfo> getDistrict(Integer provinceId){
        String names = "SELECT * FROM AddressDistricts WHERE ProvinceId=" + String.valueOf(provinceId);
        return select(DistrictInfo.class, names);
    }

    public List<ProvinceInfo> getProvince(Integer regionId){
        String names = "SELECT * FROM AddressProvinces WHERE RegionId=" + String.valueOf(regionId);
        return select(ProvinceInfo.class, names);
    }
}
