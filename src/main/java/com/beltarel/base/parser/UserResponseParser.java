/*
 * Maps a user or login reply into a UserResult: code, detail, token, id, first name, phone and the
 * create and update times. It returns null when the body does not parse into a JSON object.
 */
package com.beltarel.base.parser;

import com.beltarel.base.data.UserResult;
import com.beltarel.base.util.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserResponseParser extends BaseParser {
	@Override
	protected Object parseBody(String body) throws JSONException {
		UserResult user = null;
		JSONObject json = this.parseJsonObject(body);
		if(json == null) {
			return null;
		}
		user = new UserResult();
		// Missing numbers become 0 through optInt, and missing strings become empty through
		// optString and nullToEmpty.
		user.setCode(json.optInt("code"));
		user.setDetail(TextUtil.nullToEmpty(json.optString("detail")));
		user.setToken(TextUtil.nullToEmpty(json.optString("token")));
		user.setId(json.optInt("id"));
		user.setFirst_name(TextUtil.nullToEmpty(json.optString("first_name")));
		// These keys are create_time and update_time, unlike created_at and updated_at in the
		// other parsers.
		user.setCreate_time(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(json.optString("create_time"))));
		user.setUpdate_time(TextUtil.DateConverter.convert(TextUtil.orDefaultDate(json.optString("update_time"))));
		user.setPhone(TextUtil.nullToEmpty(json.optString("phone")));
		return user;
	}
}
