package com.umeng.message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Umeng push SDK (not served by any registry): keeps the push tags in memory.
 * a adds tags, b(tags) deletes them, b() lists them.
 */
public class TagManager {

	private final List<String> tags = new ArrayList<String>();

	TagManager() {
	}

	public synchronized Result a(String... add) throws Exception {
		for (String tag : add) {
			if (!tags.contains(tag)) {
				tags.add(tag);
			}
		}
		return new Result("add", add, tags.size());
	}

	public synchronized Result b(String... delete) throws Exception {
		tags.removeAll(Arrays.asList(delete));
		return new Result("delete", delete, tags.size());
	}

	public synchronized List<String> b() throws Exception {
		return new ArrayList<String>(tags);
	}

	public static class Result {
		private final String action;
		private final String[] tags;
		private final int remain;

		Result(String action, String[] tags, int remain) {
			this.action = action;
			this.tags = tags;
			this.remain = remain;
		}

		@Override
		public String toString() {
			return "Result{status=ok, " + action + "=" + Arrays.toString(tags) + ", remain=" + remain + "}";
		}
	}
}
