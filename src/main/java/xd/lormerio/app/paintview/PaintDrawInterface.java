/*
 * Paint-surface actions: undo and redo with availability checks, plus chaBan, picture insertion
 * and colour pen.
 */
package xd.lormerio.app.paintview;

public interface PaintDrawInterface {
	public void redo();

	public void undo();

	public boolean canUndo();

	public boolean canRedo();

	public void chaBan();

	public void insertPic();

	public void colorPen();
}
