/*
 * Immutable value that pairs an advertising id string with a limit-tracking flag. Equality,
 * hashing and the text form all use both fields, and the id may be null.
 */
package ir.tapsell.plus;

public final class AdvertisingIdInfo
{
	public final String adId;
	public final boolean limitAdTracking;
	
	public AdvertisingIdInfo(String str, boolean z) {
		this.adId = str;
		this.limitAdTracking = z;
	}
	
	@Override
	public final boolean equals(Object obj) {
		if (this != obj) {
			if (obj instanceof AdvertisingIdInfo) {
				AdvertisingIdInfo advertisingIdInfo = (AdvertisingIdInfo) obj;
				// Ids are compared through a null-tolerant helper, so two instances with null ids
				// and the same flag are equal.
				if (CommonUtils2.equalsNullSafe(this.adId, advertisingIdInfo.adId) && this.limitAdTracking == advertisingIdInfo.limitAdTracking) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public final int hashCode() {
		String str = this.adId;
		// The flag term matches Boolean.hashCode (1231 for true, 1237 for false) and a null id
		// adds 0, so (null, true) hashes to 1231.
		return ((str == null ? 0 : str.hashCode()) * 31) + (this.limitAdTracking ? 1231 : 1237);
	}
	
	@Override
	public final String toString() {
		return "AdvertisingIdInfo(id=" + this.adId + ", isLimitAdTrackingEnabled=" + this.limitAdTracking + ")";
	}
}
