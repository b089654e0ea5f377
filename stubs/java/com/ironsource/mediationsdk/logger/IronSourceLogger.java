// Stand-in for the ironSource SDK's logger (com.ironsource.mediationsdk, not served): only the tag
// type its log lines carry.
package com.ironsource.mediationsdk.logger;

public abstract class IronSourceLogger {
    public enum IronSourceTag { }
}
