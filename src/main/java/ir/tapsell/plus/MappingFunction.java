/*
 * Guava Function whose kind, fixed at construction, selects one conversion on a media3 or Guava
 * object. The input is cast to the type that conversion needs, so a mismatched input throws
 * ClassCastException.
 */
package ir.tapsell.plus;

import androidx.media3.common.Bundleable;
import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.extractor.mp4.Mp4Extractor;
import androidx.media3.extractor.mp4.Track;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableMultiset;
import com.google.common.collect.TreeBasedTable;
import com.google.common.net.MediaType;

import java.util.Collection;
import java.util.Map;

public final class MappingFunction implements Function
{
	public final byte kind;
	
	public MappingFunction(byte kind) {
		this.kind = kind;
	}

	@Override
	public final Object apply(Object input) {
		// Kinds 0 to 4 each have a case; any other value, negatives included, takes the table
		// conversion in default.
		switch (kind) {
			case 0:
				return ((Bundleable) input).toBundle();
			case 1:
				return new DefaultAnalyticsCollector((Clock) input);
			case 2:
				return MediaType.a((String) input);
			case 3:
				return ImmutableMultiset.copyOf((Collection) input);
			case 4:
				return Mp4Extractor.a((Track) input);
			default:
				return TreeBasedTable.a((Map) input);
		}
	}
}
