// Stand-in for the payment SDK's device security report service (com.alipay.apmobilesecuritysdk
// and its report channel), which is not served: there is no report server, so nothing is sent.
package reportsdk;

import android.content.Context;

/** Makes the report channel of an app key. */
public class ReportSdkFactory {

    public static ReportSdk create(Context context, String appKey) {
        return new ReportSdk(appKey);
    }
}
