/*
 * Tree node: each instance carries an outline id, a pointIDs string and an int Key/Value pair, and
 * can hold child TiDifficult nodes in Lists.
 */
package xd.lormerio.app.core.entity;

import java.util.List;

public class TiDifficult {
	private String pointIDs;
	private int outlineID;
	/**
	 * Lists is null until setLists is called, so code walking the tree must check for null before
	 * descending.
	 */
	private List<TiDifficult> Lists;
	private int Key;
	private int Value;
	public String getPointIDs() {
		return pointIDs;
	}
	public void setPointIDs(String pointIDs) {
		this.pointIDs = pointIDs;
	}
	public int getOutlineID() {
		return outlineID;
	}
	public void setOutlineID(int outlineID) {
		this.outlineID = outlineID;
	}
	public List<TiDifficult> getLists() {
		return Lists;
	}
	public void setLists(List<TiDifficult> lists) {
		Lists = lists;
	}
	public int getKey() {
		return Key;
	}
	public void setKey(int key) {
		Key = key;
	}
	public int getValue() {
		return Value;
	}
	public void setValue(int value) {
		Value = value;
	}
	
}
