/*
 * Exercises friend and message features end to end against a server rule that is built anew for
 * each test, so server data changed by one test does not reach the next. Each test logs in as one
 * or more student accounts through TestLogin, builds activities with Robolectric and follows their
 * started intents by hand. Results that other threads produce are polled with waitFor. Lists are
 * read through their adapters and toasts through the app's toast layout. Checks cover what the
 * screens show, the local MyFriend and Message tables, and what the server reports through the
 * app's tasks or through a plain HTTP request.
 */
package xd.lormerio.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import xd.lormerio.app.R;
import xd.lormerio.app.StubServerRule;
import xd.lormerio.app.TestLogin;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.constant.IntentKey;
import xd.lormerio.app.core.entity.FriendEntry;
import xd.lormerio.app.core.task.AddFriendTask;
import xd.lormerio.app.core.task.MyFriendListTask;
import xd.lormerio.app.db.MessageDB;
import xd.lormerio.app.db.MyFriendDB;
import xd.lormerio.app.entity.MsgContent;
import xd.lormerio.app.entity.SendMessageTask;
import xd.lormerio.app.net.HttpClientHelper;
import xd.lormerio.app.net.NetWorkImpAction;

/** Friends and messages against the stand-in server; a fresh server per test. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

	/**
	 * A Rule, unlike a ClassRule, creates a new server around every test method.
	 */
	@Rule
	public final StubServerRule server = new StubServerRule();

	/**
	 * Every activity built here shares this application, so databases and static login fields that
	 * one screen writes are seen by the next.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	static void waitFor(Callable<Boolean> done) throws Exception {
		// Up to 200 rounds of looper idling and 50 ms sleeps, about ten seconds in all; the call
		// after the loop checks once more, so the assert fails only if the condition is still
		// false.
		for (int i = 0; i < 200 && !done.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.call());
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Gives null when no toast has been shown; otherwise it works only for toasts whose view
		// contains toast_text.
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_text)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * JUnit creates a new instance for each test, so the first login of every test never waits.
	 */
	private boolean loggedIn;

	/** Logs in; a second log-in waits a second so that it is the latest stored one (login time in seconds). */
	private void login(String phone) throws Exception {
		// The flag is set before the login call, so even a first login that fails makes the next
		// one wait.
		if (loggedIn) {
			Thread.sleep(1100);
		}
		loggedIn = true;
		// TestLogin returns "ok" on success; any other text fails here and shows that text.
		assertEquals("ok", TestLogin.login(app, phone, TestLogin.PASSWORD));
	}

	private static Intent next(Activity a) {
		// Each call takes the next started intent off the queue, so repeated calls return
		// different intents, and null once none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	/** Row i of a list, as the list shows it. */
	private static View row(Activity a, int list, int i) {
		ListView lv = (ListView) a.findViewById(list);
		// The row is built by the adapter with no recycled view, so it works before layout. It is
		// a fresh view rather than one inside the list, and clicks on it reach only the listeners
		// the adapter set on it.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static int count(Activity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		// Gives -1 while no adapter is set, so a condition such as count == 1 stays false until
		// the screen has loaded.
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	@Test
	public void friendListShowsFriendsUnderTheirLetterAndKeepsThemForOffline() throws Exception {
		login("13900000001");// 张小明, whose friend is 李小红
		final MyFriendActivity list = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		// Waits on both the list and the MyFriend table, so the offline part below finds the rows
		// that the online load stored.
		waitFor(() -> count(list, R.id.LV_myfriend_country_lvcountry) == 1
				&& new MyFriendDB(app).queryMyFri(XueApplication.studentID).size() == 1);
		View first = row(list, R.id.LV_myfriend_country_lvcountry, 0);
		assertEquals("李小红", text(first, R.id.TV_sort_name));
		assertEquals("L", text(first, R.id.TV_sort_catalog));
		list.findViewById(R.id.titlebar_right).performClick();
		assertEquals(AddFriendActivity.class.getName(), next(list).getComponent().getClassName());

		// without a network the list comes from the MyFriend table
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means the screen sees no connection at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		final MyFriendActivity offline = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		waitFor(() -> count(offline, R.id.LV_myfriend_country_lvcountry) == 1);
		assertEquals("李小红", text(row(offline, R.id.LV_myfriend_country_lvcountry, 0), R.id.TV_sort_name));
	}

	private static String qrPicture(Context c, long userId) throws Exception {
		// Writes the QR code of the share link for userId into a PNG in the cache dir and returns
		// its path, for CaptureActivity's "picture" extra.
		File file = new File(c.getCacheDir(), "qr" + userId + ".png");
		FileOutputStream out = new FileOutputStream(file);
		// The encoded text is share_lormerio followed by the id: for id 4, the prefix then "4".
		ShareZXingActivity.createBitmap(c, AddFriendActivity.share_lormerio + userId).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void searchAnAccountAndAddItOrScanAFriendsCode() throws Exception {
		login("13900000001");// 张小明 searches 王小刚 and asks him
		AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		add.findViewById(R.id.RL_TV_searchFriend).performClick();
		final SearchFriendActivity search = Robolectric.buildActivity(SearchFriendActivity.class, next(add)).setup().get();
		EditText account = (EditText) search.findViewById(R.id.ET_search_friend);
		account.requestFocus();
		KeyEvent enter = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
		// With the field empty, Enter is not consumed and a prompt toast appears; once an account
		// is typed, Enter is consumed and the search starts.
		assertFalse(search.dispatchKeyEvent(enter));
		assertEquals("请输入好友乐知帐号", toast());
		account.setText("13900000003");
		assertTrue(search.dispatchKeyEvent(enter));
		waitFor(() -> count(search, R.id.LV_search_fri) == 1);
		View found = row(search, R.id.LV_search_fri, 0);
		assertEquals("王小刚", text(found, R.id.TV_item_search_fri_name));
		found.findViewById(R.id.TV_item_search_fri_add).performClick();
		// The first tap sends the request; a second tap while it is still pending gets the longer
		// toast asking to wait.
		waitFor(() -> "好友请求已发送".equals(toast()));
		found.findViewById(R.id.TV_item_search_fri_add).performClick();
		waitFor(() -> "好友请求已发送，请等待对方确认".equals(toast()));

		login("13900000002");// 李小红 scans 王小刚's code
		add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		add.findViewById(R.id.RL_addfriend_search).performClick();
		Intent scan = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(4, scan.getIntExtra(IntentKey.to_fri_saomiao, 0));
		final CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class,
				new Intent(scan).putExtra("picture", qrPicture(app, 4))).setup().get();
		waitFor(() -> capture.isFinishing());
		// The scanner's result is handed back to the add screen by hand; the add screen then
		// finishes.
		shadowOf(add).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		assertTrue(add.isFinishing());

		// 张小明's code: already friends, the scanner stays open
		final CaptureActivity again = Robolectric.buildActivity(CaptureActivity.class,
				new Intent(scan).putExtra("picture", qrPicture(app, 2))).setup().get();
		// Scanning the code of user 2, who is already a friend of the account now logged in, only
		// shows a toast.
		waitFor(() -> "你们已经是好友了".equals(toast()));
		assertFalse(again.isFinishing());
	}
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theAddFriendCodeCarriesWhoeverIsLoggedInNow() throws Exception {
		login("13900000001");
		// This first add screen only creates its code for the first account; the screen built
		// after switching accounts must not show that code.
		Robolectric.buildActivity(AddFriendActivity.class).setup();
		login("13900000003");// another student on the same phone
		AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		Bitmap code = ((BitmapDrawable) ((ImageView) add.findViewById(R.id.IV_image_twoCode)).getDrawable()).getBitmap();
		// The decoded text must be the prefix plus the studentID of the account logged in now.
		assertEquals(AddFriendActivity.share_lormerio + XueApplication.studentID, CaptureActivity.decode(code));
	}
	/** Friends of the one logged in, as the server lists them to the app. */
	private List<String> serverFriends() throws Exception {
		// The names are filled on the task's callback; the one-element array lets the anonymous
		// listener set the done flag.
		final List<String> names = new ArrayList<String>();
		final boolean[] done = new boolean[1];
		new MyFriendListTask(app, new MyFriendListTask.MyFriendListener() {
			@Override
			public void onSuccess(List<FriendEntry> list) {
				for (FriendEntry f : list) {
					names.add(f.getRealName());
				}
				done[0] = true;
			}

			@Override
			public void onFailure(String error) {
			}
		}).start();
		waitFor(() -> done[0]);
		return names;
	}

	@Test
	public void acceptingARequestMakesUsFriendsAndGreets() throws Exception {
		login("13900000001");// 张小明 asks 王小刚
		final String[] asked = new String[1];
		new AddFriendTask(app, new AddFriendTask.AddFriendListener() {
			@Override
			public void onSuccess(String msg) {
				asked[0] = msg;
			}

			@Override
			public void onFailer(String msg) {
			}
		}).start(4);
		waitFor(() -> asked[0] != null);

		login("13900000003");// 王小刚: 消息 → 好友请求 → the request → 同意
		final UserMyMessageActivity messages = Robolectric.buildActivity(UserMyMessageActivity.class).setup().get();
		// Waits until the friend request is stored locally and the message list has rows.
		waitFor(() -> new MessageDB(app).queryFriMsgList(XueApplication.studentID).size() == 1
				&& count(messages, R.id.listview_message_item) > 0);
		ListView lv = (ListView) messages.findViewById(R.id.listview_message_item);
		// Position 0 is the request entry; the click passes no view, so the item listener must
		// rely on the position alone.
		lv.performItemClick(null, 0, 0);
		final FriReQuestActivity requests = Robolectric.buildActivity(FriReQuestActivity.class, next(messages)).setup().get();
		waitFor(() -> count(requests, R.id.LV_fri_request) == 1);
		View request = row(requests, R.id.LV_fri_request, 0);
		assertEquals("张小明", text(request, R.id.msg_info_name));
		// a look at the request, and back without agreeing: the row is not shown as agreed
		request.findViewById(R.id.LL_msg_qingqiu).performClick();
		// Opening the request starts the detail screen for a result; returning RESULT_CANCELED
		// must leave the row not agreed.
		shadowOf(requests).receiveResult(shadowOf(requests).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNotEquals("已同意", text(row(requests, R.id.LV_fri_request, 0), R.id.text_msg_agree));
		// The row is built again from the adapter after the result, because the earlier row view
		// no longer shows the adapter's current data.
		row(requests, R.id.LV_fri_request, 0).findViewById(R.id.LL_msg_qingqiu).performClick();
		Intent open = shadowOf(requests).getNextStartedActivityForResult().intent;
		final MyFriendDetailActivity detail = Robolectric.buildActivity(MyFriendDetailActivity.class, open).setup().get();
		waitFor(() -> "张小明".equals(text(detail, R.id.TV_fri_Name)));
		detail.findViewById(R.id.TV_agree_request).performClick();
		waitFor(() -> "成功".equals(toast()));
		assertEquals(View.GONE, detail.findViewById(R.id.TV_agree_request).getVisibility());
		// After agreeing, the detail screen's result code is 10000; passing the same code back to
		// the request list marks the row as agreed.
		assertEquals(10000, shadowOf(detail).getResultCode());
		shadowOf(requests).receiveResult(open, 10000, null);
		assertEquals("已同意", text(row(requests, R.id.LV_fri_request, 0), R.id.text_msg_agree));
		// The server now lists the requester as the accepting account's only friend.
		assertEquals(Arrays.asList("张小明"), serverFriends());

		login("13900000001");// the greeting reaches 张小明, from his new friend
		final UserMyMessageActivity his = Robolectric.buildActivity(UserMyMessageActivity.class).setup().get();
		// Row 0 is left out both here and in the loop below, so at least two rows must be present.
		waitFor(() -> count(his, R.id.listview_message_item) > 1);
		boolean greeted = false;
		for (int i = 1; i < count(his, R.id.listview_message_item); i++) {
			View r = row(his, R.id.listview_message_item, i);
			// The or-assignment accumulates over the rows, so any single row with the sender and
			// the greeting text is enough.
			greeted |= "王小刚".equals(text(r, R.id.msg_info_type))
					&& text(r, R.id.text_msginfo).startsWith("我已同意你的好友请求");
		}
		assertTrue(greeted);
	}

	@Test
	public void deletingAFriendTakesHimOffTheList() throws Exception {
		login("13900000001");// 张小明 deletes 李小红
		final MyFriendActivity list = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		waitFor(() -> count(list, R.id.LV_myfriend_country_lvcountry) == 1);
		row(list, R.id.LV_myfriend_country_lvcountry, 0).performClick();
		final MyFriendDetailActivity detail = Robolectric.buildActivity(MyFriendDetailActivity.class, next(list)).setup().get();
		waitFor(() -> "李小红".equals(text(detail, R.id.TV_fri_Name)));
		detail.findViewById(R.id.TV_delete_friend).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		Intent back = next(detail);
		assertEquals(MyFriendActivity.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP brings back the friend list that is already on the stack, instead of stacking
		// a new one.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The friend is gone both from the local table and from the server's list.
		assertTrue(new MyFriendDB(app).queryMyFri(XueApplication.studentID).isEmpty());
		assertTrue(serverFriends().isEmpty());

		// a second tap: the server no longer counts her as a friend
		detail.findViewById(R.id.TV_delete_friend).performClick();
		waitFor(() -> "对方不是你的好友".equals(toast()));
		// When deleting fails, no intent back to the list is started.
		assertNull(next(detail));
	}
	@Test
	public void readAMessageAndAnswerItWhileTheBadgeCountsDown() throws Exception {
		login("13900000002");// 李小红 writes to her friend 张小明, as the app's greeting does
		// The message is sent before the receiver logs in, so it waits on the server as unread.
		sendToZhangXiaoMing("明天一起做题吧");

		login("13900000001");// 张小明: 我的 shows the unread count, 消息 lists the conversations
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = mainController.get();
		main.findViewById(R.id.mine_image).performClick();
		// Idling runs the tab switch before the badge is polled.
		ShadowLooper.idleMainLooper();
		waitFor(() -> main.findViewById(R.id.TV_msg_count).getVisibility() == View.VISIBLE);
		// The badge must equal the unread total that MessageDB holds for this student.
		int unread = Integer.parseInt(text(main, R.id.TV_msg_count));
		assertEquals(new MessageDB(app).getUnReadCountAll(XueApplication.studentID), unread);
		main.findViewById(R.id.RL_usercenter_message).performClick();
		final UserMyMessageActivity messages = Robolectric.buildActivity(UserMyMessageActivity.class, next(main)).setup().get();
		waitFor(() -> count(messages, R.id.listview_message_item) > 1);
		int at = 1;
		// Searches from row 1 for the sender's conversation; the wait above ensures that at least
		// two rows exist.
		while (!"李小红".equals(text(row(messages, R.id.listview_message_item, at), R.id.msg_info_type))) {
			at++;
		}
		// One unread message in that conversation.
		assertEquals("1", text(row(messages, R.id.listview_message_item, at), R.id.msg_count));
		((ListView) messages.findViewById(R.id.listview_message_item)).performItemClick(null, at, at);

		final UserSendMessageActivity chat = Robolectric.buildActivity(UserSendMessageActivity.class, next(messages)).setup().get();
		assertEquals("明天一起做题吧", text(row(chat, R.id.list_message, 0), R.id.text_info));
		// Takes the latest dialog to be the fetch's loading dialog, so a dialog must have been
		// shown by then.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());// the fetch's loading dialog closes before typing
		EditText input = (EditText) chat.findViewById(R.id.edit_inputInfo);
		chat.findViewById(R.id.btn_sendmessage).performClick();
		// An empty send sets an error on the input and adds no message.
		assertEquals("请输入消息内容", input.getError().toString());
		input.setText("好的，放学见");
		chat.findViewById(R.id.btn_sendmessage).performClick();
		// Waits for both the second chat row and a local message count above the unread figure
		// read earlier.
		waitFor(() -> count(chat, R.id.list_message) == 2 && new MessageDB(app).queryMsg(XueApplication.studentID) > unread);
		assertEquals("好的，放学见", text(row(chat, R.id.list_message, 1), R.id.text_info));
		// Fetches every message from maxID 0 with the current token, straight from the server; the
		// message that has now been opened must come back marked as read.
		String onServer = new HttpClientHelper().getStringByGet("http://open.school.example/msg/getall?maxID=0&accessToken="
				+ XueApplication.getToken(), "utf-8");
		assertTrue(onServer, onServer.contains("\"IsRead\":\"true\",\"MsgContent\":\"明天一起做题吧\""));
		assertTrue(onServer.contains("好的，放学见"));

		// Pausing and resuming reruns the tab's refresh, so the badge drops by one, for example
		// from 3 to 2.
		mainController.pause().resume();// back on 我的: one fewer unread
		waitFor(() -> Integer.parseInt(text(main, R.id.TV_msg_count)) == unread - 1);
	}
	@Test
	public void aChatOpenedFromTheFriendRankingShowsTheFriendsNewMessage() throws Exception {
		login("13900000002");// 李小红 writes to 张小明
		sendToZhangXiaoMing("明天一起做题吧");

		login("13900000001");// 张小明 taps 李小红 in the friends' ranking before his messages are fetched
		final UserSendMessageActivity chat = Robolectric.buildActivity(UserSendMessageActivity.class,
				new Intent(app, UserSendMessageActivity.class).putExtra(IntentKey.rank_userID, 3)).setup().get();
		waitFor(() -> count(chat, R.id.list_message) == 1);
		assertEquals("明天一起做题吧", text(row(chat, R.id.list_message, 0), R.id.text_info));
	}
	/** 李小红 (logged in) sends 张小明 a message through the app's send task. */
	private void sendToZhangXiaoMing(String text) throws Exception {
		MsgContent note = new MsgContent();
		// Sent from user 3 to user 2, the ids the ranking test uses for the sender and the
		// receiver.
		note.setFromUser("3");
		note.setToUser("2");
		note.setMsgType(1);
		note.setIsPublic("false");
		final String[] sent = new String[1];
		new NetWorkImpAction(new SendMessageTask(app, new SendMessageTask.SendMessageTaskSuccess() {
			@Override
			public void getMessageSetReadSuccess(String result) {
				sent[0] = result;
			}

			@Override
			public String getMessageSetReadFail(String result) {
				// The failure callback does not set sent, so a failed send makes the wait below
				// time out.
				return result;
			}
		}, note, "http://open.school.example/msg/send", text)).doWork(app, false, "");
		waitFor(() -> sent[0] != null);
	}
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myQrCodeCarriesMyShareLinkAndInvitingSharesIt() throws Exception {
		login("13900000001");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mine_image).performClick();
		ShadowLooper.idleMainLooper();
		// The same link is expected both in the QR screen and in the shared image.
		String link = AddFriendActivity.share_lormerio + XueApplication.studentID;

		main.findViewById(R.id.RL_usercenter_ewm).performClick();// 我的二维码
		ShareZXingActivity mine = Robolectric.buildActivity(ShareZXingActivity.class, next(main)).setup().get();
		// The content root of the QR screen holds the name as child 0 and the code image as child
		// 1.
		ViewGroup page = (ViewGroup) ((ViewGroup) mine.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("张小明", ((TextView) page.getChildAt(0)).getText().toString());
		Bitmap code = ((BitmapDrawable) ((ImageView) page.getChildAt(1)).getDrawable()).getBitmap();
		assertEquals(link, CaptureActivity.decode(code));

		main.findViewById(R.id.RL_usercenter_invite).performClick();// 邀请: WeChat friend, moments, QQ, QZone
		GridView share = (GridView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.GV_share_pop);
		// Four share targets in the popup grid.
		assertEquals(4, share.getAdapter().getCount());
		share.performItemClick(null, 0, 0);
		// The first target shows a toast when the required app is not installed, as on this test
		// device.
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
		share.performItemClick(null, 2, 2);
		// The third target, at position 2, writes the code image under xd/ in the files dir, named
		// by the student id; decoding it must give the link.
		File image = new File(app.getFilesDir(), "xd/qr_code_image_" + XueApplication.studentID + ".png");
		assertEquals(link, CaptureActivity.decode(BitmapFactory.decodeFile(image.getPath())));
	}
}
