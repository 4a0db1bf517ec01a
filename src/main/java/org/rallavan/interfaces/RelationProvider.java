package org.rallavan.interfaces;

import org.rallavan.tdastore.gls.Relation;

/**
 * Hands out the relation of the request being handled.
 */
public interface RelationProvider {
	Relation getRelation();
}
