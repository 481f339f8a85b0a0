/*
 * Single callback that receives the position of the clicked item as an int index.
 */
package xd.lormerio.app.interfaces;

/**
 * 分析详情中点击某一大纲
 */
public interface FenxiClickListener {
	public void dagangclick(int position);
}
