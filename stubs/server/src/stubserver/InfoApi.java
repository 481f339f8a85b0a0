// Part of the stand-in for the app's backend server: knowledge structure, mock lists, reports and rankings (/question/*, /report/*).
package stubserver;

import static stubserver.AccountApi.RELOGIN;
import static stubserver.AccountApi.err;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class InfoApi {

	static void register(StubServer s) {
		Store st = s.store;
		Views v = s.views;

		// ---- knowledge structure ----
		s.route("/question/allgrade", r -> {
			JsonArray a = new JsonArray();
			for (Store.Grade g : st.grades.values()) {
				JsonObject o = new JsonObject();
				o.addProperty("id", g.id);
				o.addProperty("gradename", g.name);
				JsonArray subs = new JsonArray();
				for (int sid : st.subjectsOfGrade(g.id)) {
					JsonObject so = new JsonObject();
					so.addProperty("subjectid", sid);
					so.addProperty("subject", st.subjectName(sid));
					so.addProperty("gradeid", g.id);
					so.addProperty("gradename", g.name);
					subs.add(so);
				}
				o.add("subjects", subs);
				a.add(o);
			}
			return a;
		});

		s.route("/question/outlinepoint_m/*", r -> {
			int subject = num(r.arg);
			List<Store.Answer> done = r.user == null ? List.of() : st.doneAnswers(r.user.id);
			Map<Integer, List<Store.Answer>> by = st.byOutline(done);
			JsonArray a = new JsonArray();
			for (Store.Outline o : st.outlines.values()) {
				if (o.subject != subject) continue;
				JsonObject x = new JsonObject();
				int oq = 0, mats = 0;
				JsonArray pts = new JsonArray();
				for (int i = 0; i < o.points.size(); i++) {
					Store.Point p = o.points.get(i);
					int qc = v.questionCount(p.id);
					oq += qc;
					mats += st.materialsByPoint.getOrDefault(p.id, List.of()).size();
					JsonObject po = new JsonObject();
					po.addProperty("id", p.id);
					po.addProperty("pointname", p.name);
					po.addProperty("requirelevel", p.require);
					po.addProperty("hardlevel", p.hard);
					po.addProperty("questioncount", qc);
					po.addProperty("position", i + 1);
					po.addProperty("unaudquestioncount", 0);
					po.addProperty("rate", 0);
					pts.add(po);
				}
				x.addProperty("ID", o.id);
				x.addProperty("OutlineName", o.name);
				x.addProperty("SubjectID", o.subject);
				x.addProperty("Pr", Math.max(0, Store.pr(by.getOrDefault(o.id, List.of()))));
				x.addProperty("QuestionCount", oq);
				x.addProperty("questioncount", oq);
				x.addProperty("UnAudQuestionCount", 0);
				x.addProperty("MaterialCount", mats);
				x.addProperty("PointCount", o.points.size());
				x.add("ChildOutLineList", new JsonArray());
				x.add("PointList", pts);
				a.add(x);
			}
			return a;
		});

		s.route("/question/outlinepr_m/*", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			Map<Integer, List<Store.Answer>> by = st.byOutline(st.doneAnswers(r.user.id));
			JsonArray a = new JsonArray();
			for (Store.Outline o : st.outlines.values()) {
				if (o.subject != num(r.arg)) continue;
				JsonObject x = new JsonObject();
				x.addProperty("id", o.id);
				x.addProperty("subjectid", o.subject);
				x.addProperty("outlinename", o.name);
				x.addProperty("pr", Math.max(0, Store.pr(by.getOrDefault(o.id, List.of()))));
				a.add(x);
			}
			return a;
		});

		s.route("/question/getspecifyleveloutlineinfos/*", r -> {
			JsonArray a = new JsonArray();
			for (Store.Outline o : st.outlines.values()) {
				if (o.subject != num(r.arg)) continue;
				JsonObject x = new JsonObject();
				x.addProperty("id", o.id);
				x.addProperty("outlinename", o.name);
				x.addProperty("planningclasscount", o.classes);
				x.addProperty("weight", o.weight);
				a.add(x);
			}
			return a;
		});

		s.route("/question/getquestionscopes", r -> {
			JsonArray a = new JsonArray();
			for (int id : r.ints("ids")) {
				Store.Question q = st.questions.get(id);
				JsonObject x = new JsonObject();
				x.addProperty("Key", id);
				x.addProperty("Value", q == null ? 0 : q.parent != null ? q.parent.level : q.level);
				JsonArray pts = new JsonArray();
				if (q != null) for (int p : q.pts()) {
					JsonObject po = new JsonObject();
					po.addProperty("Key", p);
					Store.Point pt = st.points.get(p);
					po.addProperty("Value", pt == null ? 0 : pt.hard);
					pts.add(po);
				}
				x.add("Lists", pts);
				a.add(x);
			}
			return a;
		});

		s.route("/question/getmissionlist", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			JsonArray a = new JsonArray();
			long now = System.currentTimeMillis();
			for (Store.Notice n : st.seed.notices) {
				long begin = now - n.daysAgo * Store.DAY;
				JsonObject x = new JsonObject();
				x.addProperty("ID", n.id);
				x.addProperty("UserID", r.user.id);
				x.addProperty("TypeID", n.type);
				x.addProperty("Title", n.title);
				x.addProperty("Body", n.body);
				x.addProperty("Note", n.note);
				x.addProperty("Url", n.url.isEmpty() ? "" : st.web(n.url) + "?accessToken={param1}");
				x.addProperty("BeginTime", Store.time(begin));
				x.addProperty("EndTime", Store.time(begin + n.days * Store.DAY));
				x.addProperty("HomeEndTime", Store.time(begin + Math.min(n.days, 7) * Store.DAY));
				x.addProperty("CreateTime", Store.time(begin));
				a.add(x);
			}
			return a;
		});

		StubServer.Api mocks = r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			String kind = r.path.toLowerCase().endsWith("modelpaperlist") ? "zhongkao" : "gaokao";
			int province = r.i("provinceid", 0);
			JsonArray a = new JsonArray();
			for (Store.SetPaper sp : st.seed.setpapers) {
				if (!sp.kind.equals(kind) || (sp.province != 0 && province != 0 && sp.province != province)) continue;
				int subjective = 0;
				for (int q : sp.questions) if (st.questions.containsKey(q) && st.questions.get(q).type >= 4 && st.questions.get(q).type <= 5) subjective++;
				JsonObject x = new JsonObject();
				x.addProperty("ID", sp.id);
				x.addProperty("SetPaperID", sp.setpaperid);
				x.addProperty("PaperName", sp.name);
				x.addProperty("QuestionCount", sp.questions.size());
				x.addProperty("SubjectID", sp.subject);
				x.addProperty("TypeId", kind.equals("zhongkao") ? 1 : 2);
				x.addProperty("CreateTime", Store.time(System.currentTimeMillis() - 7 * Store.DAY));
				x.addProperty("EntryQuestionCount", subjective);
				x.addProperty("UnAuditEntryQuestionCount", 0);
				a.add(x);
			}
			return a;
		};
		s.route("/question/modelpaperlist", mocks);
		s.route("/question/getsetpaperforbuildsubjects", mocks);

		// ---- reports ----
		s.route("/report/mysubjectgrouppr", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			long[] range = months(r.s("begindate"), r.s("enddate"));
			List<Store.Answer> done = st.doneAnswers(r.user.id);
			Set<Integer> subjects = new LinkedHashSet<>(st.subjectsOfGrade(r.user.gradeId));
			for (Store.Answer a : done) subjects.add(st.questions.get(a.qid).sub());
			JsonArray out = new JsonArray();
			for (int sub : subjects) {
				JsonObject x = goodBad(st, sub, done, range[0], range[1]);
				x.addProperty("SubjectName", st.subjectName(sub));
				JsonArray prs = new JsonArray();
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(range[0]);
				while (c.getTimeInMillis() < range[1]) {
					long from = c.getTimeInMillis();
					JsonObject m = new JsonObject();
					m.addProperty("Year", c.get(Calendar.YEAR));
					m.addProperty("Month", c.get(Calendar.MONTH) + 1);
					c.add(Calendar.MONTH, 1);
					m.addProperty("Pr", Math.max(0, Store.pr(filter(st, done, sub, from, c.getTimeInMillis()))));
					prs.add(m);
				}
				x.add("PrInfo", prs);
				x.addProperty("Month", Store.fmt("yyyyMM", range[1] - 1));
				out.add(x);
			}
			return out;
		});

		s.route("/report/getusersubjectgoodandbadoutlineprs", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			long[] range = months(r.s("begindate"), r.s("enddate"));
			List<Store.Answer> done = st.doneAnswers(r.user.id);
			int only = r.i("subjectid", 0);
			Set<Integer> subjects = new LinkedHashSet<>();
			for (Store.Answer a : done) subjects.add(st.questions.get(a.qid).sub());
			JsonArray out = new JsonArray();
			for (int sub : subjects) if (only == 0 || only == sub) out.add(goodBad(st, sub, done, range[0], range[1]));
			return out;
		});

		s.route("/report/getpaperandoutlinepr", r -> {
			Store.Paper p = PaperApi.own(st, r, r.s("paperid"));
			if (p == null) return err("not_found", "试卷不存在");
			List<Store.Answer> mine = paperAnswers(st, p);
			JsonObject d = new JsonObject();
			d.addProperty("PaperID", p.id);
			d.addProperty("Pr", Math.max(0, Store.pr(mine)));
			JsonArray ol = new JsonArray();
			for (Map.Entry<Integer, List<Store.Answer>> e : st.byOutline(mine).entrySet()) ol.add(outlinePr(st, e.getKey(), e.getValue()));
			d.add("OutlinePr", ol);
			JsonObject o = new JsonObject();
			o.add("Data", d);
			return o;
		});

		s.route("/report/getpaperpr/*", r -> {
			Store.Paper p = PaperApi.own(st, r, r.arg);
			if (p == null) return err("not_found", "试卷不存在");
			JsonObject o = new JsonObject();
			o.addProperty("currentpr", Math.max(0, Store.pr(paperAnswers(st, p))));
			return o;
		});

		s.route("/report/getpaperoutlinepr/*", r -> {
			Store.Paper p = PaperApi.own(st, r, r.arg);
			if (p == null) return err("not_found", "试卷不存在");
			List<Store.Answer> all = st.doneAnswers(r.user.id), before = new ArrayList<>();
			for (Store.Answer a : all) if (a.paperId != p.id && a.created < p.created) before.add(a);
			Map<Integer, List<Store.Answer>> now = st.byOutline(all), then = st.byOutline(before);
			JsonArray out = new JsonArray();
			int seq = 1;
			for (Integer oid : st.byOutline(paperAnswers(st, p)).keySet()) {
				JsonObject x = new JsonObject();
				x.addProperty("ID", seq++);
				x.addProperty("OutlineID", oid);
				x.addProperty("OutlineName", st.outlines.get(oid).name);
				x.addProperty("CurrentPr", Math.max(0, Store.pr(now.getOrDefault(oid, List.of()))));
				x.addProperty("Prepr", Math.max(0, Store.pr(then.getOrDefault(oid, List.of()))));
				x.addProperty("PaperID", p.id);
				x.addProperty("GradeID", p.grade);
				x.addProperty("SubjectID", p.subject);
				x.addProperty("UserID", r.user.id);
				x.addProperty("CreateTime", Store.time(p.created));
				out.add(x);
			}
			return out;
		});

		s.route("/report/getuserspecifyleveloutlineinfo/*", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			Map<Integer, List<Store.Answer>> by = st.byOutline(st.doneAnswers(r.user.id));
			JsonArray out = new JsonArray();
			for (Store.Outline o : st.outlines.values()) {
				if (o.subject != num(r.arg)) continue;
				List<Store.Answer> as = by.getOrDefault(o.id, List.of());
				int pr = Math.max(0, Store.pr(as));
				Set<Integer> practisedPoints = new LinkedHashSet<>();
				for (Store.Answer a : as) for (int p : st.questions.get(a.qid).pts()) if (st.points.containsKey(p) && st.points.get(p).outline == o) practisedPoints.add(p);
				JsonObject x = new JsonObject();
				x.addProperty("OutlineID", o.id);
				x.addProperty("OutlineName", o.name);
				x.addProperty("Weight", o.weight);
				x.addProperty("PlanningClassCount", o.classes);
				x.addProperty("StudiedClassCount", Math.min(o.classes, practisedPoints.size()));
				x.addProperty("ExerciseCount", as.size());
				x.addProperty("Pr", pr);
				x.addProperty("Proximity", pr);
				x.addProperty("Believability", Math.min(100, as.size() * 10));
				x.addProperty("StudyValue", (int) Math.round(o.weight * (100 - pr)));
				out.add(x);
			}
			return out;
		});

		// ---- rankings ----
		s.route("/report/getnearlydaysranking", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			long now = System.currentTimeMillis();
			long from = parseDay(r.s("startdate"), Store.dayStart(now) - 6 * Store.DAY), to = parseDay(r.s("enddate"), Store.dayStart(now));
			List<Store.User> all = st.students(), region = sameProvince(all, r.user);
			JsonArray out = new JsonArray();
			for (long d = from; d <= to && out.size() < 366; d = Store.dayStart(d + Store.DAY + 3_600_000)) {
				long end = Store.dayStart(d + Store.DAY + 3_600_000);
				out.add(v.rank(r.user, st.count(r.user.id, 0, end), st.count(r.user.id, d, end), st.rank(r.user, region, d, end),
						st.rank(r.user, all, d, end)));
			}
			return out;
		});

		s.route("/report/gettopicranking", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			List<Store.User> all = st.students();
			List<Store.User> pool = r.i("type", 0) == 2 ? sameProvince(all, r.user) : all;
			pool.sort(Comparator.comparingInt((Store.User u) -> -st.count(u.id, 0, Long.MAX_VALUE)).thenComparingInt(u -> u.id));
			JsonArray out = new JsonArray();
			long today = Store.dayStart(System.currentTimeMillis());
			for (Store.User u : pool.subList(0, Math.min(pool.size(), Math.max(1, r.i("count", 30)))))
				out.add(v.rank(u, st.count(u.id, 0, Long.MAX_VALUE), st.count(u.id, today, Long.MAX_VALUE),
						st.rank(u, sameProvince(all, u), 0, Long.MAX_VALUE), st.rank(u, all, 0, Long.MAX_VALUE)));
			return out;
		});

		s.route("/report/getusersdoquestionrank", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			List<Store.User> us = new ArrayList<>();
			us.add(r.user);
			for (int f : st.friendsOf(r.user.id)) if (st.users.containsKey(f)) us.add(st.users.get(f));
			us.sort(Comparator.comparingInt((Store.User u) -> -st.count(u.id, 0, Long.MAX_VALUE)).thenComparingInt(u -> u.id));
			int page = Math.max(1, r.i("pageIndex", 1)), size = Math.max(1, r.i("pageSize", 100));
			JsonArray list = new JsonArray();
			for (int i = (page - 1) * size; i < Math.min(us.size(), page * size); i++) {
				Store.User u = us.get(i);
				JsonObject x = new JsonObject();
				x.addProperty("UserID", u.id);
				x.addProperty("RealName", u.realName);
				x.addProperty("QuestionCount", st.count(u.id, 0, Long.MAX_VALUE));
				x.addProperty("LocationName", st.location(u));
				x.addProperty("Picture", v.picture(u));
				list.add(x);
			}
			JsonObject o = new JsonObject();
			o.addProperty("TotalCount", us.size());
			o.add("DataList", list);
			return o;
		});

		s.route("/report/getuserdoquestioncountgapinfo", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			List<Store.User> all = st.students();
			int mine = st.count(r.user.id, 0, Long.MAX_VALUE), step = Math.max(1, r.i("questioncount", 10));
			JsonObject ranks = new JsonObject();
			for (int k = 1; k <= 5; k++) {
				int target = mine + k * step, rank = 1;
				for (Store.User u : all) if (u.id != r.user.id && st.count(u.id, 0, Long.MAX_VALUE) > target) rank++;
				ranks.addProperty(String.valueOf(target), rank);
			}
			JsonObject o = new JsonObject();
			o.addProperty("MyDayQuestionCount", st.count(r.user.id, Store.dayStart(System.currentTimeMillis()), Long.MAX_VALUE));
			o.addProperty("MyQuestionCount", mine);
			o.addProperty("MyRanking", st.rank(r.user, all, 0, Long.MAX_VALUE));
			o.add("DoQuestionCountUserRanks", ranks);
			return o;
		});

		s.route("/report/getuserdoquestioninfo/*", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			Store.User u = st.users.get(num(r.arg));
			if (u == null || u.system) return err("not_found", "用户不存在");
			JsonObject o = new JsonObject();
			o.addProperty("UserID", u.id);
			o.addProperty("RealName", u.realName);
			o.addProperty("QuestionCount", st.count(u.id, 0, Long.MAX_VALUE));
			o.addProperty("LocationName", st.location(u));
			o.addProperty("Picture", v.picture(u));
			o.addProperty("GradeName", st.gradeName(u.gradeId));
			o.addProperty("Sex", u.sex);
			return o;
		});
	}

	static int num(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static List<Store.User> sameProvince(List<Store.User> all, Store.User me) {
		List<Store.User> out = new ArrayList<>();
		for (Store.User u : all) if (u.province.equals(me.province)) out.add(u);
		return out;
	}

	static long parseDay(String s, long def) {
		try {
			return Store.dayStart(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(s).getTime());
		} catch (Exception e) {
			return def;
		}
	}

	/** [start of the begin month, start of the end month); YYYYMM (the apps send next month as the end), defaults to the last six months. */
	static long[] months(String begin, String end) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Store.dayStart(System.currentTimeMillis()));
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, 1);
		long to = month(end, 0, c.getTimeInMillis());
		c.add(Calendar.MONTH, -6);
		long from = month(begin, 0, c.getTimeInMillis());
		return new long[] { from, Math.max(from, to) };
	}

	private static long month(String yyyymm, int plus, long def) {
		String d = yyyymm.replaceAll("\\D", "");
		if (d.length() < 6) return def;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(Store.dayStart(System.currentTimeMillis()));
		c.set(Integer.parseInt(d.substring(0, 4)), Integer.parseInt(d.substring(4, 6)) - 1, 1);
		c.add(Calendar.MONTH, plus);
		return c.getTimeInMillis();
	}

	static List<Store.Answer> filter(Store st, List<Store.Answer> done, int subject, long from, long to) {
		List<Store.Answer> out = new ArrayList<>();
		for (Store.Answer a : done) if (st.questions.get(a.qid).sub() == subject && a.created >= from && a.created < to) out.add(a);
		return out;
	}

	static List<Store.Answer> paperAnswers(Store st, Store.Paper p) {
		List<Store.Answer> out = new ArrayList<>();
		for (Store.Answer a : st.answers.values()) if (a.paperId == p.id && a.done() && st.leafAnswer(a)) out.add(a);
		return out;
	}

	static JsonObject outlinePr(Store st, int outlineId, List<Store.Answer> as) {
		JsonObject x = new JsonObject();
		x.addProperty("OutlineID", outlineId);
		x.addProperty("OutlineName", st.outlines.get(outlineId).name);
		x.addProperty("Pr", Math.max(0, Store.pr(as)));
		x.addProperty("QuestionCount", as.size());
		return x;
	}

	/** {SubjectID, GoodOutlines, BadOutlines}: outlines practised in the range with mastery from 60 up, or below 60. */
	static JsonObject goodBad(Store st, int subject, List<Store.Answer> done, long from, long to) {
		JsonArray good = new JsonArray(), bad = new JsonArray();
		List<Map.Entry<Integer, List<Store.Answer>>> es = new ArrayList<>(st.byOutline(filter(st, done, subject, from, to)).entrySet());
		es.sort(Comparator.comparingInt(e -> -Store.pr(e.getValue())));
		for (Map.Entry<Integer, List<Store.Answer>> e : es) {
			JsonObject x = outlinePr(st, e.getKey(), e.getValue());
			if (Store.pr(e.getValue()) >= 60) { if (good.size() < 3) good.add(x); }
			else bad.add(x);
		}
		JsonArray worst = new JsonArray();
		for (int i = bad.size() - 1; i >= 0 && worst.size() < 3; i--) worst.add(bad.get(i));
		JsonObject o = new JsonObject();
		o.addProperty("SubjectID", subject);
		o.add("GoodOutlines", good);
		o.add("BadOutlines", worst);
		return o;
	}
}
