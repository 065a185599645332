package com.umeng.message.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng push SDK (not served by any registry): a push message, with the field
 * names the app reads.
 */
public class a_2 {

	/** custom message body */
	public String u;
	/** notification style: 1 custom layout, otherwise default */
	public int A;
	/** title */
	public String n;
	/** text */
	public String o;
	/** ticker */
	public String m;
	/** extra key/value pairs */
	public Map<String, String> B = new HashMap<String, String>();
}
