/*
 * Base for replies whose status comes either from the result and message fields of a JSON object
 * or from a binary prefix. Subclasses parse the body through parseData.
 */
package com.autonavi.minimap.protocol;

import com.autonavi.minimap.util.Convert;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ASSResponsor extends Responsor {

	private static final long serialVersionUID = -2902933474455587104L;

	@Override
	public void parseData(byte[] data, int offset, int dataLenght) {
	}

	public void parseData(JSONObject data) {
	}

	public void parseHeader(JSONObject response) {
		try {
			if (response != null) {
				// A missing result or message key throws JSONException, which also leads to
				// ERROR_INVALIDFLAG.
				setError(response.getInt("result"),	response.getString("message"));
			} else {
				resultCode = Responsor.ERROR_INVALIDFLAG;
				resultDesc = getErrorDesc();
			}
		} catch (JSONException ex) {
			resultCode = Responsor.ERROR_INVALIDFLAG;
			resultDesc = getErrorDesc();
		}
	}

	@Override
	public int parseHeader(byte[] responseFlag, int postion) {
		int result = Convert.getInt(responseFlag, postion);
		resultCode = result;
		// Always 5: the four-byte code plus one byte, whatever the start position.
		return postion + 4 + 1 - postion;
	}
}
