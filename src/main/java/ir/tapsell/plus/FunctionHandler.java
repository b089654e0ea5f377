package ir.tapsell.plus;

/**
 * Resolves the names a script does not define itself (an instrument mode's commands). Returns
 * true when the name was handled; result[0] then holds its value.
 */
public interface FunctionHandler {
    /**
     * @param name   the command or variable name, in lower case
     * @param params the call's named arguments
     * @param result in: the assigned value when assign is true; out: the command's value
     * @param assign true for an assignment "name = value", false for a call or read
     * @param data   the Track the script runs for, or null
     */
    boolean func(String name, SettingsStore params, double[] result, boolean assign, Object data);
}
