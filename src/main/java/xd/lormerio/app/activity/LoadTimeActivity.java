/*
 * Lets the student choose one of three data-loading periods and stores the choice in CoreSPUtil
 * under a per-student key. onCreate binds the three rows and their check marks, builds the key
 * from SPKey.task_Time and studentID, and reads the stored value to show the matching mark. Each
 * row click writes its code at once and moves the mark. The codes are 1 for one week, 2 for one
 * month and 3 for three months.
 */
package xd.lormerio.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormerio.core.library.util.CoreSPUtil;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.constant.SPKey;

public class LoadTimeActivity extends BaseActivity implements
        View.OnClickListener {

    private RelativeLayout RL_set_taskcenter_oneweek,
            RL_set_taskcenter_onemonth, RL_set_taskcenter_3month;
    private int set_taskTime;
    private String taskTime;
    private int oneWeek = 1;
    private int oneMonth = 2;
    private int threeMonth = 3;
    private ImageView IV_set_one_week, IV_set_one_month, IV_set_three_month;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadtime);
        this.findId();
        // The key embeds studentID, so each student keeps a separate setting. Both initTime and
        // onClick depend on the key being set here, after findId and before initTime runs.
        taskTime = String.format(SPKey.task_Time,
                XueApplication.studentID);
        this.initTime();
    }

    private void initTime() {

        // The value is read through getInteger_taskTime; what it returns when nothing is stored is
        // decided inside CoreSPUtil.
        set_taskTime = CoreSPUtil.getInstance(mContext).getInteger_taskTime(
                taskTime);

        // A stored value other than 1, 2 or 3 matches no branch and leaves the three marks as the
        // layout defines them.
        if (1 == set_taskTime) {
            IV_set_one_week.setVisibility(View.VISIBLE);
            IV_set_one_month.setVisibility(View.INVISIBLE);
            IV_set_three_month.setVisibility(View.INVISIBLE);
        } else if (2 == set_taskTime) {
            IV_set_one_month.setVisibility(View.VISIBLE);
            IV_set_one_week.setVisibility(View.INVISIBLE);
            IV_set_three_month.setVisibility(View.INVISIBLE);
        } else if (3 == set_taskTime) {
            IV_set_three_month.setVisibility(View.VISIBLE);
            IV_set_one_month.setVisibility(View.INVISIBLE);
            IV_set_one_week.setVisibility(View.INVISIBLE);

        }

    }

    private void findId() {
        IV_set_one_week = (ImageView) this
                .findViewById(R.id.IV_set_one_week);
        IV_set_one_month = (ImageView) this
                .findViewById(R.id.IV_set_one_month);
        IV_set_three_month = (ImageView) this
                .findViewById(R.id.IV_set_three_month);

        RL_set_taskcenter_oneweek = (RelativeLayout) this
                .findViewById(R.id.RL_set_taskcenter_oneweek);
        RL_set_taskcenter_onemonth = (RelativeLayout) this
                .findViewById(R.id.RL_set_taskcenter_onemonth);
        RL_set_taskcenter_3month = (RelativeLayout) this
                .findViewById(R.id.RL_set_taskcenter_3month);

        RL_set_taskcenter_oneweek.setOnClickListener(this);
        RL_set_taskcenter_onemonth.setOnClickListener(this);
        RL_set_taskcenter_3month.setOnClickListener(this);

        // findViews from the base activity must run before title_bar_mid and title_bar_left are
        // used below.
        this.findViews();
        this.title_bar_mid.setText("数据加载时间");

        title_bar_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LoadTimeActivity.this.finish();

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.RL_set_taskcenter_oneweek:
                // The choice is saved as soon as the row is tapped, with no confirm step. Each
                // case shows its own mark and hides the other two, so exactly one mark is visible
                // afterwards.
                CoreSPUtil.getInstance(mContext).putInteger(taskTime,
                        oneWeek);
                IV_set_one_week.setVisibility(View.VISIBLE);
                IV_set_one_month.setVisibility(View.INVISIBLE);
                IV_set_three_month.setVisibility(View.INVISIBLE);
                break;
            case R.id.RL_set_taskcenter_onemonth:
                CoreSPUtil.getInstance(mContext).putInteger(taskTime,
                        oneMonth);
                IV_set_one_month.setVisibility(View.VISIBLE);
                IV_set_one_week.setVisibility(View.INVISIBLE);
                IV_set_three_month.setVisibility(View.INVISIBLE);
                break;
            case R.id.RL_set_taskcenter_3month:
                CoreSPUtil.getInstance(mContext).putInteger(taskTime,
                        threeMonth);
                IV_set_three_month.setVisibility(View.VISIBLE);
                IV_set_one_month.setVisibility(View.INVISIBLE);
                IV_set_one_week.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }

    }

}
