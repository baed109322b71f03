/*
 * Maps one row of the ActiveMobile table, pairing an Id and an EmployeeId with two text columns,
 * Function and Mode. Getters and setters read and write the fields unchanged, with no validation.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("ActiveMobile")
public class ActiveMobileInfo extends EntityInfo {
    /**
     * A plain column here, not flagged IsPrimaryKey the way DistrictInfo's Id is; an unset value
     * reads as 0.
     */
    @Column
    private int Id;

    @Column
    private int EmployeeId;

    @Column
    private String Function;

    @Column
    private String Mode;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getEmployeeId() {
        return EmployeeId;
    }

    public void setEmployeeId(int employeeId) {
        EmployeeId = employeeId;
    }

    public String getFunction() {
        return Function;
    }

    public void setFunction(String function) {
        Function = function;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String mode) {
        Mode = mode;
    }
}
