package com.beltarel.base.parser;

import android.text.TextUtils;

import com.beltarel.base.util.ConsoleLogger;
import com.beltarel.base.util.device.AndroidUtils;
import com.beltarel.base.util.device.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for all parsers: reads the stream to text, runs AndroidUtils.unescapeUnicode on it, then
 * hands non-empty text to parseBody.
 */
public abstract class BaseParser implements StreamParser {
	// true: paged "results" list; false: CREATE/UPDATE/DELETE sync results
	protected boolean paged=false;

	/**
	 * Parse input stream to object
	 */
	@Override
	public Object parse(InputStream stream)
	{
		// Returns null for a null stream, empty content, or any IO or JSON error, so callers must
		// handle null.
		Object obj = null;

		if (stream == null)
			return obj;

		try {
			String content = AndroidUtils.unescapeUnicode(NetworkUtils.streamToString(stream));
			if (!TextUtils.isEmpty(content))
				obj = parseBody(content);
		} catch (IOException e) {
			ConsoleLogger.logString("Parser", e.toString());
		} catch (JSONException e) {
			ConsoleLogger.logString("Parser", e.toString());
		} finally {
			// The stream is always closed, so callers must not reuse it after parse.
			if (stream != null)
			{
				try {
					stream.close();
				} catch (IOException e) {
					ConsoleLogger.logString("Parser", e.toString());
				}
			}
		}

		return obj;
	}

	/**
	 * Parse Json
	 * 
	 * @param content
	 * @return Json object
	 * @throws JSONException 
	 */
	protected JSONObject parseJsonObject(String content) throws JSONException {
		// Throws JSONException when the text is not a JSON object, for example a top-level array.
		return new JSONObject(content);
	}

	/**
	 * Parse content data to inherited object
	 * 
	 * @param content
	 * @throws JSONException 
	 */
	protected abstract Object parseBody(String content) throws JSONException;

}
