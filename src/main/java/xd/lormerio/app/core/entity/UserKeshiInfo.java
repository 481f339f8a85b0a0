/*
 * ORMLite row in the UserKeshiInfo table, keyed by id, holding an outline name, a planned class
 * count and a weight. Column names follow the lowercase field names.
 */
package xd.lormerio.app.core.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "UserKeshiInfo")
public class UserKeshiInfo {
	@DatabaseField(id = true)
	private int id;
	@DatabaseField
	private String outlinename;
	@DatabaseField
	private int planningclasscount;
	/**
	 * Weight is a double here but a float in OutlineAttachInfo, so copying it there needs a cast
	 * and can lose precision.
	 */
	@DatabaseField
	private double weight;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getOutlinename() {
		return outlinename;
	}
	public void setOutlinename(String outlinename) {
		this.outlinename = outlinename;
	}
	public int getPlanningclasscount() {
		return planningclasscount;
	}
	public void setPlanningclasscount(int planningclasscount) {
		this.planningclasscount = planningclasscount;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}

}
