/*
 * Copies good and bad outlines from each OutlinePR onto the SubjectPR with the same subject ID, in
 * place, returning sp itself; when several OutlinePR share an ID the last wins.
 */
package xd.lormerio.app.utils;

import java.util.List;

import xd.lormerio.app.core.entity.OutlinePR;
import xd.lormerio.app.core.entity.SubjectPR;

public class PrUtil {
	public List<SubjectPR> parseOutlinePrToSubjectPr(List<SubjectPR> sp,
			List<OutlinePR> op) {
		// If either list is null or empty, sp comes back untouched.
		if (sp != null && sp.size() > 0 && op != null && op.size() > 0) {
			for (SubjectPR s : sp) {
				int subjectID = s.getSubjectID();
				for (OutlinePR o : op) {
					int subjectID2 = o.getSubjectID();
					if (subjectID == subjectID2) {
						s.setBadOutlines(o.getBadOutlines());
						s.setGoodOutlines(o.getGoodOutlines());
					}
				}
			}
		}

		return sp;
	}
}
