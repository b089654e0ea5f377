package ir.tapsell.plus;

import java.util.Arrays;

public final class StringPairKey {
    public final String key;
    public final String value;

    public StringPairKey(String str, String str2) {
        this.key = str;
        this.value = str2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StringPairKey)) {
            return false;
        }
        StringPairKey stringPairKey = (StringPairKey) obj;
        return CommonUtils.areEqual(this.key, stringPairKey.key) && CommonUtils.areEqual(this.value, stringPairKey.value);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{this.key, this.value});
    }
}
