/*
 * Parses an input-tip reply into an array of strings, filled only when the result field is 0. A
 * JSONException ends the parse quietly and keeps whatever mResults held, which starts as null.
 */
package com.autonavi.minimap.protocol.ass;

import com.autonavi.minimap.protocol.ASSResponsor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssInputSuggestionResponsor extends ASSResponsor {
	private static final long serialVersionUID = 3507530078117374028L;
	
	private String mResults[] = null;
	
	public String[] getResults() {
		return mResults;
	}
	
	@Override
	public void parseData(JSONObject j) {
		//增加容错处理：
		try {
			int result = j.getInt("result");
			if (result==0) {
				JSONArray ar = j.getJSONArray("tips");
				if (ar!=null) {
					int size = ar.length();
					mResults = new String[size];
					for (int i = 0; i < size; i++) {
						mResults[i] = ar.getString(i);
					}
				}
				
			}
			
		} catch (JSONException e){
		}
	}
	
}
