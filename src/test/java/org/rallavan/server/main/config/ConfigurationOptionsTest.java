/*
 * Configures items from inline JSON through ConfigurationOptions and checks how values are wired:
 * '_name_' references, aliases, '%' constants, '%%' templates, top-level values, getfrom method
 * calls and ignored items. It also checks the messages that bad configurations produce.
 */
package org.rallavan.server.main.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.rallavan.server.Wired;
import org.rallavan.server.di.ConfigException;

public class ConfigurationOptionsTest {
	private static ConfigurationOptions configure(String json) throws Exception {
		ConfigurationOptions opts = new ConfigurationOptions(null, new String[] { "--config", json });
		opts.doConfiguration();
		return opts;
	}

	@Test
	public void itemsAreWiredByReferencesNamesConstantsAndGetfrom() throws Exception {
		// leaf's count '%java.lang.Integer.SIZE' becomes 32; top sets no count and gets the
		// top-level 3, and its name is its key "top". desc calls describe on top through alias.
		// off names a missing class but is ignored. fmt fills {java.lang.Integer.SIZE} into "size
		// 32".
		ConfigurationOptions opts = configure("{'count': 3, 'leaf': {'class': 'org.rallavan.server.Wired', 'count': '%java.lang.Integer.SIZE'},"
				+ "'top': {'class': 'org.rallavan.server.Wired', 'other': '_leaf_'}, 'alias': '_top_', 'desc': {'getfrom': '_alias_', 'method': 'describe'},"
				+ "'off': {'class': 'org.nowhere.Missing', 'ignore': true}, 'fmt': '%%size {java.lang.Integer.SIZE}', 'third': {'class': 'org.rallavan.server.Wired', 'count': 1, 'other': '_fmt_'}}");
		Wired leaf = (Wired) opts.get("leaf").getInstance(), top = (Wired) opts.get("top").getInstance();
		assertEquals(32, leaf.count);
		assertEquals(3, top.count);
		assertEquals("top", top.name);
		assertSame(leaf, top.other);
		assertTrue(top.wired);
		assertEquals(top.describe(), opts.get("desc").getInstance());
		assertEquals("size 32", ((Wired) opts.get("third").getInstance()).other);
	}

	@Test
	public void badConfigurationsAreReported() {
		// The two argument problems are reported by the constructor, the item problems by
		// doConfiguration.
		assertTrue(assertThrows(RuntimeException.class, () -> new ConfigurationOptions(null, new String[] { "--configFile", "no/such.json" })).getMessage().contains("There is no file no/such.json"));
		assertTrue(assertThrows(RuntimeException.class, () -> new ConfigurationOptions(null, new String[] { "--import-flim", "." })).getMessage().contains("cannot import without specifying a domain via --user"));
		assertTrue(assertThrows(ConfigException.class, () -> configure("{'a': {'class': 'org.rallavan.server.Wired', 'count': 1, 'other': '_nothing_'}}")).getMessage().contains("undefined: 'nothing'"));
		assertTrue(assertThrows(RuntimeException.class, () -> configure("{'a': {'class': 'org.nowhere.Missing'}}")).getMessage().contains("Could not find class: org.nowhere.Missing when instantiating a"));
		// Without a count, Wired matches neither of its constructors.
		assertTrue(assertThrows(ConfigException.class, () -> configure("{'a': {'class': 'org.rallavan.server.Wired'}}")).getMessage().contains("no constructor of org.rallavan.server.Wired"));
		assertTrue(assertThrows(ConfigException.class, () -> configure("{'a': {'class': 'org.rallavan.server.Wired', 'count': '%java.lang.Integer.NOPE'}}")).getMessage().contains("there is no constant java.lang.Integer.NOPE"));
	}
}
