package cn.valririo.www.valririo_pos_android_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.List;

import app.print.waimai.PrinterDevice;

import androidx.fragment.app.FragmentActivity;

import cloud.AuthArea;
import cloud.OauthArea;
import cn.valririo.www.valririo_pos_android_new.activity.report.ReportActivity;
import cn.valririo.www.valririo_pos_android_new.activity.report.ReportDetailActivity;
import printing.PrintFormatHelper;
import cn.valririo.www.valririo_pos_android_new.sorting.R;

/**
 * The cloud reports, opened from the cashier home's menu:
 * a report the cashier holds opens its /ClientFrame/Report page with the token the cloud hands
 * out, and the page's bridges print and close it; a report he doesn't hold asks for nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land")
public class ReportTest extends CashierCase {

    @Before
    public void signIn() throws Exception {
        AuthArea auth = cloud.area(AuthArea.class);
        // a cashier who may see the business summary report (auth 1765851439923874387)
        auth.addCashier(auth.account("demo"), 20009L, "1009", "Rita Chen", "1009", 1, 1765851439923874387L);
        StartFlow.home("1009");
        StartFlow.seedProducts();
    }

    @Test
    public void aReportOpensItsCloudPageWithTheStandInsToken() throws Exception {
        Activity cashier = cashierHome();
        while (StartFlow.nextStarted() != null) {
            // the screens the sign-in opened
        }
        // the bar's menu 13 (the store shows the extra and coupon menus): the store's report pages
        CashierHomeTest.tapMenu((FragmentActivity) cashier, "Sales report");
        Intent intent = StartFlow.awaitStarted();
        assertEquals(ReportActivity.class.getName(), intent.getComponent().getClassName());
        Activity reports = StartFlow.start(intent);
        StartFlow.shot(reports, "p6-h1-reports");

        reports.findViewById(R.id.business_period_sale_statistics).performClick();
        StartFlow.idle();
        assertEquals("您无此报表权限，请联系管理员在云端为您进行授权", ShadowToast.getTextOfLatestToast());
        assertTrue(cloud.area(OauthArea.class).tokens().isEmpty());

        reports.findViewById(R.id.real_time_business_summary).performClick();
        Intent opened = StartFlow.awaitStarted();
        List<String> tokens = cloud.area(OauthArea.class).tokens();
        assertEquals(1, tokens.size());
        Uri url = Uri.parse(opened.getStringExtra("url"));
        assertEquals(tokens.get(0), url.getQueryParameter("token"));
        assertEquals("/ClientFrame/Report/RealTimeBusinessSummary", url.getQueryParameter("returnUrl"));
        assertEquals("false", url.getQueryParameter("isGoToCloud"));

        Activity page = StartFlow.start(opened);
        StartFlow.idle();
        // Tencent's WebView runs on the system one while no X5 core is installed
        ShadowWebView web = shadowOf((WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webview)).getView());
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("token=" + tokens.get(0)));
        StartFlow.shot(page, "p6-h2-report-page");
        // the page's print call reaches the receipt printer through the JSToAndroid bridge
        PrinterDevice receipt = new PrinterDevice(RuntimeEnvironment.getApplication(), "receipt", PrinterDevice.TYPE_RECEIPT, 32);
        PrintFormatHelper.instance.setDevices(Collections.singletonList(receipt));
        ((ReportDetailActivity.JsPrintBridge) web.getJavascriptInterface("JSToAndroid")).printBusinessPeriodSaleStatistics(
                "{\"beginDateTime\":\"2026-12-16 00:00\",\"endDateTime\":\"2026-12-16 23:59\","
                        + "\"items\":[{\"name\":\"Lunch\",\"quantity\":12,\"amount\":345.5}]}", "printed");
        assertTrue(StartFlow.waitUntil(() -> receipt.getLastBytes() != null && receipt.getLastText().contains("Lunch"), 10000));
        assertTrue(receipt.getLastText(), receipt.getLastText().contains("345.50"));
        // and its close call through commUtil leaves the page
        ((ReportDetailActivity.CommUtilBridge) web.getJavascriptInterface("commUtil")).close();
        StartFlow.idle();
        assertTrue(page.isFinishing());
    }
}
