/*
 * Gives each WaterfallItemStatus a case number that does not depend on enum order, filled once at
 * class load; statuses not listed stay at 0.
 */
package ir.tapsell.plus;

import ir.tapsell.plus.model.WaterfallItemStatus;

/**
 * Maps WaterfallItemStatus constants to switch case indices.
 */
public abstract class WaterfallStatusMapping {
    /**
     * The array length follows the runtime enum, so a lookup by any ordinal stays in bounds even
     * if constants are added.
     */
    public static final int[] $SwitchMap$ir$tapsell$plus$model$WaterfallItemStatus = new int[WaterfallItemStatus.values().length];

    static {
        try {
            // A NoSuchFieldError for one constant is swallowed so the remaining five still get
            // their numbers; Requested still maps to 6 even if ShowError is missing.
            $SwitchMap$ir$tapsell$plus$model$WaterfallItemStatus[WaterfallItemStatus.ShowError.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$model$WaterfallItemStatus[WaterfallItemStatus.Show.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$model$WaterfallItemStatus[WaterfallItemStatus.RequestError.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$model$WaterfallItemStatus[WaterfallItemStatus.Filled.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$model$WaterfallItemStatus[WaterfallItemStatus.Timeout.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$ir$tapsell$plus$model$WaterfallItemStatus[WaterfallItemStatus.Requested.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
