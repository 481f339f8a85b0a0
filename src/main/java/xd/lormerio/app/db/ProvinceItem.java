/*
 * Holds one province's name, its integer ID and a list of CityItem entries, stored by reference
 * through the constructor or the setters.
 */
package xd.lormerio.app.db;

import java.util.ArrayList;

public class ProvinceItem {
	private String ProvinceName;
	private int ID;
	private ArrayList<CityItem> list_city;

	public ProvinceItem() {
		super();
	}

	/**
	 * The city list is kept as the same reference passed in, so later edits to it show through
	 * getList_city.
	 */
	public ProvinceItem(String provinceName, int iD,
			ArrayList<CityItem> list_city) {
		super();
		ProvinceName = provinceName;
		ID = iD;
		this.list_city = list_city;
	}

	public String getProvinceName() {
		return ProvinceName;
	}

	public void setProvinceName(String provinceName) {
		ProvinceName = provinceName;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public ArrayList<CityItem> getList_city() {
		return list_city;
	}

	public void setList_city(ArrayList<CityItem> list_city) {
		this.list_city = list_city;
	}

}
