package ir.tapsell.plus;

/**
 * Details of one store item: its JSON and its price text.
 */
public final class PreferenceValue {
    public String json;
    public String price;

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
