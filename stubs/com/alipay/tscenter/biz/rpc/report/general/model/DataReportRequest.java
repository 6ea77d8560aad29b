// Stand-in for the payment SDK's device security report service (com.alipay.apmobilesecuritysdk
// and its report channel), which is not served: there is no report server, so nothing is sent.
package com.alipay.tscenter.biz.rpc.report.general.model;

import java.util.HashMap;
import java.util.Map;

/** A device report as the report service takes it. */
public class DataReportRequest {

    public Map<String, String> bizData = new HashMap<>();
}
