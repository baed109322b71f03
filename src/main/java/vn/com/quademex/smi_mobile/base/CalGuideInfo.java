/*
 * Describes one guide file in the CallGuide table, where the table name comes from @Table rather
 * than the class name. A row ties the file to a demo, a category and a child category, and carries
 * its display name, status, remote URL, size, type and local link. Accessors copy the values
 * unchanged.
 */
package vn.com.quademex.smi_mobile.base;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("CallGuide")
public class CalGuideInfo extends EntityInfo {
    private static final long serialVersionUID = -5662248111114463495L;

    @Column
    private int DemoId;

    @Column
    private int CategoryId;

    @Column
    private String Name;

    @Column
    private int Status;

    /**
     * FileUrl and LinkLocal are separate columns, so a downloaded copy's path is kept apart from
     * the source address.
     */
    @Column
    private String FileUrl;

    /**
     * An int, so sizes above Integer.MAX_VALUE, 2147483647, cannot be stored.
     */
    @Column
    private int FileSize;

    @Column
    private String FileType;

    @Column
    private String LinkLocal;

    /**
     * An int, so it reads as 0 rather than null when no child category is set.
     */
    @Column
    private int CategoryChildId;

    public int getDemoId() {
        return DemoId;
    }

    public void setId(int demoId) {
        DemoId = demoId;
    }

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getFileUrl() {
        return FileUrl;
    }

    public void setFileUrl(String fileUrl) {
        FileUrl = fileUrl;
    }

    public int getFileSize() {
        return FileSize;
    }

    public void setFileSize(int fileSize) {
        FileSize = fileSize;
    }

    public String getFileType() {
        return FileType;
    }

    public void setFileType(String fileType) {
        FileType = fileType;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getLinkLocal() {
        return LinkLocal;
    }

    public void setLinkLocal(String linkLocal) {
        LinkLocal = linkLocal;
    }

    public int getCategoryChildId() {
        return CategoryChildId;
    }

    public void setCategoryChildId(int categoryChildId) {
        CategoryChildId = categoryChildId;
    }
}
