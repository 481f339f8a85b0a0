/*
 * Local SQLite store for an exam app. It saves papers, grades, subjects, outlines, points,
 * questions, options, materials, answers, wrong-question records and image URLs that arrive as
 * parsed JSON entities. It reads them back as entities or as HTML fragments for display. A paper
 * row passes through load stages: insertPaper stores the header, insertPaperQuestionIDs sets
 * hasAllQuestionIDs, and updatePaperLoadAnswer sets isLoadAnswer and hasAllQuestion. The list and
 * count queries only return papers that have passed those stages. Questions first exist as rows
 * with isDownload=0 and are later replaced by insertQuestions with isDownload=1. Almost every
 * method fetches a connection from the shared SQLiteHelper into the db field, and most queries are
 * scoped to XueApplication.studentID, read at call time.
 */
package xd.lormerio.app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.lormerio.core.library.util.CoreSPUtil;
import com.lormerio.core.library.util.CoreTextUtil;
import com.lormerio.core.library.util.CoreTimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.constant.GradeInfo;
import xd.lormerio.app.constant.GradeSubjectInfo;
import xd.lormerio.app.constant.SPKey;
import xd.lormerio.app.constant.SubjectInfo;
import xd.lormerio.app.core.data.DataUtil;
import xd.lormerio.app.core.data.SaveData;
import xd.lormerio.app.core.entity.BaseEntity;
import xd.lormerio.app.core.entity.ErrorQuestions;
import xd.lormerio.app.core.entity.JsonAllPaper;
import xd.lormerio.app.core.entity.JsonCreatePaper;
import xd.lormerio.app.core.entity.JsonGrade;
import xd.lormerio.app.core.entity.JsonMaterials;
import xd.lormerio.app.core.entity.JsonMaterialsVideo;
import xd.lormerio.app.core.entity.JsonOutline;
import xd.lormerio.app.core.entity.JsonOutlinePR;
import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.JsonPaperQuestionIDs;
import xd.lormerio.app.core.entity.JsonPoint;
import xd.lormerio.app.core.entity.JsonQuestion;
import xd.lormerio.app.core.entity.JsonQuestionAnswer;
import xd.lormerio.app.core.entity.JsonQuestionAnswerItem;
import xd.lormerio.app.core.entity.JsonQuestionItem;
import xd.lormerio.app.core.entity.JsonQuestionType;
import xd.lormerio.app.core.entity.JsonSubject;
import xd.lormerio.app.core.entity.JsonTestRule;
import xd.lormerio.app.core.entity.Outline;
import xd.lormerio.app.core.entity.Subject;
import xd.lormerio.app.core.entity.UserResultEntity;
import xd.lormerio.app.core.task.LoadImageTask;
import xd.lormerio.app.db.SQLiteHelper;
import xd.lormerio.app.db.WrongQuestionsItem;
import xd.lormerio.app.db.WrongSubjectItem;
import xd.lormerio.app.operation.ExamPaperUtil;
import xd.lormerio.app.utils.DateUtil;
import xd.lormerio.app.utils.LG;
import xd.lormerio.app.utils.SubjectSwitch;

public class XueDB {
    /**
     * Appended to paper queries so rows marked by deletePaper (isDelete=1) drop out, while rows
     * whose isDelete was never set (null) stay visible. It begins with " and", so it can only
     * follow an existing where clause.
     */
    String deletePart = " and (isDelete is null or isDelete=0)";
    private SQLiteHelper helper;
    /**
     * Reassigned by nearly every public method to either the read or the write connection. Helpers
     * that take no db parameter, such as setEntityQuestion, use whatever connection the enclosing
     * call fetched last.
     */
    private SQLiteDatabase db;
    private Context context;

    /**
     * REPLACE needs all 26 columns in this order, and the args arrays in insertPaper and
     * insertCreatePaper are positional against it. If the row hits a uniqueness constraint in the
     * schema, the old row is removed first, so any column left out here, such as isDelete, takes
     * its default again.
     */
    String sqlPaper = "replace into core_paper(paperID,paperName, userID,gradeID,subjectID,subjectName, outlineIDs,pointIDs,createTime,createUser,createUserName,examType,status,finishTime,appID,allQuestionCount,totalCount,templateIDs,userPercent,questionIDs,rightCount,wrongCount,doneCount,hasAllQuestionIDs,isLoadAnswer,hasAllQuestion) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    String sqlSubject = "insert into core_subject(subjectID,subjectName,gradeID,gradeName,questioncount)  values(?,?,?,?,?)";
    String sqlGrade = "insert into core_grade(gradeID,gradeName) values(?,?)";
    String sqlOutline = "insert into core_outline(gradeID,gradeName,subjectID,subjectName,outlineID,outlineName,questioncount) values(?,?,?,?,?,?,?)";
    String sqlPoint = "insert into core_point(gradeID,gradeName,subjectID,subjectName,outlineID,outlineName,pointID,pointName,questioncount) values(?,?,?,?,?,?,?,?,?)";
    /**
     * The 19 placeholders map positionally to the args array in questionInsert. That array passes
     * "1" for isDownload, so a full insert replaces the rows created from sqlQuestionID.
     */
    String sqlQuestion = "replace into core_question(questionID,subjectID,subjectName,pointIDs,pointNames,answer,comment,questionBody,badCount,goodCount,parentID,questionType,questionTypeName,questionVersion,videoIDs,questionOptionIDs,isDownload,outlineID,outlineName) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    String sqlQuestionItem = "replace into core_question_option( itemID,itemValue,itemContent,questionID) values(?,?,?,?)";
    String sqlMaterials = "replace into core_video(videoID,videoUrl,isDownload,downloadPath,playCount,pointIDs,subjectID,lastPlayTime,playInterruptTime,videoTime,videoTitle,doc,image,outlineID,outlineName)  values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    /**
     * Creates a row holding only the ID and a download flag. insertDonotUpdateQuestion passes "0"
     * for the flag, which is how getQuestionUnload later finds questions whose content still has
     * to be fetched.
     */
    String sqlQuestionID = "insert into core_question(questionID,isDownload) values(?,?)";
    String sqlWrongQuestionID = "insert into core_wrong_attr(questionID,parentID,userID) values(?,?,?)";
    /**
     * createTime and pizhu are not in this column list. Rows inserted through it leave those
     * columns at their schema defaults until an update path sets them.
     */
    String sqlQuestionAnswer = "insert into core_question_attr (questionID,paperID,userID,answerDone,isGoodBad,questionDoneTime,status,isUpload,parentID,confirm,jiucuo,longanswer,longAnswerIsUpload,score) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    /**
     * The context is kept for SaveData, CoreSPUtil, SubjectSwitch, ExamPaperUtil and
     * LoadImageTask. Each XueDB instance creates its own SQLiteHelper.
     */
    public XueDB(Context c) {
        this.context = c;
        helper = new SQLiteHelper(context);
    }

    /**
     * For each paper: read the locally kept load state, REPLACE the row with server header data
     * (which writes "0" flags and an empty questionIDs), then write the saved state back. Example:
     * a stored isLoadAnswer of 1 comes back as 2. That keeps the paper visible to list queries
     * (isLoadAnswer>0) and also queues it again in getPaperUnLoadQuestionIDs and
     * getPaperUnLoadQuestionAnswer, which select isLoadAnswer in (0,2).
     */
    public void insertPaper(JsonAllPaper allPaper) {
        db = helper.getWriteDB();
        if (allPaper != null) {
            List<JsonPaper> papers = allPaper.getPaperInfos();
            if (papers != null && papers.size() > 0) {
                for (JsonPaper p : papers) {
                    JsonTestRule testRule = p.getTestRule();
                    // An empty rule stands in for a missing one, so the getter calls that fill
                    // args below do not dereference null.
                    if (testRule == null)
                        testRule = new JsonTestRule();
                    int paperID = p.getID();
                    int hasAllQuestionIDs = 0;
                    int isLoadAnswer = 0;
                    int hasAllQuestion = 0;
                    String questionIDs = "";
                    // The state lookup is keyed by paper and current student. A paper seen for the
                    // first time has no row, so all three flags stay 0 and questionIDs stays "".
                    String sqlPaperStatus = "select hasAllQuestionIDs,isLoadAnswer ,questionIDs,hasAllQuestion from core_paper where paperID=" + paperID + " and userID=" + XueApplication.studentID;
                    Cursor rawQuery = db.rawQuery(sqlPaperStatus, null);
                    if (rawQuery.getCount() > 0) {
                        rawQuery.moveToFirst();
                        isLoadAnswer = rawQuery.getInt(rawQuery.getColumnIndex("isLoadAnswer"));
                        hasAllQuestionIDs = rawQuery.getInt(rawQuery.getColumnIndex("hasAllQuestionIDs"));
                        hasAllQuestion = rawQuery.getInt(rawQuery.getColumnIndex("hasAllQuestion"));
                        questionIDs = rawQuery.getString(rawQuery.getColumnIndex("questionIDs"));
                    }
                    rawQuery.close();
                    // Order follows sqlPaper. finishTime is "", questionIDs is "", and the three
                    // trailing flags are "0". These are placeholders that the update below
                    // overwrites with the values saved before the replace.
                    String[] args = {paperID + "", p.getPaperName(), XueApplication.studentID + "", p.getGradeID() + "",
                            p.getSubjectID() + "", p.getSubjectName(), testRule.getOutlineIDs(),
                            testRule.getPointIDs(), p.getPaperCreateTime(), p.getCreateUserID(),
                            p.getCreateUserName(), p.getExamType() + "", p.getStatus() + "", "", p.getAppID(),
                            p.getAllQuestionCount() + "", p.getTotalCount() + "", testRule.getTemplateIDs(),
                            testRule.getUserPercent(),
                            "", p.getRightCount() + "", p.getErrorCount() + "",
                            p.getNoDoneCount() + "", "0", "0", "0"};

                    db.execSQL(sqlPaper, args);
                    // 1 means answers were loaded earlier. Turning it into 2 asks for another
                    // answer load after the server resends the header, while still counting as
                    // loaded (>0) for display.
                    if (isLoadAnswer == 1)
                        isLoadAnswer = 2;
                    // The restore matches on paperID alone. questionIDs is written back inside
                    // quotes exactly as it was read, normally a comma list like "3,4,5".
                    String sqlUpdatePaperStatus = "update core_paper  set isLoadAnswer=" + isLoadAnswer
                            + " , hasAllQuestionIDs=" + hasAllQuestionIDs + " , hasAllQuestion=" + hasAllQuestion
                            + " , questionIDs='" + questionIDs + "' where paperID=" + paperID;
                    db.execSQL(sqlUpdatePaperStatus);
                }

            }
        }
    }

    /**
     * Stores a paper whose question list arrives with the creation response. Status is "-1"
     * (unfinished) and isLoadAnswer is "1", so it is immediately eligible for the list queries
     * once its hasAll flags are 1. Header fields the response lacks come from a freshly built
     * JsonPaper, so they hold that class's defaults. Returns the comma-joined ID list, or "" when
     * there are no IDs.
     */
    public String insertCreatePaper(int gradeID, JsonCreatePaper paper, JSONObject postParameter) {
        String questionIDStrs = "";
        try {
            if (paper != null) {
                List<Integer> questionIDs = paper.getQuestionIDs();
                if (questionIDs != null && questionIDs.size() > 0) {
                    int questionCount = questionIDs.size();
                    // List.toString gives "[12, 34, 56]". Removing spaces and brackets leaves
                    // "12,34,56", the same format insertPaperQuestionIDs writes.
                    String qIDs = questionIDs.toString().replace(" ", "").replace("[", "").replace("]", "");
                    questionIDStrs = qIDs;
                    db = helper.getWriteDB();
                    JsonPaper p = new JsonPaper();
                    String[] argsPaper = {paper.getPaperID(), p.getPaperName(), XueApplication.studentID + "",
                            gradeID + "", paper.getSubjectID() + "", p.getSubjectName(),
                            postParameter == null ? "" : postParameter.getString("OutlineIDs"),
                            postParameter == null ? "" : postParameter.getString("PointIDs"), paper.getCreateTime(), XueApplication.studentID + "", p.getCreateUserName(),
                            paper.getExamType() + "", "-1", p.getPaperFinishTime(), p.getAppID(),
                            p.getAllQuestionCount() + "", questionCount + "",
                            postParameter == null ? "" : postParameter.getString("TemplateIDs"),
                            postParameter == null ? "" : postParameter.getString("UsedPercent"), qIDs,
                            p.getRightCount() + "", p.getErrorCount() + "", p.getNoDoneCount() + "",
                            paper.getHasAllQuestionIDs() + "", "1", paper.getHasAllQuestion() + ""};
                    db.execSQL(sqlPaper, argsPaper);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questionIDStrs;
    }

    /**
     * All grades go in one transaction. An exception skips setTransactionSuccessful, so
     * endTransaction rolls back every row of the batch, not only the failing one.
     */
    public void insertGrade(List<JsonGrade> grades) {
        if (grades != null && grades.size() > 0) {
            db = helper.getWriteDB();
            try {
                db.beginTransaction();
                for (JsonGrade g : grades) {
                    String[] args = {g.getId() + "", g.getGradename()};
                    db.execSQL(sqlGrade, args);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * A null gradeID or gradeName falls back to each subject's own grade fields. The same method
     * thus stores either one grade's subjects or a mixed list.
     */
    public void insertSubject(String gradeID, String gradeName, List<JsonSubject> listSubject) {
        if (listSubject != null && listSubject.size() > 0) {
            db = helper.getWriteDB();
            try {
                db.beginTransaction();
                for (JsonSubject sub : listSubject) {
                    String[] args = {sub.getSubjectid() + "", sub.getSubject(),
                            gradeID == null ? sub.getGradeid() + "" : gradeID,
                            gradeName == null ? sub.getGradename() : gradeName};
                    db.execSQL(sqlSubject, args);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Writes outlines and their points in one transaction and derives the counts: point counts sum
     * into their outline, and outline sums accumulate into the subject. Example: outline A has
     * points with 3 and 5 questions, and outline B has one point with 2. A is updated to 8 and the
     * subject to 8, then B to 2 and the subject to 10.
     */
    public void insertOutlineAndPoint(String gradeID, String gradeName, String subjectID, String subjectName,
                                      List<JsonOutline> outlines) {
        if (outlines != null && outlines.size() > 0) {
            db = helper.getWriteDB();
            try {
                db.beginTransaction();
                int subjectQuestionCount = 0;
                for (JsonOutline outline : outlines) {
                    String[] args = {gradeID + "", gradeName, subjectID + "", subjectName, outline.getID() + "",
                            outline.getOutlineName()};
                    db.execSQL(sqlOutline, args);
                    List<JsonPoint> points = outline.getPointList();
                    if (points != null && points.size() > 0) {
                        int outlineQuestionCount = 0;
                        for (JsonPoint point : points) {
                            int pointQuestionCount = point.getQuestioncount();
                            outlineQuestionCount += pointQuestionCount;
                            String[] argss = {gradeID + "", gradeName, subjectID + "", subjectName,
                                    outline.getID() + "", outline.getOutlineName(), point.getId() + "",
                                    point.getPointname(), pointQuestionCount + ""};
                            db.execSQL(sqlPoint, argss);
                        }
                        // Overwrites the outline's questioncount with the sum just computed. It
                        // matches on outline, subject and grade, so the same outline ID under
                        // another grade keeps its own count.
                        String sqlUpdateOutlineQuestionCount = "update core_outline set questioncount="
                                + outlineQuestionCount + "  where outlineID=" + outline.getID() + " and subjectID="
                                + subjectID + " and gradeID=" + gradeID;
                        subjectQuestionCount += outlineQuestionCount;
                        db.execSQL(sqlUpdateOutlineQuestionCount);
                    }

                    // Runs once per outline with the running total. The last pass leaves the full
                    // sum, and an outline without points still re-writes the subject with the
                    // total so far.
                    String sqlUpdateSubjectQuestionCount = "update core_subject set questioncount="
                            + subjectQuestionCount + "  where subjectID=" + subjectID + " and gradeID=" + gradeID;
                    db.execSQL(sqlUpdateSubjectQuestionCount);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * No transaction is used. An exception in one question stops the rest of the list, but rows
     * already written stay. Children are written right after their parent, with the parent's ID as
     * parentID so getEntityQuestionAndAnswer can find them.
     */
    public void insertQuestions(List<JsonQuestion> questions, int requestLoadImage) {
        if (questions != null && questions.size() > 0) {
            try {
                db = helper.getWriteDB();
                for (JsonQuestion question : questions) {
                    questionInsert(db, 0, question, requestLoadImage);
                    List<JsonQuestion> childs = question.getLstQuestion();
                    if (childs != null && childs.size() > 0) {
                        for (JsonQuestion child : childs) {
                            questionInsert(db, question.getQuestionID(), child, requestLoadImage);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Order matters: insertMaterials must run first because its returned array supplies the point,
     * video and outline columns of the question row. Then options, the question row and image URLs
     * are stored. Type selection: a top-level question uses the type's template ID. A child uses
     * its own template ID when the type is mixed, otherwise the type's child template ID.
     */
    private void questionInsert(SQLiteDatabase db, int parentID, JsonQuestion question, int requestLoadImage) {
        int questionID = question.getQuestionID();
        int subjectID = question.getSubjectID();
        String[] materials = insertMaterials(db, question.getMaterials());
        JsonQuestionType type = question.getQuestionType();
        int questionTypeID;
        type.getTemplateID();
        if (parentID != 0) {
            if (type.isIsMix()) {
                questionTypeID = question.getTemplateID();
            } else
                questionTypeID = type.getChildTemplateID();
        } else {
            questionTypeID = type.getTemplateID();
        }
        String itemIDs = insertQuestionItem(db, question.getQuestionItem(), questionTypeID, questionID);
        String questionTypeName = type.getName();
        String answer = question.getAnswer();
        // Only for the type-3 template the existing comment marks as true/false. The answer is
        // reduced to "Y" or "N", the same values getEntityQuestionOption offers as choices for
        // that type.
        if (questionTypeID == 3) {// 判断题
            answer = getTrueFalseAnswer(questionTypeID, answer);
        }

        // Elapsed milliseconds for the row insert are measured around execSQL and passed to
        // LG.sysout together with the class name.
        long time = System.currentTimeMillis();
        // materials indices: [0] point IDs, [1] point names, [2] video IDs, [3] outline ID, [4]
        // outline name. When a question has no materials, insertMaterials returns five nulls, so
        // these columns are stored as null. "0" is questionVersion and "1" is isDownload.
        String[] args = {questionID + "", subjectID + "", SubjectInfo.getSubjectName(subjectID), // 科目名称
                materials[0], // 知识点ID
                materials[1], // 知识点名称
                answer, question.getComment(), question.getQuestionBody(), question.getBadCount(),
                question.getGoodCount(), parentID + "", questionTypeID + "", questionTypeName, "0", materials[2],
                itemIDs, "1", materials[3], materials[4]};

        db.execSQL(sqlQuestion, args);
        time = System.currentTimeMillis() - time;
        LG.sysout(this.getClass().getName() + ":save question content：" + time);
        time = System.currentTimeMillis();
        insertImages(db, question.getImageUrlList(), requestLoadImage);
    }

    /**
     * "Y" is checked first. Example: "Yes" becomes "Y" (it contains a Y), "no" becomes "N", and
     * "x" or null are returned unchanged.
     */
    private String getTrueFalseAnswer(int questionTypeID, String answer) {
        if (answer != null) {
            if (answer.contains("Y") || answer.contains("y")) {
                answer = "Y";
            } else if (answer.contains("N") || answer.contains("n")) {
                answer = "N";
            }
        }
        return answer;
    }

    /**
     * Stores each provided option and returns their item IDs joined by commas, e.g. items 7, 8, 9
     * give "7,8,9". A type-3 question without options instead gets two fixed Y/N rows under its
     * questionID. In that case the result is "", because nothing is appended to the buffer.
     */
    private String insertQuestionItem(SQLiteDatabase db, List<JsonQuestionItem> items, int questionTypeID,
                                      int questionID) {
        StringBuffer sb = new StringBuffer();
        if (items != null && items.size() > 0) {
            try {
                for (JsonQuestionItem item : items) {
                    long time = System.currentTimeMillis();
                    String itemValue = item.getItemValue();
                    String itemID = item.getId();
                    // Each provided option is bound with its own getQuestionID value, not the
                    // questionID parameter, which only the fixed Y/N rows use.
                    String[] agrs = {itemID, itemValue, item.getItemContent(), item.getQuestionID()};
                    db.execSQL(sqlQuestionItem, agrs);
                    sb.append(itemID + ",");
                    time = System.currentTimeMillis() - time;
                    LG.sysout(this.getClass().getName() + ":save question item ：" + time);
                    time = System.currentTimeMillis();

                }
            } catch (Exception e) {
                // A failure stops the remaining options, but the IDs collected before it are still
                // returned and stored in questionOptionIDs.
                e.printStackTrace();
            }
        } else if (questionTypeID == 3)// 判断
        {
            // Fixed item IDs and labels. getEntityQuestionOption reads itemValue Y/N back from
            // these rows when it lists options.
            String[] agrs = {9999999 + "", "Y", "正确", questionID + ""};
            db.execSQL(sqlQuestionItem, agrs);
            String[] agrsNo = {9999998 + "", "N", "错误", questionID + ""};
            db.execSQL(sqlQuestionItem, agrsNo);
        }
        // The trailing comma from the loop is cut off, so "7,8,9," becomes "7,8,9". An empty
        // buffer is left as "".
        String result = sb.toString();// 去掉最后一个,号
        if (result.length() > 0) {
            result = result.substring(0, result.lastIndexOf(","));
        }

        return result;
    }

    /**
     * Writes each material video row and builds the five strings questionInsert needs. Example:
     * materials for point 11 (videos 5 and 6) and point 12 (no videos) give point IDs "11,12",
     * video IDs "5,6", and the outline found for point 11. A null or empty list returns an array
     * of five nulls.
     */
    private String[] insertMaterials(SQLiteDatabase db, List<JsonMaterials> materials) { // 知识点是以，分割的
        String[] pointAndVideoIDs = new String[5];
        StringBuffer points = new StringBuffer();
        StringBuffer videoIDs = new StringBuffer();
        StringBuffer pointNames = new StringBuffer();
        String outlineID = "";
        String outlineName = "";
        if (materials != null && materials.size() > 0) {
            for (JsonMaterials ms : materials) {
                List<JsonMaterialsVideo> videos = ms.getMaterials();
                JsonPoint point = ms.getPoint();
                String pointID = point.getId();
                String pointName = point.getPointname();
                // The outline is resolved only from the first point. After that lookup outlineID
                // is non-empty even when no point row matched (the new entity keeps its default
                // ID), so later points never change it.
                if (outlineID.equals("")) {
                    JsonOutline outline = getOutline(db, pointID);
                    outlineID = outline.getID() + "";
                    outlineName = outline.getOutlineName();
                }
                if (videos != null && videos.size() > 0) {
                    for (JsonMaterialsVideo v : videos)// 保存视频或者图片或者文档
                    {
                        long time = System.currentTimeMillis();
                        String videoUrl = "";
                        String videoPath = v.getVideo();
                        videoUrl = videoPath;
                        String videoTitle = v.getTitle();
                        String videoID = v.getId();// materials_id
                        String subjectid = v.getSubjectid();
                        videoIDs.append(videoID + ",");
                        // Both videoUrl and downloadPath receive the remote URL. isDownload and
                        // playCount start at "0", and the play-time fields are empty.
                        String[] args = {videoID, videoUrl, "0", videoUrl, "0", pointID, subjectid, "", "", "",
                                videoTitle, v.getDoc(), v.getImage(), outlineID, outlineName};
                        db.execSQL(sqlMaterials, args);
                        time = System.currentTimeMillis() - time;
                        LG.sysout(this.getClass().getName() + ":save material ：" + time);
                        time = System.currentTimeMillis();
                    }
                }
                points.append(pointID + ",");
                pointNames.append(pointName + ",");
            }
            String pointIDStr = points.toString();// 去掉最后一个,号
            if (pointIDStr.length() > 0) {
                pointIDStr = pointIDStr.substring(0, pointIDStr.lastIndexOf(","));
            }
            pointAndVideoIDs[0] = pointIDStr;
            String pointNameStr = pointNames.toString();// 去掉最后一个,号
            if (pointNameStr.length() > 0) {
                pointNameStr = pointNameStr.substring(0, pointNameStr.lastIndexOf(","));
            }
            pointAndVideoIDs[1] = pointNameStr;
            String videoStr = videoIDs.toString();// 去掉最后一个,号
            if (videoStr.length() > 0) {
                videoStr = videoStr.substring(0, videoStr.lastIndexOf(","));
            }
            pointAndVideoIDs[2] = videoStr;

            pointAndVideoIDs[3] = outlineID;
            pointAndVideoIDs[4] = outlineName;
        }
        return pointAndVideoIDs;
    }

    /**
     * Accepts one ID or a comma list and binds each trimmed ID to its own "?" placeholder.
     * Example: "11, 12" becomes "in (?,?)" with args "11" and "12". The outline of the first
     * matching point row is returned. With no match, the returned entity keeps its defaults. A
     * null db falls back to the write connection.
     */
    public JsonOutline getOutline(SQLiteDatabase db, String pointID) {
        if (db == null) {
            db = helper.getWriteDB();
        }
        JsonOutline outline = new JsonOutline();
        String[] pointIDs = pointID == null ? new String[0] : pointID.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < pointIDs.length; i++) {
            pointIDs[i] = pointIDs[i].trim();
            placeholders.append(i == 0 ? "?" : ",?");
        }
        String sql = "select * from  core_point  where pointID in (" + placeholders + ")";
        Cursor cursor = db.rawQuery(sql, pointIDs);
        if (cursor.moveToNext()) {
            int outlineID = cursor.getInt(cursor.getColumnIndex("outlineID"));
            String outlineName = cursor.getString(cursor.getColumnIndex("outlineName"));
            outline.setID(outlineID);
            outline.setOutlineName(outlineName);
        }
        cursor.close();
        return outline;
    }

    /**
     * For each paper, every listed question ID gets a row, with isDownload 0 if it is not stored
     * yet. Then the paper's questionIDs is stored with hasAllQuestionIDs=1. The return value is
     * the ID string of the last paper in the list, or null for an empty list. Database errors
     * propagate to the caller.
     */
    public String insertPaperQuestionIDs(List<JsonPaperQuestionIDs> paperQuestionIDs) throws Exception {
        db = helper.getWriteDB();
        String questionIDsStr = null;
        if (paperQuestionIDs != null && paperQuestionIDs.size() > 0) {
            for (JsonPaperQuestionIDs id : paperQuestionIDs) {
                String paperID = id.getPaperID();
                List<Integer> questionIDs = id.getQuestionIDs();
                if (questionIDs != null && questionIDs.size() > 0) {
                    // insert question
                    for (Integer qid : questionIDs) {
                        insertDonotUpdateQuestion(db, qid + "");
                    }
                }
                // Example: [3, 4] becomes "3,4".
                String ids = questionIDs.toString().replace("[", "").replace("]", "").replace(" ", "");// 其中有一个空格
                questionIDsStr = ids;
                String sqlPaperLoadQuestionStatus = "update core_paper set hasAllQuestionIDs=1 ,  questionIDs=? where paperID=?";
                db.execSQL(sqlPaperLoadQuestionStatus, new Object[]{ids, paperID});
            }
        }
        return questionIDsStr;
    }

    /**
     * 保存试卷错题答案
     *
     * @param errorQuestions
     * @throws Exception
     */
    public void insertWrongAnswer(List<ErrorQuestions> errorQuestions) throws Exception {
        // For every error record, the wrong-answer row is written first. Then the question that
        // must be downloaded is ensured: the question itself when parentID is "0", otherwise its
        // parent. Content is fetched by parent ID for composite questions, so the parent is what
        // must exist.
        if (errorQuestions != null && errorQuestions.size() > 0) {
            db = helper.getWriteDB();
            for (ErrorQuestions error : errorQuestions) {
                insertWrongAnswer(db, error);
                // insert question or parent question
                String parentID = error.getQuestionParentID();
                if (parentID != null) {
                    if (parentID.equals("0")) {// 简单题、主观题
                        insertDonotUpdateQuestion(db, error.getQuestionID());
                    } else {// 复合题
                        insertDonotUpdateQuestion(db, parentID);
                    }
                }
            }
        }
    }

    /**
     * 保存错题记录(有数据，不进行覆盖，无数据，保存)
     *
     * @param db
     * @param error
     * @throws Exception
     */
    private void insertWrongAnswer(SQLiteDatabase db, ErrorQuestions error) throws Exception {
        // isGoodBad is stored as "-1". Time, status, subject, outline and point are stored as
        // empty strings, since the error record carries none of them.
        String sqlWrongAnswer = "insert into core_wrong_attr(questionID,userID,answerDone,isGoodBad,questionDoneTime,status,subjectID,outlineID,pointID,parentID) values(?,?,?,?,?,?,?,?,?,?)";
        String parentID = error.getQuestionParentID();
        String questionID = error.getQuestionID();
        // The existence check uses question and parent IDs, so the first answer recorded for a
        // pair is kept. Later calls neither duplicate nor overwrite it.
        String sql = "select * from core_wrong_attr where questionID=? and parentID=?";
        Cursor cursor = db.rawQuery(sql, new String[]{questionID, parentID});
        int length = cursor.getCount();
        cursor.close();
        if (length == 0) {
            String[] agrs = {questionID, XueApplication.studentID + "", error.getAnswer(), "-1", "", "", "", "", "",
                    parentID};
            db.execSQL(sqlWrongAnswer, agrs);
        }
        // For a child, a row for the parent itself (parentID "0") is also ensured for the current
        // student, so the parent can be grouped with its children.
        if (!parentID.equals("0")) {// 复合题
            insertDonotUpdateWrongParentID(db, parentID);
        }
    }

    /**
     * Inserts a parent row with parentID "0" only when none exists for this question and student,
     * so repeated children of one parent add it once.
     */
    private void insertDonotUpdateWrongParentID(SQLiteDatabase db, String parentID) throws Exception {
        String select = "select * from core_wrong_attr where questionID=? and userID=" + XueApplication.studentID;
        Cursor cursor = db.rawQuery(select, new String[]{parentID});
        int count = cursor.getCount();
        cursor.close();
        if (count == 0) {
            String[] args = {parentID, "0", XueApplication.studentID + ""};
            db.execSQL(sqlWrongQuestionID, args);
        }
    }

    // 如果没有保存，就保存，已经存在的不再进行任何操作
    private void insertDonotUpdateQuestion(SQLiteDatabase db, String questionID) throws Exception {
        // Existing rows, whether full or not yet downloaded, are left untouched. A later
        // insertQuestions REPLACE overwrites the row with full content and isDownload 1.
        String select = "select * from core_question where questionID=?";
        Cursor cursor = db.rawQuery(select, new String[]{questionID});
        int count = cursor.getCount();
        cursor.close();
        if (count == 0) {
            String[] args = {questionID, "0"};
            db.execSQL(sqlQuestionID, args);
        }
    }

    /**
     * For each question answered correctly, removes its own wrong rows and every row that names it
     * as parent. Example: ID 40 deletes rows with questionID 40 and rows with parentID 40. The
     * deletes are not limited to the current student.
     */
    public void deleteWrongRecord(List<Integer> rightQuestionIDs) {
        db = helper.getWriteDB();
        if (rightQuestionIDs != null && rightQuestionIDs.size() > 0) {
            for (Integer id : rightQuestionIDs) {
                // delete question itself
                String sqlDeleteWrongQuestionID = "delete from core_wrong_attr where questionID=" + id;
                // delete question parent
                String sqlDeleteWrongparentID = "delete from core_wrong_attr where parentID=" + id;
                db.execSQL(sqlDeleteWrongQuestionID);
                db.execSQL(sqlDeleteWrongparentID);
            }
        }
    }

    /**
     * The update is matched on paper, question and student, and only when it changes zero rows is
     * a new row inserted. Rows written here are marked isUpload "1" and longAnswerIsUpload "1", so
     * the upload queries skip them. createTime is only set on the update path, because
     * sqlQuestionAnswer does not list it.
     */
    public void insertQuestionAnswer(List<JsonQuestionAnswer> answers) {
        // 先搜索，是否有值，如果有值，更新，没值，添加
        DataUtil du = new DataUtil();
        if (answers != null && answers.size() > 0) {
            db = helper.getWriteDB();
            for (JsonQuestionAnswer paper : answers) {
                int paperID = paper.getPaperID();
                List<JsonQuestionAnswerItem> values = paper.getQuestionAnswers();
                if (values != null && values.size() > 0) {
                    for (JsonQuestionAnswerItem v : values) {
                        ContentValues cvs = new ContentValues();
                        cvs.put("answerDone", v.getAnswer());
                        cvs.put("isGoodBad", "-1");
                        cvs.put("questionDoneTime", "");
                        cvs.put("status", v.getIsRight());
                        cvs.put("isUpload", "1");
                        cvs.put("parentID", v.getParentQuestionID());
                        cvs.put("confirm", "-1");
                        cvs.put("jiucuo", "0");
                        cvs.put("longanswer", v.getLongAnswer());
                        cvs.put("longAnswerIsUpload", "1");
                        cvs.put("score", -1);
                        cvs.put("createTime", v.getCreateTime());
                        String[] wheres = {paperID + "", v.getQuestionID() + "", XueApplication.studentID + ""};
                        int update = db.update("core_question_attr", cvs, " paperID=? and questionID=? and userID=?",
                                wheres);
                        // --------------更新完毕-------------
                        if (update > 0)
                            continue;
                        // --------------保存----------------------
                        String[] args = {v.getQuestionID() + "", paperID + "", XueApplication.studentID + "",
                                v.getAnswer(), "-1", "", v.getIsRight() + "", "1", v.getParentQuestionID() + "", "-1",
                                "0", v.getLongAnswer(), "1", "-1"};
                        // Image URLs in the long answer are queued only on the insert path.
                        // requestLoadImage 1 also starts the image task.
                        List<String> imageUrlList = du.getImageUrlList(v.getLongAnswer());
                        if (imageUrlList != null)
                            insertImages(db, imageUrlList, 1);
                        db.execSQL(sqlQuestionAnswer, args);
                    }
                }
            }
        }
    }

    /**
     * Marks the paper as having answers and all questions. It then passes the isLoadAnswer>0 and
     * hasAllQuestion=1 filters of the list queries and leaves the (0,2) reload queries.
     */
    public void updatePaperLoadAnswer(int paperID) {
        db = helper.getWriteDB();
        String sqlUpdatePaperHasAnswerDone = "update core_paper  set isLoadAnswer=1 , hasAllQuestion=1 where paperID=" + paperID;
        db.execSQL(sqlUpdatePaperHasAnswerDone);
    }

    /**
     * 查找未加载的题目
     *
     * @return
     */
    public List<Integer> getQuestionUnload() {
        // Returns the IDs whose rows were created with isDownload 0 and not yet replaced by
        // insertQuestions.
        db = helper.getReadDB();
        String sqlQueryQuestionUnLoad = "select questionID from core_question where isDownload=0";
        Cursor cursor = db.rawQuery(sqlQueryQuestionUnLoad, null);
        List<Integer> ids = new ArrayList<>();
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("questionID"));
            ids.add(id);
        }
        return ids;
    }

    // 去除已经加载过的
    public List<Integer> getQuestionIDNotIn(List<Integer> qids) {
        // Drops the IDs that are already fully downloaded and returns the rest. otherids is the
        // same list object as qids, so the caller's list is changed too. Example: [1,2,3] with 2
        // downloaded returns [1,3]. A null or empty input, or any exception, returns null.
        try {
            if (qids != null && qids.size() > 0) {
                CoreTextUtil c = new CoreTextUtil();
                String listIntToString = c.listIntToString(qids);
                String sqlQueryQuestionUnLoad = "select questionID from core_question where isDownload=1 and questionID in (" + listIntToString + ")";
                db = helper.getReadDB();
                Cursor cursor = db.rawQuery(sqlQueryQuestionUnLoad, null);
                List<Integer> ids = new ArrayList<>();
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("questionID"));
                    ids.add(id);
                }
                List<Integer> otherids = qids;
                for (Integer i : ids) {
                    if (qids.contains(i)) {
                        // i is an Integer, so List.remove(Object) is chosen and removes the value
                        // 2, not the element at index 2.
                        otherids.remove(i);
                    }
                }
                return otherids;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 得到未加载完试题id的试卷ID 按时间降序
     *
     * @return
     */
    public List<JsonPaper> getPaperUnLoadQuestionIDs() {
        // Selects papers still missing their question ID list or waiting for an answer load
        // (isLoadAnswer 0, or 2 after insertPaper re-read a loaded paper), newest first. Only the
        // ID is set on each returned entity.
        db = helper.getReadDB();
        String sqlGetPaperUnLoadQuesitonIDs = "select paperID from core_paper  where userID=" + XueApplication.studentID
                + " and (hasAllQuestionIDs=0 or isLoadAnswer in (0,2)) order by createTime desc";
        Cursor cursor = db.rawQuery(sqlGetPaperUnLoadQuesitonIDs, null);
        List<JsonPaper> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            JsonPaper p = new JsonPaper();
            int paperID = cursor.getInt(cursor.getColumnIndex("paperID"));
            p.setID(paperID);
            list.add(p);
        }
        cursor.close();
        return list;
    }

    /**
     * 得到未加载完试卷答案的试卷ID和试题id
     *
     * @return
     */
    public List<JsonPaper> getPaperUnLoadQuestionAnswer() {
        // Same answer-load condition as getPaperUnLoadQuestionAnswer's sibling query, but returns
        // the stored questionIDs as well, so the caller knows which questions to request answers
        // for.
        List<JsonPaper> papers = new ArrayList<>();
        db = helper.getReadDB();
        String sqlGetPaperUnLoadQuestionAnswer = "select paperID,questionIDs from core_paper  where userID="
                + XueApplication.studentID + " and isLoadAnswer in (0,2)";
        Cursor cursor = db.rawQuery(sqlGetPaperUnLoadQuestionAnswer, null);
        while (cursor.moveToNext()) {
            JsonPaper p = new JsonPaper();
            int paperID = cursor.getInt(cursor.getColumnIndex("paperID"));
            String questionIDs = cursor.getString(cursor.getColumnIndex("questionIDs"));
            p.setID(paperID);
            p.setQuestionIDs(questionIDs);
            papers.add(p);
        }
        cursor.close();
        return papers;
    }

    /**
     * 获取未完成的作业数量和未完成的试卷数量
     *
     * @param gradeID
     * @return
     */
    public int[] getHomeworkAndUnCompleteCount(int gradeID) {
        // Index 0 holds unfinished papers and index 1 unfinished homework. If either query throws,
        // the remaining slots stay 0.
        int[] count = new int[2];
        try {
            int paperUncompleteCount = getPaperUnCompleteCount(gradeID);
            int homewordUnCompleteCount = getHomeworkUncompleteCount();
            count[0] = paperUncompleteCount;
            count[1] = homewordUnCompleteCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * The day limit from SaveData is increased by one and passed to DateUtil.getTimeBeforeYMD. The
     * resulting string is compared as text against createTime, so both must use a format that
     * sorts in date order. GradeInfo.getGradeLevel is placed right after "in", so it must return a
     * parenthesised list.
     */
    public int getPaperUnCompleteCount(int gradeID) {
        db = helper.getReadDB();
        int getloadLimitTime = SaveData.getspInstance(context).getPaperQueryLimitTime() + 1;
        String load_limie_time = "  and createTime >'" + new DateUtil().getTimeBeforeYMD(getloadLimitTime, 0)
                + "'  ";
        int total = 0;
        String sqlPaperUncompleteCount = "select questionIDs ,hasAllQuestion from core_paper where hasAllQuestionIDs=1 "
                + load_limie_time + " and hasAllQuestion=1 and isLoadAnswer>0 "
                + " and examType=0 " + " and status in (-1,0) " + " and userID=" + XueApplication.studentID
                + " and gradeID in " + GradeInfo.getGradeLevel(gradeID, XueApplication.user.getGradeType()) + deletePart;
        Cursor cursor = db.rawQuery(sqlPaperUncompleteCount, null);
        // The where clause already requires hasAllQuestion=1, so total equals the number of rows
        // returned.
        while (cursor.moveToNext()) {
            if (cursor.getInt(cursor.getColumnIndex("hasAllQuestion")) == 1)
                total++;
        }
        cursor.close();
        return total;
    }

    /**
     * 获取作业的数量
     *
     * @return
     */
    public int getHomeworkUncompleteCount() {
        // load_limie_time is reset to "" right after being built, so homework counts ignore
        // createTime. No grade filter is applied, unlike getPaperUnCompleteCount.
        db = helper.getReadDB();
        int getloadLimitTime = SaveData.getspInstance(context).getPaperQueryLimitTime() + 1;
        String load_limie_time = "  and createTime >'" + new DateUtil().getTimeBeforeYMD(getloadLimitTime, 0)
                + "'  ";
        load_limie_time = "";
        int total = 0;
        String sqlHomeworkCountByAllGrade = "select questionIDs ,hasAllQuestion from core_paper where hasAllQuestionIDs=1 "
                + load_limie_time
                + " and hasAllQuestion=1  and isLoadAnswer>0 and examType in  (5,6,7,8,9,10) "
                + " and status in (-1,0)" + " and userID=" + XueApplication.studentID + deletePart;
        Cursor cursor = db.rawQuery(sqlHomeworkCountByAllGrade, null);
        while (cursor.moveToNext()) {
            if (cursor.getInt(cursor.getColumnIndex("hasAllQuestion")) == 1)
                total++;
        }
        cursor.close();
        return total;
    }

    /**
     * ANDs the isDownload flags together and stops at the first 0. Example: flags 1,1,0 give
     * false. It returns true only when at least one row exists and every returned row is 1. IDs
     * without a row are not counted. questionIDs is placed in the SQL as given, so it must be a
     * comma list of numbers.
     */
    public boolean getPaperQuestionsHasDone(String questionIDs) {
        boolean result = true;
        db = helper.getReadDB();
        int done = 1;// 1完成，0未完成
        String sqlPaperQuestionHasDone = "select isDownload from core_question where  questionID in (" + questionIDs
                + ")";
        Cursor cursor = db.rawQuery(sqlPaperQuestionHasDone, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                int isdown = cursor.getInt(cursor.getColumnIndex("isDownload"));
                done = done & isdown;
                if (done == 0)
                    break;
            }
        } else {
            done = 0;
        }
        cursor.close();
        if (done == 1)
            return result;
        else
            return false;

    }

    /**
     * 获取每个科目对应的错题数
     *
     * @return
     */
    public List<BaseEntity> getSubjectWrongCount(String subjects) {
        // Counts, per subject in the given comma list, downloaded questions that have an answer
        // row with status 0 for the current student. The join runs over answer rows, so a question
        // answered wrongly in two papers is counted twice.
        db = helper.getReadDB();
        String sqlSubjectWrongCount = "select count(question.subjectID) count , question.subjectID subjectID ,question.subjectName subjectName from (select subjectID,subjectName,questionID"
                + " from core_question where isDownload=1) question ,(select questionID from  core_question_attr  where userID=" + XueApplication.studentID + " and status=0) wrong  where "
                + "   question.subjectID in (" + subjects
                + ")  and question.questionID=wrong.questionID group by question.subjectID";
        Cursor cursor = db.rawQuery(sqlSubjectWrongCount, null);
        List<BaseEntity> wrongSubjects = new ArrayList<>();
        while (cursor.moveToNext()) {
            BaseEntity w = new BaseEntity();
            int count = cursor.getInt(cursor.getColumnIndex("count"));
            int subjectID = cursor.getInt(cursor.getColumnIndex("subjectID"));
            String subjectName = cursor.getString(cursor.getColumnIndex("subjectName"));
            w.setCount(count);
            w.setId(subjectID);
            w.setName(subjectName);
            wrongSubjects.add(w);
        }
        return wrongSubjects;
    }

    /**
     * 获取科目下每个知识点的错题数
     *
     * @param subjectID
     */
    public void getOutlineWrongCount(int subjectID) {
        db = helper.getReadDB();
        String sqlSubjectWrongCount = "select count(question.outlineID) count , question.outlineID outlineID ,question.outlineName    outlineName " +
                " from (select questionID ,subjectID,outlineID,outlineName from core_question where isDownload=1) question ,(select questionID from  core_question_attr where status=0 and userID=" + XueApplication.studentID + ") wrong " +
                " where   question.questionID=wrong.questionID and question.subjectID=" + subjectID + " group by question.outlineID;";
        Cursor cursor = db.rawQuery(sqlSubjectWrongCount, null);
        List<BaseEntity> wrongSubjects = new ArrayList<>();
        while (cursor.moveToNext()) {
            BaseEntity w = new BaseEntity();
            int count = cursor.getInt(cursor.getColumnIndex("count"));
            int ID = cursor.getInt(cursor.getColumnIndex("outlineID"));
            String subjectName = cursor.getString(cursor.getColumnIndex("outlineName"));
            w.setCount(count);
            w.setId(ID);
            w.setName(subjectName);
            wrongSubjects.add(w);
        }
    }

    /**
     * 获取某个年级下未完成的试卷
     *
     * @param gradeID
     * @return 已完成的试卷不在此显示
     */
    public List<JsonPaper> getPaperUnfinish(int gradeID) {
        // Unlike getPaperList mode 1, this matches one exact gradeID and applies neither a date
        // limit nor deletePart. totalCount is taken from the number of IDs in questionIDs after
        // spaces are removed. Example: "5, 6,7" gives 3.
        db = helper.getReadDB();
        String sqlPaperUnfinish = "select paperID,subjectID,subjectName,questionIDs,createTime,hasAllQuestion from core_paper where hasAllQuestionIDs=1 and hasAllQuestion=1 and isLoadAnswer>0 "
                + "and examType=0 and (status=-1 or status=0) and gradeID=" + gradeID + " and userID=" + XueApplication.studentID
                + " order by createTime desc";
        Cursor paperCursor = db.rawQuery(sqlPaperUnfinish, null);
        List<JsonPaper> papers = new ArrayList<>();
        while (paperCursor.moveToNext()) {
            int paperID = paperCursor.getInt(paperCursor.getColumnIndex("paperID"));
            int subjectID = paperCursor.getInt(paperCursor.getColumnIndex("subjectID"));
            String subjectName = paperCursor.getString(paperCursor.getColumnIndex("subjectName"));
            String questionIDs = paperCursor.getString(paperCursor.getColumnIndex("questionIDs"));
            String createTime = paperCursor.getString(paperCursor.getColumnIndex("createTime"));
            if (paperCursor.getInt(paperCursor.getColumnIndex("hasAllQuestion")) == 1) {
                int paperDoneCount = getPaperDoneCount(questionIDs);
                JsonPaper p = new JsonPaper();
                String[] split = questionIDs.replace(" ", "").split(",");
                int length = split.length;
                p.setTotalCount(length);
                p.setSubjectID(subjectID);
                p.setSubjectName(subjectName);
                p.setPaperCreateTime(createTime);
                p.setID(paperID);
                p.setDoneCount(paperDoneCount);
                papers.add(p);
            }
        }
        paperCursor.close();
        return papers;
    }

    public void getPaperHomeworkUnfinish(int gradeID) {

    }

    /**
     * 计算某个试卷已完成的题目数
     *
     * @param questionIDs
     * @return
     */
    private int getPaperDoneCount(String questionIDs) {
        // Result = number of listed IDs that have a question row, plus the number of listed IDs
        // that appear as some row's parentID. Example: list "1,2,3" with rows for 1 and 2 and two
        // child rows whose parentID is 3 gives 2 + 1 = 3.
        db = helper.getReadDB();
        String[] split = questionIDs.split(",");
        int length = split.length;
        int doneCount;// 已完成试题数
        String sqlPaperDoneCount = "select count(*) count from core_question  where questionID in (" + questionIDs + ")";
        Cursor rawQuery = db.rawQuery(sqlPaperDoneCount, null);
        rawQuery.moveToFirst();
        doneCount = rawQuery.getInt(rawQuery.getColumnIndex("count"));
        rawQuery.close();
        String sqlPaperDoneComplexCount = "select count(*) count from (select distinct parentID from core_question where parentID in (" + questionIDs + "))";
        rawQuery = db.rawQuery(sqlPaperDoneComplexCount, null);
        rawQuery.moveToFirst();
        int complexDoneCount = rawQuery.getInt(rawQuery.getColumnIndex("count"));
        rawQuery.close();
        return doneCount + complexDoneCount;
    }

    /**
     * Like getPaperQuestionsHasDone, but it does not stop early and treats an empty result as
     * true. Example: no matching rows leave the flag at 1.
     */
    public boolean getPaperhasAllQuestionIDs(String questionIDs) {
        boolean result = true;
        db = helper.getReadDB();
        String sqlPaperQuestion = "select isDownload from core_question where questionID in (" + questionIDs + ")";
        Cursor cursor = db.rawQuery(sqlPaperQuestion, null);
        int hasAllQuestionIDs = 1;
        while (cursor.moveToNext()) {
            int isDownload = cursor.getInt(cursor.getColumnIndex("isDownload"));
            hasAllQuestionIDs = hasAllQuestionIDs & isDownload;
        }
        cursor.close();
        if (hasAllQuestionIDs == 1)
            return result;
        return false;
    }

    /**
     * 根据模式获取试卷列表
     *
     * @param gradeID
     * @param mode
     * @return
     */

    public List<JsonPaper> getPaperList(int gradeID, int mode) {
        // The cutoff comes from the task_Time setting through DateUtil.getUserLimitTime and is
        // compared as text with createTime. A subject fragment is built from SubjectSwitch when it
        // returns IDs. Both fragments start with " and" and are handed to the four-argument
        // overload.
        int getloadLimitTime = CoreSPUtil.getInstance(context).getInteger_taskTime(SPKey.task_Time);
        String time = "  and createTime >'" + new DateUtil().getUserLimitTime(getloadLimitTime) + "'  ";

        List<Integer> onList = new SubjectSwitch(context).getSubOffOrOn();
        String s = "";
        if (onList != null && onList.size() > 0) {
            s = new CoreTextUtil().listIntToString(onList);
            s = " and subjectID in (" + s + ") ";
        }
        return getPaperList(gradeID, mode, time, s);
    }

    public List<JsonPaper> getPaperListLimitTime(int gradeID, int mode, String limit_option) {
        // The caller supplies the cutoff string directly. It must match the createTime format,
        // because the comparison is textual.
        String time = "  and createTime >'" + limit_option + "'  ";

        List<Integer> onList = new SubjectSwitch(context).getSubOffOrOn();
        String s = "";
        if (onList != null && onList.size() > 0) {
            s = new CoreTextUtil().listIntToString(onList);
            s = " and subjectID in (" + s + ") ";
        }
        return getPaperList(gradeID, mode, time, s);
    }

    /**
     * 根据模式获取试卷列表
     *
     * @param gradeID
     * @param mode    1、2、3、4
     * @return
     */
    public List<JsonPaper> getPaperList(int gradeID, int mode, String limittime, String limitSubject) {
        // Converts each row of the mode query into a JsonPaper and skips rows whose hasAllQuestion
        // is not 1. The subject name comes from SubjectInfo rather than the stored column.
        // totalCount fills both the test rule count and the paper total. The cursor returned by
        // getModeCursor is closed here.
        db = helper.getReadDB();
        List<JsonPaper> papers = new ArrayList<>();
        Cursor cursor = getModeCursor(db, mode, gradeID, limittime, limitSubject);
        while (cursor.moveToNext()) {
            if (cursor.getInt(cursor.getColumnIndex("hasAllQuestion")) != 1) {
                continue;
            }
            JsonPaper paper = new JsonPaper();
            paper.setGradeID(gradeID);
            int parentCount = cursor.getInt(cursor.getColumnIndex("totalCount"));// 父题的总数
            int childCount = cursor.getInt(cursor.getColumnIndex("allQuestionCount"));// 父题+子题的总数
            int rightCount = cursor.getInt(cursor.getColumnIndex("rightCount"));
            int errorCount = cursor.getInt(cursor.getColumnIndex("wrongCount"));
            int doneCount = cursor.getInt(cursor.getColumnIndex("doneCount"));
            int subjectID = cursor.getInt(cursor.getColumnIndex("subjectID"));
            paper.setSubjectID(subjectID);
            paper.setSubjectName(SubjectInfo.getSubjectName(subjectID));

            paper.setID(cursor.getInt(cursor.getColumnIndex("paperID")));
            paper.setPaperCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
            paper.setExamType(cursor.getInt(cursor.getColumnIndex("examType")));
            paper.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            JsonTestRule testRule = new JsonTestRule();
            testRule.setCount(parentCount);
            testRule.setOutlineIDs(cursor.getString(cursor.getColumnIndex("outlineIDs")));
            testRule.setPointIDs(cursor.getString(cursor.getColumnIndex("pointIDs")));
            testRule.setSubjectID(subjectID);
            testRule.setTemplateIDs(cursor.getString(cursor.getColumnIndex("templateIDs")));
            paper.setTestRule(testRule);
            paper.setPaperName(cursor.getString(cursor.getColumnIndex("paperName")));
            paper.setAllQuestionCount(childCount);
            paper.setRightCount(rightCount);
            paper.setTotalCount(parentCount);
            paper.setDoneCount(doneCount);
            paper.setErrorCount(errorCount);
            paper.setCreateUserName(cursor.getString(cursor.getColumnIndex("createUserName")));
            paper.setQuestionIDs(cursor.getString(cursor.getColumnIndex("questionIDs")));
            papers.add(paper);
        }
        cursor.close();
        return papers;
    }

    /**
     * mode must be one of 1, 2, 3, 4, 10, 11, 21 or 22. Any other value leaves only the order
     * clause, and rawQuery rejects it. Status -1/0 means unfinished and 1 finished. Paper modes
     * (1, 3, 10, 22) keep the time limit and the grade-level list. Homework modes (2, 4, 11) clear
     * the time limit and have no grade filter. Mode 21 keeps the time limit without grade or
     * deletePart. The caller owns the returned cursor and must close it.
     */
    private Cursor getModeCursor(SQLiteDatabase db, int mode, int gradeID, String time, String option) {
        String sqlPaperList = "";
        String load_limit_option = time;
        if (mode == 3) {// 已完成试卷
            sqlPaperList = "select * from core_paper where hasAllQuestionIDs=1 and isLoadAnswer>0  and examType=0  and status=1  and userID="
                    + XueApplication.studentID + load_limit_option + " and  gradeID in "
                    + GradeInfo.getGradeLevel(gradeID, XueApplication.user.getGradeType()) + deletePart;
        } else if (mode == 2) {// 已完成作业
            load_limit_option = "";
            sqlPaperList = "select * from core_paper where hasAllQuestionIDs=1 and isLoadAnswer>0  and examType in   (5,6,7,8,9,10)  "
                    + load_limit_option + "  and status=1  and userID=" + XueApplication.studentID + deletePart;
        } else if (mode == 4) {// 未完成作业
            load_limit_option = "";
            sqlPaperList = "select * from core_paper where hasAllQuestionIDs=1 and isLoadAnswer>0  and examType in   (5,6,7,8,9,10)  "
                    + load_limit_option + "  and status in (-1,0)  and userID=" + XueApplication.studentID + deletePart;
        } else if (mode == 1) {// 未完成试卷
            sqlPaperList = "select * from core_paper where hasAllQuestionIDs=1 and isLoadAnswer>0  and examType=0  and status in (-1,0)  and userID="
                    + XueApplication.studentID + load_limit_option + " and gradeID in "
                    + GradeInfo.getGradeLevel(gradeID, XueApplication.user.getGradeType()) + deletePart;
        } else if (mode == 21) {
            sqlPaperList = "select * from core_paper where hasAllQuestionIDs=1 and isLoadAnswer>0  and examType=21  and status in (-1,0,1)  and userID="
                    + XueApplication.studentID + load_limit_option;
        } else if (mode == 10) {// 全部试卷
            sqlPaperList = "select * from core_paper where hasAllQuestionIDs=1 and isLoadAnswer>0  and examType=0  and status in (-1,0,1)  and userID="
                    + XueApplication.studentID + load_limit_option + " and gradeID in "
                    + GradeInfo.getGradeLevel(gradeID, XueApplication.user.getGradeType()) + deletePart;
        } else if (mode == 11) {// 全部作业
            load_limit_option = "";
            sqlPaperList = "select * from core_paper where hasAllQuestionIDs=1 and isLoadAnswer>0  and examType in   (5,6,7,8,9,10)  "
                    + load_limit_option + "  and status in (-1,0,1)  and userID=" + XueApplication.studentID + deletePart;
        }else if (mode == 22) {
            sqlPaperList = "select * from core_paper where hasAllQuestionIDs=1 and isLoadAnswer>0  and examType=21  and status in (-1,0)  and userID="
                    + XueApplication.studentID + load_limit_option + " and gradeID in "
                    + GradeInfo.getGradeLevel(gradeID, XueApplication.user.getGradeType()) + deletePart;
        }
        sqlPaperList += " order by createTime desc";
        Cursor cursor = db.rawQuery(sqlPaperList, null);
        return cursor;
    }

    /**
     * 获取试卷的各项数据 主要是获取答对个数、答错个数、已完成、未完成，已经总题数
     */
    private int[] getPaperQuestionsCountParam(int paperID, String questionIDs) {
        // Returns [parent count, question count, right, wrong, done] for a paper from its answer
        // rows. Example: "10,11", where 10 is simple with status 1 and 11 has three children of
        // which two have answers with statuses 1 and 0, gives [2,4,2,1,1]. Any status other than 1
        // counts as wrong. Answer rows are matched by paper, not by student.
        db = helper.getReadDB();
        int[] count = new int[5];
        String trimed = questionIDs.replace(" ", "");
        String[] ids = trimed.split(",");
        int childCount = 0;// 试题总数
        int rightCount = 0;
        int errorCount = 0;
        int doneCount = 0;
        int parentCount = ids.length;// 父题的总数
        if (trimed.length() > 0) {
            for (String id : ids) {// 父试题id
                String sqlQuestion = "select questionID,parentID from core_question where  parentID=" + id;
                Cursor cursor = db.rawQuery(sqlQuestion, null);
                int childQuestionCount = cursor.getCount();// 识别多少个子题目
                if (childQuestionCount == 0)// 没有子题的题目,既简单题,条件处理
                {
                    String sqlQuestionAttr = "select status from core_question_attr where questionID=" + id + " and paperID=" + paperID;
                    Cursor rawQuery = db.rawQuery(sqlQuestionAttr, null);
                    if (rawQuery.getCount() > 0) {// 最多只有一条数据
                        rawQuery.moveToFirst();
                        int status = rawQuery.getInt(rawQuery.getColumnIndex("status"));
                        if (status == 1) {
                            rightCount++;
                        } else {// 错误或未完成
                            errorCount++;
                        }
                        doneCount++;
                    }
                    childCount++;// 题目总数+1
                    rawQuery.close();
                } else// 包含子题的复合题
                {
                    String sqlQuestionAttr = "select status from core_question_attr where parentID=" + id + " and paperID=" + paperID;
                    Cursor rawQuery = db.rawQuery(sqlQuestionAttr, null);
                    int tempChildQuestionCount = rawQuery.getCount();
                    if (tempChildQuestionCount > 0) {
                        while (rawQuery.moveToNext()) {
                            int status = rawQuery.getInt(rawQuery.getColumnIndex("status"));
                            if (status == 1) {
                                rightCount++;
                            } else {// 错误或未完成
                                errorCount++;
                            }
                        }
                        // A composite question counts as done only when every stored child has an
                        // answer row for this paper. Right and wrong are still added for the
                        // children that do.
                        if (childQuestionCount == tempChildQuestionCount)// 表示全部完成，忽略其中子题做对还是做错
                        {
                            doneCount++;
                        }

                    }
                    childCount += childQuestionCount; // 在复合题家子题的总数
                    rawQuery.close();
                }
                cursor.close();
            }
        }
        count[0] = parentCount;// 父题个数
        count[1] = childCount;// 子题个数
        count[2] = rightCount;
        count[3] = errorCount;
        count[4] = doneCount;
        return count;
    }

    /**
     * 获取当前年级各科目的错题数
     *
     * @return
     */
    public List<WrongSubjectItem> getWrongSubjectQuestionCount() {
        // A trailing "0" is appended, so the ID list never ends in a comma and is never empty.
        // Example: subjects {2,3} give "2,3,0". The left join keeps every subject of the current
        // grade, including those with no wrong answers.
        db = helper.getReadDB();
        List<WrongSubjectItem> wrongs = new ArrayList<>();
        String subjects = "";
        int[] ids = GradeSubjectInfo.getGradeSubjectIDs(XueApplication.gradeID);
        for (int id : ids) {
            subjects += id + ",";
        }
        subjects += "0";
        String sqlSubjectWrong = "select subject.subjectID subjectID,temp.count count,subject.subjectName subjectName from (select * from core_subject where gradeID=" + XueApplication.gradeID + ") subject left join"
                + " (select count(question.subjectID) count,question.subjectName subjectName,question.subjectID subjectID from (select * from core_question_attr where status=0 and userID=" + XueApplication.studentID
                + ") wrong ,core_question question where wrong.questionID=question.questionID and question.subjectID in (" + subjects
                + ") group by question.subjectID) temp on subject.subjectID=temp.subjectID ";
        Cursor cursor = db.rawQuery(sqlSubjectWrong, null);
        while (cursor.moveToNext()) {
            WrongSubjectItem w = new WrongSubjectItem();
            int subjectID = cursor.getInt(cursor.getColumnIndex("subjectID"));
            String subjectName = cursor.getString(cursor.getColumnIndex("subjectName"));
            int count = cursor.getInt(cursor.getColumnIndex("count"));
            w.setSubjectID(subjectID + "");
            w.setSubjectName(subjectName);
            w.setWrongCount(count + "");
            wrongs.add(w);
        }
        cursor.close();
        return wrongs;
    }

    /**
     * 获取某个科目的错题知识点列表，复合题单独汇总
     *
     * @param subjectID
     * @return
     */
    public List<WrongQuestionsItem> getWrongOutlineCount(int subjectID) {
        // First counts wrong top-level questions per outline. Then all wrong children of the
        // subject are folded into one extra entry with outline ID 0. count is the number of wrong
        // children and parentCount the number of distinct parents, each parent contributing the
        // outline of its first child row. Example: rows for parents 9, 9, 7 with outlines 4, 4, 5
        // give count 3, parentCount 2 and IDs "4,5".
        db = helper.getReadDB();
        List<WrongQuestionsItem> outlines = new ArrayList<>();
        String sqlOutlineWrongParent = "select count(question.outlineID) count,question.outlineID outlineID ,question.outlineName outlineName from (select * from core_question_attr where status=0 and parentID=0 and userID="
                + XueApplication.studentID + ") wrong ,(select * from core_question where outlineID in (select outlineID from core_outline where subjectID="
                + subjectID
                + "  ) and parentID=0) question where wrong.questionID=question.questionID group by question.outlineID";
        Cursor parentCursor = db.rawQuery(sqlOutlineWrongParent, null);
        while (parentCursor.moveToNext()) {
            WrongQuestionsItem outline = new WrongQuestionsItem();
            int outlineID = parentCursor.getInt(parentCursor.getColumnIndex("outlineID"));
            String outlineName = parentCursor.getString(parentCursor.getColumnIndex("outlineName"));
            int count = parentCursor.getInt(parentCursor.getColumnIndex("count"));
            outline.setOutlineId(outlineID);
            outline.setOutlineName(outlineName);
            outline.setCount(count + "");
            outlines.add(outline);
        }
        parentCursor.close();
        String sqlOutlineWrongChild = "select question.questionID questionID,question.parentID parentID,question.outlineID outlineID,question.outlineName outlineName from (select * from "
                + "core_question_attr where status=0 and parentID!=0 and userID="
                + XueApplication.studentID
                + ") wrong ,(select * from core_question where outlineID in (select outlineID from core_outline where subjectID="
                + subjectID
                + "  ) and parentID!=0) question where wrong.questionID=question.questionID order by question.parentID desc";
        Cursor childCursor = db.rawQuery(sqlOutlineWrongChild, null);
        int count = 0;
        int parentCount = 0;
        int tempParentID = 0;
        StringBuffer outlineIDs = new StringBuffer();
        StringBuffer outlineNames = new StringBuffer();
        while (childCursor.moveToNext())
        {
            int parentID = childCursor.getInt(childCursor.getColumnIndex("parentID"));
            count++;
            // Rows are ordered by parentID, so a change means a new parent. tempParentID starts at
            // 0 and child rows have a non-zero parent, so the first row always opens a group.
            if (tempParentID != parentID) {
                int outlineID = childCursor.getInt(childCursor.getColumnIndex("outlineID"));
                String outlineName = childCursor.getString(childCursor.getColumnIndex("outlineName"));
                outlineIDs.append(outlineID + ",");
                outlineNames.append(outlineName + ",");
                parentCount++;
                tempParentID = parentID;
            }
        }
        WrongQuestionsItem outline = new WrongQuestionsItem();
        if (count > 0) {
            outline.setOutlineId(0);
            outline.setOutlineName("复合题");
            String outineIDText = outlineIDs.toString();
            outineIDText = outineIDText.substring(0, outineIDText.lastIndexOf(","));
            outline.setComplexOutlineIDs(outineIDText);
            String outlineNameText = outlineNames.toString();
            outlineNameText = outlineNameText.substring(0, outlineNameText.lastIndexOf(","));
            outline.setComplexOutlineNames(outlineNameText);
            outline.setCount(count + "");
            outline.setParentCount(parentCount);
            outlines.add(outline);
        }

        return outlines;
    }

    /**
     * 通过试卷ID,试题ID,获取题目
     *
     * @param paperID
     * @param questionIDs
     * @return
     */
    public List<JsonQuestion> getQuestionByIDs(int paperID, String questionIDs, int onlineStatus, int needUserAnswer) {
        // Runs one query per ID so the result follows the order of the given list. IDs without a
        // row are silently skipped, and an empty string gives an empty list. needUserAnswer 1 also
        // loads the stored answer for this paper.
        db = helper.getReadDB();
        String trimed = questionIDs.replace(" ", "");// 从数据库获取的有一个空格，必须这么处理一下
        String[] split = trimed.split(",");
        List<JsonQuestion> questoins = new ArrayList<>();
        if (trimed.length() != 0) {
            for (String id : split) {
                String sqlGetQuestion = "select * from core_question where questionID=" + id;
                Cursor cursor = db.rawQuery(sqlGetQuestion, null);
                List<JsonQuestion> question = getEntityQuestionAndAnswer(db, cursor, paperID, onlineStatus, 0,
                        needUserAnswer);
                if (question.size() > 0)
                    questoins.add(question.get(0));
                cursor.close();
            }
        }
        return questoins;
    }

    /**
     * 通过试卷ID,试题ID,获取题目
     *
     * @param paperID
     * @param questionIDs
     * @return
     */
    public List<JsonQuestion> getQuestionByIDs(int paperID, String questionIDs, int onlineStatus) {
        return getQuestionByIDs(paperID, questionIDs, onlineStatus, 1);
    }

    /**
     * 通过查询的数据游标，获取题目及题目答案信息
     *
     * @param cursor
     * @param needUserAnswer
     * @return
     */
    private List<JsonQuestion> getEntityQuestionAndAnswer(SQLiteDatabase db, Cursor cursor, int paperID,
                                                          int onlineStatus, int parentCount, int needUserAnswer) {
        // Maps every row to a question, optionally with its stored answer, then checks for
        // children. When children exist, they are loaded by recursion with parentCount set to
        // their number, so each child body gets a "[i/n]" suffix. childIndex restarts at 1 for
        // every cursor. The cursor passed in is closed here.
        List<JsonQuestion> questions = new ArrayList<>();
        int childIndex = 0;
        while (cursor.moveToNext()) {
            childIndex++;
            JsonQuestion parent = new JsonQuestion();
            setEntityQuestion(parent, cursor, paperID, onlineStatus, parentCount, childIndex);
            if (needUserAnswer == 1)
                setQuestionAnswer(db, parent, paperID, parent.getQuestionTypeID());
            String questionID = parent.getQuestionID() + "";
            String sqlCheckChildQuestion = "select count(*) count from core_question where parentID=" + questionID;
            Cursor checkChildCountCursor = db.rawQuery(sqlCheckChildQuestion, null);
            checkChildCountCursor.moveToFirst();
            int childCount = checkChildCountCursor.getInt(checkChildCountCursor.getColumnIndex("count"));
            checkChildCountCursor.close();
            if (childCount == 0) {
                questions.add(parent);
            } else {
                String sqlGetChildQuestion = "select * from core_question where parentID=" + parent.getQuestionID();
                Cursor childCursor = db.rawQuery(sqlGetChildQuestion, null);
                List<JsonQuestion> childQuestoins = getEntityQuestionAndAnswer(db, childCursor, paperID, onlineStatus,
                        childCount, needUserAnswer);
                parent.setLstQuestion(childQuestoins);
                questions.add(parent);
                childCursor.close();
            }
        }
        cursor.close();
        return questions;
    }

    /**
     * 数据绑定 QuestionAnswer
     *
     * @param db
     * @param q
     * @param paperID
     * @param questionType
     */
    private void setQuestionAnswer(SQLiteDatabase db, JsonQuestion q, int paperID, int questionType) {
        // Takes the first answer row for this question and paper, without a student filter. The
        // long answer and pizhu are passed through DataUtil with status 0. longAnswerIsUpload is
        // only read when a long answer exists, so the entity keeps its default otherwise.
        DataUtil dataUtil = new DataUtil();
        String sqlQuestionAnswer = "select * from core_question_attr where questionID=" + q.getQuestionID()
                + " and paperID=" + paperID;
        Cursor cursor = db.rawQuery(sqlQuestionAnswer, null);
        if (cursor.moveToNext()) {
            String answer = cursor.getString(cursor.getColumnIndex("answerDone"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            int isGoodBad = cursor.getInt(cursor.getColumnIndex("isGoodBad"));
            int isUpload = cursor.getInt(cursor.getColumnIndex("isUpload"));
            int confirm = cursor.getInt(cursor.getColumnIndex("confirm"));
            int jiucuo = cursor.getInt(cursor.getColumnIndex("jiucuo"));
            q.setUserAnswer(answer);
            q.setStatus(status);
            q.setIsGoodBad(isGoodBad);
            q.setIsUpload(isUpload);
            q.setConfirm(confirm);
            q.setJiucuo(jiucuo);
            String beizhu = cursor.getString(cursor.getColumnIndex("longanswer"));
            if (!TextUtils.isEmpty(beizhu)) {
                q.setLongAnswer(dataUtil.executeScaleAndChangeImagePath(beizhu, 0));
                int beizhuUpload = cursor.getInt(cursor.getColumnIndex("longAnswerIsUpload"));
                q.setLongAnswerIsUpload(beizhuUpload);

            }
            String pizhu = cursor.getString(cursor.getColumnIndex("pizhu"));
            int score = cursor.getInt(cursor.getColumnIndex("score"));
            q.setScore(score);
            if (!TextUtils.isEmpty(pizhu)) {
                q.setPizhu(dataUtil.executeScaleAndChangeImagePath(pizhu, 0));

            }
        }
        cursor.close();
    }

    /**
     * 数据绑定 Question
     *
     * @param q
     * @param cursor
     * @param paperID
     * @param onlineStatus
     * @param parentCount
     * @param childIndex
     */
    private void setEntityQuestion(JsonQuestion q, Cursor cursor, int paperID, int onlineStatus, int parentCount,
                                   int childIndex) {
        // Copies the question columns into q and passes the HTML fields through DataUtil with
        // onlineStatus. A child body gets its position appended before conversion. Example: the
        // second of three children ends in "[2/3]". Option rows are read through the db field,
        // i.e. the connection the calling method last fetched.
        int questionID = cursor.getInt(cursor.getColumnIndex("questionID"));
        q.setQuestionID(questionID);
        q.setPaperID(paperID);
        int parentID = cursor.getInt(cursor.getColumnIndex("parentID"));
        q.setParentID(parentID);
        DataUtil dataUtil = new DataUtil();
        int subjectID = cursor.getInt(cursor.getColumnIndex("subjectID"));
        q.setSubjectID(subjectID);
        String subjectName = cursor.getString(cursor.getColumnIndex("subjectName"));
        q.setSubjectName(subjectName);
        String pointIDs = cursor.getString(cursor.getColumnIndex("pointIDs"));
        q.setPointIDs(pointIDs);
        String pointNames = cursor.getString(cursor.getColumnIndex("pointNames"));
        q.setPointNames(pointNames);
        String answer = cursor.getString(cursor.getColumnIndex("answer"));
        q.setAnswer(dataUtil.executeScaleAndChangeImagePath(answer, onlineStatus));
        String comment = cursor.getString(cursor.getColumnIndex("comment"));
        q.setComment(dataUtil.executeScaleAndChangeImagePath(comment, onlineStatus));
        String questionBody = cursor.getString(cursor.getColumnIndex("questionBody"));
        if (parentCount > 0) {
            String indexText = "[" + childIndex + "/" + parentCount + "]";
            questionBody = questionBody + indexText;
        }
        q.setQuestionBody(dataUtil.executeScaleAndChangeImagePath(questionBody, onlineStatus));
        String badCount = cursor.getString(cursor.getColumnIndex("badCount"));
        q.setBadCount(badCount);
        String goodCount = cursor.getString(cursor.getColumnIndex("goodCount"));
        q.setGoodCount(goodCount);
        int questionType = cursor.getInt(cursor.getColumnIndex("questionType"));
        q.setQuestionTypeID(questionType);
        String questionTypeName = cursor.getString(cursor.getColumnIndex("questionTypeName"));
        q.setQuestionTypeName(questionTypeName);

        int difficultType = cursor.getInt(cursor.getColumnIndex("mTidifficultType"));
        q.setmTidifficultType(difficultType);

        String videoIDs = cursor.getString(cursor.getColumnIndex("videoIDs"));
        q.setVideoIDs(videoIDs);
        int outlineID = cursor.getInt(cursor.getColumnIndex("outlineID"));
        q.setOutlineID(outlineID);
        String outlineName = cursor.getString(cursor.getColumnIndex("outlineName"));
        q.setOutlineName(outlineName);

        // For types 4 and 5, the answer is replaced by the option HTML. If no options are stored,
        // the raw stored answer is wrapped in the option template with value 0, and the option
        // count is set to 1. ExamPaperUtil then builds the subjective options. For other types,
        // options go to questionOptionStr and the answer stays as converted above.
        if (questionType == 4 || questionType == 5) {// 主观题，处理选项 ,其他为客观题，处理选项
            String questionOption = q.getAnswer();
            q.setAnswer(dataUtil.executeScaleAndChangeImagePath(getEntityQuestionOption(db, q, questionID,
                    questionType), onlineStatus));
            if (q.getSubjectiveOptionCount() == 0) {
                q.setAnswer(dataUtil.executeScaleAndChangeImagePath(String.format(
                        XueDB.question_option_temple, 0, answer), onlineStatus));
                q.setSubjectiveOptionCount(1);
            }
            new ExamPaperUtil(this.context, null).buildQuestionSubjectiveOption(q);
        } else {
            q.setQuestionOptionStr(dataUtil.executeScaleAndChangeImagePath(getEntityQuestionOption(db, q, questionID,
                    questionType), onlineStatus));
        }
        // Video links are always converted with status 1, whatever onlineStatus the caller passed.
        q.setVideoStr(dataUtil.executeScaleAndChangeImagePath(getVideo(db, videoIDs), 1));

    }

    /**
     * 获取选项<br />
     * 3:只生成Y、N两个选项
     *
     * @param db
     * @param q
     * @param questionID
     * @param questionType
     * @return
     */
    private String getEntityQuestionOption(SQLiteDatabase db, JsonQuestion q, int questionID, int questionType) {
        // Builds one <dl> per stored option and records the row count on q as the subjective
        // option count. Type 4 uses the plain template without a value attribute, other types the
        // selectable one. Example: value "A" with content "x" gives a <dt value="A"
        // ...>A</dt><dd>x</dd> entry. For type 3, the built text is discarded and two fixed Y/N
        // entries are returned.
        String sqlQuestionOption = "select * from core_question_option where questionID=" + questionID;
        Cursor cursor = db.rawQuery(sqlQuestionOption, null);
        List<JsonQuestionItem> items = new ArrayList<>();
        StringBuffer sb = new StringBuffer();
        int optionCount = cursor.getCount();
        while (cursor.moveToNext()) {
            JsonQuestionItem i = new JsonQuestionItem();
            int itemID = cursor.getInt(cursor.getColumnIndex("itemID"));
            String itemValue = cursor.getString(cursor.getColumnIndex("itemValue"));
            String itemContent = cursor.getString(cursor.getColumnIndex("itemContent"));
            i.setId(itemID + "");
            i.setItemContent(itemContent);
            i.setItemValue(itemValue);
            items.add(i);
            if (questionType == 4) {
                sb.append(String.format(question_true_false_temple, itemValue, itemContent));
            } else {
                sb.append(String.format(XueDB.question_option_temple, itemValue, itemContent));
            }

        }
        q.setSubjectiveOptionCount(optionCount);
        cursor.close();
        if (questionType == 3)// 不保存选项，只保存选项值Y、N
        {
            sb = new StringBuffer();
            sb.append(String.format(XueDB.question_option_temple, "Y", "正确"));
            sb.append(String.format(XueDB.question_option_temple, "N", "失败"));
        }
        return sb.toString();
    }

    /**
     * %1$s is the option value and %2$s its content. Only type 4 options use this template.
     */
    private String question_true_false_temple = "<dl><dt >%1$s</dt><dd>%2$s</dd></dl>";

    /**
     * Public and static because String.format is also called on it elsewhere. %1$s appears twice,
     * filling both the value attribute and the visible text.
     */
    public static String question_option_temple = "<dl><dt value=\"%1$s\" id=\"select_div_\" class=\"d\">%1$s</dt><dd>%2$s</dd></dl>";

    /**
     * 获取视频<br />
     *
     * @param db
     * @param videoIDs
     * @return
     */
    private String getVideo(SQLiteDatabase db, String videoIDs) {
        // videoIDs is the comma list stored on the question and is placed in the SQL as given.
        // Each row becomes an <li> inside a fixed <ul id="videos_list">, and no rows leave just
        // the empty list tags.
        String sqlVideo = "select videoUrl,videoTitle from core_video where videoID in(" + videoIDs + ")";
        Cursor cursor = db.rawQuery(sqlVideo, null);
        StringBuffer sb = new StringBuffer();
        sb.append("<ul id=\"videos_list\">");
        while (cursor.moveToNext()) {
            String url = cursor.getString(cursor.getColumnIndex("videoUrl"));
            String outlineName = cursor.getString(cursor.getColumnIndex("videoTitle"));
            sb.append(String.format(video_temple, outlineName, url));

        }
        sb.append("</ul>");
        cursor.close();
        return sb.toString();
    }

    /**
     * %2$s (URL) goes into the videourl attribute and %1$s (title) into the visible text, so the
     * format call passes the title first.
     */
    private String video_temple = "<li id=\"video_id\" videourl=\"%2$s\"><img src=\"images/wkc_li.png\"  />%1$s</li>";

    /**
     * 通过知识点ID,获取该知识点下的简单题
     *
     * @param outlineID
     * @param needUserAnswer=1表示需要选择题和判断题的用户答案
     * @return
     */
    public List<JsonQuestion> getWrongOutlineNormalQuestion(int outlineID, int needUserAnswer) {
        // Finds the current student's wrong top-level questions in one outline and loads each with
        // the paperID of its answer row, so the stored answer belongs to that paper. A question
        // answered wrongly in two papers appears twice. onlineStatus 0 is used for the HTML
        // conversion.
        db = helper.getReadDB();
        String sqlWrongOutline = "select question.questionID questionID ,wrong.paperID paperID from (select * from core_question_attr where status=0 and parentID=0 and userID="
                + XueApplication.studentID + ") wrong ,(select * from core_question where outlineID=" + outlineID
                + "  and parentID=0) question where wrong.questionID=question.questionID ";
        Cursor cursor = db.rawQuery(sqlWrongOutline, null);
        List<Integer> ids = new ArrayList<>();
        List<JsonQuestion> questionByIDs = new ArrayList<>();
        while (cursor.moveToNext()) {
            int questionID = cursor.getInt(cursor.getColumnIndex("questionID"));
            int paperID = cursor.getInt(cursor.getColumnIndex("paperID"));
            questionByIDs.addAll(getQuestionByIDs(paperID, questionID + "", 0, needUserAnswer));
            ids.add(questionID);
        }
        cursor.close();
        String trimed = ids.toString().replace("[", "").replace("]", "").replace(" ", "");
        return questionByIDs;
    }

    /**
     * 通过科目ID,获取该科目下的复合题
     *
     * @param subjectID
     * @return
     */
    public List<JsonQuestion> getWrongOutlineCompldexQuestion(int subjectID, int needUserAnswer) {
        // Selects distinct (parent, paper) pairs of the current student's wrong children in the
        // subject's outlines. Each parent is loaded through getQuestionByIDs, so it comes back
        // with all its children, not only the wrong ones.
        db = helper.getReadDB();
        String sqlWrongOutline = "select distinct question.parentID questionID,wrong.paperID paperID  from (select * from core_question_attr where status=0 and parentID!=0 and userID="
                + XueApplication.studentID
                + ") wrong ,(select * from core_question where outlineID in (select outlineID from core_outline where subjectID="
                + subjectID + ")  and parentID!=0) question where wrong.questionID=question.questionID ";
        Cursor cursor = db.rawQuery(sqlWrongOutline, null);
        List<Integer> ids = new ArrayList<>();
        List<JsonQuestion> questionByIDs = new ArrayList<>();
        while (cursor.moveToNext()) {
            int questionID = cursor.getInt(cursor.getColumnIndex("questionID"));
            int paperID = cursor.getInt(cursor.getColumnIndex("paperID"));
            questionByIDs.addAll(getQuestionByIDs(paperID, questionID + "", 0, needUserAnswer));
            ids.add(questionID);
        }
        cursor.close();
        String trimed = ids.toString().replace("[", "").replace("]", "").replace(" ", "");
        return questionByIDs;
    }

    /**
     * 获取所有未提交的作答<br />
     *
     * @return
     */
    public List<JsonQuestion> getUploadQuestionAttr() {
        // Returns every answer row of the current student still marked isUpload=0, which
        // updateQuestion sets when it inserts a new row. Only the fields needed for upload are
        // filled.
        db = helper.getReadDB();
        String sqlQuestionAttr = "select * from core_question_attr where isUpload=0 and userID=" + XueApplication.studentID;
        Cursor cursor = db.rawQuery(sqlQuestionAttr, null);
        List<JsonQuestion> qs = new ArrayList<>();
        while (cursor.moveToNext()) {
            JsonQuestion q = new JsonQuestion();
            q.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            q.setQuestionID(cursor.getInt(cursor.getColumnIndex("questionID")));
            q.setPaperID(cursor.getInt(cursor.getColumnIndex("paperID")));
            q.setConfirm(cursor.getInt(cursor.getColumnIndex("confirm")));
            q.setUserAnswer(cursor.getString(cursor.getColumnIndex("answerDone")));
            q.setScore(cursor.getInt(cursor.getColumnIndex("score")));
            qs.add(q);
        }
        cursor.close();
        return qs;
    }

    public List<JsonQuestion> getUploadQuestionAttrByPaperID(int paperID) {
        db = helper.getReadDB();
        // Same as getUploadQuestionAttr, but restricted to one paper.
        String sqlQuestionAttr = "select * from core_question_attr where isUpload=0 and userID=" + XueApplication.studentID + " and paperID=" + paperID;
        Cursor cursor = db.rawQuery(sqlQuestionAttr, null);
        List<JsonQuestion> qs = new ArrayList<>();
        while (cursor.moveToNext()) {
            JsonQuestion q = new JsonQuestion();
            q.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
            q.setQuestionID(cursor.getInt(cursor.getColumnIndex("questionID")));
            q.setPaperID(cursor.getInt(cursor.getColumnIndex("paperID")));
            q.setConfirm(cursor.getInt(cursor.getColumnIndex("confirm")));
            q.setUserAnswer(cursor.getString(cursor.getColumnIndex("answerDone")));
            q.setScore(cursor.getInt(cursor.getColumnIndex("score")));
            qs.add(q);
        }
        cursor.close();
        return qs;
    }

    /**
     * 获取未上传的备注
     *
     * @return
     */
    public List<JsonQuestion> getUploadQuestionAttrBeizhu() {
        db = helper.getReadDB();
        // Selects long answers whose longAnswerIsUpload is 0. updateQuestionBeizhu stores whatever
        // flag the entity carries, so the caller sets 0 to queue an upload.
        String sqlQuestionAttr = "select * from core_question_attr where longAnswerIsUpload=0 and userID=" + XueApplication.studentID;
        Cursor cursor = db.rawQuery(sqlQuestionAttr, null);
        List<JsonQuestion> qs = new ArrayList<>();
        while (cursor.moveToNext()) {
            JsonQuestion q = new JsonQuestion();
            q.setLongAnswerIsUpload(cursor.getInt(cursor.getColumnIndex("longAnswerIsUpload")));
            q.setQuestionID(cursor.getInt(cursor.getColumnIndex("questionID")));
            q.setPaperID(cursor.getInt(cursor.getColumnIndex("paperID")));
            q.setConfirm(cursor.getInt(cursor.getColumnIndex("confirm")));
            q.setLongAnswer(cursor.getString(cursor.getColumnIndex("longanswer")));
            qs.add(q);
        }
        cursor.close();
        return qs;
    }

    /**
     * 设置答案已上传
     *
     * @param q
     */
    public void setUploadQuestionAttrDone(JsonQuestion q) {
        db = helper.getWriteDB();
        // Matches on question and paper only, so every student's row for that pair is marked
        // uploaded.
        String sqlQuestionAttr = "update core_question_attr set isUpload=1 where questionID=" + q.getQuestionID() + " and paperID=" + q.getPaperID();
        db.execSQL(sqlQuestionAttr);
    }

    /**
     * 在交卷后，需要更新核心试卷表的
     * 未完成个数
     * 已对|已错的数量
     * 总数
     *
     * @param paperID
     */
    public void calculatePaperAttr(int paperID, String questionIDs) {
        // Writes the counts from getPaperQuestionsCountParam into the paper. When every parent
        // question is done, status becomes 1 and finishTime is set, which moves the paper from the
        // unfinished list modes to the finished ones. Example: counts [2,4,2,1,1] leave the status
        // unchanged, while [2,4,3,1,2] finish it.
        db = helper.getWriteDB();
        int[] count = getPaperQuestionsCountParam(paperID, questionIDs);
        ContentValues values = new ContentValues();
        values.put("allQuestionCount", count[1]);
        values.put("totalCount", count[0]);
        values.put("rightCount", count[2]);
        values.put("wrongCount", count[3]);
        values.put("doneCount", count[4]);
        if (count[0] == count[4])// 完成时，修改状态
        {
            values.put("status", 1);
            values.put("finishTime", DateUtil.getInstance().getCurrentTime());
        }
        String[] args = {paperID + ""};
        int index = db.update("core_paper", values, " paperID=?", args);
    }

    /**
     * 保存图片端列表，以后需要下载
     */
    public void insertImages(SQLiteDatabase db, List<String> images, int requestLoadImage) {
        // Each URL is inserted with isDownload 0 for getImageList to pick up. With
        // requestLoadImage 1, a new LoadImageTask is started once per URL, before that URL's row
        // is written. Failures to start it are swallowed, so the row is still inserted.
        if (images != null && images.size() > 0) {
            for (String url : images) {
                long time = System.currentTimeMillis();
                String sqlImage = "insert into core_image(url,isDownload) values(?,0)";
                if (requestLoadImage == 1)
                    try {
                        new LoadImageTask(context).startTask();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                db.execSQL(sqlImage, new Object[]{url});
                time = System.currentTimeMillis() - time;
                LG.sysout(this.getClass().getName() + ":save image：" + time);
                time = System.currentTimeMillis();

            }
        }
    }

    /**
     * 获取待加载的图片地址<br />
     */
    public List<String> getImageList() {
        db = helper.getReadDB();
        // Returns the URLs inserted by insertImages and not yet marked by updateImageSetDown, in
        // table order.
        String sql = "select * from core_image where isDownload=0";
        Cursor cursor = db.rawQuery(sql, null);
        List<String> images = new ArrayList<>();
        while (cursor.moveToNext()) {
            String url = cursor.getString(cursor.getColumnIndex("url"));
            images.add(url);
        }
        cursor.close();
        return images;
    }

    /**
     * 设置图片下载完毕<br />
     *
     * @param url
     */
    public void updateImageSetDown(String url) {
        db = helper.getWriteDB();
        // Matches the exact URL string, so every row with that URL is marked downloaded at once.
        String sql = "update core_image set isDownload=1 where url=?";
        db.execSQL(sql, new Object[]{url});
    }

    /**
     * 保存试卷的答案
     *
     * @return
     */
    public void updateQuestion(JsonQuestion q) {
        // Updates the answer row for question and paper. If none exists, inserts one with the
        // current student, the parent ID and isUpload 0, which queues it for
        // getUploadQuestionAttr. The update path does not touch isUpload. Two clocks are used:
        // DateUtil for questionDoneTime and CoreTimeUtil for createTime.
        db = helper.getWriteDB();
        ContentValues values = new ContentValues();
        values.put("answerDone", q.getUserAnswer());
        values.put("questionDoneTime", DateUtil.getInstance().getCurrentTime());
        values.put("status", q.getStatus() + "");
        values.put("confirm", q.getConfirm() + "");
        values.put("jiucuo", q.getJiucuo() + "");
        values.put("isGoodBad", q.getIsGoodBad() + "");
        values.put("score", q.getScore());
        values.put("createTime", CoreTimeUtil.getCurrentTime());
        String[] args = {q.getQuestionID() + "", q.getPaperID() + ""};
        int index = db.update("core_question_attr", values, " questionID=? and paperID=?", args);
        if (index == 0) {
            values.put("questionID", q.getQuestionID());
            values.put("paperID", q.getPaperID());
            values.put("userID", XueApplication.studentID);
            values.put("parentID", q.getParentID());
            values.put("isUpload", 0);
            long insert = db.insert("core_question_attr", null, values);
        }
    }

    /**
     * Same update-else-insert pattern as updateQuestion, limited to the long answer, its upload
     * flag and score. An inserted row gets no isUpload value and takes the column default.
     */
    public void updateQuestionBeizhu(JsonQuestion q) {
        db = helper.getWriteDB();
        ContentValues values = new ContentValues();
        values.put("longanswer", q.getLongAnswer());
        values.put("longAnswerIsUpload", q.getLongAnswerIsUpload());
        values.put("score", q.getScore());
        String[] args = {q.getQuestionID() + "", q.getPaperID() + ""};
        int index = db.update("core_question_attr", values, " questionID=? and paperID=?", args);
        if (index == 0) {
            values.put("questionID", q.getQuestionID());
            values.put("paperID", q.getPaperID());
            values.put("userID", XueApplication.studentID);
            values.put("parentID", q.getParentID());
            long insert = db.insert("core_question_attr", null, values);
        }
    }

    /**
     * Same pattern for the teacher remark (pizhu) and score. The stored pizhu is later read back
     * by setQuestionAnswer.
     */
    public void updateQuestionPizhu(JsonQuestion q) {
        db = helper.getWriteDB();
        ContentValues values = new ContentValues();
        values.put("pizhu", q.getPizhu());
        values.put("score", q.getScore());
        String[] args = {q.getQuestionID() + "", q.getPaperID() + ""};
        int index = db.update("core_question_attr", values, " questionID=? and paperID=?", args);
        if (index == 0) {
            values.put("questionID", q.getQuestionID());
            values.put("paperID", q.getPaperID());
            values.put("userID", XueApplication.studentID);
            values.put("parentID", q.getParentID());
            long insert = db.insert("core_question_attr", null, values);
        }
    }

    /**
     * 根据年级获取科目列表
     *
     * @param gradeID
     * @return
     */
    public ArrayList<Subject> getSubjectByGradeID(int gradeID) {
        db = helper.getReadDB();
        ArrayList<Subject> subjects = new ArrayList<>();
        // Only subjects with questionCount above 0 are returned. That count is written by
        // insertOutlineAndPoint, so subjects whose outlines were never stored are left out.
        String sqlSubject = "select * from core_subject where gradeID=" + gradeID + " and questionCount>0";
        Cursor cursor = db.rawQuery(sqlSubject, null);
        while (cursor.moveToNext()) {
            int subjectID = cursor.getInt(cursor.getColumnIndex("subjectID"));
            String subjectName = cursor.getString(cursor.getColumnIndex("subjectName"));
            int questionCount = cursor.getInt(cursor.getColumnIndex("questionCount"));
            Subject s = new Subject();
            s.setGradeID(gradeID);
            s.setQuestionCount(questionCount);
            s.setSubjectID(subjectID);
            s.setSubjectName(subjectName);
            subjects.add(s);
        }
        cursor.close();
        return subjects;
    }

    /**
     * 根据科目获取知识点列表 并获取权重比例
     *
     * @param subjectID
     * @return
     */
    public ArrayList<Outline> getOutlineBySubject(int gradeID, int subjectID) {
        db = helper.getReadDB();
        ArrayList<Outline> outlines = new ArrayList<>();
        try {

            // The left join keeps outlines without a pr row. The pr table is not filtered by
            // student. subjectName is read from the first row only and reused for every outline,
            // since all rows share one subject.
            String sqlOutline = "select outline.outlineID outlineID,outline.outlineName outlineName,outline.subjectName subjectName ,outline.questionCount questionCount,outlinepr.pr pr from (select * from core_outline where gradeID="
                    + gradeID + " and subjectID=" + subjectID + " and questionCount>0) outline left join  core_outline_pr outlinepr on outline.outlineID=outlinepr.outlineID";
            Cursor cursor = db.rawQuery(sqlOutline, null);
            String subjectName = null;
            while (cursor.moveToNext()) {
                int outlineID = cursor.getInt(cursor.getColumnIndex("outlineID"));
                String outlineName = cursor.getString(cursor.getColumnIndex("outlineName"));
                if (subjectName == null) {
                    subjectName = cursor.getString(cursor.getColumnIndex("subjectName"));
                }
                int questionCount = cursor.getInt(cursor.getColumnIndex("questionCount"));
                int pr = cursor.getInt(cursor.getColumnIndex("pr"));
                Outline outline = new Outline();
                outline.setOutlineID(outlineID);
                outline.setOutlineName(outlineName);
                outline.setQuestionCount(questionCount);
                outline.setSubjectID(subjectID);
                outline.setSubjectName(subjectName);
                outline.setGradeID(gradeID);
                outline.setPr(pr);
                outlines.add(outline);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return outlines;
    }

    /**
     * 随机返回科目下的一个知识点ID
     *
     * @param subjectid
     * @return
     */
    public String randomOutlineIDFromSubject(String subjectid) {
        // Picks a random position in [0, count). Example: 4 outlines give an index from 0 to 3.
        // With no matching rows, Random.nextInt(0) throws IllegalArgumentException, which is
        // caught, so "" is returned.
        String outlineid = "";
        db = helper.getReadDB();
        String sql = "select * from core_outline where SubjectID=" + subjectid + " and gradeID=" + XueApplication.gradeID
                + " and questionCount>0";
        Cursor cursor = db.rawQuery(sql, null);
        try {
            int length = cursor.getCount();
            int randomIndex = new Random().nextInt(length);
            cursor.moveToPosition(randomIndex);
            outlineid = cursor.getInt(cursor.getColumnIndex("outlineID")) + "";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return outlineid;
    }

    public void insertOutlintPR(List<JsonOutlinePR> prs) {
        db = helper.getWriteDB();
        // REPLACE per outline, without a transaction. Each row is tagged with the current student.
        String sqlOulinePR = "replace into core_outline_pr(outlineID,pr,subjectID,userID) values(?,?,?,?) ";
        for (JsonOutlinePR pr : prs) {
            String[] args = {pr.getId() + "", pr.getPr() + "", pr.getSubjectid() + "", XueApplication.studentID + ""};
            db.execSQL(sqlOulinePR, args);
        }

    }

    /**
     * Returns the first videoID stored for this exact URL, or 0 when no row matches or the query
     * fails. The cursor is closed in every case.
     */
    public int getVideoIdByUrl(String url) {
        Cursor rawQuery = null;
        try {
            String sql = "select videoID from core_video where videoUrl=?";
            db = helper.getReadDB();
            rawQuery = db.rawQuery(sql, new String[]{url});
            if (rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                int videoID = rawQuery.getInt(rawQuery.getColumnIndex("videoID"));
                return videoID;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return 0;
    }

    /**
     * 删除试卷，伪删除
     *
     * @param paperID
     */
    public void deletePaper(int paperID) {
        // Soft delete: the row stays and is hidden only by queries that append deletePart.
        // getPaperUnfinish and mode 21 of getModeCursor do not append it, so they still return the
        // paper.
        try {
            db = helper.getWriteDB();
            String sql = "update core_paper set isDelete=1 where paperID=" + paperID;
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Score maps to status: 100 gives 1, 0 to 99 gives 0, and a negative score leaves status
     * untouched. Example: 85 sets status 0, while -1 only writes pizhu and score. The remark is
     * bound as a parameter, and the numbers are concatenated.
     */
    public void updateQuestionRemark(int paperID, int questionID, String remark, int score) {
        int status = -1;
        if (score == 100)
            status = 1;
        else if (score >= 0)
            status = 0;
        try {
            db = helper.getWriteDB();
            String statusSql = "";
            if (status >= 0)
                statusSql = ",status=" + status;
            String sql = "update  core_question_attr set pizhu=?,score=" + score + statusSql + " where paperID=" + paperID
                    + " and questionID=" + questionID;
            db.execSQL(sql, new Object[]{remark});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateQuestionGood(int count, int questionID) {
        // Writes the caller's count plus one without reading the stored value. Example: count 4
        // stores 5, and two calls with the same count both store 5.
        db = helper.getWriteDB();
        int newCount = count + 1;
        String sql = "update core_question set goodCount= " + newCount + " where  questionID= " + questionID;
        db.execSQL(sql);
    }

    public void updateQuestionBad(int count, int questionID) {
        // Same as updateQuestionGood, for badCount.
        db = helper.getWriteDB();
        int newCount = count + 1;
        String sql = "update core_question set badCount= " + newCount + " where questionID= " + questionID;
        db.execSQL(sql);
    }

    /**
     * Joins one student's answer rows to papers of the given grade and subject, then to questions
     * for difficulty, outline and points, newest answer first. Difficulty mapping: type 0 gives
     * 0.3, 1 gives 0.5, any other value (including -1) gives 0.7. An exception returns the rows
     * collected so far.
     */
    public List<UserResultEntity> getUserResult(int userID, int gradeID, int subjectID) {
        List<UserResultEntity> data = new ArrayList<>();
        Cursor c = null;
        try {
            db = helper.getReadDB();
            String sqlAttr = " (select a.status status,a.questionID questionID,a.paperID paperID, a.createTime createTime  from core_question_attr a, core_paper b  where a.paperID=b.paperID and b.gradeID=" + gradeID
                    + " and b.subjectID=" + subjectID + "  and a.userID=" + userID + " ) ";
            String sql = "select c.status status,c.questionID questionID,c.paperID paperID,c.createTime createTime ,d.outlineID outlineID,d.pointIDs pointIDs,d.mTidifficultType mTidifficultType from " + sqlAttr
                    + " c,core_question d where c.questionID=d.questionID order by c.createTime desc";
            c = db.rawQuery(sql, null);
            while (c.moveToNext()) {
                UserResultEntity d = new UserResultEntity();
                d.setCreateTime(c.getString(c.getColumnIndex("createTime")));
                int mTidifficultType = c.getInt(c.getColumnIndex("mTidifficultType"));
                if (mTidifficultType == 0)
                    d.setDifficulty(0.3f);
                else if (mTidifficultType == 1)
                    d.setDifficulty(0.5f);
                else
                    d.setDifficulty(0.7f);
                d.setOutlineID(c.getInt(c.getColumnIndex("outlineID")));
                d.setPointIDs(c.getString(c.getColumnIndex("pointIDs")));
                d.setStatus(c.getInt(c.getColumnIndex("status")));
                data.add(d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }

        return data;
    }

    /**
     * With a positive outlineID, the point list (bound) and outline are rewritten together with
     * the difficulty. Otherwise only mTidifficultType changes. Questions given a value here stop
     * matching getNoDifficultQuestionIDs.
     */
    public void updateQuestionDifficult(int qid, int key, String pointIDs, int outlineID) {
        String sql = "";
        try {
            if (outlineID > 0) {
                sql = "update core_question set mTidifficultType=" + key + " ,pointIDs=?,outlineID=" + outlineID + " where questionID=" + qid;
                helper.getWriteDB().execSQL(sql, new Object[]{pointIDs});
            } else {
                sql = "update core_question set mTidifficultType=" + key + " where questionID=" + qid;
                helper.getWriteDB().execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lists questions whose difficulty is -1 or was never set, the rows updateQuestionDifficult
     * fills in. It reads through the write connection directly and does not touch the db field.
     */
    public List<Integer> getNoDifficultQuestionIDs() {
        Cursor c = null;
        List<Integer> ids = new ArrayList<>();
        try {
            String sql = "select questionID from core_question  where mTidifficultType=-1 or mTidifficultType is null";
            c = helper.getWriteDB().rawQuery(
                    sql, null);
            while (c.moveToNext()) {
                ids.add(c.getInt(c.getColumnIndex("questionID")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }

        return ids;
    }
}
