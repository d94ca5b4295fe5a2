/*
 * Checked exception for the app's own errors, offering the four standard Exception constructors
 * for message and cause.
 */
package com.app.germansecurityclients.lib;

public class GermanException extends Exception {

	private static final long serialVersionUID = 1997753363232807009L;

	public GermanException()
	{
		super();
	}
	public GermanException(String message)
	{
		super(message);
	}
	public GermanException (Throwable t)
	{
		super(t);
	}
	public GermanException(String message,Throwable t)
	{
		super(message,t);
	}
}
