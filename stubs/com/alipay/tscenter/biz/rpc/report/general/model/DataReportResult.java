// Stand-in for the payment SDK's device security report service (com.alipay.apmobilesecuritysdk
// and its report channel), which is not served: there is no report server, so nothing is sent.
package com.alipay.tscenter.biz.rpc.report.general.model;

/** The report service's answer. */
public class DataReportResult {

    public boolean success;
    public String resultCode;
}
