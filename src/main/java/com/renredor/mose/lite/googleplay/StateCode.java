/*
 * Provides one shared instance that always reports the value 2, and the private constructor
 * prevents any other instance.
 */
package com.renredor.mose.lite.googleplay;

final class StateCode
{
	static final StateCode INSTANCE;

	static
	{
		INSTANCE = new StateCode(2);
	}

	/**
	@return int
	@brief 返回当前的int值
	*/
	final int getValue()
	{
		return value;
	}

	private StateCode(int value)
	{
		this.value = value;
	}

	private final int value;
}
