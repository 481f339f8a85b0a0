/*
 * Exercises the small helpers of the utils package with plain inputs. It covers date and number
 * formats, the mobile-number check for accounts, the arts and science subject filter, subject
 * colours, sorting by getter and by time, and copying outline PR onto subjects. A few string and
 * QR helpers are checked too. The two private helpers make subject lists from IDs and read the IDs
 * back, so filter results compare as plain lists.
 */
package xd.lormerio.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xd.lormerio.app.core.entity.JsonPaper;
import xd.lormerio.app.core.entity.OutlinePR;
import xd.lormerio.app.core.entity.Subject;
import xd.lormerio.app.core.entity.SubjectPR;
import xd.lormerio.app.entity.OutlinePrBean;

/**
 * Rules of the utils package: formats, filters, sorting and the PR merge.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsRulesTest {

	@Test
	public void dateAndNumberFormats() {
		DateFormat df = new DateFormat();
		// Slashes become dashes, and month and day are zero-padded, so 3 becomes 03.
		assertEquals("2013-03-05", df.formatyyyyMMdd("2013/3/5"));
		assertEquals("2000年03月07日", df.formatDateBirthday("2000/3/7"));
		// Text that isn't a date comes back unchanged, while formatHMDHMSToDate gives null for a
		// date without a time.
		assertEquals("not a date", df.formatyyyyMMdd("not a date"));
		assertNull(df.formatHMDHMSToDate("2015-01-02"));
		// Only month and day are kept; text that doesn't parse comes back as it was.
		assertEquals("01-02", new DateUtil().homeworkTimeFormat("2015-01-02 08:00:00"));
		assertEquals("bad", new DateUtil().homeworkTimeFormat("bad"));
		assertEquals("2015-01-02 08:00:00", FormatUtils.parseDateForHis("2015-01-02 08:00:00"));

		// 0.02 becomes "2%", 0.456 becomes 45.6 percent rounded to 46, and 1.5 keeps two decimals
		// as "1.50".
		assertEquals("2%", FormatUtils.parseFloat(0.02f));
		assertEquals(46, FormatUtils.parseFloatTwo(0.456f));
		assertEquals("1.50", FormatUtils.parseFloatTwoFromPre(1.5f));
		// Only null and the empty string count as null; a single space counts as content.
		assertTrue(FormatUtils.isNull("") && FormatUtils.isNull(null));
		assertFalse(FormatUtils.isNull(" "));
	}

	@Test
	public void messageTimesKeepTheAfternoonHour() {
		// 1392282000000 is 2014-02-13 17:00 in GMT+8, shown in the message lists
		assertEquals("2014-02-13 17:00:00", FormatUtils.formatLongToTimeStrSS("/Date(1392282000000+0800)/"));
	}

	@Test
	public void accountMustBeAMobileNumber() {
		Context c = RuntimeEnvironment.getApplication();
		// Prefixes 138 and 150 pass, while prefix 140, a ten-digit number, an e-mail address and
		// the empty string all fail.
		assertTrue(MessageFormat.checkUserAccount(c, "13812345678"));
		assertTrue(MessageFormat.checkUserAccount(c, "15012345678"));
		assertFalse(MessageFormat.checkUserAccount(c, "14012345678"));
		assertFalse(MessageFormat.checkUserAccount(c, "1381234567"));
		assertFalse(MessageFormat.checkUserAccount(c, "a@b.com"));
		assertFalse(MessageFormat.checkUserAccount(c, ""));
	}

	@Test
	public void wenLiFilterKeepsTheStreamsSubjectsFromGradeTen() {
		// 301 语文 is in both streams, 304 物理 only in science, 306 历史 only in arts.
		assertEquals(Arrays.asList(301, 306), ids(WenLiAndGradeFilter.OutLineFilter(subjects(301, 304, 306), 1, 0, 12)));
		assertEquals(Arrays.asList(301, 304), ids(WenLiAndGradeFilter.OutLineFilter(subjects(301, 304, 306), 2, 0, 12)));
		assertEquals(Arrays.asList(301, 304, 306), ids(WenLiAndGradeFilter.OutLineFilter(subjects(301, 304, 306), 3, 0, 12)));
		// Below grade 10 nothing is filtered, and the five-four system renames grade 6 subjects.
		ArrayList<Subject> young = subjects(102, 304);
		young.get(0).setSubjectName("小学数学");
		// At grade 6 the very same list comes back, with its order unchanged. The five-four flag 1
		// still renames 小学数学 to 初中数学.
		ArrayList<Subject> result = WenLiAndGradeFilter.OutLineFilter(young, 1, 1, 6);
		assertSame(young, result);
		assertEquals(Arrays.asList(102, 304), ids(result));
		assertEquals("初中数学", result.get(0).getSubjectName());
	}

	@Test
	public void subjectColoursFollowTheSubjectNotTheStage() {
		// 102 and 302 share a colour while 101 differs, and an unknown ID falls back to
		// subject_other.
		assertEquals(SubjectColor.getSubjectNameNoGrade(102), SubjectColor.getSubjectNameNoGrade(302));
		assertTrue(SubjectColor.getSubjectNameNoGrade(101) != SubjectColor.getSubjectNameNoGrade(102));
		assertEquals(xd.lormerio.app.R.color.subject_other, SubjectColor.getSubjectNameNoGrade(999));
	}

	@Test
	public void sortingByGetterAndByPaperTime() {
		List<OutlinePrBean> prs = new ArrayList<OutlinePrBean>();
		for (double pr : new double[] { 40, 10, 25 }) {
			OutlinePrBean b = new OutlinePrBean();
			b.setPr(pr);
			prs.add(b);
		}
		// Sorts the list in place by the value of the named getter; "" gives ascending order and
		// "desc" descending.
		new ListSort<OutlinePrBean>().Sort(prs, "getPr", "");
		assertEquals(10.0, prs.get(0).getPr(), 0);
		assertEquals(40.0, prs.get(2).getPr(), 0);
		new ListSort<OutlinePrBean>().Sort(prs, "getPr", "desc");
		assertEquals(40.0, prs.get(0).getPr(), 0);

		List<JsonPaper> papers = new ArrayList<JsonPaper>();
		for (String t : new String[] { "2015-01-02 08:00:00", "2015-03-01 08:00:00", "2014-12-31 23:00:00" }) {
			JsonPaper p = new JsonPaper();
			p.setPaperCreateTime(t);
			papers.add(p);
		}
		// TimeCompare puts the newest creation time first and the oldest last.
		java.util.Collections.sort(papers, new TimeCompare());
		assertEquals("2015-03-01 08:00:00", papers.get(0).getPaperCreateTime());
		assertEquals("2014-12-31 23:00:00", papers.get(2).getPaperCreateTime());
	}

	@Test
	public void outlinePrIsCopiedOntoTheMatchingSubjectOnly() {
		SubjectPR math = new SubjectPR();
		math.setSubjectID(302);
		SubjectPR chinese = new SubjectPR();
		chinese.setSubjectID(301);
		OutlinePR op = new com.google.gson.Gson().fromJson(
				"{\"SubjectID\":302,\"GoodOutlines\":[],\"BadOutlines\":[]}", OutlinePR.class);
		// Only the subject whose ID, 302, matches the outline PR gets its outlines; 301 finds no
		// match and keeps null. assertSame shows the list itself is shared, not copied.
		List<SubjectPR> out = new PrUtil().parseOutlinePrToSubjectPr(Arrays.asList(math, chinese), Arrays.asList(op));
		assertSame(op.getGoodOutlines(), out.get(0).getGoodOutlines());
		assertNull(out.get(1).getGoodOutlines());
		// Levels 0, 1 and 5 give the good, average and poor texts.
		assertTrue(NiuZhiPingjia.pingjia(0).contains("成绩较好"));
		assertTrue(NiuZhiPingjia.pingjia(1).contains("成绩一般"));
		assertTrue(NiuZhiPingjia.pingjia(5).contains("较差"));
	}

	@Test
	public void qrCodeAndStrings() {
		Context c = RuntimeEnvironment.getApplication();
		Bitmap qr = QrCodeutil.createBitmap(c, "http://example/app?userid=7");
		// The QR bitmap comes back square.
		assertEquals(qr.getWidth(), qr.getHeight());
		// A JSON object with an error key counts as an error, while an array does not.
		assertTrue(StringUntil.checkError("{\"error\":\"x\"}"));
		assertFalse(StringUntil.checkError("[]"));
		// A missing asset gives an empty string instead of an exception.
		assertEquals("", StringUntil.getAssetsString(c, "no_such_file.txt"));
	}

	private static ArrayList<Subject> subjects(int... ids) {
		ArrayList<Subject> list = new ArrayList<Subject>();
		for (int id : ids) {
			Subject s = new Subject();
			s.setSubjectID(id);
			// The names are placeholders, so the rename of a grade 6 subject is easy to spot.
			s.setSubjectName("科目" + id);
			list.add(s);
		}
		return list;
	}

	private static List<Integer> ids(List<Subject> list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (Subject s : list) {
			ids.add(s.getSubjectID());
		}
		return ids;
	}
}
