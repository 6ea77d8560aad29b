package report;

import reportmodel.ReportData;
import reportmodel.ReportResult;

import org.json.JSONException;

public interface ReportClient {

    /**
     * 发送上报数据
     *
     * @param data 上报数据
     * @return 返回结果对象
     */
    ReportResult sendReport(ReportData data) throws InterruptedException;

    /**
     * @param verify 检查的参数
     */
    boolean checkReport(String verify) throws JSONException;

}
