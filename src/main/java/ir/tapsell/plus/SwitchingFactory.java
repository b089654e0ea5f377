/*
 * Value source whose kind, fixed at construction, picks what create builds from the
 * RequestOptions. Kind 0 gives a ConfigValue over its config, 1 gives a new OptionsBinding, and
 * any other kind wraps the binding that bindingProvider returns.
 */
package ir.tapsell.plus;

public final class SwitchingFactory implements ValueSource {
    public final byte kind;
    public final RequestOptions options;

    public SwitchingFactory(RequestOptions options, byte kind) {
        this.kind = kind;
        this.options = options;
    }

    @Override // ir.tapsell.plus.ValueSource
    public final Object create() {
        byte kind = this.kind;
        RequestOptions options = this.options;
        switch (kind) {
            case 0:
                return new ConfigValue(options.config);
            case 1:
                return new OptionsBinding(options);
            default:
                return new BindingWrapper((OptionsBinding) options.bindingProvider.get());
        }
    }
}
