/*
 * Holds a single photo path in the ImageAttentdant table; AttendantController clears the table
 * before each insert so that GetCameraPhoto reads back the newest path.
 */
package vn.com.quademex.smi_mobile.attendants.data;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.data.mapping.Table;
import vn.com.welrinix.library.entities.EntityInfo;

@Table("ImageAttentdant")
public class ImageAttentdantInfo extends EntityInfo {
    private static final long serialVersionUID = -7299651111127766150L;

    @Column
    private String ImagePath;

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }
}
