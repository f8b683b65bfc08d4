package cn.valririo.www.view

import com.tencent.smtt.sdk.WebView

/**
 * Drops the JavaScript objects that older WebViews expose by themselves, so a cloud page can
 * reach only the bridges the screen adds.
 */
fun removeUnsafeInterfaces(webView: WebView) {
    webView.removeJavascriptInterface("searchBoxJavaBridge_")
    webView.removeJavascriptInterface("accessibility")
    webView.removeJavascriptInterface("accessibilityTraversal")
}

/**
 * Loads a cloud page inside the app: the page is told (isGoToCloud=false) to stay in the client
 * frame instead of sending the user on to the full cloud site, unless the URL already says.
 */
fun loadUrlAppendGoToCloud(webView: WebView, url: String) {
    if (url.contains("isGoToCloud=", ignoreCase = true)) {
        webView.loadUrl(url)
    } else {
        webView.loadUrl(url + (if (url.contains('?')) "&" else "?") + "isGoToCloud=false")
    }
}
