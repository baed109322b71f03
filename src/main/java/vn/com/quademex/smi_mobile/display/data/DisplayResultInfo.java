/*
 * Holds one DisplayResults row together with its photos, products and attributes. These lists are
 * plain fields without @Column and are filled by DisplayController or by the put methods. Each put
 * method creates its list on first use and stamps the child's ResultId from getId(). For products
 * and attributes, an entry with the same key is replaced, and the new object takes over the old
 * one's _id so saving reuses that key. The item filters return new lists, so changing them leaves
 * the result untouched.
 */
package vn.com.quademex.smi_mobile.display.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("DisplayResults")
public class DisplayResultInfo extends EntityInfo {
    private static final long serialVersionUID = 5903870358686106308L;

    /**
     * Not a column; DisplayController loads it by ResultId and saveResult writes its entries one
     * by one.
     */
    private List<DisplayResultPhotoInfo> Photos;

    public final List<DisplayResultPhotoInfo> getPhotos() {
        return Photos;
    }

    /**
     * Builds a new list of the photos whose ItemId equals itemId. The list is empty, not null,
     * when Photos is null or nothing matches.
     */
    public final List<DisplayResultPhotoInfo> getPhotos(int itemId) {
        List<DisplayResultPhotoInfo> pps = new ArrayList<DisplayResultPhotoInfo>();
        if (Photos != null)
            for (DisplayResultPhotoInfo photo : Photos) {
                if (photo.getItemId() == itemId)
                    pps.add(photo);
            }
        return pps;
    }

    public final void setPhotos(List<DisplayResultPhotoInfo> photos) {
        Photos = photos;
    }

    private List<DisplayResultProductInfo> Products;

    public final List<DisplayResultProductInfo> getProducts() {
        return Products;
    }

    /**
     * Same filtering as getPhotos(int), on ItemId of the products.
     */
    public final List<DisplayResultProductInfo> getProducts(int itemId) {
        List<DisplayResultProductInfo> pps = new ArrayList<DisplayResultProductInfo>();
        if (Products != null)
            for (DisplayResultProductInfo product : Products) {
                if (product.getItemId() == itemId)
                    pps.add(product);
            }
        return pps;
    }

    public final void setProducts(List<DisplayResultProductInfo> products) {
        Products = products;
    }

    private List<DisplayResultAttributeInfo> Attributes;

    public final List<DisplayResultAttributeInfo> getAttributes() {
        return Attributes;
    }

    public final void setAttributes(
            List<DisplayResultAttributeInfo> attributes) {
        Attributes = attributes;
    }

    @Column
    private Long Id;

    /**
     * Falls back to the entity _id when the Id column is null, e.g. Id null and _id 12 gives 12.
     */
    public final Long getId() {
        return Id == null ? get_id() : Id;
    }

    public final void setId(Long id) {
        Id = id;
    }

    @Column
    private String Note;

    public final String getNote() {
        return Note;
    }

    public final void setNote(String note) {
        Note = note;
    }

    /**
     * lastResult and listResult sort on this value, and listPhoto filters it to today's window.
     */
    @Column
    private long Time;

    public final long getTime() {
        return Time;
    }

    public final void setTime(long time) {
        Time = time;
    }

    @Column
    private int ShopId;

    public final int getShopId() {
        return ShopId;
    }

    public final void setShopId(int shopId) {
        ShopId = shopId;
    }

    @Column
    private int CategoryId;

    public final int getCategoryId() {
        return CategoryId;
    }

    public final void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    /**
     * lastResult reads only Status 0 and listUpload only Status 1. DisplayController.setStatus
     * changes the stored value.
     */
    @Column
    private int Status;

    public final int getStatus() {
        return Status;
    }

    public final void setStatus(int status) {
        Status = status;
    }

    /**
     * Appends with no duplicate check, unlike putAttribute and putProduct. The photo takes
     * getId(), the Id column or else _id, as its ResultId.
     */
    public synchronized void putPhoto(DisplayResultPhotoInfo photo) {
        if (Photos == null) {
            Photos = new ArrayList<DisplayResultPhotoInfo>();
        }
        photo.setResultId(getId());
        Photos.add(photo);
    }

    /**
     * Replaces any attribute with the same name, DisplayId and ItemId. The new object takes the
     * old one's _id, the old object is dropped, and the new one is appended, so it moves to the
     * end of the list.
     */
    public synchronized void putAttribute(DisplayResultAttributeInfo attribute) {
        if (Attributes == null) {
            Attributes = new ArrayList<DisplayResultAttributeInfo>();
        }
        DisplayResultAttributeInfo item = this.getAttribute(
                attribute.getAttributeName(), attribute.getDisplayId(),
                attribute.getItemId());
        if (item != null) {
            // Merge from param object
            attribute.set_id(item.get_id());
            // by identity: unsaved entries all have _id 0, so remove(item) could drop another one
            for (int i = Attributes.size() - 1; i >= 0; i--)
                if (Attributes.get(i) == item) Attributes.remove(i);
        }
        attribute.setResultId(getId());
        Attributes.add(attribute);
    }

    /**
     * Applies putAttribute's replace rule keyed on ItemId and ProductCode, with codes compared
     * through StringUtils.equals. The search and the list change both run inside the lock on this
     * result.
     */
    public void putProduct(DisplayResultProductInfo product) {
        synchronized (this) {
            if (Products == null) {
                Products = new ArrayList<DisplayResultProductInfo>();
            }
            DisplayResultProductInfo item = null;
            for (DisplayResultProductInfo product1 : Products) {
                if (product1.getItemId() == product.getItemId()) {
                    if (StringUtils.equals(product.getProductCode(),
                            product1.getProductCode())) {
                        // Merge from found object
                        product.set_id(product1.get_id());
                        item = product1;
                        break;
                    }
                }
            }
            if (item != null) {
                // Merge from param object
                product.set_id(item.get_id());
                // Removal is by reference for the same reason given in putAttribute.
                for (int i = Products.size() - 1; i >= 0; i--)
                    if (Products.get(i) == item) Products.remove(i);
            }
            product.setResultId(getId());
            Products.add(product);
        }
    }

    /**
     * Returns the first attribute matching all three values, or null when none does or the list is
     * null. For example, ("Facing", 3, null) matches only an entry with DisplayId 3 and ItemId
     * null.
     */
    public DisplayResultAttributeInfo getAttribute(String attributeName,
                                                   Integer displayId, Integer itemId) {
        if (Attributes != null)
            for (DisplayResultAttributeInfo attribute : Attributes) {
                if (StringUtils.equals(attributeName,
                        attribute.getAttributeName())
                        && Objects.equals(attribute.getDisplayId(), displayId)
                        && Objects.equals(attribute.getItemId(), itemId))
                    return attribute;
            }
        return null;
    }

    /**
     * Collects every attribute with this name, across all displays and items, into a new list. The
     * list is empty when nothing matches.
     */
    public List<DisplayResultAttributeInfo> getAttribute(String attributeName) {
        List<DisplayResultAttributeInfo> att1 = new ArrayList<DisplayResultAttributeInfo>();
        if (Attributes != null)
            for (DisplayResultAttributeInfo attribute : Attributes) {
                if (StringUtils.equals(attributeName,
                        attribute.getAttributeName()))
                    att1.add(attribute);
            }
        return att1;
    }
}
