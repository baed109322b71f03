/*
 * Carries a status code and a content string, with both fields marked @Column for the library's
 * entity mapping.
 */
package vn.com.quademex.smi_mobile.core;

import vn.com.welrinix.library.data.mapping.Column;
import vn.com.welrinix.library.entities.EntityInfo;

public class ResponseModel extends EntityInfo {

    @Column
    public int StatusCode;
    @Column
    public String Content;

    public ResponseModel(){

    }

    public ResponseModel(int statusCode, String content){
        this.StatusCode = statusCode;
        this.Content = content;
    }
}
