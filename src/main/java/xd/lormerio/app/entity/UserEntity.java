/*
 * Mutable profile of the user: credentials and token, local and online login times, grade, grade
 * type and wenliType, personal details, province and city with their names, score, status, domain,
 * tempid, invite id and a sign flag. getIsVisitorLogin derives an int flag from status rather than
 * storing one. clone returns a field-by-field copy that can be edited without touching the
 * original.
 */
package xd.lormerio.app.entity;

/**
 * 当前用户：登录后由 UserCenterParser 填充，并存入 UserInfo 表。
 */
public class UserEntity implements Cloneable {

	/**
	 * Starts at -1 rather than 0, so an instance not yet given a row id through set_id can be told
	 * apart from any non-negative id.
	 */
	private int _id = -1;
	private int userID;
	private String userName;
	private String password;
	private String token;
	/**
	 * lastLocalLoginTime and lastOnlineLoginTime are write-only: they have setters but no getters
	 * here.
	 */
	private String lastLocalLoginTime;
	private String lastOnlineLoginTime;
	private int gradeID;
	private String gradeName;
	private int gradeType;
	private int wenliType;
	private String realName;
	private String nickName;
	private String sex;
	private String email;
	private String birthday;
	private String image;
	/**
	 * province and city sit beside provinceName and cityName; each field has its own setter, so
	 * changing one never updates its partner.
	 */
	private String province;
	private String provinceName;
	private String city;
	private String cityName;
	private int score;
	private int status;
	private String domain;
	private int tempid;
	private String inviteid;
	private boolean sign;

	public int get_id() {
		return _id;
	}

	public void set_id(int value) {
		this._id = value;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int value) {
		this.userID = value;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String value) {
		this.userName = value;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String value) {
		this.password = value;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String value) {
		this.token = value;
	}

	public void setLastLocalLoginTime(String value) {
		this.lastLocalLoginTime = value;
	}

	public void setLastOnlineLoginTime(String value) {
		this.lastOnlineLoginTime = value;
	}

	public int getGradeID() {
		return gradeID;
	}

	public void setGradeID(int value) {
		this.gradeID = value;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String value) {
		this.gradeName = value;
	}

	public int getGradeType() {
		return gradeType;
	}

	public void setGradeType(int value) {
		this.gradeType = value;
	}

	public int getWenliType() {
		return wenliType;
	}

	public void setWenliType(int value) {
		this.wenliType = value;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String value) {
		this.realName = value;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String value) {
		this.nickName = value;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String value) {
		this.sex = value;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String value) {
		this.birthday = value;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String value) {
		this.image = value;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String value) {
		this.province = value;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String value) {
		this.provinceName = value;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String value) {
		this.city = value;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String value) {
		this.cityName = value;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int value) {
		this.score = value;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int value) {
		this.status = value;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String value) {
		this.domain = value;
	}

	public int getTempid() {
		return tempid;
	}

	public void setTempid(int value) {
		this.tempid = value;
	}

	public String getInviteid() {
		return inviteid;
	}

	public void setInviteid(String value) {
		this.inviteid = value;
	}

	/**
	 * Any status other than 1, such as 0 or 2, gives 0; the result is an int, not a boolean, so
	 * callers compare it with 1.
	 */
	public int getIsVisitorLogin() {
		// status 1 marks a visitor account; converting it sets status 0
		return status == 1 ? 1 : 0;
	}

	public boolean isSign() {
		return sign;
	}

	public void setSign(boolean value) {
		this.sign = value;
	}

	/**
	 * super.clone copies every field as it is; all fields are primitives or immutable Strings, so
	 * the copy shares nothing that can be changed. Object.clone does not throw here because the
	 * class implements Cloneable.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
