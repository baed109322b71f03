/*
 * Maps one Displays row: a display definition with Id, CategoryId, division, name and description.
 * The fields are bound to columns by @Table and @Column, and DisplayController.getDisplay reads
 * the rows of one category sorted by Id.
 */
package vn.com.quademex.smi_mobile.display.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table(value = "Displays")
public class DisplayInfo extends EntityInfo {

    private static final long serialVersionUID = 561545367734454283L;

    /**
     * Mapped Id column, separate from the _id key provided by the base entity. getDisplay sorts on
     * this value.
     */
    @Column
    private int Id;

    public final int getId() {
        return Id;
    }

    public final void setId(int id) {
        Id = id;
    }

    @Column
    private int CategoryId;

    public final int getCategoryId() {
        return CategoryId;
    }

    public final void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    @Column
    private String Division;

    public final String getDivision() {
        return Division;
    }

    public final void setDivision(String division) {
        Division = division;
    }

    @Column
    private String DisplayName;

    public final String getDisplayName() {
        return DisplayName;
    }

    public final void setDisplayName(String displayName) {
        DisplayName = displayName;
    }

    @Column
    private String Description;

    public final String getDescription() {
        return Description;
    }

    public final void setDescription(String description) {
        Description = description;
    }

    /**
     * Returns DisplayName, so printing the object or showing it as text gives the name. The result
     * is null when the name column is null.
     */
    @Override
    public String toString() {
        return DisplayName;
    }

}
