package org.zinutils.utils;

import java.util.Comparator;

/** Replacement for zinutils' StringComparator: the natural order of strings. */
public class StringComparator implements Comparator<String> {
	@Override
	public int compare(String a, String b) {
		return a.compareTo(b);
	}
}
