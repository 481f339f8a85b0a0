// Part of the stand-in for the app's backend server: builds the shared JSON objects (question, paper, user, message, friend, rank row).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

class Views {
	final Store st;

	Views(Store st) { this.st = st; }

	static String typeName(int t) {
		switch (t) {
		case 1: return "单选题";
		case 2: return "多选题";
		case 3: return "判断题";
		case 4: return "解答题";
		case 5: return "简答题";
		default: return "综合题";
		}
	}

	private static JsonObject template(int t) {
		JsonObject o = new JsonObject();
		o.addProperty("id", t);
		o.addProperty("name", typeName(t));
		o.addProperty("iscomplex", t == 6 ? 1 : 0);
		return o;
	}

	/** The question object; with a paper it also carries Status and AnswerDone of that paper. */
	JsonObject question(Store.Question q, Store.User u, Store.Paper p) {
		JsonObject o = new JsonObject();
		int childType = q.type;
		boolean mix = false;
		if (!q.leaf()) {
			childType = q.children.get(0).type;
			for (Store.Question c : q.children) mix |= c.type != childType;
		}
		o.addProperty("QuestionID", q.id);
		o.addProperty("SubjectID", q.sub());
		o.addProperty("TemplateID", q.type);
		JsonObject type = new JsonObject();
		type.addProperty("id", q.type);
		type.addProperty("TemplateID", q.type);
		type.addProperty("ChildTemplateID", childType);
		type.addProperty("name", typeName(q.type));
		type.addProperty("desp", typeName(q.type));
		type.addProperty("IsMix", mix);
		type.add("Template", template(q.type));
		type.add("ChildTemplate", template(childType));
		o.add("QuestionType", type);
		o.addProperty("QuestionBody", q.body);
		o.addProperty("Answer", q.answer);
		o.addProperty("Comment", q.analysis == null ? "" : q.analysis);
		JsonArray items = new JsonArray();
		if (q.type == 1 || q.type == 2 || q.type == 4) {
			for (int i = 0; i < q.items.size(); i++) {
				JsonObject it = new JsonObject();
				it.addProperty("id", q.id * 10 + i);
				it.addProperty("itemValue", q.type == 4 ? String.valueOf(i + 1) : String.valueOf((char) ('A' + i)));
				it.addProperty("itemContent", q.items.get(i));
				it.addProperty("QuestionID", q.id);
				items.add(it);
			}
		}
		o.add("QuestionItem", items);
		JsonArray images = new JsonArray();
		for (String im : q.images) images.add(st.res(im));
		o.add("ImageUrlList", images);
		o.add("Materials", materials(q));
		o.addProperty("GoodCount", q.good);
		o.addProperty("BadCount", q.bad);
		o.addProperty("IsGoodBad", u != null && st.votes.contains(u.id + ":" + q.id) ? "true" : "false");
		o.addProperty("FileCode", "");
		JsonArray children = new JsonArray();
		if (!q.leaf()) for (Store.Question c : q.children) children.add(question(c, u, p));
		o.add("LstQuestion", children);
		if (p != null) {
			Store.Answer a = st.answerOf(p.id, q.id);
			o.addProperty("Status", a == null ? -1 : a.status);
			o.addProperty("AnswerDone", a == null ? "" : a.answer);
		}
		return o;
	}

	JsonArray questions(List<Integer> ids, Store.User u, Store.Paper p) {
		JsonArray a = new JsonArray();
		for (int id : ids) {
			Store.Question q = st.questions.get(id);
			if (q != null) a.add(question(q, u, p));
		}
		return a;
	}

	JsonArray materials(Store.Question q) {
		JsonArray out = new JsonArray();
		for (int pid : q.pts()) {
			Store.Point pt = st.points.get(pid);
			if (pt == null) continue;
			JsonObject group = new JsonObject();
			JsonObject point = new JsonObject();
			point.addProperty("id", pt.id);
			point.addProperty("pointname", pt.name);
			point.addProperty("questioncount", questionCount(pt.id));
			group.add("Point", point);
			JsonArray ms = new JsonArray();
			for (Store.Material m : st.materialsByPoint.getOrDefault(pid, List.of())) ms.add(material(m));
			group.add("Materials", ms);
			out.add(group);
		}
		return out;
	}

	JsonObject material(Store.Material m) {
		JsonObject o = new JsonObject();
		o.addProperty("id", m.id);
		o.addProperty("title", m.title);
		o.addProperty("video", st.res(m.video));
		o.addProperty("doc", st.res(m.doc));
		o.addProperty("image", st.res(m.image));
		o.addProperty("cover", st.res(m.image));
		o.addProperty("subjectid", m.subject);
		return o;
	}

	/** Top-level questions of the seed that name a point. */
	int questionCount(int pointId) {
		int n = 0;
		for (Store.Question q : st.seed.questions) for (int p : q.pts()) if (p == pointId) { n++; break; }
		return n;
	}

	/** Paper info (P obj). */
	JsonObject paper(Store.Paper p) {
		int[] c = st.counts(p);
		JsonObject o = new JsonObject();
		o.addProperty("ID", p.id);
		o.addProperty("PaperName", p.name);
		o.addProperty("GradeID", p.grade);
		o.addProperty("SubjectID", p.subject);
		o.addProperty("SubjectName", st.subjectName(p.subject));
		o.addProperty("ExamType", p.examType);
		o.addProperty("Status", p.status);
		o.addProperty("AppID", Integer.parseInt(p.appId));
		o.addProperty("PaperCreateTime", Store.time(p.created));
		o.addProperty("PaperFinishTime", p.finished == 0 ? "" : Store.time(p.finished));
		o.addProperty("CreateUserID", p.createUserId);
		o.addProperty("CreateUserName", p.createUserName);
		o.addProperty("TotalCount", p.questions.size());
		o.addProperty("AllQuestionCount", st.leaves(p.questions).size());
		o.addProperty("RightCount", c[0]);
		o.addProperty("ErrorCount", c[1]);
		o.addProperty("NoDoneCount", c[2]);
		JsonObject rule = new JsonObject();
		JsonObject r = p.rule == null ? new JsonObject() : p.rule;
		rule.addProperty("OutlineIDs", text(r, "OutlineIDs", ""));
		rule.addProperty("PointIDs", text(r, "PointIDs", ""));
		rule.addProperty("TemplateIDs", text(r, "TemplateIDs", ""));
		rule.addProperty("Count", p.questions.size());
		rule.addProperty("MinPr", text(r, "MinPr", "0.0"));
		rule.addProperty("MaxPr", text(r, "MaxPr", "1.0"));
		rule.addProperty("SubjectID", p.subject);
		rule.addProperty("UserPercent", text(r, "UsedPercent", "0"));
		o.add("TestRule", rule);
		o.addProperty("UsedPercent", text(r, "UsedPercent", "0"));
		return o;
	}

	static String text(JsonObject o, String key, String def) {
		for (String k : o.keySet())
			if (k.equalsIgnoreCase(key) && o.get(k).isJsonPrimitive() && !o.get(k).getAsString().isEmpty()) return o.get(k).getAsString();
		return def;
	}

	String picture(Store.User u) {
		return u.picture.startsWith("http") ? u.picture : st.res(u.picture.replaceFirst("^/+", ""));
	}

	/** The profile (U obj) of /user/getinfo. */
	JsonObject user(Store.User u) {
		JsonObject o = new JsonObject();
		o.addProperty("caption", u.caption);
		o.addProperty("province", u.province);
		o.addProperty("city", u.city);
		o.addProperty("lastLoginTime", Store.time(u.lastLogin));
		o.addProperty("score", score(u));
		o.addProperty("username", u.username);
		o.addProperty("status", u.status);
		o.addProperty("domain", u.visitor ? "tmp.com" : "study.example");
		o.addProperty("tempid", u.tempid);
		JsonObject s = new JsonObject();
		s.addProperty("Sex", u.sex);
		s.addProperty("Email", u.email);
		s.addProperty("BirthDay", u.birthday);
		s.addProperty("Picture", u.picture);
		s.addProperty("GradeType", u.gradeType);
		s.addProperty("WenLiType", u.wenliType);
		s.addProperty("GradeID", u.gradeId);
		s.addProperty("GradeName", st.gradeName(u.gradeId));
		s.addProperty("RealName", u.realName);
		o.add("Student", s);
		return o;
	}

	/** One point per right answer and two per day signed in. */
	int score(Store.User u) {
		int n = 0;
		for (Store.Answer a : st.doneAnswers(u.id)) if (a.right) n++;
		return n + 2 * st.signs.getOrDefault(u.id, java.util.Set.of()).size();
	}

	JsonObject friend(Store.User u) {
		JsonObject o = new JsonObject();
		o.addProperty("ID", (long) u.id);
		o.addProperty("UserID", u.id);
		o.addProperty("RealName", u.realName);
		o.addProperty("GradeID", u.gradeId);
		o.addProperty("GradeName", st.gradeName(u.gradeId));
		o.addProperty("Sex", u.sex);
		o.addProperty("Picture", picture(u));
		o.addProperty("SchoolID", "");
		o.addProperty("SchoolName", "");
		return o;
	}

	/** A message as the reader sees it. */
	JsonObject message(Store.Message m, Store.User reader) {
		Store.User from = st.users.get(m.from);
		JsonObject o = new JsonObject();
		o.addProperty("ID", m.id);
		o.addProperty("CreateTime", Store.time(m.created));
		o.addProperty("FromUser", String.valueOf(m.from));
		o.addProperty("ToUser", String.valueOf(m.isPublic ? reader.id : m.to));
		o.addProperty("IsPublic", m.isPublic ? "true" : "false");
		o.addProperty("IsRead", m.readBy.contains(reader.id) || m.from == reader.id ? "true" : "false");
		o.addProperty("MsgContent", m.content);
		o.addProperty("MsgType", m.type);
		o.addProperty("RealName", from == null ? "" : from.realName);
		o.addProperty("RefferID", m.referId);
		o.addProperty("UserFace", from == null ? "" : picture(from));
		o.addProperty("ExpandInfo", m.expand);
		o.addProperty("IsReply", m.isReply);
		return o;
	}

	JsonObject rank(Store.User u, int total, int today, int region, int national) {
		JsonObject o = new JsonObject();
		o.addProperty("UserID", u.id);
		o.addProperty("RealName", u.realName);
		o.addProperty("LocationName", st.location(u));
		o.addProperty("QuestionCount", total);
		o.addProperty("DayQuestionCount", today);
		o.addProperty("DRanking", region);
		o.addProperty("PRanking", national);
		return o;
	}
}
