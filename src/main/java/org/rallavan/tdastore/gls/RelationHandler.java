package org.rallavan.tdastore.gls;

/**
 * Marks a class whose methods a relation's logic steps name.
 */
public interface RelationHandler {
}
