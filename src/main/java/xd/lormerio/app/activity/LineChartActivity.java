/*
 * Draws a line chart of the student's daily question counts for the month, and each point carries
 * that day's ranking. In onCreate, cached rankings from the local ORMLite helper are drawn first.
 * GetMyRankListTask then fetches fresh ones, and its success callback replaces getMyRankEntities
 * and redraws. Every redraw goes through setChartDateSet, which builds numbered x labels and
 * entries from the same list and scans the counts into maxQCount; setY then rounds that maximum up
 * to a tidy y-axis top.
 */
package xd.lormerio.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.lormerio.core.library.chartview.BarLineChartBase;
import com.lormerio.core.library.chartview.ChartData;
import com.lormerio.core.library.chartview.ColorTemplate;
import com.lormerio.core.library.chartview.DataSet;
import com.lormerio.core.library.chartview.Entry;
import com.lormerio.core.library.chartview.Highlight;
import com.lormerio.core.library.chartview.LineChart;
import com.lormerio.core.library.chartview.OnChartValueSelectedListener;
import com.lormerio.core.library.chartview.XLabels;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.core.entity.GetMyRankEntity;
import xd.lormerio.app.core.task.GetMyRankListTask;
import xd.lormerio.app.db.XueOrmliteHelper;
import xd.lormerio.app.listener.OnRankListListener;
import xd.lormerio.app.utils.TextType;
import xd.lormerio.app.view.MiaoWuTextView;

public class LineChartActivity extends BaseActivity implements
        OnChartValueSelectedListener {
    private LineChart mChart;
    private Typeface mTf;
    private Context mContext;
    private List<GetMyRankEntity> getMyRankEntities;
    /**
     * Running maximum of the daily counts. It is never reset between redraws, and setY overwrites
     * it with the rounded axis top, so a later redraw starts from that rounded value.
     */
    private int maxQCount = 0;
    private MiaoWuTextView title_bar_mid;
    private ImageButton title_bar_left;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linechart);
        mContext = this;
        mTf = TextType.getinstance().getTextType(mContext);

        findWedgets();
        initLineChart();
        getLocalData();
        getRankListTask();
    }

    private void getLocalData() {
        XueOrmliteHelper ormliteHelper = new XueOrmliteHelper(this);
        List<GetMyRankEntity> myRankEntities = ormliteHelper
                .GetMyRankeEntityList(XueApplication.studentID);
        // oneLogic pads a single-day list in place before the size check, so one cached day is
        // drawn as two points.
        oneLogic(myRankEntities);
        if (myRankEntities != null && myRankEntities.size() > 0) {
            getMyRankEntities = myRankEntities;
            System.out.println(getMyRankEntities.size() + "==getMyRankEntities");
            setChartDateSet();
        }

    }

    /**
     * 只有一天的排名时, 在前面补一个空的排名
     */
    private void oneLogic(List<GetMyRankEntity> myRankEntities) {
        if (myRankEntities == null) {
            myRankEntities = new ArrayList<GetMyRankEntity>();
        }
        // With exactly one day, a placeholder with count 0 and ranking -1 is inserted at index 0
        // so the line has two points; e.g. [day1] becomes [placeholder, day1], labelled "1" and
        // "2".
        if (myRankEntities.size() == 1) {
            GetMyRankEntity getMyRankEntity = new GetMyRankEntity();
            getMyRankEntity.setDayQuestionCount(0);
            getMyRankEntity.setPRanking(-1);
            myRankEntities.add(0, getMyRankEntity);
        }
    }

    private void findWedgets() {
        mChart = (LineChart) findViewById(R.id.PrlineChar);
        title_bar_left = (ImageButton) findViewById(R.id.titlebar_left);
        title_bar_mid = (MiaoWuTextView) findViewById(R.id.titlebar_mid);
        title_bar_mid.setText("本月做题量/排名");
        title_bar_left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @SuppressLint("NewApi")
    private void initLineChart() {
        // define ColorTemplate, which contains all the colors for the
        // LineDataSet
        ColorTemplate colorTemplate = new ColorTemplate();
        colorTemplate.addDataSetColors(new int[]{R.color.vordiplom_4},
                this);
        // enable value selection
        mChart.setOnChartValueSelectedListener(this);
        // set colortemplate
        mChart.setColorTemplate(colorTemplate);
        mChart.setStartAtZero(true);
        // show the values of the entries
        mChart.setDrawYValues(true);

        //line attr
        mChart.setLineWidth(3f);
        mChart.setCircleSize(4f);

        //border attr
        mChart.setDrawBorder(true);
        mChart.setBorderStyles(new BarLineChartBase.BorderStyle[]{BarLineChartBase.BorderStyle.BOTTOM});

        mChart.setDescription("");
        mChart.setDrawLegend(true);
        mChart.setYLabelCount(5);
        mChart.setHighlightEnabled(true);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        // setting the value range of the axis
        mChart.setYRange(0f, 5f, true);
        mChart.setDrawVerticalGrid(true);

        //背景色
        mChart.setDrawGridBackground(false);

        // 自定义x轴显示样式
        XLabels labels = mChart.getXLabels();
        labels.setCenterXLabelText(false);
        labels.setPosition(XLabels.XLabelPosition.BOTTOM);
    }

    public void onValuesSelected(Entry[] entries, Highlight[] dataSetIndex) {
    }

    public void onNothingSelected() {
    }

    private void getRankListTask() {
        GetMyRankListTask getMyRankListTask = new GetMyRankListTask(mContext,
                new OnRankListListener() {

                    public void onSuccess(List<GetMyRankEntity> getEntities) {
                        getMyRankEntities = getEntities;
                        setChartDateSet();
                    }

                    public void onFailure(String error) {
                    }
                });
        // The task receives the token from XueApplication. onFailure does nothing, so on failure
        // the chart drawn from cached data stays as it is.
        getMyRankListTask.start(XueApplication.getToken());

    }

    private void setChartDateSet() {
        ArrayList<String> buttomDateSet = setButtomDateSet();
        ArrayList<Entry> lineDateSet = setLineCartDate();
        joinChartAndButtom(lineDateSet, buttomDateSet);
        setY();
    }

    private void setY() {
        // Rounds the axis top up to the first rule*count, with count 1 to 4 and rules in ascending
        // order, that is strictly above the maximum. E.g. 37: rule 5 gives 5 to 20, then rule 10
        // gives 40 > 37, so the top is 40. For 20: rule 5 count 4 is 20, which is not above it, so
        // the result is rule 10 count 3 = 30. Any maximum below 5 gets a fixed top of 4.
        if (maxQCount>= 5) {
            int okAverage = maxQCount / 5;
            int[] per5 = new int[]{5, 10, 20, 30, 50, 100, 200, 300, 400, 500, 600, 800, 1000, 1500, 2000, 3000, 50000};
            for (int rule : per5) {
                boolean is = false;
                for (int count = 1; count<= 4; count++) {
                    if(rule * count > maxQCount){//基数*倍数 大于本月最高做题量
                        is = true;
                        maxQCount = rule * count;
                        break;
                    }
                }
                if (is)break;

            }
        } else {
            maxQCount = 4;
        }
        mChart.setYRange(0f, maxQCount, true);
    }

    private void joinChartAndButtom(ArrayList<Entry> lineDateSet,
                                    ArrayList<String> buttomDateSet) {
        // The data set has no label. The x labels and the entries come from the same list in the
        // same order, so their counts match.
        DataSet d1 = new DataSet(lineDateSet, null);
        ChartData cd = new ChartData(buttomDateSet, d1);
        mChart.setData(cd);
        mChart.invalidate();
    }

    private ArrayList<Entry> setLineCartDate() {
        ArrayList<Entry> values = null;
        // A null or empty list yields null here, and setChartDateSet passes that null to DataSet
        // unchanged.
        if (getMyRankEntities != null && !getMyRankEntities.isEmpty()) {
            values = new ArrayList<Entry>();
            for (int j = 0; j < getMyRankEntities.size(); j++) {
                GetMyRankEntity getMyRankEntity = getMyRankEntities.get(j);
                int qCount = getMyRankEntity.getDayQuestionCount();
                // Entry takes the count as the y value and the list position as the x index; the
                // ranking is attached through setPointNumber.
                Entry v1e1 = new Entry(qCount, j);
                v1e1.setPointNumber(getMyRankEntity.getPRanking());
                values.add(v1e1);

                if (maxQCount < qCount) {
                    maxQCount = qCount;
                }
            }
        }
        return values;
    }

    private ArrayList<String> setButtomDateSet() {
        ArrayList<String> xVals = null;
        if (getMyRankEntities != null && !getMyRankEntities.isEmpty()) {
            xVals = new ArrayList<String>();
            for (int i = 0; i < getMyRankEntities.size(); i++) {
                // Labels are 1-based positions, not dates; e.g. three entries give "1", "2" and
                // "3".
                xVals.add((i + 1) + "");
            }
        }
        return xVals;
    }
}
