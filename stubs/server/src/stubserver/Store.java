// Part of the stand-in for the app's backend server: the in-memory state, seeded from data/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** All server state. Callers hold the store's monitor (the dispatcher runs every call under it). */
class Store {

	static final long DAY = 24L * 3600 * 1000;

	// ---- seed data, read by Gson field names ----
	static class Seed {
		String resHost, webHost, downloadHost;
		List<Grade> grades;
		List<Subject> subjects;
		List<Outline> outlines;
		List<Material> materials;
		List<Question> questions;
		List<SetPaper> setpapers;
		List<Homework> homework;
		List<Micro> microlessons;
		List<Notice> notices;
		List<SeedMessage> messages;
		List<Province> provinces;
		List<SeedUser> users;
		List<int[]> friends;
		JsonObject update;
		List<Splash> splash;
	}

	static class Grade { int id; String name; }
	static class Subject { int id; String name; int[] grades; }
	static class Outline { int id, subject, classes; String name; double weight; List<Point> points; }
	static class Point { int id, hard; String name, require; transient Outline outline; }
	static class Material { int id, point, subject; String title, video, doc, image; }
	static class Question {
		int id, subject, type, level;
		int[] points;
		String body, answer, analysis;
		List<String> items, images;
		List<Question> children;
		transient Question parent;
		transient int good, bad;
		/** Points of the question, taken from the parent for a child. */
		int[] pts() { return parent != null && (points == null || points.length == 0) ? parent.pts() : points == null ? new int[0] : points; }
		int sub() { return parent != null ? parent.subject : subject; }
		boolean leaf() { return children == null || children.isEmpty(); }
	}
	static class SetPaper { int id, setpaperid, subject, province; String name, kind; List<Integer> questions; }
	static class Homework { int id, subject, daysAgo, score; String name, teacher; List<Integer> questions; Map<String, String> remarks; }
	static class Micro { int id, subject, daysAgo; String name; List<Integer> materials; }
	static class Notice { int id, type, daysAgo, days; String title, body, note, url; }
	static class SeedMessage { String content; int daysAgo; }
	static class Province { int id; String name; List<City> cities; }
	static class City { int id; String name; }
	static class Splash { int daysFromNow; String pic; }
	static class SeedUser {
		int id, grade, province, city, tempid;
		boolean system;
		String username, password, realname, sex, email, birthday;
		List<SeedPractice> practice;
	}
	static class SeedPractice { int subject, daysAgo; List<List<String>> answers; }

	// ---- live state ----
	static class User {
		int id, gradeId, gradeType, wenliType = 3, status, tempid, inviteId;
		String username, password, token, deviceId = "", realName = "", sex = "", email = "", birthday = "",
				picture = "/photo/0.jpg", province = "0", city = "0", caption = "";
		boolean visitor, system;
		long created, lastLogin;
	}

	static class Paper {
		int id, userId, subject, grade, examType, status = -1, homeworkId, setId;
		String name = "", appId = "100002", createUserId = "", createUserName = "", version;
		long created, finished;
		JsonObject rule;
		List<Integer> questions = new ArrayList<>();
	}

	static class Answer {
		int userId, paperId, qid, parentId, status = -1, confirm;
		String answer = "", longAnswer = "";
		boolean right;
		long created;
		boolean done() { return status != -1; }
	}

	static class Wrong {
		int userId, qid, parentId, subject;
		String wrongAnswer = "", version;
		boolean active;
	}

	static class Message {
		int id, from, to, type, referId;
		boolean isPublic, isReply;
		final Set<Integer> readBy = new HashSet<>();
		String content = "", expand = "";
		long created;
	}

	static class Code { String mobile, code; int type; long time; boolean verified; }

	static class Upload { byte[] data; String type; }

	final Seed seed;
	final Map<Integer, Grade> grades = new LinkedHashMap<>();
	final Map<Integer, Subject> subjects = new LinkedHashMap<>();
	final Map<Integer, Outline> outlines = new LinkedHashMap<>();
	final Map<Integer, Point> points = new LinkedHashMap<>();
	final Map<Integer, Question> questions = new LinkedHashMap<>();
	final Map<Integer, List<Material>> materialsByPoint = new HashMap<>();
	final Map<Integer, Material> materials = new LinkedHashMap<>();

	final Map<Integer, User> users = new LinkedHashMap<>();
	final Map<String, User> byToken = new HashMap<>();
	final Map<Integer, Paper> papers = new LinkedHashMap<>();
	/** key "paperId:questionId" */
	final Map<String, Answer> answers = new LinkedHashMap<>();
	/** key "userId:questionId" */
	final Map<String, Wrong> wrongs = new LinkedHashMap<>();
	final Map<Integer, Message> messages = new LinkedHashMap<>();
	final Map<Integer, Set<Integer>> friends = new HashMap<>();
	final Map<String, Code> codes = new HashMap<>();
	final Map<Integer, Set<String>> signs = new HashMap<>();
	final Set<String> votes = new HashSet<>();
	final Map<String, Upload> uploads = new HashMap<>();
	/** Store-only records: push ids, positions, error reports, shares, lesson codes. */
	final List<JsonObject> records = new ArrayList<>();

	private int nextUser = 10001, nextPaper = 20001, nextMessage = 1;
	private final Random random = new SecureRandom();

	Store(Path seedFile) throws IOException {
		try (Reader r = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
			seed = new Gson().fromJson(r, Seed.class);
		}
		for (Grade g : seed.grades) grades.put(g.id, g);
		for (Subject s : seed.subjects) subjects.put(s.id, s);
		for (Outline o : seed.outlines) {
			outlines.put(o.id, o);
			for (Point p : o.points) { p.outline = o; points.put(p.id, p); }
		}
		for (Material m : seed.materials) {
			materials.put(m.id, m);
			materialsByPoint.computeIfAbsent(m.point, k -> new ArrayList<>()).add(m);
		}
		for (Question q : seed.questions) index(q, null);
		long now = System.currentTimeMillis();
		for (SeedMessage m : seed.messages) {
			Message msg = newMessage(1, 0, 0, m.content, now - m.daysAgo * DAY);
			msg.isPublic = true;
		}
		for (SeedUser su : seed.users) seedUser(su, now);
		for (int[] f : seed.friends) befriend(f[0], f[1]);
	}

	private void index(Question q, Question parent) {
		q.parent = parent;
		if (q.items == null) q.items = new ArrayList<>();
		if (q.images == null) q.images = new ArrayList<>();
		if (q.answer == null) q.answer = "";
		questions.put(q.id, q);
		if (q.children != null) for (Question c : q.children) index(c, q);
	}

	private void seedUser(SeedUser su, long now) {
		User u = new User();
		u.id = su.id;
		u.username = su.username;
		u.password = su.password;
		u.realName = su.realname;
		u.system = su.system;
		u.sex = su.sex == null ? "" : su.sex;
		u.email = su.email == null ? "" : su.email;
		u.birthday = su.birthday == null ? "" : su.birthday;
		u.gradeId = su.grade;
		u.province = String.valueOf(su.province);
		u.city = String.valueOf(su.city);
		u.tempid = su.tempid;
		u.created = now - 30 * DAY;
		u.lastLogin = now - DAY;
		addUser(u);
		nextUser = Math.max(nextUser, u.id + 1);
		if (su.practice == null) return;
		for (SeedPractice sp : su.practice) {
			long t = now - sp.daysAgo * DAY;
			List<Integer> ids = new ArrayList<>();
			for (List<String> a : sp.answers) ids.add(Integer.parseInt(a.get(0)));
			Paper p = newPaper(u, sp.subject, 0, ids, null, t);
			for (List<String> a : sp.answers) answer(u, p, Integer.parseInt(a.get(0)), a.get(1), -1, 0, "", t);
			p.status = 1;
			p.finished = t + 600_000;
		}
	}

	// ---- helpers ----
	static String fmt(String pattern, long t) { return new SimpleDateFormat(pattern).format(new Date(t)); }
	static String time(long t) { return fmt("yyyy-MM-dd HH:mm:ss", t); }
	static String day(long t) { return fmt("yyyy-MM-dd", t); }
	static String version(long t) { return fmt("yyyyMMddHHmmss", t); }
	static String version() { return version(System.currentTimeMillis()); }

	String token() {
		String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		while (sb.length() < 32) sb.append(abc.charAt(random.nextInt(abc.length())));
		return byToken.containsKey(sb.toString()) ? token() : sb.toString();
	}

	String smsCode() { return String.format("%06d", random.nextInt(1_000_000)); }

	String res(String rel) { return rel == null || rel.isEmpty() || rel.startsWith("http") ? (rel == null ? "" : rel) : seed.resHost + rel; }
	String web(String rel) { return rel == null || rel.isEmpty() || rel.startsWith("http") ? (rel == null ? "" : rel) : seed.webHost + rel; }
	String download(String rel) { return rel == null || rel.isEmpty() || rel.startsWith("http") ? (rel == null ? "" : rel) : seed.downloadHost + rel; }

	static int family(int gradeId) { return gradeId < 7 ? 1 : gradeId <= 10 ? 2 : 3; }
	static int familyOfSubject(int subjectId) { return subjectId / 100 == 4 ? 3 : subjectId / 100; }

	String gradeName(int id) { Grade g = grades.get(id); return g == null ? "" : g.name; }
	String subjectName(int id) { Subject s = subjects.get(id); return s == null ? "" : s.name; }

	String provinceName(String id) {
		for (Province p : seed.provinces) if (String.valueOf(p.id).equals(id)) return p.name;
		return "";
	}

	String location(User u) {
		String pn = provinceName(u.province);
		for (Province p : seed.provinces) for (City c : p.cities)
			if (String.valueOf(p.id).equals(u.province) && String.valueOf(c.id).equals(u.city) && !c.name.equals(pn)) return pn + c.name;
		return pn;
	}

	Outline outlineOf(Question q) {
		for (int pid : q.pts()) { Point p = points.get(pid); if (p != null) return p.outline; }
		return null;
	}

	List<Integer> subjectsOfGrade(int gradeId) {
		List<Integer> out = new ArrayList<>();
		for (Subject s : subjects.values()) for (int g : s.grades) if (g == gradeId) out.add(s.id);
		return out;
	}

	// ---- users ----
	void addUser(User u) {
		if (u.token == null) u.token = token();
		users.put(u.id, u);
		byToken.put(u.token, u);
	}

	User newUser() {
		User u = new User();
		u.id = nextUser++;
		u.created = u.lastLogin = System.currentTimeMillis();
		return u;
	}

	User byName(String name) {
		if (name == null || name.isEmpty()) return null;
		for (User u : users.values()) if (!u.system && name.equalsIgnoreCase(u.username)) return u;
		return null;
	}

	boolean befriend(int a, int b) {
		if (a == b || !users.containsKey(a) || !users.containsKey(b)) return false;
		friends.computeIfAbsent(a, k -> new HashSet<>()).add(b);
		friends.computeIfAbsent(b, k -> new HashSet<>()).add(a);
		return true;
	}

	Set<Integer> friendsOf(int id) { return friends.getOrDefault(id, new HashSet<>()); }

	// ---- messages ----
	Message newMessage(int from, int to, int type, String content, long t) {
		Message m = new Message();
		m.id = nextMessage++;
		m.from = from;
		m.to = to;
		m.type = type;
		m.content = content == null ? "" : content;
		m.created = t;
		messages.put(m.id, m);
		return m;
	}

	// ---- papers and answers ----
	Paper newPaper(User u, int subject, int examType, List<Integer> qids, JsonObject rule, long t) {
		Paper p = new Paper();
		p.id = nextPaper++;
		p.userId = u.id;
		p.subject = subject;
		p.grade = u.gradeId;
		p.examType = examType;
		p.questions.addAll(qids);
		p.rule = rule;
		p.created = t;
		p.createUserId = String.valueOf(u.id);
		p.createUserName = u.realName;
		p.name = subjectName(subject) + "练习";
		p.version = version(t);
		papers.put(p.id, p);
		return p;
	}

	/**
	 * Teacher homework of the seed is handed to each student of the matching grade family once, as
	 * exam type 5 (the app lists types 5-10 as teacher homework, 8 being mock papers).
	 */
	void ensureHomework(User u) {
		if (u.system) return;
		for (Homework h : seed.homework) {
			if (familyOfSubject(h.subject) != family(u.gradeId)) continue;
			boolean has = false;
			for (Paper p : papers.values()) if (p.userId == u.id && p.homeworkId == h.id) { has = true; break; }
			if (has) continue;
			Paper p = newPaper(u, h.subject, 5, h.questions, null, Math.max(u.created, System.currentTimeMillis() - h.daysAgo * DAY));
			p.homeworkId = h.id;
			p.appId = "100008";
			p.name = h.name;
			p.createUserId = "1";
			p.createUserName = h.teacher;
			p.version = version();
		}
	}

	List<Paper> papersOf(int userId) {
		List<Paper> out = new ArrayList<>();
		for (Paper p : papers.values()) if (p.userId == userId) out.add(p);
		return out;
	}

	Answer answerOf(int paperId, int qid) { return answers.get(paperId + ":" + qid); }

	/** Leaf questions of a list of top-level ids. */
	List<Question> leaves(List<Integer> top) {
		List<Question> out = new ArrayList<>();
		for (int id : top) {
			Question q = questions.get(id);
			if (q == null) continue;
			if (q.leaf()) out.add(q); else out.addAll(q.children);
		}
		return out;
	}

	/** Scores a reply: objective types are checked against the key, subjective ones use the self-mark. */
	static boolean isRight(Question q, String given, int status, int confirm) {
		if (q.type == 4 || q.type == 5 || q.type == 6) return status == 1 || (status == 2 && confirm == 1);
		if (given == null || given.trim().isEmpty()) return false;
		return norm(given).equals(norm(q.answer));
	}

	static String norm(String s) {
		if (s.trim().equals("正确") || s.trim().equals("对")) return "Y";
		if (s.trim().equals("错误") || s.trim().equals("错")) return "N";
		String t = s.toUpperCase().replaceAll("[^A-Z]", "");
		if (t.equals("TRUE") || t.equals("T")) t = "Y";
		if (t.equals("FALSE") || t.equals("F")) t = "N";
		char[] c = t.toCharArray();
		java.util.Arrays.sort(c);
		return new String(c);
	}

	/** Stores (or replaces) the user's answer to one question of a paper and keeps the wrong book in step. */
	Answer answer(User u, Paper p, int qid, String given, int status, int confirm, String longAnswer, long t) {
		Question q = questions.get(qid);
		Answer a = answerOf(p.id, qid);
		if (a == null) {
			a = new Answer();
			answers.put(p.id + ":" + qid, a);
		}
		a.userId = u.id;
		a.paperId = p.id;
		a.qid = qid;
		a.parentId = q != null && q.parent != null ? q.parent.id : 0;
		a.answer = given == null ? "" : given;
		if (longAnswer != null && !longAnswer.isEmpty()) a.longAnswer = longAnswer;
		a.confirm = confirm;
		a.created = t;
		if (q == null || !q.leaf()) { a.status = status; return a; }
		boolean objective = q.type >= 1 && q.type <= 3;
		if (objective && !a.answer.trim().isEmpty()) {
			a.right = isRight(q, a.answer, status, confirm);
			a.status = a.right ? 1 : 0;
		} else if (status == -1) {
			a.status = -1;
			a.right = false;
			return a;
		} else {
			a.right = !objective && isRight(q, a.answer, status, confirm);
			a.status = objective ? 0 : status;
		}
		// wrong book
		String key = u.id + ":" + qid;
		Wrong w = wrongs.get(key);
		if (!a.right) {
			if (w == null) { w = new Wrong(); wrongs.put(key, w); }
			w.userId = u.id;
			w.qid = qid;
			w.parentId = a.parentId;
			w.subject = q.sub();
			w.wrongAnswer = a.answer;
			w.active = true;
			w.version = version(t);
		} else if (w != null && w.active) {
			w.active = false;
			w.version = version(t);
		}
		p.version = version(t);
		return a;
	}

	/** {right, error, notDone} over top-level questions, and {leafRight, leafWrong, leafDone} over leaves. */
	int[] counts(Paper p) {
		int right = 0, error = 0, notDone = 0, lr = 0, lw = 0, ld = 0;
		for (int id : p.questions) {
			Question q = questions.get(id);
			if (q == null) continue;
			List<Question> ls = q.leaf() ? List.of(q) : q.children;
			boolean all = true, allRight = true;
			for (Question l : ls) {
				Answer a = answerOf(p.id, l.id);
				if (a == null || !a.done()) { all = false; allRight = false; continue; }
				ld++;
				if (a.right) lr++; else { lw++; allRight = false; }
			}
			if (!all) notDone++;
			else if (allRight) right++;
			else error++;
		}
		return new int[] { right, error, notDone, lr, lw, ld };
	}

	/** All done leaf answers of a user (each question of each paper once). */
	List<Answer> doneAnswers(int userId) {
		List<Answer> out = new ArrayList<>();
		for (Answer a : answers.values()) if (a.userId == userId && a.done() && leafAnswer(a)) out.add(a);
		return out;
	}

	boolean leafAnswer(Answer a) { Question q = questions.get(a.qid); return q != null && q.leaf(); }

	/** Mastery 0-100 (rounded) of answers, or -1 when there are none. */
	static int pr(Collection<Answer> as) {
		if (as.isEmpty()) return -1;
		int r = 0;
		for (Answer a : as) if (a.right) r++;
		return Math.round(r * 100f / as.size());
	}

	/** Done answers of a user grouped by outline id. */
	Map<Integer, List<Answer>> byOutline(Collection<Answer> as) {
		Map<Integer, List<Answer>> m = new LinkedHashMap<>();
		for (Answer a : as) {
			Outline o = outlineOf(questions.get(a.qid));
			if (o != null) m.computeIfAbsent(o.id, k -> new ArrayList<>()).add(a);
		}
		return m;
	}

	/** Number of questions answered by a user, overall or within [from, to). */
	int count(int userId, long from, long to) {
		int n = 0;
		for (Answer a : answers.values())
			if (a.userId == userId && a.done() && leafAnswer(a) && a.created >= from && a.created < to) n++;
		return n;
	}

	List<User> students() {
		List<User> out = new ArrayList<>();
		for (User u : users.values()) if (!u.system && !u.visitor) out.add(u);
		return out;
	}

	/** 1-based rank of a user by answer count in [from, to) among the given users. */
	int rank(User me, Collection<User> among, long from, long to) {
		int mine = count(me.id, from, to), r = 1;
		for (User o : among) if (o.id != me.id && count(o.id, from, to) > mine) r++;
		return r;
	}

	static long dayStart(long t) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTimeInMillis(t);
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		c.set(java.util.Calendar.SECOND, 0);
		c.set(java.util.Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
