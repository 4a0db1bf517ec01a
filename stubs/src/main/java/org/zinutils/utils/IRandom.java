package org.zinutils.utils;

/** Replacement for zinutils' IRandom: Security only holds one and calls nothing on it. */
public interface IRandom {
}
