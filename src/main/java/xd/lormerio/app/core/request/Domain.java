/*
 * Central catalogue of the request addresses the app's tasks call. Most entries join HTTP_PRIF
 * with a host constant and a path, and some are written out in full. Entries with positional
 * placeholders such as %1$s are templates that callers fill through String.format; for example,
 * AddQuestionDifficultTask formats tinanyi with the joined question ids and the token. Entries
 * ending in a question mark, slash or equals sign expect the caller to append the query, id or
 * token by concatenation. Plain entries are posted to with a JSON body, as AddFriendTask does with
 * add_friend.
 */
package xd.lormerio.app.core.request;

import xd.lormerio.app.core.Constant;

/**
 * 所有请求URL的域名
 *
 */
public class Domain {

	// domain
	/** 顶级地址 */
	public static final String HTTP_PRIF = "http://";
	public static final String DOMAIN_FOR_TEST = "testopen.learn.example";
	public static final String DOMAIN = "open.study.example";
	/**
	 * LORMERIO is a constant expression of two literals, so javac inlines its value into every
	 * class that reads it or anything built from it. After changing DOMAIN, recompile all callers,
	 * not only this class. Addresses further down that are written as full literals do not follow
	 * DOMAIN at all.
	 */
	public static final String LORMERIO = HTTP_PRIF + DOMAIN;
	public static final String TIAOZHAO_FOR_TEST = "teststudy.edu.example";
	public static final String DOMAIN_WEB = "www.learn.example";
	/**
	 * TIAOZHAO aliases DOMAIN_WEB, and LORMERIO_WEB and TIAOZHAN_URL are built from it, so the
	 * host used by my_ganen, tiaozhan and month is decided by DOMAIN_WEB alone.
	 */
	public static final String TIAOZHAO = DOMAIN_WEB;
	public static final String DOMAIN_WEB_FOR_TEST = "teststudy.edu.example";
	public static final String LORMERIO_WEB = HTTP_PRIF + TIAOZHAO;
	public static final String TIAOZHAN_URL = LORMERIO_WEB;
	/**
	 * Unlike its neighbours this template is not final, so any code may reassign it and every
	 * later format call reads the current value. It takes the path id as %1$s and the token as
	 * %2$s: String.format(outline_pr, 12, tok) puts 12 in the path and tok after accessToken=.
	 */
	public static String outline_pr = LORMERIO + "/question/outlinepr_m/%1$s?accessToken=%2$s";

    /**
     * Three placeholders in the order page, size, token; passing fewer than three arguments makes
     * String.format throw MissingFormatArgumentException.
     */
    public static final String ShareZXingUrl = LORMERIO + "/user/getmyinvite?page=%1$s&size=%2$s&accessToken=%3$s";

	// oauth2
	/** 访客登陆地址 */
	public static final String visitor_login = LORMERIO
			+ "/oauth2/authvisitor";
	/** 正常登陆地址 */
	public static final String login = LORMERIO
			+ "/oauth2/access_token";
	/** 访客登陆 需要的信息 */
	public static final String login_visitor = LORMERIO
			+ "/oauth2/authtmpuser?n=1" + "&client_id=" + Constant.client_id
			+ "&client_secret=" + Constant.client_secret
			+ "&gradeid=%1$s&province=%2$s&city=%3$s&checkcode=%4$s&wenlitype=%5$s&gradetype=%6$s";
	/** 获取验证码 */
	public static final String getCodeNumber = LORMERIO
			+ "/oauth2/checkmobile";
	/** 验证码验证 */
	public static final String checkCode = LORMERIO
			+ "/oauth2/checkcode";
	/** 获取验证码 */
	public static final String getCodeByMobile = LORMERIO
			+ "/oauth2/checkuser";
	/**
	 * Same path as getCodeNumber, so both names reach one server endpoint.
	 */
	public static final String getCodePwd = LORMERIO
			+ "/oauth2/checkmobile";
	public static final String getCodeByEmail = LORMERIO
			+ "/oauth2/sendvalidatecode";
	public static final String modifyPwd = LORMERIO
			+ "/oauth2/changepassword";
	/**
	 * No placeholders here; everything the server needs must be supplied by the caller outside the
	 * string.
	 */
	public static final String forgetpwd = LORMERIO + "/oauth2/forgetpwd";

	public static final String updateStudentInfo = LORMERIO
			+ "/user/updatestudent";
	public static final String authmobile = LORMERIO + "/oauth2/authmobile";
	public static final String authemail = LORMERIO + "/oauth2/authuser";

	/**
	 * Ends with accessToken= so the token is appended by concatenation, not String.format. Nothing
	 * in this class encodes the appended value.
	 */
	public static final String visitor_to_official = LORMERIO
			+ "/oauth2/updateuser?accessToken=";

	// exam
	/** 获取我的练习下组卷试卷的地址（请求参数与pagerinfo一致） */
	public static final String create_paper = LORMERIO + "/exam/makequizbyrule_m";

	/** 我的练习下，获取组卷条件信息 */
	public static final String getPagerInfo = LORMERIO
			+ "/exam/makequizbyrule";
	public static final String highwrong = LORMERIO
			+ "/exam/makedaypracticepaperbyerrorquestions_m";
	/**
	 * These exam addresses take no query, so their parameters travel in the request body built by
	 * the caller.
	 */
	public static final String gaokao = LORMERIO + "/exam/maketestpaper";
	public static final String mokaoZhongkao = LORMERIO + "/exam/makesetpaper";
	public static final String answer = LORMERIO + "/exam/answer";
	/** 获取试卷历史答题情况 */
	public static final String get_history = LORMERIO
			+ "/exam/getpaperanswerresult";
	/** 查看完整解析等 */
	public static final String get_SubjectOutLine_Point = LORMERIO
			+ "/question/outlinepoint_m/";
	/** 查看解析剖析 */
	public static final String showPicture = "http://resupload.study.example/";
	/**
	 * 加载题干答案解析对应图片前缀，后面追加资源id即可得到对应图片
	 */
	public static final String image_prefix = "http://resupload.study.example/";
	/** 添加错题 */
	public static final String errorrul = LORMERIO + "/exam/errquestionback";

	/** 获取试卷整体分析的公共地址 */
	public static final String get_subject_outline_pr = LORMERIO
			+ "/report/outlinepr?";
	/**
	 * Like get_subject_outline_pr, these end in a question mark, so callers append the whole query
	 * string themselves.
	 */
	public static final String get_mysubjectpr = LORMERIO
			+ "/report/mysubjectpr?";
	public static final String mysubjectgrouppr = LORMERIO
			+ "/report/mysubjectgrouppr?";

	/** 试卷分析诊断地址 */
	public static final String get_history_paper = LORMERIO
			+ "/upfinishpaper";
	public static final String get_userinfo = LORMERIO
			+ "/user/getinfo?accessToken";

	/**
	 * Ten positional arguments: the token first, then the search fields, then page index and page
	 * size. %10$s is read by String.format as argument ten, not as argument one followed by a
	 * literal 0.
	 */
	public static final String search_friend = LORMERIO
			+ "/user/searchusers?accessToken=%1$s&realName=%2$s&phoneNumber=%3$s&email=%4$s&schoolName=%5$s&gradeId=%6$s&provinceid=%7$s&cityid=%8$s&pageIndex=%9$s&pageSize=%10$s";
	public static final String add_friend = LORMERIO + "/user/addfriend";
	public static final String fri_confirm = LORMERIO
			+ "/user/confirmfriend";
	/**
	 * Five arguments: token, the two keyword filters, page index and page size.
	 */
	public static final String myfriend_list = LORMERIO
			+ "/user/getfriends?accessToken=%1$s&nameKeyWord=%2$s&charKeyWord=%3$s&pageIndex=%4$s&pageSize=%5$s";
	/**
	 * The id goes into the path as %1$s and the token into the query as %2$s. shijuan_pr and
	 * stuation_pr use the same layout with their own path id.
	 */
	public static final String friend_detail = LORMERIO
			+ "/report/getuserdoquestioninfo/%1$s?accessToken=%2$s";
	/**
	 * Four arguments: path id, token, then the isDelete and typeID values, each inserted as text
	 * by String.format.
	 */
	public static final String delete_myfriend = LORMERIO
			+ "/user/delete/%1$s?accessToken=%2$s&isDelete=%3$s&typeID=%4$s";
	public static final String haoyou_list = LORMERIO
			+ "/report/getusersdoquestionrank?accessToken=%1$s&pageIndex=%2$s&pageSize=%3$s";

	public static final String shijuan_pr = LORMERIO
			+ "/report/getpaperpr/%1$s?accessToken=%2$s";

	public static final String stuation_pr = LORMERIO
			+ "/report/getpaperoutlinepr/%1$s?accessToken=%2$s";

	/** 消息中心请求接口 */
	public static final String user_messagelist = LORMERIO
			+ "/msg/getall";
	/** 发送消息或邀请接口 */
	public static final String user_msg_send = LORMERIO + "/msg/send";
	/** 确认消息已读接口 */
	public static final String user_msg_setread = LORMERIO
			+ "/msg/setread";

	// ----------学习统计-----------
	/** 获取学习报告接口 */
	public static final String subjectgrouppr = LORMERIO
			+ "/report/mysubjectgrouppr?begindate=%1$s&enddate=%2$s&accessToken=%3$s";
	/**
	 * questioncount comes first and the token second.
	 */
	public static final String getuserdoquestioncountgapinfo = LORMERIO
			+ "/report/getuserdoquestioncountgapinfo?questioncount=%1$s&accessToken=%2$s";
	/** 重点考试 */
	public static final String userkeshi = LORMERIO
			+ "/question/GetSpecifyLevelOutlineInfos/%1$s?accesstoken=%2$s";
	/**
	 * accesstoken is lower case in this and several other queries; keep each template's own
	 * spelling when editing.
	 */
	public static final String outlineAttachInfo = LORMERIO
			+ "/report/GetUserSpecifyLevelOutlineInfo/%1$s?accesstoken=%2$s";
	/** 获取好中差点命中情况 */
	public static final String outlineGoodBad = LORMERIO
			+ "/report/getusersubjectgoodandbadoutlineprs?subjectid=%1$s&begindate=%2$s&enddate=%3$s&accesstoken=%4$s";
	/** 加载剖析等诊断数据 */
	public static final String getniuzhi = LORMERIO
			+ "/report/GetPaperAndOutlinePr?paperid=%1$s&accessToken=%2$s";
	/** 加载错题列表数据 */
	public static final String getcheckquestions = LORMERIO
			+ "/plan/getcheckquestions?paperid=%1$s&correctType=1&accessToken=%2$s";
	/** 获得年级排名 */
	public static final String gettopicranking = LORMERIO
			+ "/report/gettopicranking?type=%1$s&count=%2$s&accessToken=%3$s";

	/** 获得省内排名 */
	public static final String getshengranking = LORMERIO
			+ "/report/gettopicranking?type=%1$s&count=%2$s&accessToken=%3$s";

	/** 获取题目难度等信息 */
	public static final String tinanyi = LORMERIO
			+ "/question/GetQuestionScopes?ids=%1$s&accesstoken=%2$s";

	/**
	 * Built on LORMERIO_WEB, so these use the web host rather than the API host.
	 */
	public static final String my_ganen = LORMERIO_WEB
			+ "/s_thanksday/mycards";

	/**
	 * The act value fills %1$s; nothing else is substituted.
	 */
	public static final String tiaozhan = LORMERIO_WEB
			+ "/s_thanksday/welcome?act=%1$s";
	// 感恩拍照
	public static final String uploadPicture = LORMERIO + "/Api/Upload.ashx?accesstoken=%1$s";
	/** 分享感恩 */
	public static final String share_lormerio = "http://download.edu.example/app/app.html?userid=";
	/** 上传最新版本地址 */
	public static final String updateUrl = "http://app.edu.example/app/android/app.html";
	/**
	 * From here on most addresses are full literals, so they keep their own host even if DOMAIN
	 * changes.
	 */
	public static final String getuppapers = "http://open.study.example/update/getupsimplepapers";
	// 同步历史数据
	/** 正式地址 */
	public static final String questions = "http://open.study.example/update/questions";
	/** 同步试卷id */
	public static final String paperquestionids = "http://open.study.example/update/paperquestionids";
	/** 同步答题情况 */
	public static final String paperanswer = "http://open.study.example/update/upfinishpaper";
	/** 同步错题 */
	public static final String uperrorquestion = "http://open.study.example/update/uperrorquestion";
	public static final String updatelonganswer = "http://open.study.example/exam/updatelonganswer";

	/**
	 * Token first, then the start and end dates, each inserted exactly as the caller passes it.
	 */
	public static final String getMyRankList = "http://open.study.example/report/getnearlydaysranking?accessToken=%1$s&startdate=%2$s&enddate=%3$s";
	/**
	 * Only the token is substituted.
	 */
	public static final String getMissionList = "http://open.study.example/question/GetMissionList?accessToken=%1$s";
	/** 获取所有年级 */
	public static final String getGradeList = "http://open.study.example/question/allgrade";

	/** 推送一个消息到服务器，保存数据 */
	public static final String pushTask = "http://open.study.example/msg/savepushuser?accessToken=";
	/** 意见反馈 */
	public static final String sendFeedback = LORMERIO + "/msg/send";

	/** 有意思、发起成长任务 */
	public static final String happy = "http://apps.learn.example/mrotatepaper/index?token=";
	/** 加载教学资源讲义等数据 */
	public static final String lessonplan = "http://open.study.example/file/addresource";
	/** 获取教学讲义信息 */
	public static final String lessonplan_msg = "http://open.study.example/file/getresourceinfo";
	/** 加载批改内容 */
	public static final String load_remark = "http://open.study.example/homework/gethomeworkcorrect?homeworkId=%1$s&correctType=1&accessToken=%2$s";

	/** 每月分享讲义 */
	public static final String share_subject = "http://open.study.example/exam/insertshareresource";

	/** 每个用户每个月图片展示 */
	public static final String month = LORMERIO_WEB + "/month/%1$s";
	
	
    /** 绑定访客ID */
    public static final String bindmyvisitid = LORMERIO + "/user/bindmyvisitid/%1$s?accessToken=%2$s";
    
  //课堂作业及微课学练详情列表
    public static final String weike_zuoye = LORMERIO + "/exam/GetMyMaterialHomeWorkTitleInfo?subjectid=%1$s&begintime=%2$s&endtime=%3$s&pageindex=%4$s&pagesize=%5$s&accessToken=%6$s";
  //课堂作业及微课学练详情视频
    public static final String weike_zuoye_shipin = LORMERIO + "/exam/GetMaterialHomeWorkInfo?id=%1$s&accessToken=%2$s";
}
