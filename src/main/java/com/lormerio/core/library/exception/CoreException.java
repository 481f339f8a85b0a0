/*
 * Checked exception for this library whose four constructors pass a message, a cause, both or
 * neither straight to Exception.
 */
package com.lormerio.core.library.exception;

/**
 * Core异常处理类
 * 
 */
public class CoreException extends Exception {

	public CoreException() {
		super();
	}

	public CoreException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public CoreException(String detailMessage) {
		super(detailMessage);
	}

	public CoreException(Throwable throwable) {
		super(throwable);
	}

}
