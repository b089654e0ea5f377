package ir.tapsell.plus;

public final class EmptyEncoder extends BaseEncoder {
    /**
     * Shared default module, returned for every encoder call.
     */
    public static final JsonOutputSink serializersModule = SerializersModules.DEFAULT;
    public static final EmptyEncoder INSTANCE = new EmptyEncoder();

    // Values are discarded.
    @Override
    public final void encodeValue(Object value) {
    }

    /**
     * Nulls are dropped like values, and nothing is ever written.
     */
    @Override
    public final void encodeNull() {
    }

    @Override
    public final ResultCallback2 getSerializersModule() {
        return serializersModule;
    }
}
