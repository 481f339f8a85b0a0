/*
 * Holds string constants used as field or column keys, each value spelled exactly like its
 * constant name. Code that reads and writes the same record should use these constants on both
 * sides so the keys stay in step.
 */
package xd.lormerio.app.constant;

/**
 * userID and UserID, and _id and ID, are separate constants with distinct values; a case-sensitive
 * lookup with one will not find an entry stored under the other.
 */
public class TableFileName {
	/**
	 * _id
	 */
	public static final String _id = "_id";
	/**
	 *	 userID 
	 */
	public static final String userID = "userID";
	/**
	 *	 DayQuestionCount 
	 */
	public static final String DayQuestionCount = "DayQuestionCount";
	/**
	 *	 QuestionCount
	 */
	public static final String QuestionCount = "QuestionCount";
	/**
	 *	 DRanking
	 */
	public static final String DRanking = "DRanking";
	/**
	 *	 Title
	 */
	public static final String Title = "Title";	
	/**
	 * 	PRanking 
	 */
	public static final String PRanking = "PRanking";	
	/**
	 * 	 LocationName
	 */
	public static final String LocationName = "LocationName";	
	/**
	 * 	 RealName
	 */
	public static final String RealName = "RealName";
	/**
	 * 	 Icon
	 */
	public static final String Icon = "Icon";
	/**
	 * 	 Url
	 */
	public static final String Url = "Url";
	/**
	 *		isRead
	 */
	public static final String isRead = "isRead";
	/**
	 *		Note
	 */
	public static final String Note = "Note";
	/**
	 * 		CreateTime
	 */
	public static final String CreateTime = "CreateTime";
	/**
	 * 		ID
	 */
	public static final String ID = "ID";
	/**
	 * 		TypeID
	 */
	public static final String TypeID = "TypeID";
	
	/**
	 * 		UserID
	 */
	public static final String UserID = "UserID";
	/**
	 * 		CreateUser
	 */
	public static final String CreateUser = "CreateUser";
	/**
	 * 		Status
	 */
	public static final String Status = "Status";
	/**
	 * 		BeginTime
	 */
	public static final String BeginTime = "BeginTime";
	/**
	 * 		EndTime
	 */
	public static final String EndTime = "EndTime";
	/**
	 * 		HomeEndTime
	 */
	public static final String HomeEndTime = "HomeEndTime";
	/**
	 * 		Body
	 */
	public static final String Body = "Body";
}
