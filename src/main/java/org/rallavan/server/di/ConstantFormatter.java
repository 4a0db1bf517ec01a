package org.rallavan.server.di;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A string written "%%text", where each {package.Class.FIELD} in the text is replaced by that constant. */
public class ConstantFormatter extends ConstantExtractor {
	private static final Pattern field = Pattern.compile("\\{([^}]+)\\}");

	public ConstantFormatter(String spec) {
		super(spec);
	}

	@Override
	protected Object compute() {
		Matcher m = field.matcher(spec.substring(2));
		StringBuilder sb = new StringBuilder();
		while (m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(extract(m.group(1)))));
		m.appendTail(sb);
		return sb.toString();
	}
}
