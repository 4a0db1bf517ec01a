package org.rallavan.core;

/**
 * The core a security servlet is given; it calls nothing on it.
 */
public interface RallavanCore {
}
