/*
 * Turns an XML error body from an OSS response into an ErrorInfo. The public parse method sets up
 * a pull parser on the stream, moves to the root tag and hands off to parseErrorBody. That method
 * walks the children of Error, reads the four known fields with readElementText and skips the
 * others with skipElement. Each helper consumes an element fully, so the loop's next END_TAG is
 * the one closing Error.
 */
package com.aliyun.android.oss.parser;

import android.util.Xml;

import com.aliyun.android.oss.model.ErrorInfo;

import java.io.IOException;
import java.io.InputStream;

import lombok.SneakyThrows;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ErrorResponseParser {
    /**
     * A null namespace lets require match the tag name in any namespace.
     */
    private static final String namespace = null;

    /**
     * SneakyThrows lets the checked IO and XML exceptions escape without a throws clause; the
     * stream is closed whether parsing succeeds or not.
     */
    @SneakyThrows
    public ErrorInfo parse(InputStream in) {
    	try {
	        XmlPullParser parser = Xml.newPullParser();
	        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
	        parser.setInput(in, null);
	        parser.nextTag();
	        return parseErrorBody(parser);
    	} finally {
    		in.close();
    	}
    }

	private ErrorInfo parseErrorBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        ErrorInfo e = new ErrorInfo();
        parser.require(XmlPullParser.START_TAG, namespace, "Error");
        // Stops at the first END_TAG seen at this level, which is the closing Error tag, because
        // nested elements are consumed whole by the helpers.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("Code")) {
                e.setCode(readElementText(parser, name));
            } else if (name.equals("Message")) {
            	 e.setMessage(readElementText(parser, name));
            } else if (name.equals("RequestId")) {
           	 	e.setRequestId(readElementText(parser, name));
            } else if (name.equals("HostId")) {
          	 	e.setHostId(readElementText(parser, name));
            } else {
                skipElement(parser);
            }
        }  
        return e;
    }

    // Skips the current element including all nested children
    private void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Counts open tags to find the matching end; for A holding an empty B the count goes 1, 2,
        // 1, 0 and stops after A's end tag.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            	case XmlPullParser.START_TAG:
                	depth++;
                	break;
            	case XmlPullParser.END_TAG:
                	depth--;
                	break;
            }
        }
    }

    private String readElementText(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, namespace, tag);
		String value = readText(parser);
		parser.require(XmlPullParser.END_TAG, namespace, tag);
		return value;
	}

	private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // An empty element yields END_TAG right away, leaving the result as an empty string and
        // the parser already on the end tag that readElementText requires.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
	

}
