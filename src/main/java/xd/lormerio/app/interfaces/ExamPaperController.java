/*
 * Declares three question-navigation calls: next, previous and moveToNext.
 */
package xd.lormerio.app.interfaces;

/**
 * 当前界面的简单接口,是考试试题容器View中的一些设置和操作的抽象方法
 *
 */
public interface ExamPaperController {
    public boolean next();

    public void previous();

    public void moveToNext();
}
