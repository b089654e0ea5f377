// Stand-in for the Tapsell Plus SDK's per-zone waterfall record (ir.tapsell.plus.model, not
// served). There is no ad network here; it has only the members its callers use.
package ir.tapsell.plus.model;

public class ZoneModelTracker {
    private AdNetworkEnum adNetworkEnum;
    private int requestErrorCode;
    private String requestErrorMessage;
    private int showErrorCode;
    private String showErrorMessage;
    private boolean hasFilled;
    private boolean hasTriedToRequest;
    private boolean hasTriedToShow;
    private boolean hasErrorInRequest;
    private boolean hasWin;
    private long fillTimestamp;
    private long requestErrorTimestamp;
    private long requestTimestamp;
    private long showTimestamp;
    private long winTimestamp;

    public AdNetworkEnum getAdNetworkEnum() {
        return adNetworkEnum;
    }

    public int getRequestErrorCode() {
        return requestErrorCode;
    }

    public String getRequestErrorMessage() {
        return requestErrorMessage;
    }

    public int getShowErrorCode() {
        return showErrorCode;
    }

    public String getShowErrorMessage() {
        return showErrorMessage;
    }

    public boolean hasFilled() {
        return hasFilled;
    }

    public boolean hasTriedToRequest() {
        return hasTriedToRequest;
    }

    public boolean hasTriedToShow() {
        return hasTriedToShow;
    }

    public void setHasFilled(boolean hasFilled) {
        this.hasFilled = hasFilled;
    }

    public void setHasTriedToRequest(boolean hasTriedToRequest) {
        this.hasTriedToRequest = hasTriedToRequest;
    }

    public void setHasTriedToShow(boolean hasTriedToShow) {
        this.hasTriedToShow = hasTriedToShow;
    }

    public void setHasErrorInRequest(boolean hasErrorInRequest) {
        this.hasErrorInRequest = hasErrorInRequest;
    }

    public void setHasWin(boolean hasWin) {
        this.hasWin = hasWin;
    }

    public void setFillTimestamp(long fillTimestamp) {
        this.fillTimestamp = fillTimestamp;
    }

    public void setRequestErrorTimestamp(long requestErrorTimestamp) {
        this.requestErrorTimestamp = requestErrorTimestamp;
    }

    public void setRequestTimestamp(long requestTimestamp) {
        this.requestTimestamp = requestTimestamp;
    }

    public void setShowTimestamp(long showTimestamp) {
        this.showTimestamp = showTimestamp;
    }

    public void setWinTimestamp(long winTimestamp) {
        this.winTimestamp = winTimestamp;
    }
}
