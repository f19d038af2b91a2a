package com.allevan.android.goevent.goframework.tickets;

// switch mapping for the ticketing provider enum
public final class EnumMappings
{
	/**
	 * Indexed by ProviderType ordinal and sized from values(). Showclix maps to 1, and every other
	 * type stays 0.
	 */
	public static final int[] $EnumSwitchMapping$0 = new int[TicketProviderHolder.ProviderType.values().length];

	static {
		$EnumSwitchMapping$0[TicketProviderHolder.ProviderType.Showclix.ordinal()] = 1;
	}
}
