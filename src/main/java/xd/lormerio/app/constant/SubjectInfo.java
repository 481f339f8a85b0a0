/*
 * Turns integer subject ids into display data: a name with its school-stage prefix, a name without
 * it, an icon resource id, and a selected or unselected background on an ImageView. The methods
 * share no state and may be called in any order. Ids are grouped by hundreds: 101–105, 201–209 and
 * 301–309 share the same last digits for the same subject across stages, and 402 stands alone.
 * Each method has its own set of handled ids, so an id one method knows may fall through in
 * another.
 */
package xd.lormerio.app.constant;

import android.widget.ImageView;

import xd.lormerio.app.R;

public class SubjectInfo {
	
	/**由年级id&科目id得到科目名称
	 */
	public static String getSubjectName(int subjectID){
		// Stays empty for any id without a case, because the switch has no default; 210, 211, 310
		// and 311 return the empty string here.
		String subjectName = "";
		// The hundreds digit picks the stage text at the start of the name: 2xx names start with
		// 初中 and 3xx names with 高中.
		switch (subjectID) {
		case 101:
			subjectName = "小学语文";
			break;
		case 102:
			subjectName = "小学数学";
			break;
		case 103:
			subjectName = "小学英语";
			break;
		case 104:
			subjectName = "小数科学";
			break;
		case 105:
			subjectName = "小数竞赛";
			break;
		case 201:
			subjectName = "初中语文";
			break;
		case 202:
			subjectName = "初中数学";
			break;
		case 203:
			subjectName = "初中英语";
			break;
		case 204:
			subjectName = "初中物理";
			break;
		case 205:
			subjectName = "初中化学";
			break;
		case 206:
			subjectName = "初中历史";
			break;
		case 207:
			subjectName = "初中地理";
			break;
		case 208:
			subjectName = "初中政治";
			break;
		case 209:
			subjectName = "初中生物";
			break;
		case 301:
			subjectName = "高中语文";
			break;
		case 302:
			subjectName = "高中数学";
			break;
		case 303:
			subjectName = "高中英语";
			break;
		case 304:
			subjectName = "高中物理";
			break;
		case 305:
			subjectName = "高中化学";
			break;
		case 306:
			subjectName = "高中历史";
			break;
		case 307:
			subjectName = "高中地理";
			break;
		case 308:
			subjectName = "高中政治";
			break;
		case 309:
			subjectName = "高中生物";
			break;
		// 402 is the only case outside the three stage ranges and has no stage prefix.
		case 402:
			subjectName = "雅思";
			break;
		}
		return subjectName;
	}
	/**由年级id&科目id得到科目作为条件查询使用，故无年级
	 */
	public static String getSubjectNameNoGrade(int subjectID){
		// Unlike getSubjectName, an unknown id gives this placeholder rather than an empty string,
		// so callers building query conditions always get a non-empty value.
		String subjectName = "未知";
		// The stage is dropped, so ids with the same last two digits collapse to one name, for
		// example 102, 202 and 302 all give 数学, and 205 and 305 both give 化学.
		switch (subjectID) {
		case 101:
			subjectName = "语文";
			break;
		case 102:
			subjectName = "数学";
			break;
		case 103:
			subjectName = "英语";
			break;
		case 104:
			subjectName = "科学";
			break;
		case 105:
			subjectName = "竞赛";
			break;
		case 201:
			subjectName = "语文";
			break;
		case 202:
			subjectName = "数学";
			break;
		case 203:
			subjectName = "英语";
			break;
		case 204:
			subjectName = "物理";
			break;
		case 205:
			subjectName = "化学";
			break;
		case 206:
			subjectName = "历史";
			break;
		case 207:
			subjectName = "地理";
			break;
		case 208:
			subjectName = "政治";
			break;
		case 209:
			subjectName = "生物";
			break;
		case 301:
			subjectName = "语文";
			break;
		case 302:
			subjectName = "数学";
			break;
		case 303:
			subjectName = "英语";
			break;
		case 304:
			subjectName = "物理";
			break;
		case 305:
			subjectName = "化学";
			break;
		case 306:
			subjectName = "历史";
			break;
		case 307:
			subjectName = "地理";
			break;
		case 308:
			subjectName = "政治";
			break;
		case 309:
			subjectName = "生物";
			break;
		case 402:
			subjectName = "雅思";
			break;
		}
		return subjectName;
	}
	/**由年级id&科目id得到科目图标
	 */
	public static int getSubjectImageResourceId(int subjectID){
		// Kept as -1 when no case matches and the id is at most 312, for example 0, 106 or 312;
		// callers must check for it before using it as a resource.
		int resourceID = -1;
		// Stage pairs that share a subject fall through to one drawable; this switch also covers
		// 210, 211, 310 and 311, which the two name methods do not.
		switch (subjectID) {
			case 101:
			case 201:
			case 301:
				resourceID = R.drawable.kc_yuwen;
			    break;
			case 102:
			case 202:
			case 302:
				resourceID = R.drawable.kc_shuxue;
			    break;
			case 103:
			case 203:
			case 303:
				resourceID = R.drawable.kc_yingyu;
			    break;
			case 104:
			case 210:
			case 211:
				resourceID = R.drawable.kc_kexue;
			    break;
			case 105:
				resourceID = R.drawable.kc_aoshu;
			    break;
			case 204:
			case 304:
				resourceID = R.drawable.kc_wuli;
			    break;
			case 205:
			case 305:
				resourceID = R.drawable.kc_huaxue;
			    break;
			case 206:
			case 306:
				resourceID = R.drawable.kc_lishi;
			    break;
			// 207 and 307 map to different drawables, while most other stage pairs share one.
			case 207:
				resourceID = R.drawable.xk_geography;
			    break;
			case 307:
				resourceID = R.drawable.kc_dili;
				break;
			case 208:
				resourceID = R.drawable.kc_zhengzhi;
				break;
			case 308:
				resourceID = R.drawable.kc_zhengzhi;
				break;
			case 209:
			case 309:
				resourceID = R.drawable.kc_shengwu;
			    break;
			case 310:
				resourceID = R.drawable.kc_wenzong;
				break;
			case 311:
				resourceID = R.drawable.kc_lizong;
				break;
			case 402:
				resourceID = R.drawable.kc_yasi;
				break;
		}
		// Runs after the switch, so it decides the result for every id above 312; 402 is excluded
		// to keep its own icon. Traces: 313 gives feedback, 402 gives kc_yasi, 312 stays -1.
		if(subjectID > 312 && subjectID != 402){
			resourceID = R.drawable.feedback;
		}
		return resourceID;
	}
	/**
	 * Sets the view's background to the selected or unselected drawable for the id and returns
	 * whether any drawable was applied. The view is touched only when a drawable is chosen, so it
	 * must be non-null in that case.
	 */
	public static boolean getOutSub(ImageView view,int subjectId,boolean isSelect){
		// -1 marks that no case matched; the final check turns it into the return value.
		int draver_id = -1;
		switch (subjectId) {
		// isSelect picks between the two drawables for the id. Each case calls
		// setBackgroundResource itself, so an unmatched id leaves the view as it was.
		case 101:// yuwen
			if(isSelect){
				draver_id = R.drawable.yuwen_focuss;
			}else{
				draver_id = R.drawable.yuwen_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 102://shuxue
			if (isSelect) {
				draver_id = R.drawable.shuxue_focuss;
			} else {
				draver_id = R.drawable.shuxue_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 103://yingyu
			if (isSelect) {
				draver_id = R.drawable.yingyu_focuss;
			} else {
				draver_id = R.drawable.yingyu_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		// 210 and 104 use the same science pair, so both ids look identical in the view.
		case 210://kexue
			if (isSelect) {
				draver_id = R.drawable.science_s;
			} else {
				draver_id = R.drawable.science_n;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 104://kexue
			if (isSelect) {
				draver_id = R.drawable.science_s;
			} else {
				draver_id = R.drawable.science_n;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 105://jingsai
			if (isSelect) {
				draver_id = R.drawable.jingsai_focuss;
			} else {
				draver_id = R.drawable.jingsai_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 201:// yuwen
			if (isSelect) {
				draver_id = R.drawable.yuwen_focuss;
			} else {
				draver_id = R.drawable.yuwen_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 202:// shuxue
			if (isSelect) {
				draver_id = R.drawable.shuxue_focuss;
			} else {
				draver_id = R.drawable.shuxue_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 203:// Yingyu
			if (isSelect) {
				draver_id = R.drawable.yingyu_focuss;
			} else {
				draver_id = R.drawable.yingyu_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 204:// Wuli
			if (isSelect) {
				draver_id = R.drawable.wuli_focuss;
			} else {
				draver_id = R.drawable.wuli_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 205:// Huaxue
			if (isSelect) {
				draver_id = R.drawable.huaxue_focuss;
			} else {
				draver_id = R.drawable.huaxue_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 206:// Lishi
			if (isSelect) {
				draver_id = R.drawable.lishi_focuss;
			} else {
				draver_id = R.drawable.lishi_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 207:// Dili
			if (isSelect) {
				draver_id = R.drawable.dili_focuss;
			} else {
				draver_id = R.drawable.dili_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 208:// Zhengzhi
			if (isSelect) {
				draver_id = R.drawable.zhengzhi_focuss;
			} else {
				draver_id = R.drawable.zhengzhi_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 209:// Shengwu
			if (isSelect) {
				draver_id = R.drawable.shengwu_focuss;
			} else {
				draver_id = R.drawable.shengwu_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 301:// yuwen
			if (isSelect) {
				draver_id = R.drawable.yuwen_focuss;
			} else {
				draver_id = R.drawable.yuwen_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 302:// shuxue
			if (isSelect) {
				draver_id = R.drawable.shuxue_focuss;
			} else {
				draver_id = R.drawable.shuxue_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 303:// Yingyu
			if (isSelect) {
				draver_id = R.drawable.yingyu_focuss;
			} else {
				draver_id = R.drawable.yingyu_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 304:// Wuli
			if (isSelect) {
				draver_id = R.drawable.wuli_focuss;
			} else {
				draver_id = R.drawable.wuli_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 305:// Huaxue
			if (isSelect) {
				draver_id = R.drawable.huaxue_focuss;
			} else {
				draver_id = R.drawable.huaxue_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 306:// Lishi
			if (isSelect) {
				draver_id = R.drawable.lishi_focuss;
			} else {
				draver_id = R.drawable.lishi_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 307:// Dili
			if (isSelect) {
				draver_id = R.drawable.dili_focuss;
			} else {
				draver_id = R.drawable.dili_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 308:// Zhengzhi
			if (isSelect) {
				draver_id = R.drawable.zhengzhi_focuss;
			} else {
				draver_id = R.drawable.zhengzhi_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 309:// Shengwu
			if (isSelect) {
				draver_id = R.drawable.shengwu_focuss;
			} else {
				draver_id = R.drawable.shengwu_focus;
			}
			view.setBackgroundResource(draver_id);
			break;
		// 310 and 311 use drawables ending in _s for selected and _n for unselected, as do 402 and
		// the science ids.
		case 310:// 高文综
			if (isSelect) {
				draver_id = R.drawable.wenzong_s;
			} else {
				draver_id = R.drawable.wenzong_n;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 311:// 高理综
			if (isSelect) {
				draver_id = R.drawable.lizong_s;
			} else {
				draver_id = R.drawable.lizong_n;
			}
			view.setBackgroundResource(draver_id);
			break;
		case 402:// yasi
			if (isSelect) {
				draver_id = R.drawable.ys_s;
			} else {
				draver_id = R.drawable.ys_n;
			}
			view.setBackgroundResource(draver_id);
			break;
		}
		// Same threshold as getSubjectImageResourceId: every id above 312 other than 402 gets the
		// feedback background even though no case matched it.
		if(subjectId > 312 && subjectId != 402){
			draver_id =  R.drawable.feedback;
			view.setBackgroundResource(draver_id);
		}
		// Traces: 104 with isSelect true sets science_s and returns true; 500 sets feedback and
		// returns true; 312 changes nothing and returns false.
		if(draver_id == -1){
			return false;
		}else{
			return true;
		}
	}

}
