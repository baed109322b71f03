/*
 * Holds a brand record: an int id, a company name that carries @Column, and a list of catInfo
 * entries that carries no annotation, each read and written through a plain getter and setter.
 */
package vn.com.quademex.smi_mobile.shelfshare.data;

import java.util.List;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.EntityInfo;

public class BrandInfo extends EntityInfo {

    private int Id;
    @Column
    private String Company;

    private List<catInfo> cats;

    public List<catInfo> getCats() {
        return cats;
    }

    public void setCats(List<catInfo> cats) {
        this.cats = cats;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

}
