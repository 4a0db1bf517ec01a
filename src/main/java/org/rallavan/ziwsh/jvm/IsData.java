package org.rallavan.ziwsh.jvm;

/**
 * Marks a data object: it crosses a connection by its fields.
 */
public interface IsData {
}
