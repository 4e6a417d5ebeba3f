/*
 * Strips RuntimeException and ExecutionException wrappers by walking the cause chain, stopping at
 * another exception type or a wrapper without cause.
 */
package de.l3s.gossen.util;

import java.util.concurrent.ExecutionException;

public final class MoreThrowables
{
	public static Throwable unpackException(Throwable e)
	{
		// Null input is returned as a new exception, not thrown.
		if (e == null)
			return new IllegalArgumentException("Got null argument in unpackException");
		Throwable cause = e;
		// goto deepest cause
		while (cause instanceof RuntimeException || cause instanceof ExecutionException)
		{
			if (cause.getCause() == null)
			{
				break;
			}
			cause = cause.getCause();
		}
		return cause;
	}

}
