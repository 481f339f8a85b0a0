/*
 * Opens each XueDialog chooser on a bare activity and clicks its buttons, recording every listener
 * call in order in one list. A single string comparison then checks both which callbacks ran and
 * their values, and each choice must also close its dialog. The tests also cover the birthday
 * wheel's starting date and one-step buttons, and the gender dialog for a user with no stored sex.
 * A last test checks that ExMediaPlayer reports completion through the main looper even when a
 * sound cannot play or sound is switched off.
 */
package xd.lormerio.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import xd.lormerio.app.R;
import xd.lormerio.app.XueApplication;
import xd.lormerio.app.entity.UserEntity;
import xd.lormerio.app.interfaces.ChooseWeiLiListener;
import xd.lormerio.app.interfaces.GenderListener;
import xd.lormerio.app.interfaces.OnClickOkListener;
import xd.lormerio.app.interfaces.UploadPicListener;

/**
 * Each choice in the app's dialogs reaches the listener with the right value and closes the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class XueDialogTest {
	/**
	 * Listener calls in the order they happen. JUnit builds a new test instance per test, so each
	 * test starts with this list empty.
	 */
	private final List<String> calls = new ArrayList<String>();
	/**
	 * Also built per instance, so every test shows its dialogs on its own activity.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void wenLiChoices() {
		XueDialog dialog = new XueDialog(activity);
		ChooseWeiLiListener l = new ChooseWeiLiListener() {
			public void WenLiAll() { calls.add("all"); }
			public void WenType() { calls.add("wen"); }
			public void LiType() { calls.add("li"); }
		};
		// The same three button ids serve this dialog; in order they reach WenLiAll, WenType and
		// LiType.
		int[] buttons = { R.id.btnPhotograph, R.id.btnUpload, R.id.btnCancel };
		for (int id : buttons) {
			// A new dialog per button, since each click dismisses the one shown.
			Dialog d = dialog.showChooseWenli(l);
			d.findViewById(id).performClick();
			assertFalse(d.isShowing());
		}
		assertEquals("[all, wen, li]", calls.toString());
	}

	@Test
	public void pictureGenderAndConfirmChoices() {
		XueDialog dialog = new XueDialog(activity);
		UploadPicListener pic = new UploadPicListener() {
			public void takePhoto() { calls.add("photo"); }
			public void Album() { calls.add("album"); }
		};
		// The cancel button adds no call, so only photo and album are recorded.
		for (int id : new int[] { R.id.btnPhotograph, R.id.btnUpload, R.id.btnCancel }) {
			dialog.showUserPicDialog(pic);
			ShadowDialog.getLatestDialog().findViewById(id).performClick();
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		UserEntity user = new UserEntity();
		// A stored sex of 男 preselects the boy button.
		user.setSex("男");
		dialog.showGenderDialog(user, new GenderListener() {
			public void boy(String boy) { calls.add(boy); }
			public void girl(String girl) { calls.add(girl); }
		});
		Dialog gender = ShadowDialog.getLatestDialog();
		assertTrue(((android.widget.RadioButton) gender.findViewById(R.id.radioBoy)).isChecked());
		// Choosing girl passes the string 女 to the listener and closes the dialog.
		gender.findViewById(R.id.radioGirl).performClick();
		assertFalse(gender.isShowing());
		OnClickOkListener ok = new OnClickOkListener() {
			public void OkClick() { calls.add("ok"); }
			public void NoClick() { calls.add("no"); }
		};
		dialog.sureDialog(ok);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancle).performClick();
		dialog.sureDialog(ok);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_todo).performClick();
		// photo and album come from the picture dialog and 女 from gender, then no before ok
		// because cancel was clicked first.
		assertEquals("[photo, album, 女, no, ok]", calls.toString());
	}

	@Test
	public void theGenderDialogOpensForAStudentWithNoSexStored() {
		new XueDialog(activity).showGenderDialog(new UserEntity(), new GenderListener() {
			public void boy(String boy) { calls.add(boy); }
			public void girl(String girl) { calls.add(girl); }
		});
		Dialog gender = ShadowDialog.getLatestDialog();
		// With no sex stored, the boy button is not preselected.
		assertFalse(((android.widget.RadioButton) gender.findViewById(R.id.radioBoy)).isChecked());
		gender.findViewById(R.id.radioBoy).performClick();
		assertEquals("[男]", calls.toString());
	}

	@Test
	public void birthdayStartsAtTheStoredDateAndMovesByOne() {
		UserEntity user = new UserEntity();
		user.setBirthday("2000/3/7 0:00:00");
		// The dialog reads the birthday from the static XueApplication.user, so it is set before
		// the dialog is made.
		XueApplication.user = user;
		XueDialog dialog = new XueDialog(activity);
		dialog.showBirthDialog(new OnClickOkListener() {
			public void OkClick() { calls.add("ok"); }
			public void NoClick() { calls.add("no"); }
		});
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the date part of the stored value is kept.
		assertEquals("2000/3/7", dialog.getBirthday());
		d.findViewById(R.id.btn_year_plus).performClick();
		d.findViewById(R.id.btn_day_minus).performClick();
		d.findViewById(R.id.btn_datetime_sure).performClick();
		// One year up and one day down turn 2000/3/7 into 2001/3/6, and the sure button then calls
		// OkClick.
		assertEquals("2001/3/6", dialog.getBirthday());
		assertEquals("[ok]", calls.toString());
	}

	@Test
	public void birthdayWithoutStoredDateStartsAtTheLastYearOfTheWheel() {
		XueApplication.user = new UserEntity();
		XueDialog dialog = new XueDialog(activity);
		// No button is clicked, so a null listener is passed.
		dialog.showBirthDialog(null);
		// With no birthday stored, the date shown begins with year 2012.
		assertTrue(dialog.getBirthday(), dialog.getBirthday().startsWith("2012/"));
	}

	@Test
	public void soundsThatCannotPlayStillReportCompletion() {
		final List<MediaPlayer> done = new ArrayList<MediaPlayer>();
		MediaPlayer.OnCompletionListener l = new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) { done.add(mp); }
		};
		// No data source is known to the test player, so sound 39 cannot play.
		ExMediaPlayer.getInstance().play(activity, 39, l);
		// Completion is not reported during play itself but posted to the main looper.
		assertTrue(done.isEmpty());
		ShadowLooper.idleMainLooper();
		// Running the looper delivers it exactly once.
		assertEquals(1, done.size());
		// With sound switched off the caller goes on as well.
		activity.getSharedPreferences("xd_xplan", 0).edit()
				.putBoolean("sound_" + XueApplication.studentID, false).commit();
		ExMediaPlayer.getInstance().play(activity, 39, l);
		ShadowLooper.idleMainLooper();
		// Completion is reported again, once.
		assertEquals(2, done.size());
	}
}
