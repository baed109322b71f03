/*
 * Maps a category row of the Categories table with an Id, a code and a name. The accessors are
 * final, so a subclass cannot override them.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("Categories")
public class CategoryInfo extends EntityInfo {
    private static final long serialVersionUID = -3724436021250219573L;

    /**
     * An Integer, so it is null until set, unlike the int ids in the other mapped classes; it is
     * not flagged IsPrimaryKey.
     */
    @Column
    private Integer Id;

    @Column
    private String Code;

    @Column
    private String Name;

    public final Integer getId() {
        return Id;
    }

    public final void setId(Integer id) {
        Id = id;
    }

    public final String getCode() {
        return Code;
    }

    public final void setCode(String code) {
        Code = code;
    }

    public final String getName() {
        return Name;
    }

    public final void setName(String name) {
        Name = name;
    }
}
