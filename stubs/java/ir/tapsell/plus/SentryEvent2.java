// Stand-in for the Tapsell Plus SDK's crash report payload (sent as JSON; it holds nothing here)
// (ir.tapsell.plus, not served). There is no ad network here; it has only the members its callers
// use.
package ir.tapsell.plus;

public class SentryEvent2 {
}
