/*
 * Tests UserCenterParser filling one UserEntity in two steps. The login reply supplies the token
 * and user ID, then the user detail reply, with its nested Student object, supplies the profile.
 * As the second test shows, a missing key ends the detail parse partway, so some fields are
 * written and later ones are not. A failed login reply leaves the token untouched.
 */
package xd.lormerio.app.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xd.lormerio.app.entity.UserEntity;

@RunWith(RobolectricTestRunner.class)
public class UserCenterParserTest {

	/**
	 * A key and object fragment spliced into both detail replies; its picture is a relative path.
	 */
	private static final String STUDENT = "\"Student\":{\"Sex\":\"男\",\"Email\":\"a@b.c\",\"BirthDay\":\"2008/1/2\","
			+ "\"Picture\":\"photo/7.jpg\",\"GradeType\":0,\"WenLiType\":2,\"GradeID\":8,\"GradeName\":\"初中二年级\",\"RealName\":\"小明\"}";

	@Test
	public void loginThenDetailFillUser() {
		UserCenterParser p = new UserCenterParser();
		// openId arrives as the string "12" and is read as the int 12.
		UserEntity user = p.login(new UserEntity(), "{\"openId\":\"12\",\"accessToken\":\"tok\",\"msg\":\"\"}");
		assertEquals("tok", user.getToken());
		assertEquals(12, user.getUserID());

		// The detail fills the same object, so the token from the login stays on it.
		p.userDetail(RuntimeEnvironment.getApplication(), user, "{\"caption\":\"明\",\"province\":\"1\",\"city\":\"2\","
				+ "\"lastLoginTime\":\"2024-05-01 10:00:00\",\"score\":30,\"username\":\"13800000000\",\"status\":0,"
				+ "\"domain\":\"tmp.com\",\"tempid\":0," + STUDENT + "}");
		assertEquals("明", user.getNickName());
		assertEquals(8, user.getGradeID());
		assertEquals(2, user.getWenliType());
		assertEquals(30, user.getScore());
		assertEquals("tmp.com", user.getDomain());
		// 相对路径的头像补全为完整地址
		assertEquals("http://resupload.example/photo/7.jpg", user.getImage());
	}

	@Test
	public void missingKeysStopParsingOrLeaveUserUnchanged() {
		UserCenterParser p = new UserCenterParser();
		// 缺 lastLoginTime：之前的字段已写入，之后的（年级）不再写
		UserEntity user = new UserEntity();
		p.userDetail(RuntimeEnvironment.getApplication(), user, "{\"caption\":\"明\",\"province\":\"1\",\"city\":\"2\","
				+ STUDENT + "}");
		assertEquals(2, user.getWenliType());
		assertEquals(0, user.getGradeID());
		// The user name comes from the top-level reply, and the parse stopped before reaching it.
		assertNull(user.getUserName());

		// 登录失败的应答没有 accessToken：token 不变
		UserEntity failed = p.login(new UserEntity(), "{\"openId\":\"\",\"msg\":\"密码错误\"}");
		assertNull(failed.getToken());

		// 错误信封：没有 AnswerPaperResultInfos，得到空列表
		assertTrue(UserCenterParser.parseHistoryPaperInfo("{\"error\":\"x\",\"errormsg\":\"y\"}").isEmpty());
	}
}
