// Part of the stand-in for the app's backend server: accounts, log-in, SMS codes and the profile (/oauth2/*, /user/*).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Set;

class AccountApi {

	static JsonObject ok(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", true);
		o.addProperty("msg", msg);
		return o;
	}

	static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("result", false);
		o.addProperty("msg", msg);
		return o;
	}

	static JsonObject err(String code, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("error", code);
		o.addProperty("errormsg", msg);
		return o;
	}

	static final String RELOGIN = "登录已失效，请重新登录";

	static boolean isMobile(String s) { return s.matches("1\\d{10}"); }

	static JsonObject token(Store.User u, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("openId", u == null ? "" : String.valueOf(u.id));
		o.addProperty("accessToken", u == null ? "" : u.token);
		o.addProperty("msg", msg);
		return o;
	}

	static void register(StubServer s) {
		Store st = s.store;
		Views v = s.views;

		s.route("/oauth2/access_token", r -> {
			Store.User u = st.byName(r.s("username"));
			if (u == null || !u.password.equals(r.s("password"))) return token(null, "用户名或密码不正确");
			u.lastLogin = System.currentTimeMillis();
			return token(u, "");
		});

		s.route("/oauth2/authtmpuser", r -> visitorLogin(st, r.s("checkcode"), r));
		s.route("/oauth2/authvisitor", r -> visitorLogin(st, r.s("visitorcode"), r));

		s.route("/oauth2/checkmobile", r -> {
			String mobile = r.s("mobile");
			int type = r.i("type", 0);
			if (!isMobile(mobile)) return fail("手机号格式不正确");
			Store.User u = st.byName(mobile);
			if (type == 0 && u != null && !u.visitor) return fail("用户已存在");
			if (type != 0 && u == null) return fail("该手机号未注册");
			Store.Code old = st.codes.get(mobile);
			long now = System.currentTimeMillis();
			if (old != null && now - old.time < 60_000) return fail("请耐心等待，验证码已发送");
			Store.Code c = new Store.Code();
			c.mobile = mobile;
			c.type = type;
			c.time = now;
			c.code = st.smsCode();
			st.codes.put(mobile, c);
			// No SMS goes out: the code is only printed to the server's console, so whoever runs
			// the app must read it there.
			System.out.println("SMS to " + mobile + ": " + c.code);
			return ok(type == 0 ? "用户不存在，验证码发送成功" : "验证码发送成功");
		});

		s.route("/oauth2/checkcode", r -> {
			Store.Code c = st.codes.get(r.s("mobile"));
			if (c == null || r.s("code").isEmpty() || !c.code.equals(r.s("code"))) return fail("验证码不正确");
			c.verified = true;
			return ok("验证成功");
		});

		s.route("/oauth2/checkuser", r -> {
			Store.User u = st.byName(r.s("username"));
			return u != null && !u.visitor ? fail("用户已存在") : ok("用户不存在");
		});

		s.route("/oauth2/authuser", r -> {
			String name = r.s("username"), pwd = r.s("password");
			JsonObject o = new JsonObject();
			o.addProperty("accessToken", "");
			Store.User old = st.byName(name);
			Store.Code c = st.codes.get(name);
			if (name.isEmpty() || pwd.length() < 6) o.addProperty("msg", "用户名或密码格式不正确");
			else if (old != null && !old.visitor) o.addProperty("msg", "用户已存在");
			// the app also registers without a code (RegisterNoCodeActivity): a code is checked where one was sent
			else if (isMobile(name) && c != null && !c.code.equals(r.s("checkcode"))) o.addProperty("msg", "验证码不正确");
			else {
				Store.User u = st.newUser();
				u.username = name;
				u.password = pwd;
				u.gradeId = clampGrade(r.i("gradeid", 1));
				u.province = r.s("province").isEmpty() ? "0" : r.s("province");
				u.city = r.s("city").isEmpty() ? "0" : r.s("city");
				u.inviteId = inviter(st, r.s("inviteid"));
				if (name.contains("@")) u.email = name;
				st.addUser(u);
				st.codes.remove(name);
				o.addProperty("msg", "ok");
				o.addProperty("accessToken", u.token);
				o.addProperty("openId", String.valueOf(u.id));
			}
			return o;
		});

		s.route("/oauth2/forgetpwd", r -> {
			Store.User u = st.byName(r.s("username"));
			Store.Code c = st.codes.get(r.s("username"));
			if (u == null) return fail("该手机号未注册");
			if (c == null || !c.code.equals(r.s("code"))) return fail("验证码不正确");
			if (r.s("newPassword").length() < 6) return fail("密码至少 6 位");
			u.password = r.s("newPassword");
			st.codes.remove(r.s("username"));
			return ok("密码重置成功");
		});

		s.route("/oauth2/changepassword", r -> {
			Store.User u = r.user;
			if (u == null || r.i("userId", u.id) != u.id) return fail(RELOGIN);
			if (!u.password.equals(r.s("oldpassword"))) return fail("原密码不正确");
			if (r.s("newpassword").length() < 6) return fail("新密码至少 6 位");
			u.password = r.s("newpassword");
			return ok("密码修改成功");
		});

		s.route("/oauth2/updateuser", r -> {
			Store.User u = r.user;
			if (u == null || r.i("userid", u.id) != u.id) return fail(RELOGIN);
			if (!u.visitor || r.i("changevisitor", 0) != 1) return fail("当前账号不是访客账号");
			String name = r.s("username");
			Store.User other = st.byName(name);
			if (name.isEmpty() || (other != null && other != u)) return fail("用户已存在");
			Store.Code c = st.codes.get(name);
			if (isMobile(name) && (c == null || !c.verified)) return fail("请先验证手机号");
			if (r.s("password").length() < 6) return fail("密码至少 6 位");
			u.username = name;
			u.password = r.s("password");
			if (!r.s("realname").isEmpty()) u.realName = r.s("realname");
			if (r.has("gradeid")) u.gradeId = clampGrade(r.i("gradeid", u.gradeId));
			if (!r.s("province").isEmpty()) u.province = r.s("province");
			if (!r.s("city").isEmpty()) u.city = r.s("city");
			if (r.has("inviteid")) u.inviteId = inviter(st, r.s("inviteid"));
			u.visitor = false;
			u.status = 0;
			u.deviceId = "";
			st.codes.remove(name);
			return ok("ok");
		});

		s.route("/user/getinfo", r -> r.user == null ? err("invalid_token", RELOGIN) : v.user(r.user));

		s.route("/user/updatestudent", r -> {
			Store.User u = r.user;
			if (u == null || r.i("UserID", u.id) != u.id) return fail(RELOGIN);
			if (r.has("Sex")) u.sex = r.s("Sex");
			if (r.has("BirthDay")) u.birthday = r.s("BirthDay");
			if (r.has("Picture")) {
				if (r.s("Picture").isEmpty()) return fail("头像地址为空");
				u.picture = r.s("Picture");
			}
			if (r.has("RealName")) {
				if (r.s("RealName").isEmpty()) return fail("姓名不能为空");
				u.realName = r.s("RealName");
			}
			if (r.has("Email")) {
				if (!r.s("Email").isEmpty() && !r.s("Email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("邮箱格式不正确");
				u.email = r.s("Email");
			}
			if (r.has("GradeID")) {
				int g = r.i("GradeID", 0);
				if (!st.grades.containsKey(g)) return fail("年级不正确");
				u.gradeId = g;
			}
			if (r.has("GradeType")) u.gradeType = r.i("GradeType", 0) == 1 ? 1 : 0;
			if (r.has("WenLiType")) {
				int w = r.i("WenLiType", 3);
				if (w < 1 || w > 3) return fail("文理类型不正确");
				u.wenliType = w;
			}
			if (r.has("Province")) u.province = r.s("Province");
			if (r.has("City")) u.city = r.s("City");
			return ok("ok");
		});

		// An empty code (no inviter given) leaves the path without its last segment: nothing to bind.
		s.route("/user/bindmyvisitid", r -> r.user == null ? err("invalid_token", RELOGIN) : ok(""));
		s.route("/user/bindmyvisitid/*", r -> {
			Store.User u = r.user;
			if (u == null) return err("invalid_token", RELOGIN);
			Store.User target = null;
			String code = r.arg == null ? "" : r.arg.trim();
			for (Store.User o : st.users.values())
				if (!o.system && o != u && (String.valueOf(o.id).equals(code) || code.equals(o.deviceId) || code.equalsIgnoreCase(o.username))) target = o;
			if (target == null) return fail("邀请码无效");
			u.inviteId = target.id;
			return ok("绑定成功");
		});

		s.route("/user/daysign", r -> {
			if (r.user == null) return fail(RELOGIN);
			String today = Store.day(System.currentTimeMillis());
			Set<String> days = st.signs.computeIfAbsent(r.user.id, k -> new HashSet<>());
			if (!days.add(today)) return fail("今天已经签到过了");
			return ok("签到成功");
		});

		s.route("/user/getsign", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			JsonObject o = new JsonObject();
			o.addProperty("result", st.signs.getOrDefault(r.user.id, Set.of()).contains(Store.day(System.currentTimeMillis())));
			o.addProperty("msg", "");
			return o;
		});

		s.route("/user/getsignlist", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			String from = r.s("beginDate"), to = r.s("endDate");
			JsonArray a = new JsonArray();
			st.signs.getOrDefault(r.user.id, Set.of()).stream().sorted()
					.filter(d -> (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0)).forEach(d -> {
						JsonObject o = new JsonObject();
						o.addProperty("day", d);
						a.add(o);
					});
			return a;
		});

		s.route("/user/updateposition", r -> {
			if (r.user == null) return fail(RELOGIN);
			JsonObject rec = new JsonObject();
			rec.addProperty("kind", "position");
			rec.addProperty("user", r.user.id);
			rec.addProperty("latitude", r.s("latitude"));
			rec.addProperty("longitude", r.s("longitude"));
			st.records.add(rec);
			return ok("ok");
		});

		s.route("/user/getmyinvite", r -> {
			if (r.user == null) return err("invalid_token", RELOGIN);
			JsonArray list = new JsonArray();
			int page = Math.max(1, r.i("page", 1)), size = Math.max(1, r.i("size", 20)), n = 0;
			for (Store.User o : st.users.values()) {
				if (o.inviteId != r.user.id) continue;
				if (n >= (page - 1) * size && n < page * size) list.add(v.friend(o));
				n++;
			}
			JsonObject o = new JsonObject();
			o.addProperty("TotalCount", n);
			o.add("DataList", list);
			return o;
		});
	}

	static int clampGrade(int g) { return Math.max(1, Math.min(13, g)); }

	/** The inviter named by user id or user name, 0 when unknown. */
	static int inviter(Store st, String code) {
		if (code.isEmpty()) return 0;
		Store.User u = st.byName(code);
		if (u == null) try { u = st.users.get(Integer.parseInt(code)); } catch (NumberFormatException ignored) { }
		return u == null || u.system ? 0 : u.id;
	}

	/** One visitor account per device id; logging in again returns the same account and token. */
	static JsonObject visitorLogin(Store st, String device, Req r) {
		if (device.isEmpty()) return token(null, "缺少设备号");
		for (Store.User u : st.users.values())
			if (device.equals(u.deviceId)) {
				u.lastLogin = System.currentTimeMillis();
				return token(u, "");
			}
		Store.User u = st.newUser();
		u.visitor = true;
		u.status = 1;
		u.deviceId = device;
		u.username = device;
		u.password = "111111";
		u.realName = "游客" + u.id;
		u.gradeId = clampGrade(r.i("gradeid", 7));
		u.province = r.s("province").isEmpty() ? "1" : r.s("province");
		u.city = r.s("city").isEmpty() ? "1" : r.s("city");
		u.wenliType = r.i("wenlitype", 3);
		u.gradeType = r.i("gradetype", 0) == 1 ? 1 : 0;
		st.addUser(u);
		return token(u, "");
	}
}
