package org.rallavan.servlet.tda;

/** A write that the response cannot take yet. */
@SuppressWarnings("serial")
public class NotReadyException extends Exception {
}
