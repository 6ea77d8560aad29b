package report;

import reportsdk.ReportSdk;
import reportsdk.ReportSdkFactory;

import android.content.Context;

import reportmodel.ReportData;
import reportmodel.ReportMapper;
import reportmodel.ReportResult;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import org.json.JSONException;

public class ReportClientImpl implements ReportClient {

    public static ReportSdk reportSdk;
    public static ReportClient instance;

    public static ReportClient getInstance(Context context, String appKey) {
        if (context == null) return null;
        if (instance == null) {
            //创建ReportSDK
            reportSdk = ReportSdkFactory.create(context, appKey);
            instance = new ReportClientImpl();
        }
        return instance;
    }

    @Override
    public ReportResult sendReport(ReportData reportData) throws InterruptedException {
        //构建请求参数
        DataReportRequest request = ReportMapper.toRequest(reportData);
        return ReportMapper.toResult(reportSdk.report(request));
    }

    @Override
    public boolean checkReport(String verify) throws JSONException {
        return reportSdk.check(verify);
    }
}
