/*
 * Holds a question text with its company and category names, all marked @Column, plus an
 * unannotated list of ShelfShareResultItems. BrandInfo keeps a list of these objects. The class
 * declares Serializable itself, so the non-transient list is serialized along with it, and the
 * list and its items must be serializable too.
 */
package vn.com.quademex.smi_mobile.shelfshare.data;

import java.io.Serializable;
import java.util.List;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.EntityInfo;

public class catInfo extends EntityInfo implements Serializable {

    @Column
    private String Question;
    @Column
    private String Company;
    @Column
    private String Category;

    private List<ShelfShareResultItems> list;

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public List<ShelfShareResultItems> getList() {
        return list;
    }

    public void setList(List<ShelfShareResultItems> list) {
        this.list = list;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }
}
