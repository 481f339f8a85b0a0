/*
 * A Gson target that splits one subject's outlines into good and bad lists; either list is null
 * when its key is absent.
 */
package xd.lormerio.app.core.entity;

import java.util.List;

public class OutlinePR {

	private int SubjectID;
	private List<OutlinePRInfo> GoodOutlines;
	private List<OutlinePRInfo> BadOutlines;

	public int getSubjectID() {
		return SubjectID;
	}

	public List<OutlinePRInfo> getGoodOutlines() {
		return GoodOutlines;
	}

	public List<OutlinePRInfo> getBadOutlines() {
		return BadOutlines;
	}
}
