/*
 * Shows the user's wrong-question subjects. onCreate reads the user's wenli and grade types, then
 * a background task loads per-subject wrong counts from the local XueDB, filters them with those
 * types and XueApplication.gradeID, and binds the result to the list. Tapping a subject stores its
 * id and name in XueApplication statics. A count that is null, empty or "0" opens a dialog
 * offering a jump to OutLineActivity; any other count sends the item to WrongQuestionsActivity.
 * The empty-state text is shown before loading and hidden once a non-null list arrives.
 */
package xd.lormerio.app.wrong;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import xd.lormerio.app.BaseActivity;
import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.db.SubjectInfoDB;
import xd.lormerio.app.db.SubjectInfoItem;
import xd.lormerio.app.db.WrongSubjectItem;
import xd.lormerio.app.dialog.DialogUntil;
import xd.lormerio.app.test.OutLineActivity;
import xd.lormerio.app.view.WrongAdapter;
import xd.lormerio.utils.WenLiAndGradeFilter;

/**
 * 错题薄
 */
public class WrongSubjectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Refers to the activity itself, so inner listeners and the background task can build DB
     * helpers, dialogs and intents with it.
     */
    private Context mContext = this;
    private TextView text_no_wrongproblem;
    private ListView gridview_wrong_subject;

    /**
     * Replaced as a whole by QueryLocalData; the adapter is built from the list the task returns.
     */
    private ArrayList<WrongSubjectItem> list_wrongProblem = new ArrayList<WrongSubjectItem>();
    private WrongAdapter mWrongProblemAdapter = null;
    private SubjectInfoDB mSubjectInfoDB = null;

    private String queryType = "1";
    /**
     * Both stay -1 until onCreate copies them from XueApplication.user; the background filter
     * reads them.
     */
    int weiLiType = -1;
    int xueZhi = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrongproblem);

        setTitleBarText(R.string.user_wrong);
        title_bar_left.setVisibility(View.VISIBLE);
        // Must be read before taskQueryData starts, because the filter in doInBackground uses
        // these values.
        weiLiType = XueApplication.user.getWenliType();
        xueZhi = XueApplication.user.getGradeType();

        // findViews has to run first: setListener and taskQueryData both touch the views it looks
        // up.
        findViews();
        setListener();
        taskQueryData();
    }

    private void taskQueryData() {
        // Shown while loading; onPostExecute hides it as soon as it gets a non-null list.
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
            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(final AdapterView<?> adapter, View view, final int position, long id) {
                // The position indexes the adapter's current list, and every entry is cast to
                // WrongSubjectItem.
                XueApplication.str_currentSubjectId = ((WrongSubjectItem) ((Adapter) adapter.getAdapter()).getItem(position)).getSubjectID();// 选择的id
                XueApplication.str_currentSubjectName = ((WrongSubjectItem) ((Adapter) adapter.getAdapter()).getItem(position)).getSubjectName();

                String str_count = ((WrongSubjectItem) ((Adapter) adapter.getAdapter()).getItem(position)).getWrongCount();
                // Null, empty and "0" all count as "no wrong questions"; the parser stores "0"
                // when WrongCount is missing, so such subjects land here.
                if (str_count == null || "".equals(str_count) || str_count.equals("0")) {
                    // Reuses the exam-paper dialog layout: the close button is hidden, OK only
                    // dismisses, and the second button (same_try) leads to the outline for this
                    // subject.
                    new DialogUntil(mContext, R.layout.dialog_exampaper, "", new DialogUntil.DisplayDialogListener() {
                        @Override
                        public void onClick(final Dialog dialog, View view) {
                            Button btn_close = (Button) view.findViewById(R.id.btn_close);
                            btn_close.setVisibility(View.GONE);
                            TextView txt_all_info = (TextView) view.findViewById(R.id.txt_all_info);
                            txt_all_info.setText(getString(R.string.subject_no_wrong));

                            Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
                            btn_ok.setText(getString(R.string.roger));
                            Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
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
                                    // Stores the tapped subject again just before leaving for the
                                    // outline.
                                    XueApplication.str_currentSubjectId = ((WrongSubjectItem) ((Adapter) adapter.getAdapter()).getItem(position))
                                            .getSubjectID();// 选择的id
                                    XueApplication.str_currentSubjectName = ((WrongSubjectItem) ((Adapter) adapter.getAdapter()).getItem(position))
                                            .getSubjectName();
                                    dialog.dismiss();
                                    // The subject id must be a decimal integer string;
                                    // Integer.parseInt throws NumberFormatException for "" or
                                    // non-digits.
                                    goOutLine(Integer.parseInt(((WrongSubjectItem) ((Adapter) adapter.getAdapter()).getItem(position)).getSubjectID()));
                                }
                            });
                        }
                    });
                } else {
                    XueApplication.str_currentSubjectId = ((WrongSubjectItem) ((Adapter) adapter.getAdapter()).getItem(position)).getSubjectID();// 选择的id
                    WrongSubjectItem mWrongSubjectItem = (WrongSubjectItem) ((Adapter) adapter.getAdapter()).getItem(position);
                    Intent intent_goWrongPoint = new Intent();
                    Bundle mBundle = new Bundle();
                    // The whole item is passed serialized under "currentSubject" for
                    // WrongQuestionsActivity to read.
                    mBundle.putSerializable("currentSubject", mWrongSubjectItem);
                    intent_goWrongPoint.putExtras(mBundle);
                    intent_goWrongPoint.setClass(mContext, WrongQuestionsActivity.class);
                    startActivity(intent_goWrongPoint);
                }
            }
        });

        title_bar_left.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is registered with this listener, so it is the only
        // case handled.
        switch (v.getId()) {
        case R.id.titlebar_left:
            this.finish();
            break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-out animation is applied after super.finish, so it runs both for the back
        // button and after goOutLine.
        overridePendingTransition(R.anim.push_point_right_in, R.anim.push_point_right_out);
    }

    /**
     * Starts OutLineActivity with the subject id as int extra "intentSubjectId", then finishes
     * this screen so Back does not return to it.
     */
    private void goOutLine(int id) {
        Intent intent_outline = new Intent();
        intent_outline.setClass(mContext, OutLineActivity.class).putExtra("intentSubjectId", id);
        startActivity(intent_outline);
        finish();
    }

    /**
     * Reads the database off the UI thread; the list it returns is handed to onPostExecute on the
     * UI thread.
     */
    public class QueryLocalData extends AsyncTask<String, String, ArrayList<WrongSubjectItem>> {
        SubjectInfoItem mSubjectInfoItem = null;

        @Override
        protected ArrayList<WrongSubjectItem> doInBackground(String... params) {
            XueDB db = new XueDB(mContext);
            mSubjectInfoDB = new SubjectInfoDB(mContext);
            // Per-subject wrong-question counts from the local database, cast to ArrayList.
            list_wrongProblem = (ArrayList<WrongSubjectItem>) db.getWrongSubjectQuestionCount();
            if (list_wrongProblem.size() == 0) {
                queryType = "1";
                list_wrongProblem = (ArrayList<WrongSubjectItem>) db.getWrongSubjectQuestionCount();
            } else {

                // Narrows the list with the weiLiType and xueZhi captured in onCreate plus the
                // global XueApplication.gradeID.
                list_wrongProblem = WenLiAndGradeFilter.WrongSubjectFilter(list_wrongProblem,weiLiType,xueZhi,XueApplication.gradeID);
            }

            return list_wrongProblem;
        }

        @Override
        protected void onPostExecute(ArrayList<WrongSubjectItem> list_wrongProblem) {
            // Any non-null result hides the placeholder, even an empty one, which then leaves an
            // empty list on screen.
            if (list_wrongProblem != null) {
                text_no_wrongproblem.setVisibility(View.GONE);
                // The first successful load creates the adapter and attaches it to the list view.
                if (mWrongProblemAdapter == null) {
                    mWrongProblemAdapter = new WrongAdapter(WrongSubjectActivity.this, R.layout.wrongproblem_item, list_wrongProblem);
                    gridview_wrong_subject.setAdapter(mWrongProblemAdapter);
                } else {
                    mWrongProblemAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
