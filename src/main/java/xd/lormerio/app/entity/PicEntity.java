/*
 * Serializable holder for a picture's URL and name, both null until their setters are called.
 */
package xd.lormerio.app.entity;

import java.io.Serializable;

public class PicEntity implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String picUrl;
    private String picName;
    
    
    public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
    public void setPicName(String picName) {
		this.picName = picName;
	}

    public String getPicUrl() {
		return picUrl;
	}
    public String getPicName() {
		return picName;
	}
}
