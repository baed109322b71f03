/*
 * Groups a list of ShelfShareResultItems under one category name. Neither field carries @Column,
 * and getList returns the stored list itself, so changes made through it show up in this object.
 */
package vn.com.quademex.smi_mobile.shelfshare.data;

import java.util.List;

import vn.com.welrinix.library.entities.EntityInfo;

public class QuestionItems extends EntityInfo {
    private String Category;
    private List<ShelfShareResultItems> list;

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public List<ShelfShareResultItems> getList() {
        return list;
    }

    public void setList(List<ShelfShareResultItems> list) {
        this.list = list;
    }
}
