package xd.lormerio.app.operation;

import xd.lormerio.app.callback.ShareContentCustomizeCallback;

/**
 * Stand-in for the app's copy of the ShareSDK one-key share panel: the library's stand-in plus the
 * setters ExamReportActivityTemp calls. Nothing is shared (see the library class).
 */
public class OnekeyShare extends com.lormerio.core.library.operation.OnekeyShare {

	public void setNotification(int icon, String title) {
	}

	public void setAddress(String address) {
	}

	public void setFilePath(String filePath) {
	}

	public void setSite(String site) {
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}
}
