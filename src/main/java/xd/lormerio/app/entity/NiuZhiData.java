/*
 * Serializable holder for a paper id, a Pr value and the per-outline OutlinePrBean list, with
 * plain accessors.
 */
package xd.lormerio.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 牛知数据
 * 
 */
public class NiuZhiData implements Serializable {

	private int PaperID;//卷子ID
	private double Pr;
	
	private List<OutlinePrBean> OutlinePr;

	public int getPaperID() {
		return PaperID;
	}

	public void setPaperID(int paperID) {
		PaperID = paperID;
	}

	public double getPr() {
		return Pr;
	}

	public void setPr(double pr) {
		Pr = pr;
	}

	public List<OutlinePrBean> getOutlinePr() {
		return OutlinePr;
	}

	public void setOutlinePr(List<OutlinePrBean> outlinePr) {
		OutlinePr = outlinePr;
	}

	
}
