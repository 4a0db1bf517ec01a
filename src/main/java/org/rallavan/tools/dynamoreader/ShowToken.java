/*
 * Holds one token with its identity, secret and expiry date, and renders them as one line of the
 * form token/secret => identity [until date].
 */
package org.rallavan.tools.dynamoreader;

import java.util.Date;

public class ShowToken {
	public final String token;
	private String identity;
	private String secret;
	private Date validUntil;

	public ShowToken(String token, String identity, String secret, Date validUntil) {
		this.token = token;
		this.identity = identity;
		this.secret = secret;
		this.validUntil = validUntil;
	}

	public String toString() {
		return token + "/" + secret + " => " + identity + " [until " + validUntil + "]";
	}
}
