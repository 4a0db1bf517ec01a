package org.rallavan.core.concepts;

/**
 * The catalogue of a secondary index on an arena.
 */
public interface SecondaryIndexCatalogue {
}
