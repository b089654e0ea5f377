// Stand-in for the ironSource SDK's rewarded placement (com.ironsource.mediationsdk, not served),
// only passed on.
package com.ironsource.mediationsdk.model;

public class Placement {
}
