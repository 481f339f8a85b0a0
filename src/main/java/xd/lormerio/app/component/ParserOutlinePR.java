/*
 * Parses a JSON array string into a list of OutlinePR using Gson with a Guava TypeToken. isSuccess
 * does the parsing, so getOpr returns null until isSuccess has returned true.
 */
package xd.lormerio.app.component;

import android.text.TextUtils;

import com.lormerio.core.library.interfaces.ParserAble;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.List;

import xd.lormerio.app.core.entity.OutlinePR;

public class ParserOutlinePR implements ParserAble {

	List<OutlinePR> opr;
	
	public List<OutlinePR> getOpr() {
		return opr;
	}

	private String result;

	public ParserOutlinePR(String result) {
		this.result = result;
	}
	/**
	 * Returns false for a null or empty string, or when Gson throws; in either case opr keeps its
	 * earlier value.
	 */
	@Override
	public boolean isSuccess(){
		if(!TextUtils.isEmpty(result)){
			try {
				opr = new Gson().fromJson(result, 
						new TypeToken<List<OutlinePR>>(){}.getType());
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}
