/*
 * Initializes the mediation ad SDK once per process. init hands off to doInit, which on the first
 * call builds a GMAdConfig through buildConfig and then sets the static initialized flag.
 * buildConfig combines fixed app settings, Pangle options and a privacy config, and uses the value
 * from getAndroidId as the publisher id.
 */
package app.sdk;

import android.content.Context;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.app.util.MLog;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMConfigUserInfoForSegment;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;

public class AdManagerHolder {
  public static String TAG="GMAdManagerHolder";
  /**
   * Stays false until the first doInit call has passed its config to the SDK; after that, doInit
   * does nothing.
   */
  public static boolean initialized=false;

  public static void init(Context context) {
    doInit(context);
  }

  public static GMAdConfig buildConfig(Context context){
    MLog.d(TAG,"buildV2Config");
    // Segment user info is passed with no fields set.
    GMConfigUserInfoForSegment userInfoForSegment = new GMConfigUserInfoForSegment();
    return new GMAdConfig.Builder()
      .setAppId("YOUR_APP_ID")
      .setAppName("SampleApp_android")
      .setDebug(true)
      .setPublisherDid(getAndroidId(context))
      .setOpenAdnTest(false)
      .setConfigUserInfoForSegment(userInfoForSegment)
      .setPangleOption(new GMPangleOption.Builder()
        .setIsPaid(false)
        .setTitleBarTheme(1)
        .setAllowShowNotify(true)
        .setAllowShowPageWhenScreenLock(true)
        .setDirectDownloadNetworkType(4,
          3)
        .setIsUseTextureView(true)
        .setNeedClearTaskReset()
        .setKeywords("")
        .build())
      .setPrivacyConfig(new GMPrivacyConfig() {
        // Privacy answers given to the SDK are an empty MAC address, phone-state access allowed
        // and the user reported as an adult.
        @Override
        public String getMacAddress() {
          return "";
        }

        @Override
        public boolean isCanUsePhoneState() {
          return true;
        }

        @Override
        public GMAdConstant.ADULT_STATE getAgeGroup() {
          return GMAdConstant.ADULT_STATE.AGE_ADULT;
        }
      })
      .build();
  }

  public static void doInit(@NonNull Context context) {
    MLog.d(TAG, "doInit sInit = " + initialized);
    if (!initialized) {
      // The config, including the device id, is built only on this first-call path.
      GMMediationAdSdk.initialize(context, buildConfig(context));
      initialized=true;
    }
  }

  public static  String getAndroidId(Context mContext) {
    String Android_id = null;
    try {
      Android_id = Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }catch (Exception e){
      e.printStackTrace();
    }
    return Android_id;
  }

}
