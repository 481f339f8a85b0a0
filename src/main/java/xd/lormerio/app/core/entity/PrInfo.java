/*
 * One month's PR value, tagged with Year and Month, with setters so it can be built in code as
 * well as parsed.
 */
package xd.lormerio.app.core.entity;

public class PrInfo {

	private int Year;
	private int Month;
	private int Pr;

	public int getYear() {
		return Year;
	}

	public void setYear(int value) {
		this.Year = value;
	}

	public int getMonth() {
		return Month;
	}

	public void setMonth(int value) {
		this.Month = value;
	}

	public int getPr() {
		return Pr;
	}

	public void setPr(int value) {
		this.Pr = value;
	}
}
