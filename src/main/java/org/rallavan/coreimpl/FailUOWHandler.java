package org.rallavan.coreimpl;

import org.rallavan.tdastore.gls.UnitOfWork;
import org.rallavan.ziwsh.intf.EvalContext;
import org.rallavan.ziwsh.intf.IdempotentHandler;

/**
 * Handed to a client's callback: its failure fails the unit of work that made the call.
 */
public class FailUOWHandler implements IdempotentHandler {
	private final UnitOfWork uow;

	public FailUOWHandler(UnitOfWork uow) {
		this.uow = uow;
	}

	@Override
	public void success(EvalContext cx) {
	}

	@Override
	public void failure(EvalContext cx, Object msg) {
		uow.fatalError(new RuntimeException(String.valueOf(msg)));
	}

	@Override
	public Object name() {
		return "FailUOWHandler";
	}
}
