/*
 * Checks that ParserSubjectPR and ParserOutlinePR decode a JSON array of per-subject records into
 * subject lists. It also checks that both an empty string and an error object give isSuccess()
 * false.
 */
package xd.lormerio.app.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xd.lormerio.app.core.entity.SubjectPR;

@RunWith(RobolectricTestRunner.class)
public class ParserSubjectPRTest {

	/**
	 * One outline record, shared as a good outline for the subject parser and a bad one for the
	 * outline parser.
	 */
	private static final String O = "{\"OutlineID\":5,\"OutlineName\":\"函数\",\"Pr\":75.5,\"QuestionCount\":4}";

	@Test
	public void parsesMonthlyPrAndOutlinesAndRejectsErrors() {
		ParserSubjectPR p = new ParserSubjectPR("[{\"SubjectID\":302,\"SubjectName\":\"高中数学\",\"PrInfo\":[{\"Year\":2024,"
				+ "\"Month\":5,\"Pr\":60}],\"GoodOutlines\":[" + O + "],\"BadOutlines\":[]}]");
		assertTrue(p.isSuccess());
		SubjectPR s = p.getSpr().get(0);
		assertEquals(302, s.getSubjectID());
		assertEquals(5, s.getPrInfo().get(0).getMonth());
		assertEquals(60, s.getPrInfo().get(0).getPr());

		// The bad-outline list gets the one record, while the empty good list is accepted.
		ParserOutlinePR o = new ParserOutlinePR("[{\"SubjectID\":302,\"GoodOutlines\":[],\"BadOutlines\":[" + O + "]}]");
		assertTrue(o.isSuccess());
		assertEquals(1, o.getOpr().get(0).getBadOutlines().size());

		// Neither an empty body nor an object with error/errormsg counts as success.
		assertFalse(new ParserSubjectPR("").isSuccess());
		assertFalse(new ParserSubjectPR("{\"error\":\"x\",\"errormsg\":\"y\"}").isSuccess());
	}
}
