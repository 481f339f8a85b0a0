/*
 * Parses a JSON array string into a list of SubjectPR using Gson with a Guava TypeToken. isSuccess
 * does the parsing, so getSpr returns null until isSuccess has returned true.
 */
package xd.lormerio.app.component;

import android.text.TextUtils;

import com.lormerio.core.library.interfaces.ParserAble;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.List;

import xd.lormerio.app.core.entity.SubjectPR;

public class ParserSubjectPR implements ParserAble{

	List<SubjectPR> spr;
	
	public List<SubjectPR> getSpr() {
		return spr;
	}

	private String result;

	public ParserSubjectPR(String result) {
		this.result = result;
	}
	/**
	 * Returns false for a null or empty string, or when Gson throws; in either case spr keeps its
	 * earlier value.
	 */
	@Override
	public boolean isSuccess(){
		
		if(!TextUtils.isEmpty(result)){
			try {
				spr = new Gson().fromJson(result, 
						new TypeToken<List<SubjectPR>>(){}.getType());
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
}
