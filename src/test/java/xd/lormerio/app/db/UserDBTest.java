/*
 * Exercises UserDB on a fresh SQLiteHelper connection. The tests cover storing a logged-in user in
 * two steps and reading it back, telling the visitor from the latest login by domain, and
 * upgrading a version-16 database that already has a status column. The helper's static db is
 * cleared before each test, so every UserDB opens its own connection.
 */
package xd.lormerio.app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xd.lormerio.app.entity.UserEntity;

@RunWith(RobolectricTestRunner.class)
public class UserDBTest {

	private UserDB userDB;

	@Before
	public void setUp() {
		// SQLiteHelper keeps the open database in a static field; clearing it stops one test from
		// reusing another's connection.
		SQLiteHelper.db = null;
		userDB = new UserDB(RuntimeEnvironment.getApplication());
	}

	private UserEntity login(String name, String domain) {
		UserEntity u = new UserEntity();
		u.setUserName(name);
		u.setPassword("pw");
		u.setToken("tok-" + name);
		// The user id is the name length, e.g. 11 for "13800000000".
		u.setUserID(name.length());
		// The base row goes in first; the detail insert then adds grade, score and domain to it.
		userDB.insertBaseUser(u);
		u.setGradeID(8);
		u.setScore(3);
		u.setDomain(domain);
		userDB.insertDetailUser(u);
		return u;
	}

	@Test
	public void loggedInUserIsStoredOnceAndReadBack() {
		UserEntity u = login("13800000000", "study.com");
		login("13800000000", "study.com");// 同一行（_id 已有）只更新
		UserEntity read = userDB.checkUserInDB("13800000000");
		assertEquals(u.get_id(), read.get_id());
		assertEquals("tok-13800000000", read.getToken());
		assertEquals(8, read.getGradeID());
		assertNull(userDB.checkUserInDB("nobody"));

		userDB.UpdateUserPassWord("new", u.get_id());
		// queryUserBase(null) returns the most recent login, here the only user.
		assertEquals("new", userDB.queryUserBase(null).getPassword());
	}

	@Test
	public void visitorIsFoundByDomain() throws Exception {
		login("visitor", "tmp.com");
		Thread.sleep(1100);// LocalLastLoginTime 精确到秒
		login("student", "study.com");
		assertEquals("student", userDB.queryUserBase(null).getUserName());// 最近登录者
		assertEquals("visitor", userDB.queryUserBaseVisittor(null).getUserName());
	}

	@Test
	public void upgradeOfAnOldDatabaseThatHasTheStatusColumnStillAddsTheQuestionTables() {
		Context app = RuntimeEnvironment.getApplication();
		app.deleteDatabase(SQLiteHelper.DB_NAME);
		SQLiteDatabase old = app.openOrCreateDatabase(SQLiteHelper.DB_NAME, Context.MODE_PRIVATE, null);
		// An older UserInfo table that already has a status column, marked version 16 so that
		// opening it through the helper runs the upgrade.
		old.execSQL("CREATE TABLE UserInfo(_id INTEGER PRIMARY KEY AUTOINCREMENT, UserName VARCHAR(50), status INTEGER)");
		old.setVersion(16);
		old.close();

		SQLiteHelper.db = null;
		try {
			Cursor c = new SQLiteHelper(app).getWriteDB().rawQuery(
					"select count(*) from sqlite_master where type='table' and name='core_question'", null);
			c.moveToFirst();
			assertEquals(1, c.getInt(0));
			c.close();
		} finally {// the next test gets a new database
			// The helper's static connection is closed before the file is deleted.
			SQLiteHelper.db.close();
			SQLiteHelper.db = null;
			app.deleteDatabase(SQLiteHelper.DB_NAME);
		}
	}
}
