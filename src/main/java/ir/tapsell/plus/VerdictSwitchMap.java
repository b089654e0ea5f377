/*
 * Maps each ApprovalStatus ordinal to a fixed case number: 1 for APPROVED, 2 for REJECTED and 3
 * for UNKNOWN, with 0 for any other constant. Each entry is guarded, so a constant missing at
 * runtime leaves only its own slot unset.
 */
package ir.tapsell.plus;

/**
 * Maps ApprovalStatus constants to switch case indices.
 */
public abstract class VerdictSwitchMap {
    public static final int[] $SwitchMap$ir$tapsell$plus$Verdict = new int[ApprovalStatus.values().length];

    static {
        try {
            $SwitchMap$ir$tapsell$plus$Verdict[ApprovalStatus.APPROVED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$Verdict[ApprovalStatus.REJECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$Verdict[ApprovalStatus.UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
