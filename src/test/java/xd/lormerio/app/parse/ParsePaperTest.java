/*
 * Tests ParsePaper turning the server's question JSON into Question objects. It covers choice,
 * true/false and composite questions from a live paper, a done true/false question in the history
 * format, and failure on bad input. The public builder q makes one question object from a
 * template, child template, items, child list and extra keys.
 */
package xd.lormerio.app.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import xd.lormerio.app.entity.Question;

@RunWith(RobolectricTestRunner.class)
public class ParsePaperTest {

	/** Q obj（server-api §1.9），type: 1 单选，3 判断，6 复合（小题带大题的 QuestionType，题型取 ChildTemplateID） */
	public static String q(int id, int template, int child, String items, String lst, String extra) {
		return "{\"QuestionID\":" + id + ",\"SubjectID\":302,\"TemplateID\":" + template + ",\"QuestionType\":{\"TemplateID\":"
				+ template + ",\"ChildTemplateID\":" + child + ",\"name\":\"t" + template + "\",\"IsMix\":false,\"id\":"
				+ template + "},\"QuestionBody\":\"b" + id + "\",\"Answer\":\"A\",\"Comment\":\"c\",\"QuestionItem\":["
				+ items + "],\"ImageUrlList\":[],\"Materials\":[],\"GoodCount\":2,\"BadCount\":1,\"IsGoodBad\":\"true\","
				+ "\"FileCode\":\"f\",\"LstQuestion\":" + lst + extra + "}";
	}

	/**
	 * Two choice items, A and B, which point at question 2, the composite's child.
	 */
	static final String ITEMS = "{\"id\":11,\"itemValue\":\"A\",\"itemContent\":\"一\",\"QuestionID\":2},"
			+ "{\"id\":12,\"itemValue\":\"B\",\"itemContent\":\"二\",\"QuestionID\":2}";

	@Test
	public void parsesChoiceTrueFalseAndCompositeQuestions() throws Exception {
		// Child question 2 has template 6 and child template 1, with Status 1 and AnswerDone B, so
		// it should come back committed with answer B.
		String child = q(2, 6, 1, ITEMS, "null", ",\"Status\":1,\"AnswerDone\":\"B\"");
		// The array holds composite 1, which wraps child 2, and true/false question 3 with no
		// items, Status 0 and an empty AnswerDone.
		String json = "[" + q(1, 6, 1, "", "[" + child + "]", "") + "," + q(3, 3, 0, "", "[]", ",\"Status\":0,\"AnswerDone\":\"\"")
				+ "]";
		// The paper ID 77 is passed down to every question, children included, as the check on the
		// child's paper ID shows.
		ArrayList<Question> qs = new ParsePaper().parseQuestions(new JSONArray(json), 77, RuntimeEnvironment.getApplication());

		Question composite = qs.get(0);
		assertEquals(1, composite.getQuestionType());// 复合题存 ChildTemplateID
		// IsGoodBad arrives as the string "true" and is stored as 1.
		assertEquals(1, composite.getIsGoodBad());
		Question c = composite.getChilds().get(0);
		assertEquals(77, c.getPaperID());
		assertEquals(2, c.getItems().size());
		assertEquals("B", c.getItems().get(1).getValue());
		// Status 1 is stored as isCommit 1.
		assertEquals(1, c.getIsCommit());
		assertEquals("B", c.getUserAnswer());

		Question tf = qs.get(1);
		assertEquals(2, tf.getItems().size());// 判断题固定两项 Y/N
		assertEquals("Y", tf.getItems().get(0).getValue());
		assertEquals("-1", tf.getUserAnswer());// 空答案记为 -1
	}

	@Test
	public void aDoneTrueFalseQuestionHasOnlyItsTwoChoices() throws Exception {
		// A history record wraps the question under "Question" beside the user's answer, score and
		// IsRight. Here the true/false question is sent with the A and B choice items.
		String done = "{\"AnswerDone\":\"Y\",\"AnswerScore\":\"1\",\"IsRight\":1,\"ChildAnswerItemList\":[],\"Question\":"
				+ q(3, 3, 0, ITEMS, "[]", "") + "}";
		ArrayList<Question> qs = new ParsePaper().parseQuestionsHistory(new JSONArray("[" + done + "]"), 77);
		// Two items with Y first show the sent A and B items were replaced by the fixed true/false
		// pair.
		assertEquals(2, qs.get(0).getItems().size());
		assertEquals("Y", qs.get(0).getItems().get(0).getValue());
	}

	@Test
	public void missingRequiredKeyFailsWholeArrayAndErrorEnvelopeGivesEmptyList() {
		try {
			// The object lacks QuestionID, and the JSONException escapes, so no partial list comes
			// back.
			new ParsePaper().parseQuestions(new JSONArray("[{\"Answer\":\"A\",\"QuestionBody\":\"b\"}]"), 1,
					RuntimeEnvironment.getApplication());
			fail("QuestionID is required");
		} catch (JSONException expected) {
		}
		// An error envelope gives an empty list instead of an exception.
		assertTrue(new ParsePaper().parseUnCompletePaperAndSave(RuntimeEnvironment.getApplication(),
				"{\"error\":\"x\",\"errormsg\":\"y\"}", 1).isEmpty());
	}
}
