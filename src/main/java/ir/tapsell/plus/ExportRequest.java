package ir.tapsell.plus;

/** An export waiting for its file: the task that offers the finished file to the document picker. */
public final class ExportRequest {
    public final DocumentCreatorTask task;

    public ExportRequest(DocumentCreatorTask task) {
        this.task = task;
    }
}
