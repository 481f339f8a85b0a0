/*
 * Keeps exam papers, their questions and answer options, and a per-student wrong-question book in
 * a local SQLite database, and rebuilds them as Paper and Question trees or as HashMap rows for
 * list screens. Most public methods first take a read or write handle from the helper into the
 * shared db field and then run raw SQL. The private lookups, isCurrentOutLine and
 * saveHistoryPaperInfo read that field as it stands, so they run only after a method that assigned
 * it. Questions are stored flat, and a parentID column links children to their parent; readers
 * select top-level rows and then query the children of each one. Saving questions also builds
 * option HTML from the format templates, passes it with bodies and media to FileUtil, and marks
 * the paper as having questions.
 */
package xd.lormerio.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.entity.Question;
import xd.lormerio.app.entity.QuestionItem;
import xd.lormerio.app.parse.ParsePaper;
import xd.lormerio.app.utils.DateUtil;
import xd.lormerio.app.utils.FileUtil;
import xd.lormerio.app.utils.FormatUtils;

public class PaperDB {
    /**
     * Gives out the read and write database handles; it is created once, in the constructor.
     */
    private SQLiteHelper helper;
    /**
     * Holds the Context passed to the constructor; the methods that need a Context for FileUtil
     * take their own Context parameter instead of reading this one.
     */
    private Context c;
    /**
     * Holds the handle most recently taken from helper. Public methods overwrite it on entry, and
     * private helpers such as queryOutLineIdByPointId or queryComplexQuestion use whatever it
     * currently holds, so they must be reached through a method that has already set it.
     */
    private SQLiteDatabase db;
    /**
     * Format template for one option entry. The positional arguments are %1$s the coloured label,
     * %2$s a running index used to build the element ids li_N, complexIndexText_N and img_N, %3$s
     * the option content or prompt, %4$s the table width and %5$s the label cell width. For
     * example, insertQuestionItem passes index 2, "100%" and "2%" for the second option, which
     * yields the id li_2.
     */
    private String selectTemp = "<li id=\"li_%2$s\">"
            + "<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" width=\"%4$s\">"
            + "<tr>"
            + "<td width=\"%5$s\">%1$s</td>"
            + "<td id=\"complexIndexText_%2$s\">%3$s</td>"
            + "<td id=\"img_%2$s\"></td>"
            + "</tr>"
            + "</table>"
            + "</li>" + "</li>";

    /**
     * Colour written into the font tag that wraps each option's label, such as the value followed
     * by the separator character, in the HTML that insertQuestionItem builds.
     */
    private String itemValueColor = "#DC143C";
    /**
     * Format template for a plain row. %1$s is the label cell, %2$s the content cell, %3$s the
     * table width and %4$s the width of the label cell; unlike selectTemp, it carries no element
     * ids.
     */
    private String complexTemp = "<li >"
            + "<table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" width=\"%3$s\">"
            + "<tr>"
            + "<td width=\"%4$s\">%1$s</td>"
            + "<td>%2$s</td>"
            + "</tr>"
            + "</table>"
            + "</li>"
            + "</li>";

    /**
     * Link template whose onclick calls complexIndexClick on the page's window.xd object, passing
     * %2$s as the argument, and shows %1$s in blue as the link text.
     */
    private String complexIndexClickTemp = "<a  class=\"ding\"  style=\"margin-left:0px\"  onclick=\"window.xd.complexIndexClick(%2$s)\"><font color=blue> %1$s </font></a>";

    public PaperDB(Context c) {

        this.c = c;
        // Only the helper is built here; no handle is requested until a method calls getReadDB or
        // getWriteDB.
        helper = new SQLiteHelper(c);
    }
    /**
     * 插入未完成的试卷
     *
     * @param ps
     */
    public void insertUnCompletePapers(ArrayList<Paper> ps) {
        // Appends each paper as a new row without first removing a stored row with the same
        // paperID; insertUnCompletePapersNew is the variant that deletes before inserting. An
        // empty list writes nothing. If any step throws, the loop stops, the papers before it stay
        // inserted and the rest are skipped, and the exception is only printed.
        db = helper.getWriteDB();
        if (ps.size() != 0) {
            try {
                for (Paper p : ps) {
                    insertPaper(p, db);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Replaces each paper instead of appending it. deleteLocalPaper removes any stored rows with
     * the paper's ID and returns the old flags, and the old hasQuestion value is carried onto the
     * incoming Paper before insertPaper writes it.
     */
    public void insertUnCompletePapersNew(ArrayList<Paper> ps) {
        db = helper.getWriteDB();
        if (ps.size() != 0) {
            try {
                for (Paper p : ps) {
                    // Element 0 of the returned array is the old hasQuestion. Example: a paper
                    // already downloaded has hasQuestion 1, so the new row keeps 1 and the paper
                    // stays listed as having questions. A paper not stored before gets 0, because
                    // the array starts zeroed.
                    p.setHasQuestion(deleteLocalPaper(p.getPaperID())[0]);
                    insertPaper(p, db);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one paper row with the handle the caller passes in. userID comes from
     * XueApplication.user, not from the Paper, so the row belongs to whoever is logged in when the
     * call runs.
     */
    public void insertPaper(Paper p, SQLiteDatabase db) {
        ContentValues v = new ContentValues();
        v.put("paperID", p.getPaperID());
        v.put("userID", XueApplication.user.getUserID());
        v.put("gradeID", p.getGradeID());
        v.put("subjectID", p.getSubjectID());
        v.put("createTime", p.getCreateTime());
        v.put("continueChild", p.getContinueChild());
        v.put("parentCount", p.getParentCount());
        // Both isCommit and isHistory (further down) are filled from getIsHistory, so a freshly
        // inserted paper has its committed flag equal to its history flag; getPapers reads
        // isCommit back into the same history field.
        v.put("isCommit", p.getIsHistory());// 试卷是否完成
        v.put("childCount", p.getChildCount());
        v.put("rightCount", p.getRightPCount());
        v.put("errorCount", p.getErrorPCount());
        v.put("hasQuestion", p.getHasQuestion());
        v.put("continueParent", p.getContinueParent());
        v.put("outlineID", p.getOutlineID());
        v.put("pointID", p.getPointID());
        v.put("teacherName", p.getTeacherName());
        v.put("fromType", p.getFromType());
        v.put("paperType", p.getPaperType());
        v.put("reviewPecent", p.getReviewPercent());
        v.put("subjectName", p.getSubjectName());
        v.put("isHistory", p.getIsHistory());

        db.insert("paper", null, v);
    }

    /**
     * 根据用户ID和年级ID查看未完成的试卷
     *
     * @return
     */
    public ArrayList<Paper> getUnCompletePapers(int userID, int gradeID,
                                                int paperType, int isCommit) {
        // Selects every paper matching all four values exactly, passed as bound string arguments,
        // and maps the rows with getPapers. An empty result gives an empty list, not null.
        db = helper.getReadDB();
        ArrayList<Paper> ps = new ArrayList<Paper>();
        Cursor c = null;
        String[] agrs = { userID + "", gradeID + "", paperType + "",isCommit+"" };
        String sql = "select * from paper where userID=?" + " and gradeID=?"
                + " and paperType=? and isCommit=?";
        c = db.rawQuery(sql, agrs);
        // getPapers fills neither subjectName nor teacherName, and it reads the history flag from
        // the isCommit column, so Papers returned here carry those fields as set by the Paper
        // constructor.
        ps = getPapers(c);
        c.close();

        return ps;
    }
    /** 未完成试卷查询，区分学科*/
    public void getUnCompletePapersFromLeft(
            ArrayList<HashMap<String, String>> hwGroupData,
            ArrayList<ArrayList<HashMap<String, String>>> hwChildData,
            int userID, int gradeID, int paperType, int isCommit, int fromType,int limit) {
        // Fills two parallel lists for a grouped list view: one map per subject (keys subject and
        // count) in hwGroupData, and at the same index a list of per-paper maps (keys time,
        // someTotal, paperID, hasQuestion) in hwChildData. Both lists are cleared first, so they
        // end up holding only this call's rows, and with no matching subjects they end up empty.
        db = helper.getReadDB();
        hwGroupData.clear();
        hwChildData.clear();

        // Joining paper with subjectinfo keeps only subjects that have a subjectinfo row, and
        // distinct collapses several papers of one subject into one group row. Only downloaded
        // (hasquestion=1), non-history papers whose createTime compares as text greater than the
        // quoted cutoff from getTimeBeforeYMD(limit,0) are counted.
        String sql_get_subject = "select distinct p.subjectid subjectid,s.subjectname subjectname from paper p,subjectinfo s where p.subjectid=s.subjectid " +
                "and p.userID="+userID+" and p.gradeID="+gradeID+" and p.hasquestion=1 " +
                "and  p.paperType="+paperType+" and isHistory=0 and p.createTime>'"+new DateUtil().getTimeBeforeYMD(limit,0)+"'";

        Cursor subjectCursor = db.rawQuery(sql_get_subject, null);
        while (subjectCursor.moveToNext()) {
            HashMap<String, String> subjectTemp = new HashMap<String, String>();
            subjectTemp.put("subject", subjectCursor.getString(subjectCursor.getColumnIndex("subjectname")));
            int subjectID = subjectCursor.getInt(subjectCursor.getColumnIndex("subjectid"));
            // For each subject the same filters are run again on the paper table alone, newest
            // first. Each subject builds a new DateUtil and recomputes the cutoff, so the group
            // query and the child queries each compute their own cutoff.
            String sql_get_paper="select  * from paper p where p.subjectid="+subjectID+" and p.userID="+userID+" and " +
                    "p.gradeID="+gradeID+" and p.hasQuestion=1 and p.paperType="+paperType+" and isHistory=0 and p.createTime>'"+new DateUtil().getTimeBeforeYMD(limit,0)+"' order by p.createTime desc";
            ArrayList<HashMap<String, String>> childTemp = new ArrayList<HashMap<String, String>>();
            Cursor c = db.rawQuery(sql_get_paper, null);
                 while (c.moveToNext()) {
                String createTime = c.getString(c.getColumnIndex("createTime"));
                int paperID = c.getInt(c.getColumnIndex("paperID"));
                int hasQuestion = c.getInt(c.getColumnIndex("hasQuestion"));
                int doneCount = c.getInt(c.getColumnIndex("continueParent"));
                int parentCount = c.getInt(c.getColumnIndex("parentCount"));
                HashMap<String, String> map1 = new HashMap<String, String>();
                map1.put("time", FormatUtils.parseDateForHis(createTime));
                // Shows progress as continueParent over parentCount. Example: a paper resumed at
                // parent 3 of 10 stores "3/10".
                map1.put("someTotal", doneCount + "/" + parentCount);
                map1.put("paperID", paperID + "");
                map1.put("hasQuestion", hasQuestion + "");
                childTemp.add(map1);
            }
            // The count label wraps the number of child maps just built in the fixed label text,
            // so a subject with 4 matching papers gets 4 in its label.
            subjectTemp.put("count", "共 "+childTemp.size()+" 套");
            // The child list is added before its group map so that index i in hwChildData always
            // belongs to group i in hwGroupData.
            hwChildData.add(childTemp);
            hwGroupData.add(subjectTemp);
            c.close();

        }
        subjectCursor.close();
    }



    /**
     * Maps the rows from the cursor's current position onward into Paper objects, so callers pass
     * a cursor that has not been moved yet. Zero rows give an empty list. The cursor is left open
     * for the caller to close, as getUnCompletePapers does.
     */
    public ArrayList<Paper> getPapers(Cursor c) {
        ArrayList<Paper> ps = new ArrayList<Paper>();
        int length = c.getCount();
        if (length > 0) {
            while (c.moveToNext()) {
                Paper p = new Paper();
                p.setChildCount(c.getInt(c.getColumnIndex("childCount")));
                p.setContinueChild(c
                        .getInt(c.getColumnIndex("continueChild")));
                p.setContinueParent(c.getInt(c
                        .getColumnIndex("continueParent")));
                p.setCreateTime(c.getString(c.getColumnIndex("createTime")));
                p.setErrorCCount(c.getInt(c.getColumnIndex("errorCount")));
                p.setFromType(c.getInt(c.getColumnIndex("fromType")));
                p.setGradeID(c.getInt(c.getColumnIndex("gradeID")));
                p.setHasQuestion(c.getInt(c
                        .getColumnIndex("hasQuestion")));
                // The history flag is read from the isCommit column, the mirror of insertPaper,
                // which writes getIsHistory into isCommit; the isHistory column itself is not read
                // here.
                p.setIsHistory(c.getInt(c.getColumnIndex("isCommit")));
                p.setOutlineID(c.getString(c.getColumnIndex("outlineID")));
                p.setPaperID(c.getInt(c.getColumnIndex("paperID")));
                p.setPaperType(c.getInt(c.getColumnIndex("paperType")));
                p.setParentCount(c.getInt(c.getColumnIndex("parentCount")));
                p.setPointID(c.getString(c.getColumnIndex("pointID")));
                p.setReviewPercent(c.getFloat(c
                        .getColumnIndex("reviewPecent")));
                p.setRightCCount(c.getInt(c
                        .getColumnIndex("rightCount")));
                p.setSubjectID(c.getInt(c.getColumnIndex("subjectID")));
                ps.add(p);
            }
        }

        return ps;
    }

    /**
     * 返回要考试的试卷
     *
     * @param paperID
     * @return
     */
    public Paper getPaperToExam(int paperID) {

        // Loads one paper row and its whole question tree, or returns null when no row has this
        // paperID. When several rows share the ID, only the first one the cursor returns is used.
        db = helper.getReadDB();
        Cursor c = null;
        Paper p = null;
        String sql = "select * from paper where paperID = " + paperID;
        c = db.rawQuery(sql, null);
        if (c.getCount() > 0) {
            c.moveToFirst();
            p = new Paper();
            p.setChildCount(c.getInt(c.getColumnIndex("childCount")));
            p.setContinueChild(c
                    .getInt(c.getColumnIndex("continueChild")));
            p.setContinueParent(c.getInt(c
                    .getColumnIndex("continueParent")));
            p.setCreateTime(c.getString(c.getColumnIndex("createTime")));
            p.setErrorCCount(c.getInt(c.getColumnIndex("errorCount")));
            p.setFromType(c.getInt(c.getColumnIndex("fromType")));
            p.setGradeID(c.getInt(c.getColumnIndex("gradeID")));
            p.setHasQuestion(c.getInt(c
                    .getColumnIndex("hasQuestion")));
            p.setOutlineID(c.getString(c.getColumnIndex("outlineID")));
            p.setPaperID(c.getInt(c.getColumnIndex("paperID")));
            p.setPaperType(c.getInt(c.getColumnIndex("paperType")));
            p.setParentCount(c.getInt(c.getColumnIndex("parentCount")));
            p.setPointID(c.getString(c.getColumnIndex("pointID")));
            p.setReviewPercent(c.getFloat(c
                    .getColumnIndex("reviewPecent")));
            p.setRightCCount(c.getInt(c
                    .getColumnIndex("rightCount")));
            p.setSubjectID(c.getInt(c.getColumnIndex("subjectID")));
            p.setSubjectName(c.getString(c.getColumnIndex("subjectName")));
            int isHistory = c.getInt(c.getColumnIndex("isHistory"));
            p.setIsHistory(isHistory);
            // For a finished paper both resume indexes are forced to 0, so the returned Paper
            // carries no saved resume position even though the row still holds one.
            if (isHistory == 1) { // 历史试卷不读取continue
                p.setContinueChild(0);
                p.setContinueParent(0);
            }
            // The question tree is read with the same handle while the paper cursor is still open;
            // isHistory is passed on so unanswered questions of a finished paper can be marked.
            ArrayList<Question> qs = getQuestions(db, paperID, isHistory);
            p.setQuestions(qs);
            c.close();
        }

        return p;
    }

    /**
     * 根据PARENTID返回试题列表
     *
     * @param db
     * @param paperID
     * @return
     */
    private ArrayList<Question> getQuestions(SQLiteDatabase db, int paperID,
                                             int isHistory) {
        // Top-level rows are those whose questionID equals parentID, which is how
        // insertUnCompleteQuestions stores both standalone questions and composite parents. For
        // each one, a second query fetches rows with that parentID but a different questionID.
        // Example: parent 501 with children 502 and 503 is stored as rows (501,501), (502,501) and
        // (503,501); the first query yields 501 and the second yields 502 and 503.
        String sql = "select * from question where questionid=parentid  and paperID = "
                + paperID + " and userID=" + XueApplication.studentID;
        Cursor cursor = db.rawQuery(sql, null);
        ArrayList<Question> qs = new ArrayList<Question>();
        while (cursor.moveToNext()) {
            int parentID = cursor.getInt(cursor.getColumnIndex("parentID"));
            Question q = new Question();
            q.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
            q.setBadCount(cursor.getInt(cursor.getColumnIndex("badCount")));
            q.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            q.setBody(cursor.getString(cursor.getColumnIndex("questionBody")));
            q.setComment(cursor.getString(cursor.getColumnIndex("comment")));
            q.setGoodCount(cursor.getInt(cursor.getColumnIndex("goodCount")));
            q.setIsCommit(cursor.getInt(cursor.getColumnIndex("isCommit")));
            q.setQuestionID(cursor.getInt(cursor
                    .getColumnIndex("questionID")));
            q.setPaperID(cursor.getInt(cursor.getColumnIndex("paperID")));
            q.setIsGoodBad(cursor.getInt(cursor.getColumnIndex("isGoodBad")));
            q.setPoint(cursor.getString(cursor.getColumnIndex("pointID")));
            String statuStr = cursor
                    .getString(cursor.getColumnIndex("questionStatus"));
            // questionStatus is stored as text. It is parsed only when it is non-null and
            // non-empty, so an empty value leaves the Question's default; a non-numeric value
            // makes parseInt throw NumberFormatException.
            if (statuStr != null && !statuStr.equals("")) {
                q.setQuestionStatus(Integer.parseInt(statuStr));
            }
            q.setQuestionTypeName(cursor.getString(cursor.getColumnIndex("questionTypeName")));
            q.setQuestionType(cursor.getInt(cursor.getColumnIndex("questionType")));
            String parentResult = cursor.getString(cursor
                    .getColumnIndex("userResult"));
            q.setUserAnswer(parentResult);
            // For a finished paper an empty answer becomes "-1", so "not answered" can be told
            // apart from an answer of "0". equals is called on the stored value, so userResult
            // must not be null when isHistory is 1.
            if (isHistory == 1 && parentResult.equals("")) {
                q.setUserAnswer("-1");// 未完成题目设置-1,区分－1和0
            }

            // 查询儿子题目
            String sql2 = "select * from question where paperID = " + paperID
                    + " and parentid = " + parentID + " and questionid!="
                    + parentID;
            Cursor c = db.rawQuery(sql2, null);
            if (c.getCount() > 0) {
                ArrayList<Question> childs = new ArrayList<Question>();
                while (c.moveToNext()) {
                    Question child = new Question();
                    child.setAnswer(c.getString(c
                            .getColumnIndex("answer")));
                    child.setBadCount(c.getInt(c.getColumnIndex("badCount")));
                    child.set_id(c.getInt(c.getColumnIndex("_id")));
                    child.setBody(c.getString(c
                            .getColumnIndex("questionBody")));
                    child.setComment(c.getString(c.getColumnIndex("comment")));
                    child.setGoodCount(c.getInt(c.getColumnIndex("goodCount")));
                    child.setIsCommit(c.getInt(c.getColumnIndex("isCommit")));
                    child.setQuestionID(c.getInt(c
                            .getColumnIndex("questionID")));
                    child.setPaperID(c.getInt(c.getColumnIndex("paperID")));
                    child.setIsGoodBad(c.getInt(c.getColumnIndex("isGoodBad")));
                    child.setUserAnswer(c.getString(c
                            .getColumnIndex("userResult")));
                    child.setQuestionType(c.getInt(c
                            .getColumnIndex("questionType")));
                    String childResult = c.getString(c
                            .getColumnIndex("userResult"));
                    child.setUserAnswer(childResult);
                    if (isHistory == 1 && childResult.equals("")) {
                        child.setUserAnswer("-1");// 未完成题目设置-1,区分－1和0
                    }
                    child.setPoint(c.getString(c.getColumnIndex("pointID")));
                    child.setQuestionTypeName(c.getString(c.getColumnIndex("questionTypeName")));
                    childs.add(child);
                }
                // setChilds is called only when child rows exist; a standalone question is
                // returned without it.
                q.setChilds(childs);
            }
            qs.add(q);
        }
        return qs;
    }

    /**
     * 返回wrong列表中，该知识点的错题
     *
     * @param outlineID
     * @return
     */
    public ArrayList<Question> getWrongQuestionsToExam(String outlineID) {
        // Rebuilds parent and child questions from the Wrong table for one outline, the same way
        // getQuestions does for a paper; outlineID is bound in both queries. Top-level rows need
        // questionid=parentid, and insertWrongQuestions stores standalone wrong questions with
        // parentID 0, so only composite parents and their children come back from this method.
        db = helper.getReadDB();
        String sql = "select * from Wrong where questionid=parentid  and outlineID = ?"
                + " and userID=" + XueApplication.studentID;
        Cursor cursor = db.rawQuery(sql, new String[] { outlineID });
        ArrayList<Question> qs = new ArrayList<Question>();
        while (cursor.moveToNext()) {
            int parentID = cursor.getInt(cursor.getColumnIndex("parentID"));
            Question q = new Question();
            q.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
            q.setBadCount(cursor.getInt(cursor.getColumnIndex("badCount")));
            q.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            q.setBody(cursor.getString(cursor.getColumnIndex("questionBody")));
            q.setComment(cursor.getString(cursor.getColumnIndex("comment")));
            q.setGoodCount(cursor.getInt(cursor.getColumnIndex("goodCount")));
            q.setIsCommit(cursor.getInt(cursor.getColumnIndex("isCommit")));
            q.setQuestionID(cursor.getInt(cursor
                    .getColumnIndex("questionID")));
            q.setPaperID(cursor.getInt(cursor.getColumnIndex("parentID")));
            q.setIsGoodBad(cursor.getInt(cursor.getColumnIndex("isGoodBad")));
            q.setUserAnswer(cursor.getString(cursor.getColumnIndex("userResult")));
            // 查询儿子题目
            String sql2 = "select * from wrong where outlineID = ?"
                    + " and parentid = " + parentID + " and questionid!="
                    + parentID + " and userID=" + XueApplication.studentID;
            Cursor c = db.rawQuery(sql2, new String[] { outlineID });
            if (c.getCount() > 0) {
                ArrayList<Question> childs = new ArrayList<Question>();
                while (c.moveToNext()) {
                    Question child = new Question();
                    child.setAnswer(c.getString(c
                            .getColumnIndex("answer")));
                    child.setBadCount(c.getInt(c.getColumnIndex("badCount")));
                    child.set_id(c.getInt(c.getColumnIndex("_id")));
                    child.setBody(c.getString(c
                            .getColumnIndex("questionBody")));
                    child.setComment(c.getString(c.getColumnIndex("comment")));
                    child.setGoodCount(c.getInt(c.getColumnIndex("goodCount")));
                    child.setIsCommit(c.getInt(c.getColumnIndex("isCommit")));
                    child.setQuestionID(c.getInt(c
                            .getColumnIndex("questionID")));
                    child.setPaperID(c.getInt(c.getColumnIndex("paperID")));
                    child.setIsGoodBad(c.getInt(c.getColumnIndex("isGoodBad")));
                    child.setUserAnswer(c.getString(c.getColumnIndex("userResult")));
                    childs.add(child);
                }
                q.setChilds(childs);
            }
            qs.add(q);
        }
        return qs;
    }
    /**
     * 返回wrong列表中单科的错题
     * @param outlineID
     * @return
     */
    public ArrayList<Question> getWrongQuestionsToExamNew(String outlineID,Paper paper,String subjectID) {
        // Returns the wrong-book rows of one outline and subject that are not composite parents
        // (questionID differs from parentID), and groups each composite's children under a new
        // parent Question that holds only the parentID and the child list. Grouping compares each
        // row's parentID with the previous row's, so children of one composite are expected to
        // come back next to each other; the query has no ORDER BY.
        db = helper.getReadDB();
        String sql = "select * from Wrong where questionID!=parentID  and outlineID = ?"
                + " and userID=" + XueApplication.studentID+" and subjectID=?";
        Cursor cursor = db.rawQuery(sql, new String[] { outlineID, subjectID });
        ArrayList<Question> qs = new ArrayList<Question>();
        ArrayList<Question> childs = new ArrayList<Question>();
        int parentIDTemp = 0;
        int count=cursor.getCount();
        int index = 1;
        while (cursor.moveToNext()) {
            int parentID = cursor.getInt(cursor.getColumnIndex("parentID"));
            int questionID = cursor.getInt(cursor.getColumnIndex("questionID"));
            Question q = new Question();
            // Every Question built here gets paperID -100, the value insertWrongQuestions assigns
            // to wrong-book entries and the prefix copyWrongQuestions uses for their copied files.
            q.setPaperID(-100);
            q.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
            q.setBadCount(cursor.getInt(cursor.getColumnIndex("badCount")));
            q.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            q.setBody(cursor.getString(cursor.getColumnIndex("questionBody")));
            q.setComment(cursor.getString(cursor.getColumnIndex("comment")));
            q.setGoodCount(cursor.getInt(cursor.getColumnIndex("goodCount")));
            q.setIsCommit(cursor.getInt(cursor.getColumnIndex("isCommit")));
            q.setQuestionID(questionID);
            q.setIsGoodBad(cursor.getInt(cursor.getColumnIndex("isGoodBad")));
            q.setUserAnswer(cursor.getString(cursor.getColumnIndex("userResult")));

            // 添加子题
            if (parentID == 0) {  //单个题目（不属于复合题）
                if (childs.size() > 0) {
                    Question qp = new Question();

                    qp.setQuestionID(parentIDTemp);
                    qp.setChilds(childs);
                    qs.add(qp);
                    childs = new ArrayList<Question>(); //置空
                    qs.add(q);
                } else {
                    qs.add(q);
                }
            } else {  //子题
                // An empty childs list means a new group is starting, so the child joins it
                // whatever parentIDTemp holds from an earlier group, or the initial 0.
                if (childs.size() == 0 || parentIDTemp == parentID) {
                    childs.add(q);
                } else {
                    Question qp = new Question();

                    qp.setQuestionID(parentIDTemp);
                    qp.setChilds(childs);
                    qs.add(qp);

                    childs = new ArrayList<Question>();
                    childs.add(q);
                }

                parentIDTemp = parentID;  //记录上一个复合题的id
                // When the last row is a child, its open group has no following row to flush it,
                // so it is closed here. A group still open when the last row is standalone has
                // already been flushed in the branch above.
                if (index == count) {
                    Question qp = new Question();
                    qp.setQuestionID(parentID);
                    qp.setChilds(childs);
                    qs.add(qp);
                }
            }

            index++;
        }
        // index starts at 1 and grows once per row, so index-1 equals the number of rows read.
        // Example: 4 rows leave index at 5 and set childCount to 4; no rows set 0.
        paper.setChildCount(index-1);
        return qs;
    }
    /**
     * 返回wrong中单科的复合题
     *
     * @return
     */
    public ArrayList<Question> getComplexWrongQuestionsToExamNew(String outlineID,Paper paper,String subjectID) {
        // Collects every composite child (parentID neither 0 nor equal to questionID) of the
        // subject for the student, and groups consecutive rows that share a parentID under a new
        // parent Question holding only that ID and the children. Trace for B(7), C(7), E(9): B and
        // C collect; at E the group 7 is flushed and a new list starts with E; E is the last row,
        // so group 9 is closed. The result is [P7{B,C}, P9{E}] and childCount is 3.
        db = helper.getReadDB();
        String sql = "select * from Wrong where questionID!=parentID  and parentID!=0  and userID=" +
                XueApplication.studentID+" and subjectID=?";
        Cursor cursor = db.rawQuery(sql, new String[] { subjectID });
        ArrayList<Question> qs = new ArrayList<Question>();
        ArrayList<Question> childs = new ArrayList<Question>();
        int parentIDTemp = 0;
        int count=cursor.getCount();
        int index = 1;
        while (cursor.moveToNext()) {
            int parentID = cursor.getInt(cursor.getColumnIndex("parentID"));
            int questionID = cursor.getInt(cursor.getColumnIndex("questionID"));
            Question q = new Question();
            q.setPaperID(-100);
            q.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
            q.setBadCount(cursor.getInt(cursor.getColumnIndex("badCount")));
            q.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            q.setBody(cursor.getString(cursor.getColumnIndex("questionBody")));
            q.setComment(cursor.getString(cursor.getColumnIndex("comment")));
            q.setGoodCount(cursor.getInt(cursor.getColumnIndex("goodCount")));
            q.setIsCommit(cursor.getInt(cursor.getColumnIndex("isCommit")));
            q.setQuestionID(questionID);
            q.setIsGoodBad(cursor.getInt(cursor.getColumnIndex("isGoodBad")));
            q.setUserAnswer(cursor.getString(cursor.getColumnIndex("userResult")));

            // 添加子题
            if ((index != 1) && (parentID != parentIDTemp)) {
                Question qp = new Question();
                qp.setQuestionID(parentIDTemp);
                qp.setChilds(childs);
                qs.add(qp);
                childs = new ArrayList<Question>();
            }
            childs.add(q);

            // On the last row the open group is closed. When count is 1, parentIDTemp has not been
            // set yet, so the single group takes the row's parentID directly.
            if (index == count) {
                Question qp = new Question();
                if (count == 1) {
                    qp.setQuestionID(parentID);
                } else {
                    qp.setQuestionID(parentID);
                }
                qp.setChilds(childs);
                qs.add(qp);
            }
            parentIDTemp = parentID;  //记录上一个复合题的id

            index++;
        }
        paper.setChildCount(index-1);
        return qs;
    }
    /**
     * 根据outLineId获取错题的知识点列表
     *
     * @param outLineId
     * @return
     */

    public ArrayList<PointInfoItem> getPointListByOutLineId(String outLineId) {
        // Returns each distinct pointID and pointName pair among the student's wrong rows for the
        // outline. A point stored under two different names gives two entries. No rows give an
        // empty list, not null.
        ArrayList<PointInfoItem> list_point = new ArrayList<PointInfoItem>();
        db = helper.getReadDB();
        String str_getWrong = "select distinct pointID,pointName from Wrong where outlineID = ?"
                + " and userID=" + XueApplication.studentID;
        Cursor _cursor_wrong = db.rawQuery(str_getWrong, new String[] { outLineId });
        int length = _cursor_wrong.getCount();
        if (length > 0) {
            list_point = new ArrayList<PointInfoItem>();
            while (_cursor_wrong.moveToNext()) {
                PointInfoItem mPointInfoItem = new PointInfoItem();
                mPointInfoItem.setPointid(_cursor_wrong.getString(_cursor_wrong
                        .getColumnIndex("pointID")));
                mPointInfoItem.setPointname(_cursor_wrong
                        .getString(_cursor_wrong.getColumnIndex("pointName")));
                list_point.add(mPointInfoItem);
            }
        }
        return list_point;
    }

    // 查询老师作业（5，6，7，8）
    public void getHomeWorkPapersFromLeft(ArrayList<HashMap<String, String>> data,
                                          int userID, int gradeID, int paperType, int isCommit) {
        // Lists teacher homework papers of types 5 to 8 for userID, filtered by the isCommit
        // argument and limited to downloaded, non-history papers, newest first. Rows are gathered
        // in a separate list and copied into data after the cursor closes, so data is cleared and
        // refilled in one step, and ends up empty when nothing matches.
        db = helper.getReadDB();
        ArrayList<HashMap<String, String>> data1 = new ArrayList<HashMap<String, String>>();
		// The join drops papers whose subjectID has no subjectinfo row. distinct compares whole
		// selected rows, so duplicate subjectinfo rows for the same subject with the same name do
		// not list a paper twice.
		String sql2 ="select distinct s.subjectID, p.createTime createTime ,p.paperID paperID," +
		"p.continueParent continueParent,p.teacherName teacherName,p.parentCount parentCount ," +
		"p.subjectID subjectID ,p.hasQuestion hasQuestion" +
		"  ,s.subjectName subjectName,p.paperType paperType from paper p,subjectinfo s where p.userID=" + userID
		+ " and (p.paperType=5 or p.paperType=6 or p.paperType=7 or p.paperType=8)  and p.isCommit=" + isCommit
		+ " and hasquestion = 1 and isHistory=0 and p.subjectID=s.subjectID order by createTime desc";

        Cursor c = null;

        c = db.rawQuery(sql2, null);
        int length = c.getCount();
        if (length > 0) {

            while (c.moveToNext()) {
                HashMap<String, String> map = new HashMap<String, String>();
                String subjectName = c.getString(c.getColumnIndex("subjectName"));
                String createTime = c.getString(c.getColumnIndex("createTime"));
                int paperID = c.getInt(c.getColumnIndex("paperID"));
                int hasQuestion = c.getInt(c.getColumnIndex("hasQuestion"));
                int doneCount = c.getInt(c.getColumnIndex("continueParent"));
                int parentCount = c.getInt(c.getColumnIndex("parentCount"));
                int subjectID = c.getInt(c.getColumnIndex("subjectID"));
                String teacherName = c.getString(c.getColumnIndex("teacherName"));
                map.put("paperID", "" + paperID);
                map.put("hasQuestion", "" + hasQuestion);
                map.put("subject", subjectName);
                // time holds the raw createTime string, whereas the grouped list in
                // getUnCompletePapersFromLeft formats it through FormatUtils.parseDateForHis.
                map.put("time", createTime);
                map.put("teacher", teacherName);
                map.put("paperType", c.getString(c.getColumnIndex("paperType")));
                map.put("doneCount", "" + doneCount);
                map.put("parentCount", "" + parentCount);
                data1.add(map);
            }
        }
        c.close();
        // Clearing only after the query has finished means that if reading throws, the caller's
        // list still holds its previous contents.
        data.clear();
        data.addAll(data1);

    }


    /**
     * Builds the same map layout as getHomeWorkPapersFromLeft, but for finished homework: the SQL
     * fixes isCommit=1 and isHistory=1, and still requires hasquestion=1 and types 5 to 8, newest
     * first.
     */
    public void getHomeWorkHistoryPapersFromLeft(ArrayList<HashMap<String, String>> data,
                                                 int userID, int gradeID, int paperType, int isCommit) {
        db = helper.getReadDB();
        ArrayList<HashMap<String, String>> data1 = new ArrayList<HashMap<String, String>>();
		String sql2="select distinct s.subjectID, p.createTime createTime ,p.paperID paperID," +
		"p.continueParent continueParent,p.teacherName teacherName,p.parentCount parentCount ," +
		"p.subjectID subjectID ,p.hasQuestion hasQuestion "
		+ " ,s.subjectName subjectName,p.paperType paperType from paper p,subjectinfo s where p.userID=" + userID
		+ " and (p.paperType=5 or p.paperType=6 or p.paperType=7 or p.paperType=8)  and p.isCommit=" + 1
		+ " and hasquestion = 1 and isHistory=1 and p.subjectID=s.subjectID order by createTime desc";

        Cursor c = null;

        c = db.rawQuery(sql2, null);
        int length = c.getCount();
        if (length > 0) {

            while (c.moveToNext()) {
                HashMap<String, String> map = new HashMap<String, String>();
                String subjectName = c.getString(c.getColumnIndex("subjectName"));
                String createTime = c.getString(c.getColumnIndex("createTime"));
                int paperID = c.getInt(c.getColumnIndex("paperID"));
                int hasQuestion = c.getInt(c.getColumnIndex("hasQuestion"));
                int doneCount = c.getInt(c.getColumnIndex("continueParent"));
                int parentCount = c.getInt(c.getColumnIndex("parentCount"));
                int subjectID = c.getInt(c.getColumnIndex("subjectID"));
                String teacherName = c.getString(c.getColumnIndex("teacherName"));
                map.put("paperID", "" + paperID);
                map.put("hasQuestion", "" + hasQuestion);
                map.put("subject", subjectName);
                map.put("time", createTime);
                map.put("teacher", teacherName);
                map.put("paperType", c.getString(c.getColumnIndex("paperType")));
                map.put("doneCount", "" + doneCount);
                map.put("parentCount", "" + parentCount);
                data1.add(map);
            }
        }
        c.close();
        data.clear();
        data.addAll(data1);

    }


    /**
     * 将试题保存到本地
     *
     * @param c
     * @param qs
     */

    public void insertUnCompleteQuestions(Context c, ArrayList<Question> qs) {
        // Saves a downloaded paper's questions in list order. Each top-level question gets a row
        // whose parentID is its own questionID, and each child gets a row whose parentID is the
        // parent's questionID and whose parentTopic holds the parent body, which is the layout
        // getQuestions reads back. The paperID for the final update is taken from the last
        // question, so the list is expected to hold one paper; an empty list updates paperID 0
        // with counts 0.
        db = helper.getWriteDB();
        FileUtil fu = new FileUtil(c);
        int parentIndex = 1;
        int paperID = 0;
        int allChild = 0;
        for (Question q : qs) {
            ContentValues v = new ContentValues();
            ArrayList<Question> childs = q.getChilds();
            int childSizeCount = childs.size();
            // A question without children still counts as one answerable item. Example: a
            // standalone question plus a composite with 3 children gives allChild 4 and
            // parentCount 2.
            if (childSizeCount == 0) {
                childSizeCount = 1;
            }
            allChild += childSizeCount;
            paperID = q.getPaperID();
            v.put("questionID", q.getQuestionID());
            v.put("paperID", q.getPaperID());
            v.put("answer", q.getAnswer());
            v.put("questionBody", q.getBody());
            v.put("urls", q.getVideoUrl());
            v.put("parentTopic", "");
            v.put("userResult", q.getUserAnswer());
            v.put("parentID", q.getQuestionID());
            v.put("questionType", q.getQuestionType());
            v.put("comment", q.getComment());
            v.put("isCommit", q.getIsCommit());
            v.put("outlineID", q.getOutlineID());
            v.put("pointID", q.getPoint());
            v.put("goodCount", q.getGoodCount());
            v.put("badCount", q.getBadCount());
            v.put("userID", XueApplication.studentID);
            v.put("questionTypeName", q.getQuestionTypeName());
            v.put("isright", q.getQuestionStatus());
            // Option rows are written to QuestionItem before the question row, and the returned
            // option HTML is passed to FileUtil for the question's file.
            String insertQuestionItem = insertQuestionItem(db,
                    q.getItems(), q.getQuestionID(), q.getFileCode(),
                    q.getPaperID(), q.getQuestionType());
            ParsePaper mParsePaper = new ParsePaper();
            // 添加视频信息
            String[] videoPoints = mParsePaper.parseMaterials(db,
                    q.getVideoUrl());
            // pointID was first put from getPoint; this replaces it with element 1 of the
            // parseMaterials result, and element 0 is later passed to saveChildQuestion as the
            // media argument.
            v.put("pointID", videoPoints[1]);
            // 添加主题表
            db.insert("question", null, v);
            // 创建文件
            if (childs.size() == 0) {
                fu.saveChildQuestion(db, c, q.getPaperID(),
                        q.getQuestionID(), q.getBody(),
                        insertQuestionItem, q.getComment(),
                        videoPoints[0], q.getQuestionType(),
                        q.getQuestionTypeName(), q.getGoodCount(), q.getBadCount(),q.getAnswer());
            } else {
                fu.saveParentQuestion(db, c, q.getPaperID(), q.getBody(),
                        q.getQuestionID());
            }
            // 下载图片
            fu.downloadImage(db, q.getPaperID() + "", q.getImageList());

            int childIndex = 1;
            if (childs.size() > 0) {
                for (Question qq : childs) {
                    ContentValues vv = new ContentValues();
                    vv.put("questionID", qq.getQuestionID());
                    vv.put("paperID", qq.getPaperID());
                    vv.put("answer", qq.getAnswer());
                    vv.put("questionBody", qq.getBody());
                    vv.put("urls", qq.getVideoUrl());
                    vv.put("parentTopic", q.getBody());
                    vv.put("userResult", qq.getUserAnswer());
                    vv.put("parentID", q.getQuestionID());
                    vv.put("questionType", qq.getQuestionType());
                    vv.put("comment", qq.getComment());
                    vv.put("isCommit", qq.getIsCommit());
                    vv.put("outlineID", qq.getOutlineID());
                    vv.put("pointID", qq.getPoint());
                    vv.put("userID", XueApplication.studentID);
                    vv.put("questionTypeName", qq.getQuestionTypeName());
                    vv.put("isright", qq.getQuestionStatus());
                    String select = insertQuestionItem(db,
                            qq.getItems(), qq.getQuestionID(),
                            qq.getFileCode(), q.getPaperID(), qq.getQuestionType());
                    ParsePaper mParsePaper2 = new ParsePaper();
                    // 添加视频信息
                    String[] videos = mParsePaper2.parseMaterials(db,
                            qq.getVideoUrl());
                    vv.put("pointID", videos[1]);
                    // 添加子题
                    db.insert("question", null, vv);
                    // 创建文件

                    String childLocation = "<p>" + parentIndex + "-"
                            + childIndex + "</p>";
                    // The file body gets a position prefix of the form parentIndex-childIndex.
                    // Example: the third child of the second top-level entry is prefixed
                    // "<p>2-3</p>". parentIndex counts standalone questions too, and the database
                    // row keeps the body without the prefix.
                    fu.saveChildQuestion(db, c, q.getPaperID(),
                            qq.getQuestionID(), childLocation + qq.getBody(),
                            select, qq.getComment(), videos[0],
                            qq.getQuestionType(), qq.getQuestionTypeName(), qq
                                    .getGoodCount(), qq.getBadCount(),qq.getAnswer());
                    // 下载图片
                    fu.downloadImage(db, qq.getPaperID() + "",
                            qq.getImageList());

                    childIndex += 1;
                }

            }
            parentIndex += 1;
        }
        // 更新PAPER为已下载
        updataPaperIsCommit(db, paperID, qs.size(), allChild);
    }

    /**
     * 插入Wrong表
     */
    public void insertWrongQuestions(Context c, ArrayList<Question> qs) {
        // Copies questions into the wrong book. The passed Question objects and their children are
        // changed in place to paperID -100. Each questionID is deleted for the student before it
        // is inserted, so adding a question again replaces its row rather than duplicating it.
        // Standalone questions are stored with parentID 0 and composite parents with parentID
        // equal to their own questionID, the split the readers above rely on.
        db = helper.getWriteDB();
        FileUtil fu = new FileUtil(c);
        int parentIndex = 1;

        for (Question q : qs) {
            q.setPaperID(-100);
            ContentValues v = new ContentValues();
            // 删除该题
            db.execSQL("delete from Wrong where questionID="
                    + q.getQuestionID() + " and userID="
                    + XueApplication.studentID);

            ArrayList<Question> childs = q.getChilds();
            int paperID = q.getPaperID();
            v.put("questionID", q.getQuestionID());
            v.put("paperID", q.getPaperID());
            v.put("answer", q.getAnswer());
            v.put("questionBody", q.getBody());
            v.put("parentTopic", "");
            v.put("userResult", q.getUserAnswer());
            if (childs.size() == 0) {
                v.put("parentID", 0);

            } else {
                v.put("parentID", q.getQuestionID());
            }
            v.put("questionType", q.getQuestionType());
            v.put("comment", q.getComment());
            v.put("isCommit", q.getIsCommit());
            v.put("questionTypeName", q.getQuestionTypeName());
            // getOutlineIDByPointID runs twice, once for each element. When the point is unknown
            // both elements are null, so the row gets null outlineID and outlineName.
            v.put("outlineID", getOutlineIDByPointID(db, q.getPoint())[0]);
            v.put("outlineName", getOutlineIDByPointID(db, q.getPoint())[1]);
            v.put("pointID", q.getPoint());
            v.put("goodCount", q.getGoodCount());
            v.put("badCount", q.getBadCount());
            v.put("subjectID", q.getSubjectid());
            v.put("pointName", q.getPointName());
            v.put("userID", XueApplication.studentID);
            v.put("isright", q.getQuestionStatus());

            // insertWrongQuestionItem hands straight to insertQuestionItem, so wrong-book options
            // are written to the QuestionItem table, and paperID is already -100 at this point.
            String insertQuestionItem = insertWrongQuestionItem(db,
                    q.getItems(), q.getQuestionID(), q.getFileCode(),
                    q.getPaperID(), q.getQuestionType());
            // 添加子题
            if (childs.size() == 0) {
                ParsePaper mParsePaper = new ParsePaper();
                // 添加视频信息
                String[] videoPoints = mParsePaper.parseMaterials(db,
                        q.getVideoUrl());
                v.put("pointID", videoPoints[1]);
                // 添加主题表
                db.insert("Wrong", null, v);
                // 创建文件
                fu.saveChildQuestion(db, c, q.getPaperID(),
                        q.getQuestionID(), q.getBody(),
                        insertQuestionItem, q.getComment(),
                        videoPoints[0], q.getQuestionType(),
                        q.getQuestionTypeName(), q.getGoodCount(), q.getBadCount(),q.getAnswer());
            } else {
                // 解析第一道子题的视频信息
                ParsePaper mParsePaper = new ParsePaper();
                // A composite parent has no media of its own here, so its pointID and media come
                // from the first child's video URL; this branch runs only when childs is
                // non-empty, so get(0) exists.
                String videoUrl = childs.get(0).getVideoUrl();
                String[] videoPoints = mParsePaper
                        .parseMaterials(db, videoUrl);
                v.put("pointID", videoPoints[1]);
                db.insert("Wrong", null, v);
                fu.saveParentQuestion(db, c, q.getPaperID(), q.getBody(),
                        q.getQuestionID());
            }
            int childIndex = 1;
            if (childs.size() > 0) {
                for (Question qq : childs) {
                    qq.setPaperID(-100);
                    ContentValues vv = new ContentValues();
                    // 删除此题
                    db.execSQL("delete from Wrong where questionID="
                            + qq.getQuestionID() + " and userID="
                            + XueApplication.studentID);

                    vv.put("questionID", qq.getQuestionID());
                    vv.put("paperID", qq.getPaperID());
                    vv.put("answer", qq.getAnswer());
                    vv.put("questionBody", qq.getBody());
                    vv.put("parentTopic", q.getBody());
                    vv.put("userResult", qq.getUserAnswer());
                    vv.put("parentID", q.getQuestionID());
                    vv.put("questionType", qq.getQuestionType());
                    vv.put("comment", qq.getComment());
                    vv.put("isCommit", qq.getIsCommit());
                    vv.put("outlineID",
                            getOutlineIDByPointID(db, qq.getPoint())[0]);
                    vv.put("pointID", qq.getPoint());
                    vv.put("outlineName",
                            getOutlineIDByPointID(db, qq.getPoint())[1]);
                    vv.put("subjectID", qq.getSubjectid());
                    vv.put("pointName", qq.getPointName());
                    vv.put("userID", XueApplication.studentID);
                    vv.put("questionTypeName", qq.getQuestionTypeName());
                    vv.put("isright", qq.getQuestionStatus());
                    String select = insertWrongQuestionItem(db,
                            qq.getItems(), qq.getQuestionID(),
                            qq.getFileCode(), q.getPaperID(), qq.getQuestionType());

                    ParsePaper mParsePaper2 = new ParsePaper();
                    // 添加视频信息
                    String[] videos = mParsePaper2.parseMaterials(db,
                            qq.getVideoUrl());
                    vv.put("pointID", videos[1]);
                    // 添加子题
                    db.insert("Wrong", null, vv);
                    // 创建文件

                    String childLocation = childIndex + "</p>";
                    // The body prefix here is the child index followed by a closing paragraph tag.
                    // Example: the second child is saved with "2</p>" before its body.
                    fu.saveChildQuestion(db, c, q.getPaperID(),
                            qq.getQuestionID(), childLocation + qq.getBody(),
                            select, qq.getComment(), videos[0],
                            qq.getQuestionType(), qq.getQuestionTypeName(), qq
                                    .getGoodCount(), qq.getBadCount(),qq.getAnswer());
                    childIndex += 1;
                }
            }
            parentIndex += 1;
        }
    }

    /**
     * 更新试卷为已有题目，并记录题目数量
     *
     * @param db
     * @param paperID
     */
    public void updataPaperIsCommit(SQLiteDatabase db, int paperID,
                                    int parentCount, int childCount) {
        // Only hasQuestion and the two counts change; isCommit keeps its value. Example:
        // parentCount 2 and childCount 4 for a paper with one standalone question and one
        // three-part composite.
        String sql = "update paper set hasQuestion=1 , parentCount="
                + parentCount + " , childCount=" + childCount
                + " where paperID=" + paperID;
        db.execSQL(sql);

    }

    /**
     * 获取outlineName和outlineID
     *
     * @param db
     * @param pointid
     * @return
     */
    public String[] getOutlineIDByPointID(SQLiteDatabase db, String pointid) {
        // Two-step lookup: the point row gives OutLineID, then the outline row gives OutlineName.
        // Element 0 stays null when the point is unknown, and then the name query is skipped, so
        // element 1 is null too. Element 1 is also null when no outline row matches. Only the
        // first row of each query is read.
        String[] nameid = new String[2];
        String sql = "select * from point where PointID =  ?";
        Cursor c = db.rawQuery(sql, new String[] { pointid });
        if (c.getCount() > 0) {
            c.moveToFirst();
            int outlineid = c.getInt(c.getColumnIndex("OutLineID"));
            nameid[0] = "" + outlineid;
        }
        c.close();
        if (nameid[0] != null) {
            String sql2 = "select * from outline where OutlineId=?";
            Cursor rawQuery = db.rawQuery(sql2, new String[] { nameid[0] });
            if (rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                nameid[1] = rawQuery.getString(rawQuery
                        .getColumnIndex("OutlineName"));
            }
            rawQuery.close();
        }

        return nameid;
    }

    /**
     * 插入选项表
     *
     * @return
     */
    private String insertQuestionItem(SQLiteDatabase d,
                                      ArrayList<QuestionItem> qs, int questionID, String fileCode,
                                      int paperID, int questionType) {
        // Writes one QuestionItem row per option and returns the options as HTML built from
        // selectTemp. Types up to 3 show each option's content; type 4 still writes rows but shows
        // a fixed prompt instead of content; types above 4 write no rows and return one prompt
        // entry labelled 1. A null list returns an empty string and writes nothing; an empty list
        // of type 4 or lower returns an empty string.
        StringBuffer sb = new StringBuffer();
        int i = 1;

        if (qs == null) {
            return "";
        } else {


            // 添加选项的表
            if (questionType <= 4) {
                // Example for type 1 with options A and B: two rows are inserted, and the HTML
                // holds entries with ids li_1 and li_2, labelled A and B in itemValueColor, each
                // followed by its content.
                for (QuestionItem item : qs) {
                    ContentValues vv = new ContentValues();
                    vv.put("questionID", questionID);
                    vv.put("itemID", item.getItemID());
                    vv.put("itemValue", item.getValue());
                    vv.put("itemContent", item.getItemContent());
                    vv.put("userID", XueApplication.studentID);
                    if (questionType <= 3) {
                        sb.append(String
                                .format(
                                        selectTemp,
                                        "<font color='" + itemValueColor + "'>"
                                                + item.getValue() + "、</font>", i++, item
                                                .getItemContent(), "100%", "2%"));
                    } else {
                        sb.append(String
                                .format(
                                        selectTemp,
                                        "<font color='" + itemValueColor + "'>"
                                                + item.getValue() + "、</font>", i++, "请作答", "100%", "2%"));
                    }
                    d.insert("QuestionItem", null, vv);
                }
            } else {// 代表为非选择题
                sb.append(String
                        .format(
                                selectTemp,
                                "<font color='" + itemValueColor + "'>"
                                        + 1 + "、</font>", i++, "请作答", "100%", "2%"));
            }
            return sb.toString();
        }
    }

    /**
     * 插入Wrong选项表
     *
     * @return
     */
    private String insertWrongQuestionItem(SQLiteDatabase d,
                                           ArrayList<QuestionItem> qs, int questionID, String fileCode,
                                           int paperID, int questionType) {
        // Hands straight to insertQuestionItem, so wrong-book options land in the same
        // QuestionItem table and produce the same HTML.
        return insertQuestionItem(d, qs, questionID, fileCode, paperID, questionType);
    }

    public void insertOutlinePR(ArrayList<OutLineInfoItem> list_now_outline,
                                ArrayList<OutLineInfoItem> list_last_outline) {

        // Stores current outline progress and then records the previous values. For each current
        // outline, isCurrentOutLine looks for a row with this student, grade, subject and ID; an
        // existing row gets only PR updated, and otherwise the full row is inserted. Then every
        // previous outline sets OldPR on matching rows; a previous outline without a row is not
        // inserted.
        db = helper.getWriteDB();
        // One ContentValues is reused for every outline, but each pass puts the same six keys, so
        // nothing from the previous outline carries over into an insert.
        ContentValues values = new ContentValues();
        for (OutLineInfoItem s : list_now_outline) {
            values.put("UserID", XueApplication.studentID);
            values.put("GradeID", XueApplication.gradeID);
            values.put("SubjectID", s.getSubjectID());
            values.put("ID", s.getOutlineId());
            values.put("OutlineName", s.getOutlineName());
            values.put("PR", s.getPR());

            if (isCurrentOutLine(s.getOutlineId(), s.getSubjectID())) {
                String sql = "update OutLineInfo set PR=?"
                        + "  where ID = ?"
                        + " and SubjectID=? and UserID="
                        + XueApplication.studentID;
                // PR is bound as its String form here, while OldPR further down is bound as the
                // raw getPR value.
                db.execSQL(sql, new Object[] { String.valueOf(s.getPR()),
                        s.getOutlineId(), s.getSubjectID() });
            } else {
                db.insert("OutLineInfo", null, values);
            }

        }

        // clone makes a shallow copy of the list, so the loop walks a separate list holding the
        // same item objects.
        ArrayList<OutLineInfoItem> list_last = (ArrayList<OutLineInfoItem>) list_last_outline
                .clone();
        for (OutLineInfoItem _last_outline : list_last) {
            String sql = "update OutLineInfo set OldPR=?"
                    + "  where ID =?"
                    + " and SubjectID=?"
                    + " and UserID="
                    + XueApplication.studentID;
            db.execSQL(sql, new Object[] { _last_outline.getPR(),
                    _last_outline.getOutlineId(), _last_outline.getSubjectID() });
        }

    }

    /**
     * 查找该知识点是否已存在
     *
     * @param str_outlineID
     * @param subjectId
     * @return
     */
    public boolean isCurrentOutLine(String str_outlineID, String subjectId) {

        boolean isthe_outline;
        // Uses the db field as left by the caller, which insertOutlinePR sets just before. The
        // existence check also filters on GradeID, while the PR and OldPR updates filter only on
        // ID, SubjectID and UserID.
        Cursor cursor = db.rawQuery("select * from OutLineInfo where userID="
                + XueApplication.studentID + " and GradeID="
                + XueApplication.gradeID + " and SubjectID=?"
                + " and ID=?", new String[] { subjectId, str_outlineID });
        if (cursor.getCount() > 0) {
            isthe_outline = true;
        } else {
            isthe_outline = false;
        }
        cursor.close();
        return isthe_outline;
    }

    // 将历史试卷存储到数据库paper表中
    public void storageHistoryPaperInfo(ArrayList<Paper> paperInfos, int userID) {
        // Sets every passed Paper to type 2 in place and then replaces its stored row through
        // saveHistoryPaperInfo, which uses the write handle assigned here.
        db = helper.getWriteDB();
        for (Paper info : paperInfos) {
            info.setPaperType(2);
            saveHistoryPaperInfo(info, userID);
        }
    }

    public void saveHistoryPaperInfo(Paper p, int userId) {
        // The delete is scoped to the userId argument, but the insert writes XueApplication.user's
        // ID; when the two differ, the earlier row remains and a second row is added.
        // continueChild, subjectName and isHistory are not written, and isCommit again comes from
        // getIsHistory.
        db.delete("Paper", "paperID=? and userID=?", new String[] { p.getPaperID() + "", userId + "" });
        ContentValues v = new ContentValues();
        v.put("paperID", p.getPaperID());
        v.put("userID", XueApplication.user.getUserID());
        v.put("gradeID", p.getGradeID());
        v.put("subjectID", p.getSubjectID());
        v.put("createTime", p.getCreateTime());
        v.put("parentCount", p.getParentCount());
        v.put("isCommit", p.getIsHistory());// 试卷是否完成
        v.put("childCount", p.getChildCount());
        v.put("rightCount", p.getRightPCount());
        v.put("errorCount", p.getErrorPCount());
        v.put("hasQuestion", p.getHasQuestion());
        v.put("continueParent", p.getContinueParent());
        v.put("outlineID", p.getOutlineID());
        v.put("pointID", p.getPointID());
        v.put("teacherName", p.getTeacherName());
        v.put("fromType", p.getFromType());
        v.put("paperType", p.getPaperType());
        v.put("reviewPecent", p.getReviewPercent());
        db.insert("paper", null, v);
    }

    /**
     * 插入错题
     */
    public void insertUnCompleteQuestionswsh(Context c, ArrayList<WrongQuestions> wrong_questions) {
        // For each WrongQuestions entry with a non-null item list, writes one Wrong row per item.
        // Per-item fields (ID, answer, body, parentID, the first type name, comment, the first
        // point) are mixed with entry-level fields (user, time, wrong answer, subject). Each
        // item's type and point lists must have at least one element, since element 0 is read.
        db = helper.getWriteDB();
        for (int a = 0; a < wrong_questions.size(); a++) {
            WrongQuestions _mWrongQuestions = wrong_questions.get(a);
            // One ContentValues serves all items of an entry; each pass overwrites the same keys,
            // so every insert carries the current item's values.
            ContentValues mContentValues = new ContentValues();
            if (_mWrongQuestions.getList_wrongquestion() != null) {
                for (WrongQuestionsItem _WrongQuestionsItem : _mWrongQuestions
                        .getList_wrongquestion()) {

                    mContentValues.put("questionID", _WrongQuestionsItem.getQuestionID());
                    mContentValues.put("answer", _WrongQuestionsItem.getAnswer());
                    mContentValues.put("questionBody", _WrongQuestionsItem.getQuestionBody());
                    mContentValues.put("userResult", _mWrongQuestions.getWrongAnswer());
                    mContentValues.put("parentID", _WrongQuestionsItem.getParentID());
                    mContentValues.put("questionType",
                            _WrongQuestionsItem.getList_questiontype().get(0).getName());
                    mContentValues.put("Comment", _WrongQuestionsItem.getComment());
                    mContentValues.put("pointID", _WrongQuestionsItem.getList_point()
                            .get(0).getPointid());
                    mContentValues
                            .put("outlineID", queryOutLineIdByPointId(_WrongQuestionsItem
                                    .getList_point().get(0).getPointid()));
                    // The outline name is looked up by feeding the outline ID from
                    // queryOutLineIdByPointId into queryOutLineNameById; both use the db field set
                    // above. An unknown point gives an empty ID and therefore an empty name.
                    mContentValues.put("outlineName", queryOutLineNameById(queryOutLineIdByPointId(_WrongQuestionsItem
                            .getList_point().get(0).getPointid())));
                    mContentValues.put("userID", _mWrongQuestions.getUserID());
                    mContentValues.put("CreateTime", _mWrongQuestions.getCreateTime());
                    mContentValues.put("WrongAnswer", _mWrongQuestions.getWrongAnswer());
                    mContentValues.put("SubjectId", _mWrongQuestions.getSubjectID());
                    mContentValues.put("SubjectName", _mWrongQuestions.getSubjectName());

                    // Options are written through insertQuestionItem with type fixed at 1, using
                    // the entry's items, questionID and paperID rather than the current item's.
                    String select = insertQuestionItem(db, _mWrongQuestions.getItems(),
                            _mWrongQuestions.getQuestionID(), _mWrongQuestions.getFileCode(),
                            _mWrongQuestions.getPaperID(), 1);

                    db.insert("Wrong", select, mContentValues);

                    // The reread filters by XueApplication.str_currentSubjectId, not by the
                    // subject of the entry just inserted, and builds its list inside this block.
                    String str_getWrong = "select * from Wrong where SubjectId=?"
                            + " and userID=" + XueApplication.studentID;

                    Cursor _cursor_wrong = db.rawQuery(str_getWrong,
                            new String[] { String.valueOf(XueApplication.str_currentSubjectId) });

                    int length = _cursor_wrong.getCount();
                    if (length > 0) {
                        ArrayList<WrongQuestionsItem> list_wrong = new ArrayList<WrongQuestionsItem>();

                        while (_cursor_wrong.moveToNext()) {
                            WrongQuestionsItem mWrongQuestionsItem = new WrongQuestionsItem();

                            mWrongQuestionsItem.setQuestionID(_cursor_wrong.getString(_cursor_wrong
                                    .getColumnIndex("questionID")));
                            mWrongQuestionsItem.setAnswer(_cursor_wrong.getString(_cursor_wrong
                                    .getColumnIndex("answer")));
                            mWrongQuestionsItem.setQuestionBody(_cursor_wrong.getString(_cursor_wrong
                                    .getColumnIndex("questionBody")));
                            mWrongQuestionsItem.setQuestionID(_cursor_wrong.getString(_cursor_wrong
                                    .getColumnIndex("userResult")));
                            mWrongQuestionsItem.setSubjectname(_cursor_wrong.getString(_cursor_wrong
                                    .getColumnIndex("SubjectName")));
                            mWrongQuestionsItem.setSubjectID(_cursor_wrong.getString(_cursor_wrong
                                    .getColumnIndex("SubjectId")));
                            list_wrong.add(mWrongQuestionsItem);
                        }
                    }

                }
            }
        }
    }

    /**
     * Summarises the current subject's wrong book by outline. Only standalone rows (parentID 0)
     * whose answer differs from userResult are counted. Returns null, not an empty list, when no
     * such rows exist; otherwise one extra composite summary from queryComplexQuestion is appended
     * when its count is non-zero.
     */
    public ArrayList<WrongQuestionsItem> queryWrongQestionInfo() {
        ArrayList<WrongQuestionsItem> list_wrong = null;

        // SQLite allows columns that are neither grouped nor aggregated, so pointName,
        // outlineName, pointID and questionType each come from one row of the outline's group. A
        // NULL answer or userResult makes the != test unknown, so such rows are not counted.
        String str_getWrong = "select  count(*) counts,outlineID,pointName,outlineName,pointID,questionType from Wrong "
                + "where questionid!=parentid and userID="
                + XueApplication.studentID + " and parentID=0 " + "and subjectId=?"
                + " " + "and answer!=userResult group by outlineID order by outlineID";

        db = helper.getWriteDB();
        Cursor _cursor_wrong = db.rawQuery(str_getWrong,
                new String[] { String.valueOf(XueApplication.str_currentSubjectId) });

        int length = _cursor_wrong.getCount();
        if (length > 0) {
            list_wrong = new ArrayList<WrongQuestionsItem>();

            while (_cursor_wrong.moveToNext()) {
                ArrayList<PointInfoItem> list_point = new ArrayList<PointInfoItem>();
                WrongQuestionsItem mWrongQuestionsItem = new WrongQuestionsItem();

                PointInfoItem mPointInfoItem = new PointInfoItem();
                mPointInfoItem.setPointid(_cursor_wrong.getString(_cursor_wrong
                        .getColumnIndex("pointID")));
                mPointInfoItem.setPointname(_cursor_wrong.getString(_cursor_wrong
                        .getColumnIndex("pointName")));
                list_point.add(mPointInfoItem);
                mWrongQuestionsItem.setList_point(list_point);

                mWrongQuestionsItem.setOutlineName(_cursor_wrong.getString(_cursor_wrong
                        .getColumnIndex("outlineName")));

                int outlineid = _cursor_wrong.getInt(_cursor_wrong
                        .getColumnIndex("outlineID"));

                mWrongQuestionsItem.setOutlineId(outlineid);

                int totalCount = Integer
                        .parseInt(_cursor_wrong.getString(_cursor_wrong
                                .getColumnIndex("counts")));

                // repeatCount is fixed at 0, so the stored count string equals the grouped count.
                // Example: 3 wrong rows in an outline give "3".
                int repeatCount = 0;

                mWrongQuestionsItem.setCount("" + (totalCount + repeatCount));

                ArrayList<WrongQuestionType> list_questiontype = new ArrayList<WrongQuestionType>();
                WrongQuestionType mWrongQuestionType = new WrongQuestionType();

                mWrongQuestionType.setName(_cursor_wrong.getString(_cursor_wrong
                        .getColumnIndex("questionType")));
                list_questiontype.add(mWrongQuestionType);
                mWrongQuestionsItem.setList_questiontype(list_questiontype);

                list_wrong.add(mWrongQuestionsItem);

            }
            WrongQuestionsItem _WrongQuestionsItem = queryComplexQuestion();

            if (_WrongQuestionsItem != null) {
                list_wrong.add(_WrongQuestionsItem);
            }

        }
        return list_wrong;
    }

    /**
     * An aggregate without GROUP BY returns exactly one row even when nothing matches, so a zero
     * count is what produces null here. A non-zero count gives a summary item with outline ID -1
     * and a fixed label for both outline and subject name, counting every composite child of the
     * subject whose answer differs from userResult.
     */
    private WrongQuestionsItem queryComplexQuestion() {
        WrongQuestionsItem mWrongQuestionsItem = new WrongQuestionsItem();
        String str_getWrong = "select  count(*) counts,outlineID,pointName,outlineName," +
                "pointID,questionType from Wrong " +
                "where questionid!=parentid and userID="
                + XueApplication.studentID + " and parentID!=0 " +
                "and subjectId=?" +
                " and answer!=userResult";
        Cursor _cursor_wrong = db.rawQuery(str_getWrong,
                new String[] { String.valueOf(XueApplication.str_currentSubjectId) });

        int length = _cursor_wrong.getCount();
        if (length > 0) {
            _cursor_wrong.moveToFirst();
            int count = _cursor_wrong.getInt(_cursor_wrong.getColumnIndex("counts"));
            if (count == 0) {
                mWrongQuestionsItem = null;
            } else {
                mWrongQuestionsItem.setOutlineName("复合题");
                mWrongQuestionsItem.setCount("" + count);
                mWrongQuestionsItem.setSubjectname("复合题");
                mWrongQuestionsItem.setOutlineId(-1);
            }
        } else {
            mWrongQuestionsItem = null;
        }
        return mWrongQuestionsItem;
    }

    /**
     * Returns the OutLineID of the last Point row the cursor yields for the ID, or an empty string
     * when none matches. The starting "0" is replaced in both branches, so it is never returned.
     */
    private String queryOutLineIdByPointId(String pointId) {
        String str_queryOutLineId = "select OutLineID from Point where PointID=?";
        Cursor _cursor_wrong = db.rawQuery(str_queryOutLineId, new String[] { pointId });
        String str_outLineId = "0";
        int length = _cursor_wrong.getCount();
        if (length > 0) {

            while (_cursor_wrong.moveToNext()) {
                str_outLineId = _cursor_wrong.getString(_cursor_wrong
                        .getColumnIndex("OutLineID"));
            }
        } else {
            str_outLineId = "";
        }

        return str_outLineId;

    }

    /**
     * Returns the OutlineName of the last matching OutLine row, or an empty string when none
     * matches; it reads the db field as set by the caller.
     */
    private String queryOutLineNameById(String outLineId) {
        String str_queryOutLineId = "select OutLineName from OutLine where outLineId=?";
        Cursor _cursor_wrong = db.rawQuery(str_queryOutLineId, new String[] { outLineId });
        String str_outLineName = "";
        int length = _cursor_wrong.getCount();
        if (length > 0) {
            while (_cursor_wrong.moveToNext()) {
                str_outLineName = _cursor_wrong.getString(_cursor_wrong
                        .getColumnIndex("OutlineName"));
            }
        } else {
            str_outLineName = "";
        }

        return str_outLineName;
    }

    /**
     * 修改题目状态为已提交
     **/
    public void updateQuestionCommit(String qid, String pid, String answer,
                                     String isright) {
        // Sets isCommit=1 and stores the answer only on the row whose questionStatus equals the
        // isright argument; when the stored status differs, no row changes. All four values are
        // bound, and studentID is concatenated into the SQL.
        db = helper.getWriteDB();
        String sql = "update Question set isCommit=1 , userResult=?"
                + "  where questionID = ? and paperID=?"
                + " and userID=" + XueApplication.studentID
                + "  and questionStatus=?";
        db.execSQL(sql, new Object[] { answer, qid, pid, isright });
    }

    /**
     * 更新考生的答案
     **/
    public void updateQuestionAnswer(String qid, String pid, String answer, int questionStatus) {
        // Saves an answer without submitting it: userResult and isright change and isCommit keeps
        // its value. questionStatus goes into the SQL as an int literal, while the IDs and answer
        // are bound.
        db = helper.getWriteDB();
        String sql = "update Question set userResult=?"
                + " , isright=" + questionStatus + "  where questionID = ?"
                + " and paperID=? and userID="
                + XueApplication.studentID;
        db.execSQL(sql, new Object[] { answer, qid, pid });
    }

    public void updateContinueIndexForPaper(int paperID, int parentIndex,
                                            int childIndex) {
        // Stores the resume position. getPaperToExam returns these values for a non-history paper
        // and zeroes them for a history paper.
        db = helper.getWriteDB();
        String sql = "update paper set continueChild=" + childIndex
                + " , continueParent=" + parentIndex + " where paperID="
                + paperID;
        db.execSQL(sql);
    }

    /**
     * Changes only the child index and leaves continueParent as stored.
     */
    public void updateContinueChildIndexForPaper(int paperID, int childIndex) {
        db = helper.getWriteDB();
        String sql = "update paper set continueChild=" + childIndex
                + " where paperID=" + paperID;
        db.execSQL(sql);
    }

    /**
     * 修改试卷为已完成
     *
     * @param paperID
     */
    public void updatePaperSetCommit(int paperID) {
        // Setting both flags removes the paper from the unfinished lists and counts, which all
        // require isHistory=0. A downloaded homework paper of types 5 to 8 then shows in
        // getHomeWorkHistoryPapersFromLeft, which needs isCommit=1 and isHistory=1.
        db = helper.getWriteDB();
        String sql = "update paper set isCommit=1,isHistory=1 where paperID=" + paperID;
        db.execSQL(sql);
    }

    /**
     * Changes only isHistory, so the paper drops out of the isHistory=0 lists and counts while its
     * isCommit stays as it was.
     */
    public void updatePaperSetHistory(int paperID) {
        db = helper.getWriteDB();
        String sql = "update paper set isHistory=1 where paperID=" + paperID;
        db.execSQL(sql);
    }

    public void updateQuestionSetDingCai(int questionID, int paperID,
                                         int goodCount, int badCount) {
        // Sets isGoodBad=1 only on the row whose stored goodCount and badCount equal the
        // arguments, so callers pass the counts as stored; with other counts no row changes.
        db = helper.getWriteDB();
        String sql = "update question set isGoodBad=1 where paperID=" + paperID
                + " and questionID=" + questionID + "  and goodCount=" + goodCount
                + " and badCount=" + badCount + " and userID="
                + XueApplication.studentID;
        db.execSQL(sql);
    }

    /**
     * Matches by questionID alone within the student's rows, so the same question stored under
     * several papers is marked submitted in each of them.
     */
    public void updateQuestionSetCommit(String questionID) {
        db = helper.getWriteDB();
        String sql = "update question set isCommit=1 where questionID=?"
                + " and userID=" + XueApplication.studentID;
        db.execSQL(sql, new Object[] { questionID });
    }

    /**
     * 删除本地试卷，返回原试卷的hasQuestion、isHistory、continueParent
     */
    public int[] deleteLocalPaper(int... paperid) {

        // Deletes the paper row for each ID, leaving its questions and options in place, and
        // returns int[3] holding hasQuestion, isHistory and continueParent. With several IDs the
        // array holds the values of the last ID that had a row; with none found, or no IDs, it is
        // {0,0,0}. Example: a stored row with hasQuestion 1, isHistory 0 and continueParent 5
        // returns {1,0,5}.
        db = helper.getWriteDB();
        int sum[] = new int[3];
        for (int pid : paperid) {
            String sql = "select * from paper where paperid=" + pid;
            Cursor rawQuery = db.rawQuery(sql, null);
            if (rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                int hasQuestion = rawQuery.getInt(rawQuery.getColumnIndex("hasQuestion"));
                sum[0]=hasQuestion;
                sum[1]=rawQuery.getInt(rawQuery.getColumnIndex("isHistory"));
                sum[2]=rawQuery.getInt(rawQuery.getColumnIndex("continueParent"));
            }
            rawQuery.close();

            String delPaper = "delete from paper where paperID=" + pid;
            db.execSQL(delPaper);
        }
        return sum;
    }

    /**
     * 删除paper和question
     */
    public void deleteLocalPaperAndQuestion(int... paperid) {
        // Options are deleted first because they are found through a subquery on the question
        // table; deleting the questions first would leave that subquery empty and the option rows
        // in place.
        db = helper.getWriteDB();
        for (int pid : paperid) {
            String delItem = "delete from questionItem where userID="
                    + XueApplication.studentID + " and questionID in (select questionID from question where userID="
                    + XueApplication.studentID + " and paperID=" + pid + " )";
            String delQuestion = "delete from  question  where paperID=" + pid + " and userID="
                    + XueApplication.studentID;
            String delPaper = "delete from paper where paperID=" + pid;
            db.execSQL(delItem);
            db.execSQL(delQuestion);
            db.execSQL(delPaper);
        }
    }

    /**
     * 删除错题
     */
    public void deleteWrongQuestion(int... questionids) {
        // Removes one wrong-book question with its WrongQuestionItem rows, then removes its parent
        // row once the parent has no children left. When questionid has no row, parentid stays 0.
        db = helper.getWriteDB();
        for (int questionid : questionids) {
            int parentid = 0;

            String parentIDSql = "select * from Wrong where questionid="
                    + questionid + " and userID=" + XueApplication.studentID;
            Cursor rawQuery = db.rawQuery(parentIDSql, null);

            if (rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                parentid = rawQuery
                        .getInt(rawQuery.getColumnIndex("parentid"));
                rawQuery.close();
            }

            String deleteQuestion = "delete from Wrong where questionid="
                    + questionid + " and userID=" + XueApplication.studentID;
            String deleteQuestoinItem = "delete from WrongQuestionItem where questionid="
                    + questionid + " and userID=" + XueApplication.studentID;

            db.execSQL(deleteQuestoinItem);
            db.execSQL(deleteQuestion);

            // 若含有复合题
            String queryParentSize = "select * from Wrong where parentid="
                    + parentid + " and userID=" + XueApplication.studentID;
            Cursor rawQuery2 = db.rawQuery(queryParentSize, null);

            // A parent row shares parentid with its children, so it is counted here too. Example:
            // parent 7 with children 8 and 9. Deleting 8 leaves rows 7 and 9 (count 2), so 7 is
            // kept; deleting 9 next leaves only 7 (count 1), so row 7 is deleted. For a standalone
            // question parentid is 0 and the check counts the student's standalone rows.
            if (rawQuery2.getCount() > 1) {
                rawQuery2.close();
            } else {
                rawQuery2.close();
                String deleteParent = "delete from Wrong where questionid="
                        + parentid + " and userID=" + XueApplication.studentID;
                db.execSQL(deleteParent);
            }

        }
    }

    /**
     * 获取没有题目的试卷
     **/
    public ArrayList<Paper> obtainPaperWithoutQuestion(int studentID) {
        // Lists the student's papers whose questions have not been downloaded, non-history ones
        // first because isHistory sorts ascending. Each Paper holds only ID, type and history
        // flag. A local handle is used, so the db field is not changed.
        ArrayList<Paper> papers = new ArrayList<Paper>();
        SQLiteDatabase db = helper.getReadDB();
        String sql = "select paperID,paperType ,isHistory from paper where hasquestion =0 and userID="
                + studentID + " order by isHistory asc";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                Paper p = new Paper();
                int pid = cursor.getInt(cursor.getColumnIndex("paperID"));
                int papertype = cursor.getInt(cursor.getColumnIndex("paperType"));
                int isHistory = cursor.getInt(cursor.getColumnIndex("isHistory"));
                p.setPaperID(pid);
                p.setPaperType(papertype);
                p.setIsHistory(isHistory);
                papers.add(p);
            }
            cursor.close();
        }
        return papers;
    }

    /**
     * 根据PARENTID返回试题列表
     *
     * @param db
     * @param paperID
     * @return
     */
    private ArrayList<Question> getQuestionsForUploadAnswer(SQLiteDatabase db, int paperID) {
        // Rebuilds the same parent and child tree as getQuestions but fills only the fields needed
        // for answers and votes, and leaves empty answers unchanged.
        String sql = "select * from question where questionid=parentid  and paperID = "
                + paperID + " and userID=" + XueApplication.studentID;

        Cursor cursor = db.rawQuery(sql, null);

        ArrayList<Question> qs = new ArrayList<Question>();
        while (cursor.moveToNext()) {
            int parentID = cursor.getInt(cursor.getColumnIndex("parentID"));
            Question q = new Question();
            q.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
            q.setBadCount(cursor.getInt(cursor.getColumnIndex("badCount")));
            q.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
            q.setBody(cursor.getString(cursor.getColumnIndex("questionBody")));
            q.setComment(cursor.getString(cursor.getColumnIndex("comment")));
            q.setGoodCount(cursor.getInt(cursor.getColumnIndex("goodCount")));
            q.setIsCommit(cursor.getInt(cursor.getColumnIndex("isCommit")));
            q.setQuestionID(cursor.getInt(cursor
                    .getColumnIndex("questionID")));
            q.setPaperID(cursor.getInt(cursor.getColumnIndex("parentID")));
            q.setIsGoodBad(cursor.getInt(cursor.getColumnIndex("isGoodBad")));
            q.setUserAnswer(cursor.getString(cursor.getColumnIndex("userResult")));


            // 查询儿子题目
            String sql2 = "select * from question where paperID = "
                    + paperID + " and parentid = " + parentID + " and questionid!="
                    + parentID;
            Cursor c = db.rawQuery(sql2, null);
            if (c.getCount() > 0) {
                ArrayList<Question> childs = new ArrayList<Question>();
                while (c.moveToNext()) {
                    Question child = new Question();
                    child.setAnswer(c.getString(c
                            .getColumnIndex("answer")));
                    child.setBadCount(c.getInt(c.getColumnIndex("badCount")));
                    child.set_id(c.getInt(c.getColumnIndex("_id")));
                    child.setBody(c.getString(c
                            .getColumnIndex("questionBody")));
                    child.setComment(c.getString(c.getColumnIndex("comment")));
                    child.setGoodCount(c.getInt(c.getColumnIndex("goodCount")));
                    child.setIsCommit(c.getInt(c.getColumnIndex("isCommit")));
                    child.setQuestionID(c.getInt(c
                            .getColumnIndex("questionID")));
                    child.setPaperID(c.getInt(c.getColumnIndex("paperID")));
                    child.setIsGoodBad(c.getInt(c.getColumnIndex("isGoodBad")));
                    child.setUserAnswer(c.getString(c.getColumnIndex("userResult")));
                    childs.add(child);
                }
                q.setChilds(childs);
            }
            qs.add(q);
        }
        return qs;

    }
    /**
     * 获取所有未提交试卷中已保存的试题
     * */
    public ArrayList<Paper> getUnUploadQuestion(int studentID){
        // For every uncommitted paper of the studentID argument, rebuilds a light question tree
        // (answer, commit flag, IDs, user answer). Question rows are filtered by
        // XueApplication.studentID, so the two IDs are expected to match. Any exception is printed
        // and the papers collected so far are returned, so a failure part-way gives a partial
        // list.
        ArrayList<Paper> papers=new ArrayList<Paper>();
        try {
            db=helper.getReadDB();
            String sqlPaper="select * from paper where isCommit=0 and userID="+studentID;
            Cursor paperC=db.rawQuery(sqlPaper, null);
            if(paperC.getCount()>0){
                while(paperC.moveToNext()){
                    Paper p=new Paper();
                    int paperID=paperC.getInt(paperC.getColumnIndex("paperID"));
                    p.setPaperID(paperID);
                    String sql = "select * from question where questionid=parentid  and paperID = "
                            + paperID + " and userID=" + XueApplication.studentID;

                    Cursor cursor = db.rawQuery(sql, null);

                    ArrayList<Question> qs = new ArrayList<Question>();
                    while (cursor.moveToNext()) {
                        int parentID = cursor.getInt(cursor.getColumnIndex("parentID"));
                        Question q = new Question();
                        q.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                        q.setIsCommit(cursor.getInt(cursor.getColumnIndex("isCommit")));
                        q.setQuestionID(cursor.getInt(cursor
                                .getColumnIndex("questionID")));
                        q.setPaperID(cursor.getInt(cursor.getColumnIndex("parentID")));
                        q.setUserAnswer(cursor.getString(cursor.getColumnIndex("userResult")));

                        String sql2 = "select * from question where paperID = "
                                + paperID + " and parentid = " + parentID + " and questionid!="
                                + parentID + " and userID=" + XueApplication.studentID;
                        Cursor c = db.rawQuery(sql2, null);
                        if (c.getCount() > 0) {
                            ArrayList<Question> childs = new ArrayList<Question>();
                            while (c.moveToNext()) {
                                Question child = new Question();
                                child.setAnswer(c.getString(c
                                        .getColumnIndex("answer")));

                                child.setIsCommit(c.getInt(c.getColumnIndex("isCommit")));
                                child.setQuestionID(c.getInt(c
                                        .getColumnIndex("questionID")));
                                child.setPaperID(c.getInt(c.getColumnIndex("paperID")));
                                child.setIsGoodBad(c.getInt(c.getColumnIndex("isGoodBad")));
                                child.setUserAnswer(c.getString(c.getColumnIndex("userResult")));
                                childs.add(child);
                            }
                            q.setChilds(childs);
                        }
                        c.close();
                        qs.add(q);
                    }
                    cursor.close();
                    p.setQuestions(qs);
                    papers.add(p);
                }
            }
            paperC.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return papers;
    }

    /**
     * 将试卷中的题目复制到错题表
     */
    public void copyWrongQuestions(Context c, Question q, Question qq) {
        // Copies one question, and optionally one of its children qq, from a paper into the wrong
        // book and duplicates their saved files. Saved files sit under
        // filesDir/papers/<paperID>/<questionID>, and copies go to papers/-100<questionID>.
        // Example: paper 12, question 501 is copied from papers/12/501 to papers/-100501.
        String folder = c.getFilesDir().getPath() + File.separator + "papers"
                + File.separator;
        db = helper.getWriteDB();
        new FileUtil(c);
        int parentIndex = 1;
        ContentValues v = new ContentValues();
        // 删除该题
        db.execSQL("delete from Wrong where questionID="
                + q.getQuestionID() + " and userID="
                + XueApplication.studentID);
        ArrayList<Question> childs = q.getChilds();
        int paperID = q.getPaperID();
        v.put("questionID", q.getQuestionID());
        v.put("paperID", paperID);
        v.put("answer", q.getAnswer());
        v.put("questionBody", q.getBody());
        v.put("parentTopic", "");
        v.put("userResult", q.getUserAnswer());
        // With qq null the question is stored as standalone (parentID "0"); with qq given it is
        // stored as a parent whose parentID is its own questionID, and qq below points to it.
        if (qq == null) {
            v.put("parentID", "0");
        } else {
            v.put("parentID", q.getQuestionID());
        }
        v.put("questionType", q.getQuestionType());
        v.put("comment", q.getComment());
        v.put("isCommit", q.getIsCommit());
        v.put("pointID", q.getPoint());
        v.put("goodCount", q.getGoodCount());
        v.put("badCount", q.getBadCount());
        v.put("subjectID", q.getSubjectid());
        v.put("pointName", q.getPointName());
        v.put("userID", XueApplication.studentID);
        v.put("pointID", q.getPoint());
        v.put("questionTypeName", q.getQuestionTypeName());
        insertWrongQuestionItem(db, q.getItems(), q.getQuestionID(),
                q.getFileCode(), q.getPaperID(), q.getQuestionType());
        // 取第一个知识点
        String pointP = q.getPoint();
        // Only the first point of a comma-separated list is used for the outline lookup. Example:
        // "31,45" becomes "31". getPoint must not return null, since equals is called on it.
        if (!pointP.equals("") && pointP.contains(",")) {
            pointP = pointP.substring(0, pointP.indexOf(","));
        }
        // The outline ID and name are written only when q has no children; the child row below
        // applies the same test to q's child list, not to qq.
        if (childs.size() == 0) {
            v.put("outlineID", getOutlineIDByPointID(db, pointP)[0]);
            v.put("outlineName", getOutlineIDByPointID(db, pointP)[1]);
        }
        db.insert("Wrong", null, v);
        // The copy is made after the row insert. The source path uses the separator between
        // paperID and questionID, while the target joins "-100" directly to the questionID.
        FileUtil.copyFile(folder + q.getPaperID() + File.separator + q.getQuestionID(),
                folder + "-100" + q.getQuestionID());
        int childIndex = 1;
        if (qq != null) {
            ContentValues vv = new ContentValues();
            // 删除此题
            db.execSQL("delete from Wrong where questionID="
                    + qq.getQuestionID() + " and userID="
                    + XueApplication.studentID);
            vv.put("questionID", qq.getQuestionID());
            // The child row keeps the source paperID, whereas insertWrongQuestions sets wrong-book
            // rows to -100.
            vv.put("paperID", paperID);
            vv.put("answer", qq.getAnswer());
            vv.put("questionBody", qq.getBody());
            vv.put("parentTopic", q.getBody());
            vv.put("userResult", qq.getUserAnswer());
            vv.put("parentID", q.getQuestionID());
            vv.put("questionType", qq.getQuestionType());
            vv.put("comment", qq.getComment());
            vv.put("isCommit", qq.getIsCommit());
            vv.put("pointID", qq.getPoint());
            vv.put("subjectID", qq.getSubjectid());
            vv.put("pointName", qq.getPointName());
            vv.put("pointID", qq.getPoint());
            vv.put("userID", XueApplication.studentID);
            vv.put("questionTypeName", qq.getQuestionTypeName());
            insertWrongQuestionItem(db, qq.getItems(), qq.getQuestionID(),
                    qq.getFileCode(), q.getPaperID(), qq.getQuestionType());
            // 取第一个知识点
            String point = qq.getPoint();
            if (!point.equals("") && point.contains(",")) {
                point = point.substring(0, point.indexOf(","));
            }
            if (childs.size() == 0) {
                vv.put("outlineID", getOutlineIDByPointID(db, point)[0]);
                vv.put("outlineName", getOutlineIDByPointID(db, point)[1]);
            }
            db.insert("Wrong", null, vv);
            FileUtil.copyFile(folder + q.getPaperID() + File.separator + qq.getQuestionID(),
                    folder + "-100" + qq.getQuestionID());
            String childLocation = "<p>" + parentIndex + "-"
                    + childIndex + "</p>";
            childIndex += 1;
        }
    }

    /**
     * 查询未下载的图片地址
     */
    public String[] queryUndoneImageList() {
        // Returns the url of every Images row with isdownload=0, in cursor order, in an array
        // sized by the row count. No rows, or any exception, give an empty array rather than null.
        db = helper.getReadDB();
        String[] ss;
        try {
            String sql = "select * from Images where isdownload=0";
            Cursor rawQuery = db.rawQuery(sql, null);
            int count = rawQuery.getCount();
            if (count > 0) {
                ss = new String[count];
                int i = 0;
                while (rawQuery.moveToNext()) {
                    String url = rawQuery.getString(rawQuery.getColumnIndex("url"));
                    ss[i] = url;
                    i++;
                }
            } else {
                ss = new String[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            ss = new String[0];
        }
        return ss;
    }

    public void deleteWrong() {
        // Removes every wrong-book row of the current student; option rows in QuestionItem are not
        // touched.
        db = helper.getWriteDB();
        db.delete("Wrong", "userID=?", new String[]{"" + XueApplication.studentID});
    }

    public int[] getMianViewPaperCount(int limit) {
        // Returns two counts for the main screen. Element 0 counts unfinished downloaded practice
        // papers (type 0) of the current grade created after the date cutoff. Element 1 counts
        // unfinished downloaded teacher papers of types 5 to 10 in any grade, with no date limit.
        // Each count(*) query yields one row, so moveToFirst finds a row even when the count is 0.
        db = helper.getReadDB();
        int[] counts = new int[2];
        // 未完成试卷
        String sqlUnComplete = "select count(*) count"
                + " from paper where userID="
                + XueApplication.studentID
                + " and paperType=0 and hasQuestion=1 "
                + "and gradeID="
                + XueApplication.gradeID
                + " and isCommit=0 and isHistory=0 and createTime>'"+new DateUtil().getTimeBeforeYMD(limit,0) +"'";
        Cursor unComplete = db.rawQuery(sqlUnComplete, null);
        unComplete.moveToFirst();
        counts[0] = unComplete.getInt(unComplete.getColumnIndex("count"));
        unComplete.close();

        // 老师作业
        String sqlHome = "select count(*) count from paper "
		+ "where userID="+XueApplication.studentID
		+ " and paperType in   (5,6,7,8,9,10)   and hasQuestion=1 "
		+ " and isCommit=0 and isHistory=0";

        // Types 9 and 10 are counted here but are not listed by getHomeWorkPapersFromLeft, which
        // selects types 5 to 8 only.
        Cursor unHome = db.rawQuery(sqlHome, null);
        unHome.moveToFirst();
        counts[1] = unHome.getInt(unHome.getColumnIndex("count"));
        unHome.close();

        return counts;
    }

    public String randomOutlineIDFromSubject(String subjectid) {
        String outlineid = "";
        // Picks one outline of the subject in the current grade uniformly at random and returns
        // its ID as a string. Example: with 4 outlines nextInt gives an index from 0 to 3, and the
        // cursor moves to that row.
        db = helper.getReadDB();
        String sql = "select * from outline where SubjectID=?"
                + " and GradeID=" + XueApplication.gradeID;
        Cursor cursor = db.rawQuery(sql, new String[] { subjectid });
        try {
            int length = cursor.getCount();
            // With no outlines nextInt(0) throws IllegalArgumentException; it is caught and
            // printed, the cursor is closed in finally, and the empty string is returned.
            int randomIndex = new Random().nextInt(length);
            cursor.moveToPosition(randomIndex);
            outlineid = cursor.getInt(cursor.getColumnIndex("OutlineId")) + "";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return outlineid;
    }

}
