package ir.tapsell.plus;

public interface ArityAware extends BaseListener {
    int getArity();
}
