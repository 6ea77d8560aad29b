package reportmodel;

/**
 * Whether a device report was taken, and the service's code.
 */
public class ReportResult {

    public boolean success;
    public String code;
}
