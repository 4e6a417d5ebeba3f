/*
 * Offers a factory for a Guava Function that ignores its input and always returns one fixed value;
 * the class argument only binds the input type.
 */
package de.l3s.gossen.util;

import com.google.common.base.Function;

import javax.annotation.Nullable;

public final class MoreFunctions
{
	static final class ConstantFunction<F, T> implements Function<F, T>
	{
		private final T value;

		public ConstantFunction(T value)
		{
			this.value = value;
		}

		@Override
		@Nullable
		public T apply(@Nullable F input)
		{
			return value;
		}
	}

	private MoreFunctions()
	{
	}

	public static <F, T> Function<F, T> constant(Class<F> paramClass, T value)
	{
		return new ConstantFunction<F, T>(value);
	}
}
