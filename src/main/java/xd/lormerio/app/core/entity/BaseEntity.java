/*
 * A plain value holder; each field stays at zero or null until its setter is called.
 */
package xd.lormerio.app.core.entity;

/**
 * 通用的 编号/名称/数量 条目（如每科错题数）。
 */
public class BaseEntity {

	private int id;
	private String name;
	private int count;

	public void setId(int value) {
		this.id = value;
	}

	public void setName(String value) {
		this.name = value;
	}

	public void setCount(int value) {
		this.count = value;
	}
}
