/*
 * Shows the user's wrong-answer book as a list of subjects, one row per WrongSubjectItem. onCreate
 * copies the user's wenli and grade types into weiLiType and xueZhi, binds the views and
 * listeners, then starts QueryLocalData. That task reads per-subject wrong-question counts from
 * XueDB on a background thread, filters them by those types and XueApplication.gradeID, and hands
 * them to a WrongAdapter on the UI thread. Tapping a row stores the subject in XueApplication's
 * static fields and either opens WrongQuestionsActivity with the item, or shows a dialog whose
 * second button jumps to OutLineActivity.
 */
package xd.lormerio.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.data.FilterData;
import xd.lormerio.app.db.SubjectInfoDB;
import xd.lormerio.app.db.SubjectInfoItem;
import xd.lormerio.app.db.WrongSubjectItem;
import xd.lormerio.app.utils.DialogUntil;
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.utils.WenLiAndGradeFilter;
import xd.lormerio.app.view.WrongAdapter;

/************************************************
 * 描述: 错题本界面
 ************************************************/
public class WrongSubjectActivity extends BaseActivity implements
        View.OnClickListener {

    private ListView gridview_wrong_subject;
    private Context mContext;
    /**
     * Replaced as a whole by QueryLocalData.doInBackground; the adapter is built from a filtered
     * copy made in onPostExecute, not from this list itself.
     */
    private ArrayList<WrongSubjectItem> list_wrongProblem = new ArrayList<WrongSubjectItem>();
    /**
     * Created on the first query that returns a list and reused on any later query.
     */
    private WrongAdapter mWrongProblemAdapter = null;
    private SubjectInfoDB mSubjectInfoDB = null;
    private TextView text_no_wrongproblem;
    /**
     * Keeps the activity as a Context so the anonymous listeners and the background task can pass
     * it without qualifying this.
     */
    public WrongSubjectActivity() {
        super();
        mContext = this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrongproblem);
        setTitleBarText(R.string.user_wrong);
        title_bar_left.setVisibility(View.VISIBLE);
        // These must be read before taskQueryData, because QueryLocalData filters the subjects by
        // them.
        weiLiType = XueApplication.user.getWenliType();
        xueZhi = XueApplication.user.getGradeType();
        // findViews has to run before setListener and taskQueryData, since both use the views it
        // looks up.
        findViews();
        setListener();
        taskQueryData();
    }

    private void taskQueryData() {
        // The empty-state text stays visible while loading and is hidden in onPostExecute once a
        // non-null list arrives.
        text_no_wrongproblem.setVisibility(View.VISIBLE);
        new QueryLocalData().execute();
    }

    @Override
    public void findViews() {
        text_no_wrongproblem = (TextView) findViewById(R.id.text_no_wrongproblem);
        gridview_wrong_subject = (ListView) findViewById(R.id.wrongproblemlsit);
    }

    @Override
    public void setListener() {
        gridview_wrong_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapter, View arg1, final int position, long arg3) {
                // The subject id and name are written to the XueApplication statics before the
                // count check, so they are set on both branches below.
                XueApplication.str_currentSubjectId = ((WrongSubjectItem) adapter.getAdapter().getItem(position)).getSubjectID();
                XueApplication.str_currentSubjectName = ((WrongSubjectItem) adapter.getAdapter().getItem(position)).getSubjectName();
                String str_count = ((WrongSubjectItem) adapter.getAdapter().getItem(position)).getWrongCount();
                // A count that is null, empty or "0" means the subject has no wrong questions: for
                // example "3" opens the question list, while "0" shows the dialog instead.
                if (str_count != null && !"".equals(str_count) && !str_count.equals("0")) {
                    XueApplication.str_currentSubjectId = ((WrongSubjectItem) adapter.getAdapter().getItem(position)).getSubjectID();
                    WrongSubjectItem mWrongSubjectItem = (WrongSubjectItem) adapter.getAdapter().getItem(position);
                    Intent intent_goWrongPoint = new Intent();
                    Bundle mBundle = new Bundle();
                    // The whole item travels to WrongQuestionsActivity as a Serializable extra
                    // under the key "currentSubject".
                    mBundle.putSerializable("currentSubject", mWrongSubjectItem);
                    intent_goWrongPoint.putExtras(mBundle);
                    intent_goWrongPoint.setClass(mContext, WrongQuestionsActivity.class);
                    startActivity(intent_goWrongPoint);
                } else {
                    // The dialog's content is filled in this callback: the close button is hidden,
                    // the ok button only dismisses, and the other button leads to the subject
                    // outline.
                    new DialogUntil(mContext, R.layout.dialog_exampaper, "", new DialogUntil.DisplayDialogListener() {
                        @Override
                        public void onClick(final Dialog dialog, View v) {
                            Button btn_close = (Button) v.findViewById(R.id.btn_close);
                            btn_close.setVisibility(View.GONE);
                            TextView txt_all_info = (TextView) v.findViewById(R.id.txt_all_info);
                            txt_all_info.setText(getString(R.string.subject_no_wrong));
                            Button btn_ok = (Button) v.findViewById(R.id.btn_ok);
                            btn_ok.setTypeface(TextType.getinstance().getTextType(mContext));
                            btn_ok.setText(getString(R.string.roger));
                            Button btn_cancle = (Button) v.findViewById(R.id.btn_cancle);
                            btn_cancle.setTypeface(TextType.getinstance().getTextType(mContext));
                            btn_cancle.setText(getString(R.string.same_try));
                            btn_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            btn_cancle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The item is looked up again by position when the button is
                                    // pressed, and the statics are set once more before leaving.
                                    XueApplication.str_currentSubjectId = ((WrongSubjectItem) adapter.getAdapter().getItem(position)).getSubjectID();
                                    XueApplication.str_currentSubjectName = ((WrongSubjectItem) adapter.getAdapter().getItem(position)).getSubjectName();
                                    dialog.dismiss();
                                    // The subject id is parsed as an int here, so a non-numeric id
                                    // throws NumberFormatException at this point.
                                    goOutLine(Integer.parseInt(((WrongSubjectItem) adapter.getAdapter().getItem(position)).getSubjectID()));
                                }
                            });
                        }
                    });
                }
            }

        });

        title_bar_left.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.titlebar_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one in goOutLine, plays this slide animation pair.
        overridePendingTransition(R.anim.push_point_right_in,
                R.anim.push_point_right_out);
    }

    public class QueryLocalData extends
            AsyncTask<String, String, ArrayList<WrongSubjectItem>> {
        SubjectInfoItem mSubjectInfoItem = null;

        @Override
        protected ArrayList<WrongSubjectItem> doInBackground(String... params) {
            XueDB db = new XueDB(mContext);
            mSubjectInfoDB = new SubjectInfoDB(mContext);
            // If the first query comes back empty, queryType is set to "1", the same query runs
            // again and its result is returned without the wenli and grade filter; a non-empty
            // result is filtered instead.
            list_wrongProblem = (ArrayList<WrongSubjectItem>) db
                    .getWrongSubjectQuestionCount();
            if (list_wrongProblem.size() == 0) {
                queryType = "1";
                list_wrongProblem = (ArrayList<WrongSubjectItem>) db
                        .getWrongSubjectQuestionCount();
            } else {
                list_wrongProblem = WenLiAndGradeFilter.WrongSubjectFilter(
                        list_wrongProblem, weiLiType, xueZhi,
                        XueApplication.gradeID);
            }
            return list_wrongProblem;
        }

        @Override
        protected void onPostExecute(
                ArrayList<WrongSubjectItem> list_wrongProblem) {
            if (list_wrongProblem != null) {
                // FilterData.getWrongSubjectItemList produces the list the adapter actually
                // displays.
                ArrayList<WrongSubjectItem> wrongSubjectItemList = FilterData.getWrongSubjectItemList(list_wrongProblem);
                text_no_wrongproblem.setVisibility(View.GONE);
                if (mWrongProblemAdapter == null) {
                    mWrongProblemAdapter = new WrongAdapter(WrongSubjectActivity.this, R.layout.wrongproblem_item,
                            wrongSubjectItemList);
                    gridview_wrong_subject.setAdapter(mWrongProblemAdapter);
                } else {
                    // On a repeat query the existing adapter is only notified and keeps the list
                    // it was given when created.
                    mWrongProblemAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * Both stay -1 until onCreate copies the user's types into them.
     */
    int weiLiType = -1;
    int xueZhi = -1;

    /**
     * Opens OutLineActivity with the subject id under "intentSubjectId" and finishes this screen,
     * so going back from the outline does not return here.
     */
    private void goOutLine(int subjectId) {
        Intent intent_outline = new Intent();
        intent_outline.setClass(mContext, OutLineActivity.class)
                .putExtra("intentSubjectId", subjectId);
        startActivity(intent_outline);
        finish();
    }

    private String queryType = "1";
}
