package ir.tapsell.plus;

/** What an ExpressionEvaluator evaluates in: the interpreter that resolves names and calls. */
public final class InterpreterContext {
    public final Object interpreter;

    public InterpreterContext(ScriptInterpreter interpreter) {
        this.interpreter = interpreter;
    }
}
