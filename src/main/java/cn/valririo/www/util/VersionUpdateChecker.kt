/*
 * Asks the server for the newest version of this app edition and passes a newer one to the caller
 * through UpdateCallback. The reply counts only when its number is greater under compareVersions
 * and it has a URL. When choosableNumber is set, the callback fires only if the installed version
 * equals it. Toasts appear only when isShowToast is true, and instance gives a lazily created
 * shared checker.
 */
package cn.valririo.www.util

import android.app.Activity
import android.text.TextUtils
import app.http.ApiConfig
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkVersion
import cn.valririo.www.app.AppConfig
import app.http.ApiCallback
import app.http.HttpClient
import app.resource.ResourceIds

/**
 * Checks for app version updates from the server.
 */
class VersionUpdateChecker {

    interface UpdateCallback {
        fun onVersionFound(sdkVersion: SdkVersion)
    }

    fun checkUpdate(activity: Activity, isPad: Boolean, isShowToast: Boolean, matchUpdateCallback: UpdateCallback?) {
        val params = HashMap<String, Any>(4)
        // The edition is pad or phone joined to the app type with an underscore.
        val edition = (if (isPad) "android_pos_pad" else "android_pos_phone") + "_" + AppConfig.appType
        val clientVersion = ClickUtil.getVersionName()
        params["edition"] = edition
        params["clientVersion"] = clientVersion

        HttpClient.request(
            ApiConfig.buildUrl("version/get/"), activity, params,
            SdkVersion::class.java, null,
            object : ApiCallback<Any?> {
                override fun error(respondData: ApiRespondData<Any?>) {
                    if (isShowToast) {
                        ManagerApp.getInstance().showToast(ResourceIds.version_new_error)
                    }
                }

                override fun success(response: ApiRespondData<Any?>) {
                    if (response.isSuccess && response.result != null) {
                        val sdkVersion = response.result as SdkVersion
                        if (!TextUtils.isEmpty(sdkVersion.number) &&
                            compareVersions(sdkVersion.number, clientVersion) > 0 &&
                            !TextUtils.isEmpty(sdkVersion.url)
                        ) {
                            if (TextUtils.isEmpty(sdkVersion.choosableNumber)) {
                                matchUpdateCallback?.onVersionFound(sdkVersion)
                            } else {
                                // When choosableNumber is set but differs from the installed
                                // version, neither a callback nor a toast happens.
                                if (clientVersion == sdkVersion.choosableNumber) {
                                    matchUpdateCallback?.onVersionFound(sdkVersion)
                                }
                            }
                        } else {
                            if (isShowToast) {
                                ManagerApp.getInstance().showToast(ResourceIds.version_new_already)
                            }
                        }
                    } else {
                        if (isShowToast) {
                            ManagerApp.getInstance().showToast(ResourceIds.version_new_error)
                        }
                    }
                }
            }
        )
    }

    companion object {
        val instance: VersionUpdateChecker by lazy { VersionUpdateChecker() }

        @JvmStatic
        fun compareVersions(a: String, b: String): Int {
            val pa = a.split(".")
            val pb = b.split(".")
            for (i in 0 until maxOf(pa.size, pb.size)) {
                val x = pa.getOrNull(i)?.trim()?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
                val y = pb.getOrNull(i)?.trim()?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
                if (x != y) return x.compareTo(y)
            }
            return 0
        }
    }
}
