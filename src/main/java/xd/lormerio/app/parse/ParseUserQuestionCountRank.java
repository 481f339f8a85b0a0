/*
 * Reads today's question count, total question count and ranking from a JSON response into a
 * three-element array in that order, returning null when the JSON is malformed or a key is
 * missing.
 */
package xd.lormerio.app.parse;

import org.json.JSONObject;

public class ParseUserQuestionCountRank {
	
	public int[] reportUserQuestionRank(String response){
		int[] arrays;
		try {
			arrays = new int[3];
			JSONObject json = new JSONObject(response);
			//今天提问数
			int MyDayQuestionCount=json.getInt("MyDayQuestionCount");
			//提问数
			int MyQuestionCount=json.getInt("MyQuestionCount");
			//当前排名
			int MyRanking=json.getInt("MyRanking");
			arrays[0] = MyDayQuestionCount;
			arrays[1] = MyQuestionCount;
			arrays[2] = MyRanking;
		} catch (Exception e) {
			arrays = null;
			e.printStackTrace();
		}
		return arrays;
	}

}
