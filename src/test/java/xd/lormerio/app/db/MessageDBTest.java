/*
 * Checks MessageDB for user 5: inserting the same three messages twice stores them once. Replies
 * are grouped under their head, and type-8 messages stay out of the thread list. Marking thread 1
 * read lowers the unread count.
 */
package xd.lormerio.app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import xd.lormerio.app.XueApplication;
import xd.lormerio.app.entity.MsgContent;

@RunWith(RobolectricTestRunner.class)
public class MessageDBTest {

	@Before
	public void setUp() {
		// Clears the shared connection so this test starts from an empty database.
		SQLiteHelper.db = null;
		XueApplication.studentID = 5;
	}

	/**
	 * The parent argument becomes refferID: 0 makes a head, and 1 makes a reply to message 1.
	 */
	private MsgContent msg(int id, int parent, int type, String read, String time) {
		MsgContent m = new MsgContent();
		m.setMsgID(id);
		m.setRefferID(parent);
		m.setMsgType(type);
		m.setIsRead(read);
		m.setCreateTime(time);
		m.setMsgContent("m" + id);
		m.setFromUser("9");
		m.setToUser("5");
		return m;
	}

	@Test
	public void messagesAreStoredOncePerUserAndGroupedIntoThreads() {
		MessageDB db = new MessageDB(RuntimeEnvironment.getApplication());
		List<MsgContent> list = Arrays.asList(msg(1, 0, 1, "false", "2024-01-01 10:00:00"),
				msg(2, 1, 1, "false", "2024-01-01 11:00:00"), msg(3, 0, 8, "false", "2024-01-02 10:00:00"));
		db.insertMsgs(list);
		db.insertMsgs(list);// 按 msgID 去重
		// Three rows after two inserts, so the second insert added nothing.
		assertEquals(3, db.queryMsg(5));
		assertEquals(3, db.msgId(5));
		assertEquals(3, db.getUnReadCountAll(5));

		List<MsgContent> heads = db.queryMsgListFirstNew(5);// 好友请求（类型 8）不算会话
		assertEquals(1, heads.size());
		assertEquals("2", heads.get(0).getUnReadCount());// 未读的头 + 一条未读回复
		assertEquals("m2", heads.get(0).getMsgContent());// 显示最新回复

		// Marks thread 1 read, its head and its reply, so unread drops 3 → 1, leaving only the
		// type-8 message.
		db.updateMsgisRead(5, 1);
		assertEquals(1, db.getUnReadCountAll(5));
	}
}
