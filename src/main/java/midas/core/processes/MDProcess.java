/*
 * Base for a computation step: init and dispose hooks that do nothing unless overridden, around an
 * abstract calculate that reports success, failure or abortion.
 */
package midas.core.processes;

import midas.core.resources.IResources;

public abstract class MDProcess {

	public enum ResultCode { 
		SUCCESS, FAILURE, ABORTION
	}

	public void init(final MDRuntime runtime, final IResources resources, final ProcessConfig pc) {
	};

	public abstract ResultCode calculate(MDRuntime mdr);

	public void dispose(final MDRuntime mdr) {
	};

	@Override
	public abstract String toString();
}
