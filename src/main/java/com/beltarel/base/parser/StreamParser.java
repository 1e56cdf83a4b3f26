/*
 * Declares a single method that reads an input stream into a result object.
 */
package com.beltarel.base.parser;

import java.io.InputStream;

public interface StreamParser {
	public Object parse(InputStream is);
}
