package ir.tapsell.plus;

public final class ErrorCancelHandler extends CancelHandlerBase {
    public final ErrorCallback callback;

    public ErrorCancelHandler(ErrorCallback errorCallback) {
        this.callback = errorCallback;
    }

    @Override
    public final boolean isRetained() {
        return false;
    }

    @Override
    public final void onCancel(Throwable throwable) {
        this.callback.dispose();
    }
}
