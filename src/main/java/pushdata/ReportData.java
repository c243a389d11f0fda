/*
 * A process-wide holder for the LocalStore that token reports read from.
 */
package pushdata;

/**
 * Holds the request data that the push server's token reports carry; set when the report task is
 * initialised, null before.
 */
public final class ReportData {
    private static final ReportData INSTANCE = new ReportData();
    /**
     * It is volatile, so a store set on one thread is seen by readers on other threads without
     * locking.
     */
    private volatile LocalStore requestData;

    public static ReportData getInstance() {
        return INSTANCE;
    }

    public LocalStore getRequestData() {
        return requestData;
    }

    public void setRequestData(LocalStore requestData) {
        this.requestData = requestData;
    }
}
