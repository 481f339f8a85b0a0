/*
 * Uploads the student's answers paper by paper, keeping one UploadTask per paper ID in datas. Each
 * start command runs a new thread that holds the datas lock. That thread gathers every paper with
 * un-uploaded questions from PaperDB, plus the paper passed in the intent, and either replaces an
 * existing task's questions or creates a new task. Each task owns a worker thread that walks its
 * questions in order, posts each answered one, and submits the paper with the last upload. It also
 * marks uploaded questions and finished papers in the database.
 */
package xd.lormerio.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.db.PaperDB;
import xd.lormerio.app.entity.Paper;
import xd.lormerio.app.entity.Question;
import xd.lormerio.app.net.HttpClientHelper;

public class UploadQuestionService extends Service {

    private PaperDB db;
    /**
     * Keyed by the paper ID as a string. Tasks are never removed, so later data for the same paper
     * reuses the same task.
     */
    HashMap<String, UploadTask> datas = new HashMap<String, UploadTask>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        db = new PaperDB(UploadQuestionService.this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as a sticky service receives on restart, starts no work.
        if (null != intent) {
            try {
                new Thread() {
                    public void run() {
                        super.run();
                        // Locking datas makes concurrent start commands merge one after another,
                        // so two threads never create tasks for the same paper.
                        synchronized (datas) {
                        ArrayList<Paper> ps = db.getUnUploadQuestion(XueApplication.studentID);
                        for (Paper p : ps) {
                            if (datas.containsKey("" + p.getPaperID())) {
                                UploadTask uploadTask = datas.get("" + p.getPaperID());
                                uploadTask.setData(p.getQuestions());
                            } else {
                                UploadTask uploadTask = new UploadTask(p.getQuestions(), "" + p.getPaperID());
                                datas.put("" + p.getPaperID(), uploadTask);
                            }
                        }

                        // The intent must carry a serializable "data" list of Question and a
                        // "paperID" string; this paper's data replaces whatever the database step
                        // just set for it.
                        ArrayList<Question> data = (ArrayList<Question>) intent.getSerializableExtra("data");
                        String paperID = intent.getStringExtra("paperID");
                        if (datas.containsKey(paperID)) {
                            UploadTask uploadTask = datas.get(paperID);
                            uploadTask.setData(data);
                        } else {
                            UploadTask uploadTask = new UploadTask(data, paperID);
                            datas.put(paperID, uploadTask);
                        }
                        }
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The pending flag and the task thread are guarded by the task's own lock. qs and
     * totalChildCount are swapped under that lock and read by the worker as a snapshot.
     */
    class UploadTask {
        private Thread task;
        private boolean pending;
        private HttpClientHelper client = new HttpClientHelper();
        private ArrayList<Question> qs = new ArrayList<Question>();
        private int totalChildCount = 0;
        private HashMap<String, Integer> totalChildCountS = new HashMap<String, Integer>();
        private String paperID;

        public UploadTask(final ArrayList<Question> qs, final String paperID) {
            this.qs = qs;
            this.paperID = paperID;
            this.totalChildCount = calculateChildCount(qs);
            uploadLooper();
        }

        /**
         * 设置数据
         *
         * @param qs
         */
        public synchronized void setData(ArrayList<Question> qs) {
            this.qs = qs;
            this.totalChildCount = calculateChildCount(qs);
            uploadLooper();
        }

        /**
         * A question with children counts each child, and one without children counts as itself.
         * For example, one question with three children plus one plain question gives 4; a null
         * list gives 0.
         */
        private int calculateChildCount(final ArrayList<Question> qs) {
            int size = 0;
            if (null != qs) {
                for (Question q : qs) {
                    int childsize = q.getChilds().size();
                    if (childsize == 0) {
                        childsize = 1;
                    }
                    size += childsize;
                }
            }
            return size;
        }

        /**
         * Sets pending and starts a worker only if none exists. While a worker runs, a call only
         * marks pending, so the worker makes one more pass with the latest data.
         */
        private synchronized void uploadLooper() {
            pending = true;
            if (null == task) {
                task = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (UploadTask.this.takePending()) {
                            UploadTask.this.looperService();
                        }
                    }
                });
                task.start();
            }
        }

        /**
         * task is cleared under the same lock as uploadLooper. A call arriving after this returns
         * false therefore always starts a new worker, and one arriving before it is picked up by
         * the running loop.
         */
        private synchronized boolean takePending() {
            if (!pending) {
                task = null;
                return false;
            }
            pending = false;
            return true;
        }

        /**
         * 开始上传
         */
        private void looperService() {
            ArrayList<Question> qs;
            int totalChildCount;
            // Copies both fields under the lock, so a concurrent setData cannot change them
            // partway through a pass.
            synchronized (this) {
                qs = this.qs;
                totalChildCount = this.totalChildCount;
            }
            boolean requestBreak = false;
            // index numbers the leaf questions uploaded so far, starting at 1; the upload whose
            // index equals totalChildCount carries finish 1.
            int index = 1;
            Question qt = null;
            if (null != qs) {
                for (Question q : qs) {
                    qt = q;
                    if (requestBreak) {
                        break;
                    }
                    int childSize = q.getChilds().size();
                    if (childSize > 0) {
                        ArrayList<Question> childs = q.getChilds();
                        for (Question cq : childs) {
                            qt = cq;
                            if (null == cq) {
                                continue;
                            }
                            // A child is uploaded only if it has an answer and its status is not
                            // -2. The first child failing this stops the whole pass, as does a
                            // failed upload, so later questions wait for the next pass.
                            if (!cq.getUserAnswer().equals("") && cq.getQuestionStatus() != -2) {

                                if (upload(cq, index == totalChildCount ? 1 : 0)) {
                                    requestBreak = true;
                                    break;
                                }
                                index++;
                            } else {
                                requestBreak = true;
                                break;
                            }
                        }
                    } else {
                        if (null == q) {
                            continue;
                        }
                        // A plain question with an empty answer stops the pass; unlike children,
                        // its status -2 is not checked here.
                        if (q.getUserAnswer().equals("")) {
                            requestBreak = true;
                            break;
                        }
                        if (upload(q, index == totalChildCount ? 1 : 0)) {
                            requestBreak = true;
                            break;
                        }
                        index++;
                    }
                }
            }
            // When the walk ends without a stop, the last visited question is sent again with
            // finish 1, so the paper is always submitted, even when skipped null children kept
            // index below the total.
            if (!requestBreak) {
                upload(qt, 1);
            }
        }

        /**
         * 上传题目
         *
         * @param q      题目
         * @param finish 1：最后一题，同时提交作业 0：非最后一题
         * @return 上传失败时返回 true
         */
        private boolean upload(final Question q, int finish) {
            boolean b = false;
            if (null != q) {
                String url = "http://api.example/exam/answer";
                JSONObject j = new JSONObject();
                try {
                    String answer = q.getUserAnswer();
                    answer.replace(" ", "");
                    answer = answer.replace("..\\/", "").replace("../", "");
                    j.put("questionId", q.getQuestionID());
                    // An answer of "-1" is sent as an empty, unconfirmed answer (isConfirm 0); any
                    // other answer is sent as confirmed.
                    j.put("answer", answer.equals("-1") ? "" : answer);
                    j.put("isConfirm", answer.equals("-1") ? 0 : 1);
                    // Status -2 is reported as 0; other statuses are sent unchanged.
                    j.put("isright", q.getQuestionStatus() == -2 ? 0 : q.getQuestionStatus());
                    j.put("paperId", paperID);
                    j.put("finish", finish);
                    j.put("thinksecond", "0");
                    j.put("doingsecond", "0");
                    j.put("examtime", "0");
                    j.put("longanswer", "");
                    j.put("accessToken", XueApplication.getToken());
                    String result = client.getStringByPost(url, j.toString(), "utf-8");
                    // The response must parse as JSON; otherwise the exception marks this upload
                    // as failed and nothing is recorded.
                    JSONObject jo = new JSONObject(result);
                    // The question is marked committed only after a parseable response, and the
                    // paper too when finish is 1.
                    q.setIsCommit(1);
                    db.updateQuestionSetCommit("" + q.getQuestionID());
                    if (finish == 1) {
                        db.updatePaperSetCommit(q.getPaperID());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    b = true;
                }
            }
            return b;
        }
    }
}
