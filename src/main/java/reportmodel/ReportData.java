package reportmodel;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of a device report.
 */
public class ReportData {

    public Map<String, String> values = new HashMap<>();
}
