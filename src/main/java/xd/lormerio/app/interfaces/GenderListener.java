/*
 * Two callbacks, one per choice, each receiving the text of that choice as its argument.
 */
package xd.lormerio.app.interfaces;

/**
 * 选择性别：参数为所选性别的文字
 */
public interface GenderListener {
	public void boy(String boy);

	public void girl(String girl);
}
