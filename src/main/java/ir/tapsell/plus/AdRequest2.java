package ir.tapsell.plus;

/**
 * Function of one argument that returns a value when invoked.
 */
public interface AdRequest2 extends kotlin.Function {
    Object invoke(Object arg);
}
