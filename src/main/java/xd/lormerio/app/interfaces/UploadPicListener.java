/*
 * Two no-argument callbacks, one for each image source the user can pick.
 */
package xd.lormerio.app.interfaces;

/**
 * 上传头像：拍照、相册
 */
public interface UploadPicListener {
	public void takePhoto();

	public void Album();
}
