/*
 * Orders ShowToken objects by the natural string order of their token.
 */
package org.rallavan.tools.dynamoreader;

import java.util.Comparator;

public class ShowTokenComparator implements Comparator<ShowToken> {
	@Override
	public int compare(ShowToken a, ShowToken b) {
		return a.token.compareTo(b.token);
	}
}
