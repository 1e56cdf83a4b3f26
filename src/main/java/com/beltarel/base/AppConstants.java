package com.beltarel.base;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the one setting that points the server addresses the code names at another machine.
 */
public final class AppConstants
{
	/**
	 * System property "base.server": unset, every address stays as the code names it; "HOST" sends every
	 * address to HOST on the same port; "HOST;8000=P1;8081=P2;1883=P3;443=P4" also maps those ports.
	 * A mapped https address is reached over plain http.
	 */
	public static final String SERVER_SETTING = "base.server";

	private static final Pattern ADDRESS = Pattern.compile("^(\\w+)://([^/:]+)(?::(\\d+))?");

	/** The url as the setting points it: the code's own address is the default. */
	public static String address(String url)
	{
		String setting = System.getProperty(SERVER_SETTING);
		Matcher m = url == null ? null : ADDRESS.matcher(url);
		if (setting == null || setting.length() == 0 || !m.find())
		{
			return url;
		}
		String[] parts = setting.split(";");
		String scheme = m.group(1);
		String port = m.group(3) != null ? m.group(3) : ("https".equals(scheme) ? "443" : "80");
		for (int i = 1; i < parts.length; i++)
		{
			String[] map = parts[i].split("=");
			if (map[0].trim().equals(port))
			{
				port = map[1].trim();
				if ("https".equals(scheme))
				{
					scheme = "http";
				}
			}
		}
		return scheme + "://" + parts[0].trim() + ":" + port + url.substring(m.end());
	}
}
