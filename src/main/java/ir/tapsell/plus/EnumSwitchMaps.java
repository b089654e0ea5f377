/*
 * Tables that turn enum ordinals into small case numbers, so a switch can run over RRWebEventType
 * and IncrementalSource values. Each array is as long as its enum; the listed constants get 1, 2
 * or 3 and all others stay 0.
 */
package ir.tapsell.plus;

import io.sentry.rrweb.RRWebEventType;
import io.sentry.rrweb.RRWebIncrementalSnapshotEvent.IncrementalSource;

public abstract class EnumSwitchMaps
{
	public static final int[] $SwitchMap$ir$tapsell$plus$EventType = new int[RRWebEventType.values().length];
	public static final int[] $SwitchMap$ir$tapsell$plus$IncrementalSource;

	static
	{
		try
		{
			// Each slot is filled in its own try, so a constant missing at run time raises
			// NoSuchFieldError, leaves only its own slot at 0, and the others still fill.
			$SwitchMap$ir$tapsell$plus$EventType[RRWebEventType.IncrementalSnapshot.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{}
		try
		{
			$SwitchMap$ir$tapsell$plus$EventType[RRWebEventType.Meta.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{}
		try
		{
			$SwitchMap$ir$tapsell$plus$EventType[RRWebEventType.Custom.ordinal()] = 3;
		}
		catch (NoSuchFieldError e)
		{}

		$SwitchMap$ir$tapsell$plus$IncrementalSource = new int[IncrementalSource.values().length];
		try
		{
			$SwitchMap$ir$tapsell$plus$IncrementalSource[IncrementalSource.MouseInteraction.ordinal()] = 1;
		}
		catch (NoSuchFieldError e)
		{}
		try
		{
			$SwitchMap$ir$tapsell$plus$IncrementalSource[IncrementalSource.TouchMove.ordinal()] = 2;
		}
		catch (NoSuchFieldError e)
		{}
	}
}
