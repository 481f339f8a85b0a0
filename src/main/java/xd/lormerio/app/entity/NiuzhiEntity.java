/*
 * Holds the per-knowledge-point figures for one outline item, with plain accessors. The exception
 * is getXuezhi, which recomputes xuezhi from the hour and practice fields.
 */
package xd.lormerio.app.entity;

public class NiuzhiEntity {
	
	private int subjectID;//学科ID
	private int outlineID;//大纲ID
	private int pointID;//知识点ID
	private int tiejinduType;//知识点对应的等级
	private int type;//知识点类型
	private String outlineName;//知识点名称
	private float quanzhong;//权重
	private float guihuakeshi;//	规划课时
	private float yishangkeshi;//已上课时
	private float lianxiliang;//练习	
	private float xuezhi;	//学志
	private float niuzhi;//牛质
	private int cuotiliang;
	
	public int getCuotiliang() {
		return cuotiliang;
	}
	public void setCuotiliang(int cuotiliang) {
		this.cuotiliang = cuotiliang;
	}
	public int getSubjectID() {
		return subjectID;
	}
	public void setSubjectID(int subjectID) {
		this.subjectID = subjectID;
	}
	public int getOutlineID() {
		return outlineID;
	}
	public void setOutlineID(int outlineID) {
		this.outlineID = outlineID;
	}
	public int getPointID() {
		return pointID;
	}
	public void setPointID(int pointID) {
		this.pointID = pointID;
	}
	public int getTiejinduType() {
		return tiejinduType;
	}
	public void setTiejinduType(int tiejinduType) {
		this.tiejinduType = tiejinduType;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getOutlineName() {
		return outlineName;
	}
	public void setOutlineName(String outlineName) {
		this.outlineName = outlineName;
	}
	public float getQuanzhong() {
		return quanzhong;
	}
	public void setQuanzhong(float quanzhong) {
		this.quanzhong = quanzhong;
	}
	public float getGuihuakeshi() {
		return guihuakeshi;
	}
	public void setGuihuakeshi(float guihuakeshi) {
		this.guihuakeshi = guihuakeshi;
	}
	public float getYishangkeshi() {
		return yishangkeshi;
	}
	public void setYishangkeshi(float yishangkeshi) {
		this.yishangkeshi = yishangkeshi;
	}
	public float getLianxiliang() {
		return lianxiliang;
	}
	public void setLianxiliang(float lianxiliang) {
		this.lianxiliang = lianxiliang;
	}
	/**
	 * Recomputes and stores xuezhi on every call, so any value passed to setXuezhi is replaced.
	 * The completed share of planned hours is truncated to a whole percent, then lianxiliang is
	 * added. For example, yishangkeshi 3, guihuakeshi 12 and lianxiliang 5 give (int)(300/12)=25,
	 * so the result is 30. When yishangkeshi is zero or below, only lianxiliang is returned.
	 */
	public float getXuezhi() {
		int totol=0;
		if (yishangkeshi>0) {
			totol=(int)(yishangkeshi*100/guihuakeshi);
		}
		xuezhi=totol+lianxiliang;
		return xuezhi;
	}
	public void setXuezhi(float xuezhi) {
		this.xuezhi = xuezhi;
	}
	public float getNiuzhi() {
		return niuzhi;
	}
	public void setNiuzhi(float niuzhi) {
		this.niuzhi = niuzhi;
	}
	
}
