package org.rallavan.core.concepts;

/**
 * The catalogue of a secondary keyset on an arena.
 */
public interface SecondaryKeyCatalogue {
}
