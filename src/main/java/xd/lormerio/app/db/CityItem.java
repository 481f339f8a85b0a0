/*
 * Immutable pair of a city id and its name, both fixed by the constructor.
 */
package xd.lormerio.app.db;

public class CityItem {

	private int ID;
	private String CityName;

	public int getID() {
		return ID;
	}

	public String getCityName() {
		return CityName;
	}

	public CityItem(int iD, String cityName) {
		ID = iD;
		CityName = cityName;
	}
}
