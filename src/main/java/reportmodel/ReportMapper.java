package reportmodel;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

/**
 * Turns the app's report into the report service's request, and its answer back.
 */
public class ReportMapper {

    public static DataReportRequest toRequest(ReportData data) {
        DataReportRequest request = new DataReportRequest();
        if (data != null) {
            request.bizData.putAll(data.values);
        }
        return request;
    }

    /** A missing answer counts as not taken. */
    public static ReportResult toResult(DataReportResult result) {
        ReportResult ret = new ReportResult();
        if (result != null) {
            ret.success = result.success;
            ret.code = result.resultCode;
        }
        return ret;
    }
}
