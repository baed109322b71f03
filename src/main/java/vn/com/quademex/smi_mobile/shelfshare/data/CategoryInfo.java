/*
 * Holds one category name in a single @Column field, read and written directly by its getter and
 * setter.
 */
package vn.com.quademex.smi_mobile.shelfshare.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.EntityInfo;

public class CategoryInfo extends EntityInfo {

    @Column
    private String Category;

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }
}
