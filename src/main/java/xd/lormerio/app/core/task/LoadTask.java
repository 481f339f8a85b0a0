/*
 * Gives each task instance its own Gson for parsing responses.
 */
package xd.lormerio.app.core.task;

import com.google.gson.Gson;

public abstract class LoadTask{

	Gson gson = new Gson();
	
	protected LoadTask(){
		
	}
}
