/*
 * ORMLite-mapped row of per-outline figures stored in the OutlineAttachInfo table, one row per
 * OutlineID. Each annotated field becomes a column named after the field, so renaming a field
 * changes the column that reads and writes go to. The class declares no constructor, so the
 * implicit no-argument one is what ORMLite uses to build rows.
 */
package xd.lormerio.app.core.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "OutlineAttachInfo")
public class OutlineAttachInfo {
	@DatabaseField
	  private int Believability;
	  @DatabaseField
	  private int ExerciseCount;
	  /**
	   * OutlineID is the primary key (id = true), so queries and updates by id go through this
	   * column and two objects with one OutlineID refer to the same row.
	   */
	  @DatabaseField(id = true)
	  private int OutlineID;
	  @DatabaseField
	  private String OutlineName;
	  @DatabaseField
	  private int PlanningClassCount;
	  /**
	   * Pr is an int here but a float in Outline and OutlinePRInfo, so copying 0.85 from those
	   * classes needs a cast and yields 0.
	   */
	  @DatabaseField
	  private int Pr;
	  @DatabaseField
	  private int Proximity;
	  @DatabaseField
	  private int StudiedClassCount;
	  @DatabaseField
	  private int StudyValue;
	  /**
	   * Weight is the only floating-point column in this table; every other figure is an int.
	   */
	  @DatabaseField
	  private float Weight;
	public int getBelievability() {
		return Believability;
	}
	public void setBelievability(int believability) {
		Believability = believability;
	}
	public int getExerciseCount() {
		return ExerciseCount;
	}
	public void setExerciseCount(int exerciseCount) {
		ExerciseCount = exerciseCount;
	}
	public int getOutlineID() {
		return OutlineID;
	}
	public void setOutlineID(int outlineID) {
		OutlineID = outlineID;
	}
	public String getOutlineName() {
		return OutlineName;
	}
	public void setOutlineName(String outlineName) {
		OutlineName = outlineName;
	}
	public int getPlanningClassCount() {
		return PlanningClassCount;
	}
	public void setPlanningClassCount(int planningClassCount) {
		PlanningClassCount = planningClassCount;
	}
	public int getPr() {
		return Pr;
	}
	public void setPr(int pr) {
		Pr = pr;
	}
	public int getProximity() {
		return Proximity;
	}
	public void setProximity(int proximity) {
		Proximity = proximity;
	}
	public int getStudiedClassCount() {
		return StudiedClassCount;
	}
	public void setStudiedClassCount(int studiedClassCount) {
		StudiedClassCount = studiedClassCount;
	}
	public int getStudyValue() {
		return StudyValue;
	}
	public void setStudyValue(int studyValue) {
		StudyValue = studyValue;
	}
	public float getWeight() {
		return Weight;
	}
	public void setWeight(float weight) {
		Weight = weight;
	}
	  
}
