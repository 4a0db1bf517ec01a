package org.rallavan.core;

/**
 * The core services a server's request handlers may be given.
 */
public interface RallavanCore {
}
