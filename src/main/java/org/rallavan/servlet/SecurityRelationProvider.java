/*
 * Exposes the relation Security has bound to the current thread as a RelationProvider.
 */
package org.rallavan.servlet;

import org.rallavan.interfaces.RelationProvider;
import org.rallavan.tdastore.gls.Relation;

public class SecurityRelationProvider implements RelationProvider {

	@Override
	public Relation getRelation() {
		return Security.getRelation();
	}

}
