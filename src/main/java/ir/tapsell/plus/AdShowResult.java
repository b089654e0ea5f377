package ir.tapsell.plus;

/**
 * Outcomes of an attempt to show an ad.
 */
public enum AdShowResult {
    SHOW,
    AD_NOT_READY,
    AD_EXPIRED
}
