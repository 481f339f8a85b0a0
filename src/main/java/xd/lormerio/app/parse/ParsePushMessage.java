/*
 * Parses a push-message extra as JSON and reads UserID, ActionID, other1 and other2, so a missing
 * key or bad JSON throws and is printed. An empty string is returned in every case.
 */
package xd.lormerio.app.parse;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ParsePushMessage
{
	private Context context;
	private JSONObject jsonObject;
	public ParsePushMessage(Context con)
	{
		context=con;
	}

	public String parsePushMess(String extra_con)
	{
		try
		{
			jsonObject=new JSONObject(extra_con);
			jsonObject.getString("UserID");
			jsonObject.getString("ActionID");
			jsonObject.getString("other1");
			jsonObject.getString("other2");
			
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return "";
	}
	
	

}
