/*
 * Shows a per-subject analysis grid: onCreate binds the views and reads subjectId from the
 * launching intent, and each onResume starts a background thread that runs NiuzhiCalculate for the
 * current student, grade and subject. The grid is built only when a NiuzhiEventBus event reaches
 * onEvent. The activity registers with EventBus in onCreate and unregisters in onDestroy, so it
 * receives events for its whole lifetime.
 */
package xd.lormerio.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.google.common.eventbus.Subscribe;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.adapter.KeMuFenxiAdapter;
import xd.lormerio.app.component.NiuzhiCalculate;
import xd.lormerio.app.core.entity.NiuzhiEventBus;
import xd.lormerio.app.entity.NiuzhiEntity;
import xd.lormerio.app.utils.XueToast;
import xd.lormerio.app.view.MiaoWuTextView;

public class KeMuFenxiActivity extends BaseActivity {

    private GridView kemufenxi_gv;
    private Context context;
    private KeMuFenxiAdapter keMuFenxiAdapter;
    private MiaoWuTextView titlebar_right_text;
    private int subjectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kemu);
        context = this;
        findId();
        getIntentdata();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void getIntentdata() {
        Intent intent = getIntent();
        // getExtras() must be non-null, so the activity has to be started with extras; a missing
        // subjectId key yields 0 from Bundle.getInt.
        subjectId = intent.getExtras().getInt("subjectId");
    }

    private void initData() {
        // A new thread starts on every resume, so returning to the screen reruns the calculation
        // each time; the work stays off the main thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                NiuzhiCalculate cal = new NiuzhiCalculate(KeMuFenxiActivity.this, XueApplication.studentID);
                cal.createBySubject(XueApplication.gradeID, subjectId);
            }
        }.start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(List<NiuzhiEntity> data) {
        // A null event payload becomes an empty list, so the grid shows nothing rather than
        // keeping the previous adapter's items.
        if (data == null) {
            data = new ArrayList<NiuzhiEntity>();
        }
        keMuFenxiAdapter = new KeMuFenxiAdapter(context, data);
        kemufenxi_gv.setAdapter(keMuFenxiAdapter);
    }

    @Subscribe
    public void onEvent(NiuzhiEventBus event) {
        final List<NiuzhiEntity> list = event.getData();
        // The adapter swap is posted to the UI thread because the grid may only be touched there.
        // Each event replaces the adapter instead of updating the existing one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initView(list);
            }
        });
    }


    private void findId() {
        kemufenxi_gv = (GridView) findViewById(R.id.kemufenxi_gv);
        titlebar_right_text = (MiaoWuTextView) findViewById(R.id.titlebar_right_text);
        findTitleViews(context);
        setTitleBarText("数学分析");

        title_bar_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        title_bar_right.setVisibility(View.GONE);
        titlebar_right_text.setText("详情");
        titlebar_right_text.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean worry = true;
                if (worry) {
                    XueToast.showToast(mContext, "敬请期待!");
                } else {
                    Intent i = new Intent(context, FenXiDetailActivity.class);
                    i.putExtra("subjectId", subjectId);
                    startActivity(i);
                }
            }
        });
    }
}
