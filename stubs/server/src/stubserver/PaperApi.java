// Part of the stand-in for the app's backend server: papers, answers, sync and homework (/update/*, /exam/*, /plan/*).
package stubserver;

import static stubserver.AccountApi.RELOGIN;
import static stubserver.AccountApi.err;
import static stubserver.AccountApi.fail;
import static stubserver.AccountApi.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class PaperApi {

	static void register(StubServer s) {
		Store st = s.store;
		Views v = s.views;

		// ---- incremental sync ----
		s.route("/update/getupsimplepapers", r -> paperInfos(st, v, r));
		s.route("/update/getuppapers", r -> paperInfos(st, v, r));
		s.route("/exam/getuppapers", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			st.ensureHomework(r.user);
			List<Store.Paper> ps = st.papersOf(r.user.id);
			Collections.reverse(ps);
			JsonArray a = new JsonArray();
			for (Store.Paper p : ps.subList(0, Math.min(ps.size(), Math.max(0, r.i("count", 100))))) a.add(v.paper(p));
			JsonObject o = new JsonObject();
			o.addProperty("VersionNum", Store.version());
			o.add("PaperInfos", a);
			return o;
		});

		s.route("/update/paperquestionids", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			JsonArray a = new JsonArray();
			for (int id : r.ints("paperids")) {
				Store.Paper p = st.papers.get(id);
				if (p == null || p.userId != r.user.id) continue;
				JsonObject o = new JsonObject();
				o.addProperty("PaperID", String.valueOf(p.id));
				o.add("QuestionIDs", ids(p.questions));
				o.addProperty("SubjectID", p.subject);
				o.addProperty("CreateTime", Store.time(p.created));
				a.add(o);
			}
			return a;
		});

		s.route("/update/questions", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			return v.questions(r.ints("qids"), r.user, null);
		});

		s.route("/update/upfinishpaper", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			JsonArray a = new JsonArray();
			for (int id : r.ints("paperids")) {
				Store.Paper p = st.papers.get(id);
				if (p == null || p.userId != r.user.id) continue;
				JsonArray as = new JsonArray();
				for (Store.Answer an : st.answers.values()) {
					if (an.paperId != p.id) continue;
					JsonObject o = new JsonObject();
					o.addProperty("QuestionID", an.qid);
					o.addProperty("Answer", an.answer);
					o.addProperty("IsRight", an.status);
					o.addProperty("ParentQuestionID", an.parentId);
					o.addProperty("LongAnswer", an.longAnswer);
					o.addProperty("CreateTime", Store.time(an.created));
					as.add(o);
				}
				JsonObject o = new JsonObject();
				o.addProperty("PaperID", String.valueOf(p.id));
				o.add("QuestionAnswers", as);
				a.add(o);
			}
			return a;
		});

		StubServer.Api wrongs = r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			String since = since(r.s("version"));
			int subject = r.i("subjectid", 0);
			JsonArray errors = new JsonArray(), rights = new JsonArray(), users = new JsonArray();
			Map<Integer, List<Store.Wrong>> byTop = new LinkedHashMap<>();
			for (Store.Wrong w : st.wrongs.values()) {
				if (w.userId != r.user.id || (subject != 0 && w.subject != subject) || w.version.compareTo(since) < 0) continue;
				if (!w.active) {
					rights.add(w.qid);
					continue;
				}
				JsonObject e = new JsonObject();
				e.addProperty("QuestionID", w.qid);
				e.addProperty("QuestionParentID", String.valueOf(w.parentId));
				e.addProperty("Answer", w.wrongAnswer);
				errors.add(e);
				byTop.computeIfAbsent(w.parentId == 0 ? w.qid : w.parentId, k -> new ArrayList<>()).add(w);
			}
			for (Map.Entry<Integer, List<Store.Wrong>> e : byTop.entrySet()) {
				Store.Question top = st.questions.get(e.getKey());
				if (top == null) continue;
				JsonArray children = new JsonArray();
				String own = "";
				for (Store.Wrong w : e.getValue()) {
					if (w.parentId == 0) own = w.wrongAnswer;
					else children.add(wrongEntry(v, st.questions.get(w.qid), w.wrongAnswer, new JsonArray(), r.user));
				}
				users.add(wrongEntry(v, top, own, children, r.user));
			}
			JsonObject o = new JsonObject();
			o.addProperty("VersionNum", Store.version());
			o.add("ErrorQuestions", errors);
			o.add("RightQuestionIDs", rights);
			o.add("QuestionErrorUsers", users);
			return o;
		};
		s.route("/update/uperrorquestion", wrongs);
		s.route("/update/uperrorquestion_full", wrongs);

		// ---- making papers ----
		s.route("/exam/makequizbyrule_m", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			Store.Paper p = byRule(st, r);
			return created(p, r.i("SubjectID", 0));
		});

		s.route("/exam/makequizbyrule", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			Store.Paper p = byRule(st, r);
			if (p == null) return new StubServer.Raw("", "application/json; charset=utf-8");
			JsonObject o = new JsonObject();
			o.addProperty("CreateTime", Store.time(p.created));
			o.addProperty("GradeID", p.grade);
			o.addProperty("PaperID", p.id);
			o.addProperty("SubjectID", p.subject);
			o.addProperty("OutlineID", Views.text(p.rule, "OutlineIDs", ""));
			o.addProperty("SubjectName", st.subjectName(p.subject));
			o.add("Questions", v.questions(p.questions, r.user, p));
			return o;
		});

		s.route("/exam/makedaypracticepaperbyerrorquestions_m", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			int subject = r.i("subjectid", 0);
			List<Integer> ids = new ArrayList<>();
			for (Store.Wrong w : st.wrongs.values()) {
				int top = w.parentId == 0 ? w.qid : w.parentId;
				if (w.userId == r.user.id && w.active && (subject == 0 || w.subject == subject) && !ids.contains(top)) ids.add(top);
			}
			Collections.shuffle(ids);
			if (ids.size() > 10) ids = ids.subList(0, 10);
			Store.Paper p = null;
			if (!ids.isEmpty()) {
				int sub = subject != 0 ? subject : st.questions.get(ids.get(0)).sub();
				p = st.newPaper(r.user, sub, 21, ids, null, System.currentTimeMillis());
				p.name = "错题强化练习";
			}
			return created(p, subject);
		});

		StubServer.Api setPaper = r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			int id = r.i("setpaperid", 0);
			boolean test = r.path.toLowerCase().endsWith("maketestpaper");
			Store.SetPaper sp = null;
			for (Store.SetPaper x : st.seed.setpapers) if ((test ? x.setpaperid : x.id) == id) sp = x;
			if (sp == null) for (Store.SetPaper x : st.seed.setpapers) if ((test ? x.id : x.setpaperid) == id) sp = x;
			if (sp == null) return err("not_found", "试卷不存在");
			List<Integer> ids = new ArrayList<>();
			for (int q : sp.questions) {
				Store.Question qq = st.questions.get(q);
				if (qq != null && (r.i("issubjective", 0) == 1 || (qq.type != 4 && qq.type != 5))) ids.add(q);
			}
			Store.Paper p = st.newPaper(r.user, sp.subject, 8, ids, null, System.currentTimeMillis());
			p.name = sp.name;
			p.setId = sp.id;
			JsonObject o = new JsonObject();
			o.addProperty("PaperID", p.id);
			o.addProperty("CreateTime", Store.time(p.created));
			o.addProperty("SubjectID", p.subject);
			o.addProperty("PaperName", p.name);
			o.add("Questions", v.questions(p.questions, r.user, null));
			return o;
		};
		s.route("/exam/makesetpaper", setPaper);
		s.route("/exam/maketestpaper", setPaper);

		s.route("/exam/recovercompletepaper_2/*", r -> {
			Store.Paper p = own(st, r, r.arg);
			if (p == null) return err("not_found", "试卷不存在");
			JsonObject o = new JsonObject();
			o.addProperty("PaperID", p.id);
			o.add("Questions", v.questions(p.questions, r.user, p));
			return o;
		});

		s.route("/exam/getanswer", r -> {
			Store.Paper p = own(st, r, r.s("paperID"));
			if (p == null) return err("not_found", "试卷不存在");
			JsonArray items = new JsonArray();
			for (int id : p.questions) {
				Store.Question q = st.questions.get(id);
				if (q != null) items.add(answerItem(st, v, p, q, r.user));
			}
			JsonObject o = new JsonObject();
			o.add("AnswerItemList", items);
			return o;
		});

		// ---- answering ----
		s.route("/exam/answer", r -> {
			// Failures carry no "result" key: the client keeps an answer queued until a reply has one.
			Store.Paper p = own(st, r, r.s("paperId"));
			if (r.user == null) return err("invalid_token", RELOGIN);
			if (p == null) return err("not_found", "试卷不存在");
			int qid = r.i("questionId", 0);
			if (!inPaper(st, p, qid)) return err("not_found", "试题不在该试卷中");
			Store.Answer a = st.answer(r.user, p, qid, r.s("answer"), r.i("isright", -1), r.i("isConfirm", 0), r.s("longanswer"),
					System.currentTimeMillis());
			if (r.i("finish", 0) == 1) {
				p.status = 1;
				p.finished = System.currentTimeMillis();
				p.version = Store.version();
			}
			JsonObject o = ok("ok");
			o.addProperty("IsRight", a.status);
			return o;
		});

		s.route("/exam/updatelonganswer", r -> {
			Store.Paper p = own(st, r, r.s("paperid"));
			if (r.user == null) return err("invalid_token", RELOGIN);
			if (p == null || !inPaper(st, p, r.i("questionid", 0))) return err("not_found", "试题不在该试卷中");
			Store.Answer a = st.answerOf(p.id, r.i("questionid", 0));
			if (a == null) a = st.answer(r.user, p, r.i("questionid", 0), "", -1, 0, "", System.currentTimeMillis());
			a.longAnswer = r.s("longanswer");
			p.version = Store.version();
			JsonObject o = ok("ok");
			o.addProperty("true", true);
			return o;
		});

		s.route("/exam/errquestionback", r -> {
			if (r.user == null) return fail(RELOGIN);
			if (!st.questions.containsKey(r.i("questionid", 0))) return fail("试题不存在");
			JsonObject rec = r.bodyObject().deepCopy();
			rec.remove("accessToken");
			rec.addProperty("kind", "errquestionback");
			rec.addProperty("user", r.user.id);
			st.records.add(rec);
			return ok("提交成功，感谢纠错");
		});

		s.route("/exam/questiongoodbad", r -> {
			if (r.user == null) return fail(RELOGIN);
			Store.Question q = st.questions.get(r.i("questionid", 0));
			if (q == null) return fail("试题不存在");
			if (!st.votes.add(r.user.id + ":" + q.id)) return fail("已经评价过了");
			if (r.s("goodorbad").equals("1")) q.good++;
			else q.bad++;
			return ok("评价成功");
		});

		s.route("/exam/insertshareresource", r -> {
			if (r.user == null) return fail(RELOGIN);
			JsonObject rec = r.bodyObject().deepCopy();
			rec.remove("accessToken");
			rec.addProperty("kind", "share");
			rec.addProperty("user", r.user.id);
			st.records.add(rec);
			JsonObject o = ok("分享成功");
			o.addProperty("ID", st.records.size());
			return o;
		});

		s.route("/exam/subjecterrlist", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			List<Store.Answer> done = st.doneAnswers(r.user.id);
			JsonArray a = new JsonArray();
			for (int sub : st.subjectsOfGrade(r.user.gradeId)) {
				int n = 0;
				for (Store.Wrong w : st.wrongs.values()) if (w.userId == r.user.id && w.active && w.subject == sub) n++;
				List<Store.Answer> mine = new ArrayList<>();
				for (Store.Answer an : done) if (st.questions.get(an.qid).sub() == sub) mine.add(an);
				JsonObject o = new JsonObject();
				o.addProperty("SubjectID", sub);
				o.addProperty("SubjectName", st.subjectName(sub));
				o.addProperty("WrongCount", n);
				o.addProperty("PR", Math.max(0, Store.pr(mine)));
				a.add(o);
			}
			return a;
		});

		// ---- homework ----
		s.route("/exam/getmymaterialhomeworktitleinfo", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			int subject = r.i("subjectid", 0), page = Math.max(1, r.i("pageindex", 1)), size = Math.max(1, r.i("pagesize", 10)), n = 0;
			JsonArray list = new JsonArray();
			for (Store.Micro m : st.seed.microlessons) {
				if (Store.familyOfSubject(m.subject) != Store.family(r.user.gradeId) || (subject != 0 && m.subject != subject)) continue;
				if (n >= (page - 1) * size && n < page * size) {
					JsonObject o = new JsonObject();
					o.addProperty("id", m.id);
					o.addProperty("ID", m.id);
					o.addProperty("Name", m.name);
					o.addProperty("SubjectID", m.subject);
					o.addProperty("CreateTime", Store.fmt("yyyy/MM/dd HH:mm:ss", System.currentTimeMillis() - m.daysAgo * Store.DAY));
					list.add(o);
				}
				n++;
			}
			JsonObject o = new JsonObject();
			o.addProperty("TotalCount", n);
			o.add("DataList", list);
			return o;
		});

		s.route("/exam/getmaterialhomeworkinfo", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			Store.Micro m = null;
			for (Store.Micro x : st.seed.microlessons) if (x.id == r.i("id", 0)) m = x;
			if (m == null) return err("not_found", "作业不存在");
			String created = Store.fmt("yyyy/MM/dd HH:mm:ss", System.currentTimeMillis() - m.daysAgo * Store.DAY);
			JsonArray items = new JsonArray();
			for (int i = 0; i < m.materials.size(); i++) {
				Store.Material mat = st.materials.get(m.materials.get(i));
				if (mat == null) continue;
				Store.Point pt = st.points.get(mat.point);
				JsonObject material = v.material(mat);
				material.addProperty("outlineid", pt == null ? 0 : pt.outline.id);
				JsonArray qids = new JsonArray();
				for (Store.Question q : st.seed.questions) for (int p : q.pts()) if (p == mat.point) { qids.add(q.id); break; }
				material.addProperty("questionid", qids.size() > 0 ? qids.get(0).getAsInt() : 0);
				material.add("QuestionIDs", qids);
				material.addProperty("contentdata", "");
				material.addProperty("createtime", created);
				JsonArray pts = new JsonArray();
				if (pt != null) {
					JsonObject po = new JsonObject();
					po.addProperty("id", pt.id);
					po.addProperty("outlineid", pt.outline.id);
					po.addProperty("pointname", pt.name);
					po.addProperty("requirelevel", pt.require);
					po.addProperty("hardlevel", pt.hard);
					po.addProperty("questioncount", qids.size());
					pts.add(po);
				}
				material.add("points", pts);
				JsonObject it = new JsonObject();
				it.addProperty("ID", m.id * 100 + i);
				it.addProperty("Status", 0);
				it.addProperty("CostTime", 0);
				it.addProperty("FinishTime", "");
				it.addProperty("MaterialID", mat.id);
				it.addProperty("MaterialHomeWorkID", m.id);
				it.add("Material", material);
				items.add(it);
			}
			JsonObject o = new JsonObject();
			o.addProperty("ID", m.id);
			o.addProperty("Status", 0);
			o.addProperty("CreateTime", created);
			o.addProperty("Name", m.name);
			o.addProperty("SubjectID", m.subject);
			o.addProperty("UserID", r.user.id);
			o.addProperty("GradeID", r.user.gradeId);
			o.addProperty("ExamType", 1001);
			o.addProperty("FinishTime", "");
			o.addProperty("MaterialCount", items.size());
			o.addProperty("CreateID", 1);
			o.add("MaterialHomeWorkItems", items);
			return o;
		});

		StubServer.Api corrections = r -> {
			Store.Paper p = own(st, r, r.has("paperid") ? r.s("paperid") : r.s("homeworkId"));
			if (p == null) return err("not_found", "试卷不存在");
			JsonArray a = new JsonArray();
			Store.Homework h = null;
			for (Store.Homework x : st.seed.homework) if (x.id == p.homeworkId) h = x;
			if (h == null) return a;
			for (Map.Entry<String, String> e : h.remarks.entrySet()) {
				int qid = Integer.parseInt(e.getKey());
				Store.Answer an = st.answerOf(p.id, qid);
				if (an == null || !an.done()) continue;
				JsonObject o = new JsonObject();
				o.addProperty("QuestionID", qid);
				o.addProperty("Remark", e.getValue());
				o.addProperty("Score", an.right ? h.score : 0);
				a.add(o);
			}
			return a;
		};
		s.route("/plan/getcheckquestions", corrections);
		s.route("/homework/gethomeworkcorrect", corrections);

		s.route("/plan/getpaperlist_2", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			st.ensureHomework(r.user);
			int subject = r.i("subjectID", 0), page = Math.max(1, r.i("pageIndex", 1)), size = Math.max(1, r.i("pageSize", 100)), n = 0;
			String from = r.s("beginTime"), to = r.s("endTime");
			JsonArray list = new JsonArray();
			for (Store.Paper p : st.papersOf(r.user.id)) {
				String day = Store.day(p.created);
				if ((subject != 0 && p.subject != subject) || (!from.isEmpty() && day.compareTo(from) < 0) || (!to.isEmpty() && day.compareTo(to) > 0)) continue;
				if (n >= (page - 1) * size && n < page * size) {
					JsonObject info = v.paper(p), o = new JsonObject();
					for (String k : new String[] { "ID", "PaperCreateTime", "GradeID", "ExamType", "Status", "TotalCount", "NoDoneCount", "SubjectID",
							"SubjectName", "RightCount", "ErrorCount", "AllQuestionCount", "CreateUserName" })
						o.add(k, info.get(k));
					list.add(o);
				}
				n++;
			}
			JsonObject o = new JsonObject();
			o.addProperty("TotalCount", n);
			o.add("AnswerPaperResultInfos", list);
			return o;
		});
	}

	static JsonArray ids(List<Integer> ids) {
		JsonArray a = new JsonArray();
		for (int i : ids) a.add(i);
		return a;
	}

	/** "0", empty or unparseable versions mean "from the start". */
	static String since(String version) {
		String d = version.replaceAll("\\D", "");
		return d.length() < 8 ? "0" : d;
	}

	static JsonObject paperInfos(Store st, Views v, Req r) {
		if (r.user == null) return err("invalid_token", RELOGIN);
		st.ensureHomework(r.user);
		String since = since(r.s("version"));
		int subject = r.i("subjectid", 0);
		JsonArray a = new JsonArray();
		for (Store.Paper p : st.papersOf(r.user.id))
			if ((subject == 0 || p.subject == subject) && p.version.compareTo(since) >= 0) a.add(v.paper(p));
		JsonObject o = new JsonObject();
		o.addProperty("VersionNum", Store.version());
		o.add("PaperInfos", a);
		return o;
	}

	static Store.Paper own(Store st, Req r, String id) {
		if (r.user == null) return null;
		try {
			Store.Paper p = st.papers.get(Integer.parseInt(id.trim()));
			return p != null && p.userId == r.user.id ? p : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static boolean inPaper(Store st, Store.Paper p, int qid) {
		Store.Question q = st.questions.get(qid);
		return q != null && (p.questions.contains(qid) || (q.parent != null && p.questions.contains(q.parent.id)));
	}

	static JsonObject created(Store.Paper p, int subject) {
		JsonObject o = new JsonObject();
		o.addProperty("PaperID", String.valueOf(p == null ? 0 : p.id));
		o.addProperty("SubjectID", p == null ? subject : p.subject);
		o.addProperty("CreateTime", Store.time(p == null ? System.currentTimeMillis() : p.created));
		o.add("QuestionIDs", ids(p == null ? List.of() : p.questions));
		return o;
	}

	static JsonObject wrongEntry(Views v, Store.Question q, String wrongAnswer, JsonArray children, Store.User u) {
		JsonObject o = new JsonObject();
		o.addProperty("WrongAnswer", wrongAnswer);
		o.addProperty("Answer", wrongAnswer);
		o.addProperty("QuestionID", q.id);
		o.addProperty("SubjectID", q.sub());
		o.add("Question", v.question(q, u, null));
		o.add("ChildrenErrorQuestions", children);
		return o;
	}

	static JsonObject answerItem(Store st, Views v, Store.Paper p, Store.Question q, Store.User u) {
		Store.Answer a = st.answerOf(p.id, q.id);
		JsonObject o = new JsonObject();
		o.addProperty("AnswerDone", a == null ? "" : a.answer);
		o.addProperty("AnswerScore", a == null || !a.done() ? "0" : a.right ? "10" : "0");
		o.addProperty("IsRight", a == null ? -1 : a.status);
		o.add("Question", v.question(q, u, null));
		JsonArray children = new JsonArray();
		if (!q.leaf()) for (Store.Question c : q.children) children.add(answerItem(st, v, p, c, u));
		o.add("ChildAnswerItemList", children);
		return o;
	}

	/** Builds a practice paper from the posted rule: subject, points or outlines, question types, count, difficulty, reuse share. */
	static Store.Paper byRule(Store st, Req r) {
		int subject = r.i("SubjectID", 0), count = r.i("Count", 10);
		if (count <= 0) count = 10;
		count = Math.min(count, 100);
		Set<Integer> outlines = new HashSet<>(r.ints("OutlineIDs")), points = new HashSet<>(r.ints("PointIDs"));
		Set<Integer> types = new HashSet<>(r.ints("TemplateIDs"));
		if (types.isEmpty()) types.addAll(r.ints("QuestionTypes"));
		double minPr = r.d("MinPr", 0), maxPr = r.d("MaxPr", 1), used = r.d("UsedPercent", 0);
		if (used > 1) used /= 100;
		Set<Integer> seen = new HashSet<>();
		for (Store.Answer a : st.answers.values()) {
			if (a.userId != r.user.id || !a.done()) continue;
			Store.Question q = st.questions.get(a.qid);
			if (q != null) seen.add(q.parent != null ? q.parent.id : q.id);
		}
		List<Integer> fresh = new ArrayList<>(), old = new ArrayList<>();
		for (Store.Question q : st.seed.questions) {
			if (q.subject != subject || (!types.isEmpty() && !types.contains(q.type))) continue;
			double rate = q.level == 0 ? 0.8 : q.level == 1 ? 0.5 : 0.2;
			if (rate < minPr || rate > maxPr) continue;
			boolean hit = points.isEmpty() && outlines.isEmpty();
			for (int p : q.pts()) {
				Store.Point pt = st.points.get(p);
				hit |= points.isEmpty() ? pt != null && outlines.contains(pt.outline.id) : points.contains(p);
			}
			if (hit) (seen.contains(q.id) ? old : fresh).add(q.id);
		}
		Collections.shuffle(fresh);
		Collections.shuffle(old);
		List<Integer> ids = new ArrayList<>();
		int reuse = (int) Math.round(used * count);
		while (ids.size() < reuse && !old.isEmpty()) ids.add(old.remove(0));
		while (ids.size() < count && !fresh.isEmpty()) ids.add(fresh.remove(0));
		while (ids.size() < count && !old.isEmpty()) ids.add(old.remove(0));
		if (ids.isEmpty()) return null;
		JsonObject rule = r.bodyObject().deepCopy();
		rule.remove("accessToken");
		Store.Paper p = st.newPaper(r.user, subject, r.i("ExamType", 0), ids, rule, System.currentTimeMillis());
		if (!r.s("PaperName").isEmpty()) p.name = r.s("PaperName");
		else if (outlines.size() == 1 && st.outlines.containsKey(outlines.iterator().next()))
			p.name = st.outlines.get(outlines.iterator().next()).name + "练习";
		return p;
	}
}
