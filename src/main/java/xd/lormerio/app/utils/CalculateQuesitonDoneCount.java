/*
 * Turns a student's question counts into rank positions and passes them to QuestionExcitation to
 * build the returned arrays. The constructor reads a JSON string stored per student through
 * CoreSPUtil. getPassRank and getFirst parse its DoQuestionCountUserRanks object, whose numeric
 * keys are question-count thresholds mapped to ranks, and sort the thresholds in ascending order.
 * passCount and examReportPassCount compare a current rank with an older one. mainPopTitle
 * compares against last-login values and writes new ones back, so each call changes what the next
 * call sees.
 */
package xd.lormerio.app.utils;

import android.content.Context;

import com.lormerio.core.library.util.CoreSPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.constant.SPKey;

/**
 * 计算得到击败人数
 */
public class CalculateQuesitonDoneCount
{

    /**
     * Snapshot of the rank table taken at construction; later changes to the stored value are not
     * seen by this instance.
     */
    private String data;

    private Context context;

    public CalculateQuesitonDoneCount(Context mContext)
    {
        context = mContext.getApplicationContext();
        data = CoreSPUtil.getInstance(mContext).getString("user_question_level" + XueApplication.studentID);
    }

    /**
     * 计算得到排名
     */
    public Object[] passCount()
    {
        Object[] os;
        int todayCount = CoreSPUtil.getInstance(context).getInteger(
                SPKey.today_done_question_count_new + XueApplication.studentID);

        // With no questions done today, -1 is passed and the third slot of the result is set to 0.
        if (todayCount == 0)
        {
            os = QuestionExcitation.getInstance(context).qianJinMingCiLiChengBei(-1);
            os[2] = 0;
        }
        else
        {
            int newRank = getPassRank(todayCount);
            int oldRank = CoreSPUtil.getInstance(context).getInteger(SPKey.user_rank_old + XueApplication.studentID);
            // Places gained minus one, e.g. old rank 10 and new rank 7 give 10 - 7 - 1 = 2; no
            // change or a drop gives a negative value, clamped to 0.
            int dis = (oldRank - newRank) - 1;
            if (dis < 0)
            {
                dis = 0;
            }
            os = QuestionExcitation.getInstance(context).qianJinMingCiLiChengBei(dis);
            os[2] = dis;
        }
        return os;
    }

    /**
     * 计算考试报告中的击败人数
     * 
     * @param doCount：刚刚交卷后的答题总数
     */
    public int examReportPassCount(int doCount)
    {
        int todayCount = CoreSPUtil.getInstance(context).getInteger(
                SPKey.today_done_question_count_new + XueApplication.studentID);
        int rank = getPassRank(todayCount);

        // Today's count before this exam, e.g. 30 today with 12 just submitted gives 18; clamped
        // to 0 if the stored count is below doCount.
        int oldDoCount = todayCount - doCount;
        if (oldDoCount < 0)
        {
            oldDoCount = 0;
        }
        int oldRank = getPassRank(oldDoCount);

        // Same formula as passCount: old rank 8 and new rank 5 give 2.
        int dis = (oldRank - rank) - 1;
        if (dis < 0)
        {
            dis = 0;
        }
        return dis;
    }

    /**
     * 通过答题总数得到排名
     */
    private int getPassRank(int questionCount)
    {
        // Stays 0 if data fails to parse, the key is missing, a key is not an integer, or
        // questionCount exceeds every threshold.
        int rank = 0;
        try
        {
            JSONObject json = new JSONObject(data);
            String ranks = json.getString("DoQuestionCountUserRanks");
            JSONObject jsonObject = new JSONObject(ranks);
            Iterator<String> ite = jsonObject.keys();
            List<Integer> list = new ArrayList<Integer>();
            while (ite.hasNext())
            {
                String rk = ite.next();
                Integer count = Integer.parseInt(rk);
                list.add(count);
            }
            Collections.sort(list, new Comparator<Integer>()
            {
                public int compare(Integer a, Integer b)
                {
                    return a > b ? 1 : (a == b ? 0 : -1);
                }
            });
            // The first threshold that is at least questionCount decides, e.g. thresholds 5, 10,
            // 20 and a count of 7 select the rank stored under 10.
            for (Integer i : list)
            {
                if (questionCount <= i)
                {
                    rank = jsonObject.getInt("" + i);
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rank;
    }

    /**
     * 通过索引值得到排名
     * 
     * @return 第一个参数：解题总数 第二个：排名
     */
    private int[] getFirst(int position)
    {
        // Both entries stay 0 if parsing fails or position is past the end of the list.
        int[] rank = new int[2];
        try
        {
            JSONObject json = new JSONObject(data);
            String ranks = json.getString("DoQuestionCountUserRanks");
            JSONObject jsonObject = new JSONObject(ranks);
            Iterator<String> ite = jsonObject.keys();
            List<Integer> list = new ArrayList<Integer>();
            while (ite.hasNext())
            {
                String rk = ite.next();
                Integer count = Integer.parseInt(rk);
                list.add(count);
            }
            Collections.sort(list, new Comparator<Integer>()
            {
                public int compare(Integer a, Integer b)
                {
                    return a > b ? 1 : (a == b ? 0 : -1);
                }
            });
            // position indexes the ascending thresholds, so 0 is the smallest and 1 the second
            // smallest.
            Integer i = list.get(position);
            int userRank = jsonObject.getInt("" + i);
            rank[0] = i;
            rank[1] = userRank;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return rank;
    }

    /**
     * 主页面
     */
    public Object[] mainPopTitle()
    {
        Object[] os;
        // 当前今日做题数-上次登陆时的今日做题数
        int todayQuestionCount = CoreSPUtil.getInstance(context).getInteger(
                SPKey.today_done_question_count_new + XueApplication.studentID)
                - CoreSPUtil.getInstance(context).getInteger(
                SPKey.today_done_question_count_old + XueApplication.studentID);
        // 新的总做题数
        int newDoCOunt = todayQuestionCount
                + CoreSPUtil.getInstance(context).getInteger(SPKey.user_done_question_count_new + XueApplication.studentID);

        CoreSPUtil.getInstance(context).getInteger(SPKey.user_rank_old + XueApplication.studentID);

        // 上次登陆的做题数
        int oldDoCOunt = CoreSPUtil.getInstance(context).getInteger(
                SPKey.last_login_question_count + XueApplication.studentID);

        // 上次登陆时的排名
        int oldRank = CoreSPUtil.getInstance(context).getInteger(SPKey.last_login_rank + XueApplication.studentID);

        // 新的总做题数-上次登陆的做题数
        int radish = newDoCOunt - oldDoCOunt;

        QuestionExcitation questionExcitation = QuestionExcitation.getInstance(context);
        // radish compares the current total against the total saved at last login, so zero means
        // nothing new since then.
        if (radish == 0)
        { // 没有新做的题
            // The rank for 10 questions is a reference value, subtracted from the old rank for the
            // message.
            int rank = getPassRank(10);

            // Saved values are rewritten on every call, so a second call with no new questions
            // takes this branch again.
            CoreSPUtil.getInstance(context).putInteger(SPKey.last_login_rank + XueApplication.studentID, oldRank);
            CoreSPUtil.getInstance(context).putInteger(SPKey.last_login_question_count + XueApplication.studentID,
                    newDoCOunt);

            os = questionExcitation.zuoTiPaiHangJiLi(0, 0, 10, oldRank - rank);
        }
        else
        {// 登陆做题
            // The rank is looked up from today's count alone, not from the running total
            // newDoCOunt.
            int rank = getPassRank(todayQuestionCount);
            int newRank2 = rank;
            CoreSPUtil.getInstance(context).putInteger(SPKey.last_login_rank + XueApplication.studentID, newRank2);
            CoreSPUtil.getInstance(context).putInteger(SPKey.last_login_question_count + XueApplication.studentID,
                    newDoCOunt);

            // Positive when the rank number fell, e.g. old 12 and new 9 give 3.
            int clearRank = oldRank - newRank2;

            int rank1 = getPassRank(10);// 做10道题对应的排名
            if (newRank2 == 100 || newRank2 == 10 || newRank2 == 5 || newRank2 == 3 || newRank2 == 2)
            { // 新的排名是100、10、5、3、2
                // For these ranks the second argument is the second-smallest threshold, taken from
                // getFirst(1).
                os = questionExcitation.nationalRanking(newRank2, getFirst(1)[0]);
            }
            else if (newRank2 == 1)
            { // 第一名
                // At first place the message gets the gap between the two smallest thresholds.
                int[] f = getFirst(0);
                int[] s = getFirst(1);
                // With smallest thresholds 5 and 10 this passes 5 - 10 = -5, since the list is
                // ascending.
                os = questionExcitation.nationalRanking(newRank2, f[0] - s[0]);
            }
            else
            { // 其它情况
                if (clearRank > 0)
                {// 排名上升了
                    // The last argument is the new rank minus the rank for 10 questions, e.g. 9 -
                    // 15 = -6.
                    os = questionExcitation.zuoTiPaiHangJiLi(clearRank, clearRank, 10, newRank2 - rank1);
                }
                else
                { // 排名没有上升
                    os = questionExcitation.zuoTiPaiHangJiLi(clearRank, clearRank, 10, newRank2 - rank1);
                }
            }
        }
        return os;
    }

    public void calculateMainText()
    {
    }
}
