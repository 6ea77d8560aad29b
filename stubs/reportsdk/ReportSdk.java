// Stand-in for the payment SDK's device security report service (com.alipay.apmobilesecuritysdk
// and its report channel), which is not served: there is no report server, so nothing is sent.
package reportsdk;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

/** The report channel of one app key. */
public class ReportSdk {

    public final String appKey;

    public ReportSdk(String appKey) {
        this.appKey = appKey;
    }

    /** Answers that the report was not sent: no report service is reachable. */
    public DataReportResult report(DataReportRequest request) {
        DataReportResult result = new DataReportResult();
        result.success = false;
        result.resultCode = "no_report_service";
        return result;
    }

    /** Reads the verify params (JSON); with no report service nothing can be verified. */
    public boolean check(String verify) throws JSONException {
        new JSONObject(verify);
        return false;
    }
}
