// Part of the stand-in for the app's backend server: friends, messages, uploads, update check, splash list, photo search, misc.
package stubserver;

import static stubserver.AccountApi.RELOGIN;
import static stubserver.AccountApi.err;
import static stubserver.AccountApi.fail;
import static stubserver.AccountApi.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

class SocialApi {

	static void register(StubServer s) {
		Store st = s.store;
		Views v = s.views;

		// ---- friends ----
		s.route("/user/searchusers", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			String name = r.s("realName"), phone = r.s("phoneNumber"), email = r.s("email");
			int grade = r.i("gradeId", 0), province = r.i("provinceid", 0), city = r.i("cityid", -1);
			List<Store.User> found = new ArrayList<>();
			for (Store.User u : st.users.values()) {
				if (u.system || u.visitor || u == r.user) continue;
				if (!name.isEmpty() && !u.realName.contains(name)) continue;
				if (!phone.isEmpty() && !u.username.contains(phone)) continue;
				if (!email.isEmpty() && !email.equalsIgnoreCase(u.email) && !email.equalsIgnoreCase(u.username)) continue;
				if (grade > 0 && u.gradeId != grade) continue;
				if (province > 0 && !u.province.equals(String.valueOf(province))) continue;
				if (city > 0 && !u.city.equals(String.valueOf(city))) continue;
				found.add(u);
			}
			return page(v, found, r);
		});

		s.route("/user/getfriends", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			String key = r.s("nameKeyWord");
			List<Store.User> found = new ArrayList<>();
			for (int id : st.friendsOf(r.user.id)) {
				Store.User u = st.users.get(id);
				if (u != null && (key.isEmpty() || u.realName.contains(key) || u.username.contains(key))) found.add(u);
			}
			found.sort(Comparator.comparingInt(u -> u.id));
			return page(v, found, r);
		});

		s.route("/user/addfriend", r -> {
			if (r.user == null) return fail(RELOGIN);
			Store.User to = st.users.get(r.i("frienduserid", 0));
			if (to == null || to.system || to.visitor) return fail("用户不存在");
			if (to == r.user) return fail("不能添加自己为好友");
			if (st.friendsOf(r.user.id).contains(to.id)) return fail("你们已经是好友了");
			for (Store.Message m : st.messages.values())
				if (m.type == 8 && m.from == r.user.id && m.to == to.id && !m.isReply) return fail("好友请求已发送，请等待对方确认");
			Store.Message m = st.newMessage(r.user.id, to.id, 8, r.user.realName + "请求添加你为好友", System.currentTimeMillis());
			JsonObject info = new JsonObject();
			info.addProperty("FriendID", String.valueOf(r.user.id));
			info.addProperty("RealName", r.user.realName);
			m.expand = info.toString();
			return ok("好友请求已发送");
		});

		s.route("/user/confirmfriend", r -> {
			if (r.user == null) return fail(RELOGIN);
			int friend = r.i("friendid", 0), msgId = r.i("msgid", 0);
			Store.Message req = null;
			for (Store.Message m : st.messages.values())
				if (m.type == 8 && m.from == friend && m.to == r.user.id && (msgId == 0 || m.id == msgId)) req = m;
			if (req == null) return fail("没有找到该好友请求");
			st.befriend(friend, r.user.id);
			req.isReply = true;
			req.readBy.add(r.user.id);
			return ok("已添加好友");
		});

		s.route("/user/delete/*", r -> {
			if (r.user == null) return fail(RELOGIN);
			int id = InfoApi.num(r.arg);
			if (!st.friendsOf(r.user.id).remove(id)) return fail("对方不是你的好友");
			st.friendsOf(id).remove(r.user.id);
			return ok("删除成功");
		});

		// ---- messages ----
		s.route("/msg/getall", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			int max = r.i("maxID", 0);
			JsonArray a = new JsonArray();
			for (Store.Message m : st.messages.values())
				if (m.id > max && (m.isPublic || m.to == r.user.id || m.from == r.user.id)) a.add(v.message(m, r.user));
			return a;
		});

		s.route("/msg/send", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			String content = r.s("content");
			if (content.isEmpty()) return err("empty_content", "消息内容不能为空");
			int to = r.i("touser", 0);
			if (to == r.user.id) to = r.i("fromuser", 0);
			Store.Message parent = st.messages.get(r.i("parentid", 0));
			if (to == 0 && parent != null) to = parent.from == r.user.id ? parent.to : parent.from;
			if (!st.users.containsKey(to) || to == r.user.id) return err("no_receiver", "接收人不存在");
			Store.Message m = st.newMessage(r.user.id, to, r.i("msgtype", 1), content, System.currentTimeMillis());
			m.isPublic = r.b("ispublic");
			if (parent != null) m.referId = parent.referId != 0 ? parent.referId : parent.id;
			m.readBy.add(r.user.id);
			return v.message(m, r.user);
		});

		s.route("/msg/setread", r -> {
			if (r.user == null) return fail(RELOGIN);
			Store.Message m = st.messages.get(r.i("id", 0));
			if (m == null || !(m.isPublic || m.to == r.user.id || m.from == r.user.id)) return fail("消息不存在");
			m.readBy.add(r.user.id);
			return ok("ok");
		});

		s.route("/msg/savepushuser", r -> record(st, r, "push"));
		s.route("/file/addresource", r -> record(st, r, "resource"));

		s.route("/file/getresourceinfo", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			JsonObject found = null;
			for (JsonObject rec : st.records)
				if ("resource".equals(Views.text(rec, "kind", "")) && r.s("code").equals(Views.text(rec, "code", ""))) found = rec;
			JsonObject o = new JsonObject();
			long t = found == null ? System.currentTimeMillis() : found.get("time").getAsLong();
			o.addProperty("Msg", found == null ? "未找到该课程" : Views.text(found, "content", ""));
			o.addProperty("StartTime", Store.time(t));
			o.addProperty("EndTime", Store.time(t + 2 * 3600_000L));
			o.addProperty("IsCheck", found != null);
			o.addProperty("TeacherName", found == null ? "" : "王老师");
			o.addProperty("SubjecyName", "");
			return o;
		});

		// ---- uploads ----
		s.route("/api/upload.ashx", r -> {
			if (r.user == null) return fail(RELOGIN);
			String path = store(st, r);
			return path == null ? fail("没有收到图片") : ok(st.res(path.substring(1)));
		});

		s.route("/saveimages.ashx", r -> {
			String path = store(st, r);
			return new StubServer.Raw(path == null ? "" : "< file>" + path.substring(1) + "< /file>", "text/plain; charset=utf-8");
		});

		// ---- app update and splash images ----
		StubServer.Api update = r -> {
			JsonObject o = st.seed.update.deepCopy();
			o.addProperty("updateurl", st.download(Views.text(o, "updateurl", "")));
			o.addProperty("guest_updateurl", st.download(Views.text(o, "guest_updateurl", "")));
			return o;
		};
		s.route("/mobile/android/app.html", update);
		s.route("/app/android/app.html", update);
		s.route("/android/version.html", update);

		s.route("/app/splash_list.html", r -> {
			JsonArray a = new JsonArray();
			for (Store.Splash sp : st.seed.splash) {
				JsonObject o = new JsonObject();
				o.addProperty("show_day", Store.day(System.currentTimeMillis() + sp.daysFromNow * Store.DAY));
				o.addProperty("pic_path", st.res(sp.pic));
				a.add(o);
			}
			return a;
		});

		// ---- photo search stand-in ----
		s.route("/student/photoproblem", r -> {
			JsonObject o = new JsonObject();
			JsonObject param;
			try {
				param = JsonParser.parseString(Des3.decode(r.s("parameter"))).getAsJsonObject();
			} catch (Exception e) {
				o.addProperty("code", "1");
				o.addProperty("msg", "参数无法解密");
				return o;
			}
			byte[] photo;
			try {
				photo = Base64.getMimeDecoder().decode(r.s("photo"));
			} catch (IllegalArgumentException e) {
				photo = new byte[0];
			}
			if (photo.length == 0) {
				o.addProperty("code", "2");
				o.addProperty("msg", "没有收到图片");
				return o;
			}
			// The stand-in cannot read the photo; it picks three questions of its data by the photo's hash.
			List<Store.Question> all = new ArrayList<>(st.seed.questions);
			int h = Math.abs(java.util.Arrays.hashCode(photo));
			String searchId = Integer.toHexString(h) + Integer.toHexString(Views.text(param, "uuid", "").hashCode());
			JsonArray list = new JsonArray();
			for (int i = 0; i < 3; i++) {
				Store.Question q = all.get((h + i * 7) % all.size());
				JsonObject p = new JsonObject();
				p.addProperty("page", page(st, q));
				p.addProperty("url", st.web("search/question/" + q.id + ".html"));
				p.addProperty("q_id", String.valueOf(q.id));
				JsonObject item = new JsonObject();
				item.add("p", p);
				list.add(item);
			}
			JsonObject result = new JsonObject();
			result.addProperty("q_id", searchId);
			result.add("ques_list", list);
			o.addProperty("code", "0");
			o.addProperty("msg", Des3.encode(result.toString()));
			return o;
		});

		s.route("/search/question/*", r -> {
			Store.Question q = st.questions.get(InfoApi.num(r.arg.replaceAll("\\D", "")));
			String body = q == null ? "<p>题目不存在</p>" : page(st, q);
			return new StubServer.Raw("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>题目</title></head><body>" + body + "</body></html>",
					"text/html; charset=utf-8");
		});
	}

	/** The question as an HTML fragment: body, options, answer and analysis. */
	static String page(Store st, Store.Question q) {
		StringBuilder sb = new StringBuilder("<div class=\"question\">").append(q.body);
		for (int i = 0; i < q.items.size() && q.type <= 2; i++) sb.append("<p>").append((char) ('A' + i)).append(". ").append(q.items.get(i)).append("</p>");
		if (!q.leaf()) for (Store.Question c : q.children) sb.append(page(st, c));
		sb.append("<p>【答案】").append(q.type == 3 ? (q.answer.equals("Y") ? "正确" : "错误") : q.answer).append("</p>");
		sb.append("<p>【解析】").append(q.analysis == null ? "" : q.analysis).append("</p></div>");
		return sb.toString();
	}

	static JsonObject page(Views v, List<Store.User> users, Req r) {
		int page = Math.max(1, r.i("pageIndex", 1)), size = Math.max(1, r.i("pageSize", 100));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(users.size(), page * size); i++) list.add(v.friend(users.get(i)));
		JsonObject o = new JsonObject();
		o.addProperty("TotalCount", users.size());
		o.add("DataList", list);
		return o;
	}

	static JsonObject record(Store st, Req r, String kind) {
		if (r.user == null) return fail(RELOGIN);
		JsonObject rec = r.bodyObject().deepCopy();
		rec.remove("accessToken");
		rec.addProperty("kind", kind);
		rec.addProperty("user", r.user.id);
		rec.addProperty("time", System.currentTimeMillis());
		st.records.add(rec);
		return ok("ok");
	}

	/** Keeps the first uploaded file (multipart part, or the raw body) and returns its path on this server. */
	static String store(Store st, Req r) {
		byte[] data;
		String type, name;
		if (!r.files.isEmpty()) {
			Object[] f = r.files.get(0);
			name = (String) f[1];
			type = (String) f[2];
			data = (byte[]) f[3];
		} else if (r.body.length > 0 && r.jsonBody == null && r.form.isEmpty()) {
			name = "upload.jpg";
			type = r.contentType;
			data = r.body;
		} else return null;
		if (data.length == 0) return null;
		String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase().replaceAll("[^a-z0-9]", "") : "jpg";
		if (ext.isEmpty()) ext = "jpg";
		if (type == null || type.isEmpty() || type.startsWith("multipart") || type.startsWith("application/octet")) type = StubServer.contentType(ext);
		String path = "/upload/photo/" + UUID.randomUUID().toString().replace("-", "") + "." + ext;
		Store.Upload u = new Store.Upload();
		u.data = data;
		u.type = type;
		st.uploads.put(path, u);
		return path;
	}
}
