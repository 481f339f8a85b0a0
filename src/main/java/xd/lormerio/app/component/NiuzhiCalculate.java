/*
 * Computes a per-outline mastery summary for one user, grade and subject from stored answer
 * results. createBySubject loads the subject's outlines and all of the user's results. For each
 * outline in turn it filters the results by outline ID, counts wrong answers and practice total,
 * keeps at most six results, and from those derives a score, a recency code and a type. It then
 * adds weight and class-count info from the ORM helper. After each outline the list so far is
 * posted on the default EventBus, so listeners see it grow, and the finished list is also
 * returned.
 */
package xd.lormerio.app.component;

import android.content.Context;
import android.text.TextUtils;

import com.lormerio.core.library.util.CoreTimeUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import xd.lormerio.app.core.XueDB;
import xd.lormerio.app.core.entity.NiuzhiEventBus;
import xd.lormerio.app.core.entity.Outline;
import xd.lormerio.app.core.entity.OutlineAttachInfo;
import xd.lormerio.app.core.entity.UserKeshiInfo;
import xd.lormerio.app.core.entity.UserResultEntity;
import xd.lormerio.app.db.XueOrmliteHelper;
import xd.lormerio.app.entity.NiuzhiEntity;

public class NiuzhiCalculate {
	private int userID;
	private Context context;
	private XueDB db;

	public NiuzhiCalculate(Context context, int userID) {
		this.userID = userID;
		this.context = context;
		this.db = new XueDB(context);
	}

	/**
	 * Yields one entity per outline, in the order the database returns the outlines, including
	 * outlines that have no results.
	 */
	public List<NiuzhiEntity> createBySubject(int gradeID, int subjectID) {
		List<Outline> subjectOutlines = getSubjectOutlines(gradeID, subjectID);
		List<UserResultEntity> userResult = getUserResult(this.userID, gradeID, subjectID);

		List<NiuzhiEntity> data = createOurlinePR(subjectOutlines, userResult);
		return data;
	}

	private List<NiuzhiEntity> createOurlinePR(List<Outline> subjectOutlines, List<UserResultEntity> userResult) {
		List<NiuzhiEntity> data = new ArrayList<NiuzhiEntity>();
		for (Outline outline : subjectOutlines) {
			NiuzhiEntity d = compareOutlinePR(outline, userResult);
			data.add(d);

			/** 每算完一个知识点就通过EventBus发布当前结果 */
			NiuzhiEventBus p = new NiuzhiEventBus();
			// Every post carries a copy of the list so far: a screen shows it on the UI thread while
			// later outlines are appended to this one, on this thread.
			p.setData(new ArrayList<NiuzhiEntity>(data));
			EventBus.getDefault().post(p);
		}
		return data;
	}

	/**
	 * 对比知识点百分比
	 */
	private NiuzhiEntity compareOutlinePR(Outline outline, List<UserResultEntity> userResult) {
		NiuzhiEntity niuzhi = new NiuzhiEntity();
		List<UserResultEntity> tempResult = new ArrayList<UserResultEntity>();
		int outlineID = outline.getOutlineID();

		for (UserResultEntity re : userResult) {
			if (re.getOutlineID() == outlineID) {
				tempResult.add(re);
			}
		}

		// Error and practice counts come from all matching results, before the cut to six. They
		// can therefore exceed six, while the score uses at most six results.
		int cuoticount = niuzhiCuoti(tempResult);
		niuzhi.setCuotiliang(cuoticount);
		niuzhi.setLianxiliang(tempResult.size());

		// tempResult is a fresh list, so trimming it leaves the caller's userResult intact.
		minusUserResultSize(tempResult);

		setCalculateResult(niuzhi, tempResult);

		setNiuzhiOtherInfo(niuzhi, outline);

		return niuzhi;
	}

	private int niuzhiCuoti(List<UserResultEntity> tempResult) {
		int size = 0;
		for (UserResultEntity userResultEntity : tempResult) {
			if (userResultEntity.getStatus() == 0) {
				size++;
			}
		}
		return size;
	}

	private void setNiuzhiOtherInfo(NiuzhiEntity niuzhi, Outline outline) {
		niuzhi.setOutlineName(outline.getOutlineName());
		niuzhi.setOutlineID(outline.getOutlineID());
		int outlineID = outline.getOutlineID();
		// A new helper is created for every outline. When either lookup returns null, the matching
		// fields keep the entity's defaults.
		XueOrmliteHelper db = new XueOrmliteHelper(context);
		OutlineAttachInfo other = db.queryOutlineOtherInfo(outlineID);
		UserKeshiInfo ukeshi = db.queryUserKeshiInfo(outlineID);
		if (other != null) {
			niuzhi.setQuanzhong(other.getWeight());
			niuzhi.setGuihuakeshi(other.getPlanningClassCount());
		}
		if (ukeshi != null) {
			niuzhi.setYishangkeshi(ukeshi.getPlanningclasscount());
		}
	}

	/**
	 * 只保留前六个
	 */
	private void minusUserResultSize(List<UserResultEntity> tempResult) {
		int size = tempResult.size();
		if (size > 6) {
			// Keeps the first six results in the order the query returned them, by clearing the
			// tail view of tempResult itself.
			tempResult.subList(6, size).clear();
		}
	}

	/**
	 * 计算各个值
	 * 
	 * @param data
	 */
	private void setCalculateResult(NiuzhiEntity niuzhi, List<UserResultEntity> data) {
		float niuzhiValue = niuzhiValue(data);

		// 设置百分比
		niuzhi.setNiuzhi(niuzhiValue);

		// 铁杵程度
		int tiejindu = niuzhiTiejindu(data, CoreTimeUtil.getCurrentTime());

		niuzhi.setTiejinduType(tiejindu);

		int niuzhiType = niuzhiType(data, niuzhiValue, tiejindu);
		niuzhi.setType(niuzhiType);

		// Type 5 (fewer than four results) overrides the stored score with -1.
		if (niuzhiType == 5) {
			niuzhi.setNiuzhi(-1);
		}

	}

	/**
	 * Fewer than four results gives 5. Four or five results give 1 below 60, else 4. Six results,
	 * the most left after trimming, give 1 below 60, 2 when tiejindu is 100, and 3 otherwise. For
	 * example, six results averaging 72 with tiejindu 100 give type 2.
	 */
	private int niuzhiType(List<UserResultEntity> data, float niuzhiValue, int tiejindu) {
		int size = data.size();
		if (size >= 4) {
			if (size <= 5) {
				if (niuzhiValue < 60) {
					return 1;
				} else {
					return 4;
				}
			} else {
				if (niuzhiValue >= 60) {
					if (tiejindu == 100) {
						return 2;
					} else {
						return 3;
					}
				} else {
					return 1;
				}
			}
		} else {
			return 5;
		}
	}

	private int niuzhiTiejindu(List<UserResultEntity> data, String time) {
		int tiejindu = 100;
		
		// mTime is the given time moved back by getTimeStrMinus with 90, and each result's create
		// time is compared against it.
		String mTime = CoreTimeUtil.getTimeStrMinus(time, 90);
		for (UserResultEntity d : data) {
			String createTime = d.getCreateTime();
			// A missing create time counts as the current time.
			if(TextUtils.isEmpty(createTime))
				createTime = CoreTimeUtil.getCurrentTime();
			// The first result whose compareTime against mTime gives -1 sets 101 and ends the
			// scan.
			if (CoreTimeUtil.compareTime(createTime, mTime) == -1) {
				tiejindu = 101;
				break;
			}
		}
		
		// 100 survives only with six results and no -1 comparison. Fewer results give 101 even
		// when all of them are recent.
		if(tiejindu == 100 && data.size() < 6){
			tiejindu = 101;
		}
		return tiejindu;
	}

	private float niuzhiValue(List<UserResultEntity> data) {
		float value;
		float total = 0;
		int size = data.size();
		// An empty list yields 0 instead of dividing by zero.
		if (size != 0) {
			int baseTotal = 100;
			// A wrong result (status 0) adds 100 × difficulty/2, and any other status adds 100 ×
			// (difficulty + (1 − difficulty)/2). For example, difficulty 0.6 gives 30 when wrong
			// and 80 when right, so one of each averages 55.
			for (UserResultEntity d : data) {
				float difficulty = d.getDifficulty();
				int status = d.getStatus();
				if (status == 0) {
					total += baseTotal * (difficulty / 2);
				} else {
					total += baseTotal * (difficulty + ((1 - difficulty) / 2));
				}
			}
			value = total / size;
		} else {
			value = 0;
		}
		return value;
	}

	private List<UserResultEntity> getUserResult(int userID, int gradeID, int subjectID) {
		List<UserResultEntity> data = db.getUserResult(userID, gradeID, subjectID);
		return data;
	}

	private List<Outline> getSubjectOutlines(int gradeID, int subjectID) {
		return db.getOutlineBySubject(gradeID, subjectID);
	}
}
