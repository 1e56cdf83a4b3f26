/*
 * Reads an upload authorization reply into an UploadAuthResult with an access id and cipher text.
 * It returns null when the body does not parse into a JSON object.
 */
package com.beltarel.base.parser;

import com.beltarel.base.data.UploadAuthResult;
import com.beltarel.base.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAuthResponseParser extends BaseParser {

	@Override
	protected Object parseBody(String body) throws JSONException {
		UploadAuthResult result = null;
		JSONObject json = this.parseJsonObject(body);
		if (json != null) {
			result = new UploadAuthResult();
			result.setAccess_id(TextUtil.nullToEmpty(json.optString("access_id")));
			// The JSON key "cipherkey" fills the ciphertext field. A missing key becomes an empty
			// string.
			result.setCiphertext(TextUtil.nullToEmpty(json.optString("cipherkey")));
		}
		return result;
	}
}
