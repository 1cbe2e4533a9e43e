/*
 * Robolectric tests for adding balance to agent1's account. They cover the payment gateway screen,
 * whose gateway result is fed back to it; Aadhaar Pay, which hands off to the merchant SDK's
 * PaymentHostActivity; the older gateway web page; and the wallet-transfer menus. Whether a
 * payment succeeds follows the static flags PayActivity.paid and CaptureActivity.paid: tests set
 * them to true, and tearDown resets them to false. Balances and the recorded transactions are read
 * back from the backend's data after each screen reports its result.
 */
package com.belberio.tatkal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.atom.mobilepaymentsdk.PayActivity;
import com.belberio.backend.Data;
import com.belberio.tatkal.MoneyTransferReport.TransferReportActivity;
import com.belberio.tatkal.WalletToBank.WalletTransfer;
import com.belberio.tatkal.WalletToBank.WebViewQuickTransfer;
import com.belberio.tatkal.aadharPay.AddPaymentMenuActivity;
import com.belberio.tatkal.aadharPay.AdharPayMentActivity;
import com.belberio.tatkal.common.UserInfo;
import com.google.gson.JsonObject;
import com.lannonex.merchantsdk.AadhaarProcessing;
import com.lannonex.merchantsdk.BankModel;
import com.lannonex.merchantsdk.PaymentHostActivity;
import com.lannonex.merchantsdk.cbm.CaptureActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Adding balance through the payment gateway and Aadhaar Pay; the gateway and quick-transfer screens. */
@RunWith(RobolectricTestRunner.class)
public class AddBalanceTest {

    @Before
    public void setUp() throws Exception {
        Screens.backend();
        // Every test runs as agent1, whose balance starts at 2500.00 in these checks.
        Screens.signIn("agent1");
    }

    @After
    public void tearDown() {
        // The flags are static and would otherwise make a later test's payment succeed.
        PayActivity.paid = false;
        CaptureActivity.paid = false;
    }

    @Test
    public void gatewayCreditsOnlyAPaidPayment() throws Exception {
        Activity pay = gatewayScreen();
        // With paid false the gateway reports failure and the balance stays the same.
        payThroughGateway(pay, "500", "shop@mail.example", "9822012345");
        Screens.waitForText(pay, "Transaction fail");
        assertEquals("2500.00", balance());
        // Closes the failure dialog so the second payment starts from the same screen.
        Screens.button(DialogInterface.BUTTON_POSITIVE);

        PayActivity.paid = true;
        payThroughGateway(pay, "500", "shop@mail.example", "9822012345");
        // With paid true, 500 is credited: 2500 + 500 = 3000.
        Screens.waitForText(pay, "Rs. 500.00 added to your balance.");
        assertTrue(Screens.shown(pay).contains("Your balance is Rs. 3000.00"));
        assertEquals("3000.00", balance());
        Data.Txn t = Screens.backend.data().transactions("101", "ADD_BALANCE").get(0);
        // Net banking is recorded as the operator, and the billing mobile as the number.
        assertEquals("NETBANKING", t.operator);
        assertEquals("9822012345", t.number);
    }

    @Test
    public void gatewayChecksAmountAndBillingDetails() throws Exception {
        Activity pay = gatewayScreen();
        ((TextView) pay.findViewById(R.id.edtAmount)).setText("20");
        pay.findViewById(R.id.btn_add).performClick();
        // 20 lies outside the allowed 50 to 2000 range, so a dialog refuses it.
        Screens.waitForText(pay, "Please enter amount between 50 to 2000");
        Screens.button(DialogInterface.BUTTON_NEGATIVE);

        ((TextView) pay.findViewById(R.id.edtAmount)).setText("60");
        // 60 is in range, so the billing dialog opens. It checks the email first and then the
        // mobile.
        pay.findViewById(R.id.btn_add).performClick();
        Dialog billing = ShadowDialog.getLatestDialog();
        EditText email = (EditText) billing.findViewById(R.id.edtEmail);
        EditText mobile = (EditText) billing.findViewById(R.id.edtMobNo);
        billing.findViewById(R.id.btnValidate).performClick();
        assertEquals("Please enter email for Billing details", String.valueOf(email.getError()));
        email.setText("shop@mail.example");
        billing.findViewById(R.id.btnValidate).performClick();
        assertEquals("Please enter mobile no for Billing details", String.valueOf(mobile.getError()));
        // Incomplete billing details never start the gateway.
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void amountsThatAreNoNumbersAreRefused() throws Exception {
        Activity pay = gatewayScreen();
        ((TextView) pay.findViewById(R.id.edtAmount)).setText(".");
        pay.findViewById(R.id.btn_add).performClick();
        assertEquals("Enter Amount", String.valueOf(((TextView) pay.findViewById(R.id.edtAmount)).getError()));

        Activity add = Screens.start(AddPaymentActivity.class, new Intent().putExtra("type", "GPRS"));
        ((TextView) add.findViewById(R.id.txt_amount)).setText(".");
        add.findViewById(R.id.btn_add).performClick();
        assertEquals("Enter Amount", String.valueOf(((TextView) add.findViewById(R.id.txt_amount)).getError()));

        Activity aadhaar = Screens.fromDashboard(R.id.btnCashWidrawal);
        ((TextView) aadhaar.findViewById(R.id.editAmount)).setText(".");
        aadhaar.findViewById(R.id.btnProceed).performClick();
        assertEquals("Enter Amount", String.valueOf(((TextView) aadhaar.findViewById(R.id.editAmount)).getError()));
    }

    @Test
    public void gatewayWithoutWifiOrSenderDetailsDoesNotPay() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // WiFi info is removed and the mobile network is disconnected, so no network is available.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity pay = Screens.start(PaymentAddActivity.class, new Intent().putExtra("type", "GPRS"));
        // The screen warns at start that it has no connection.
        assertTrue(Screens.shown(pay).contains("Internet connection is not available"));
        payThroughGatewayForm(pay, "500", "shop@mail.example", "9822012345");
        // Even a filled form starts no gateway, and the add button stays visible.
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertTrue(pay.findViewById(R.id.btn_add).isShown());
    }

    @Test
    public void aadhaarPayDeclinedThenPaidCredits() {
        Activity a = aadhaarPay("500", "HDFC Bank", "123412341234");
        // With CaptureActivity.paid false the SDK reports a decline. Confirming it returns to the
        // dashboard without crediting anything.
        Screens.waitForText(a, "Transaction declined: fingerprint not captured");
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(TatkalDashboard.class, Screens.next(a).getClass());
        assertEquals("2500.00", balance());

        CaptureActivity.paid = true;
        a = aadhaarPay("500", "HDFC Bank", "123412341234");
        // With paid true, success is confirmed twice: first the SDK's dialog, then the app's
        // credit message.
        Screens.waitForText(a, "Transaction successful");
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(a, "Rs. 500.00 added to your balance.");
        assertEquals("3000.00", balance());
        Data.Txn t = Screens.backend.data().transactions("101", "AADHAAR_PAY").get(0);
        assertEquals("HDFC Bank", t.operator);
        // The service charge is recorded with the transaction, and the SDK screen showed 500.00 +
        // 2.50 = 502.50.
        assertEquals("2.50", t.extra.get("ServiceCharge"));
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        assertEquals(TatkalDashboard.class, Screens.next(a).getClass());
    }

    @Test
    public void aadhaarPaySendsTheAmountWithAPointInAnyLocale() {
        Locale saved = Locale.getDefault();
        // German formatting uses a decimal comma, so the amount must still be sent and shown with
        // a point.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity host = Screens.start(PaymentHostActivity.class, aadhaarPayment("500"));
            Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertTrue(Screens.shown(host), Screens.shown(host).contains("500.00 | 2.50"));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    public void aadhaarPayWaitCancelledBeforeTheServiceChargeArrives() throws Exception {
        Intent payment = aadhaarPayment("500");
        // This server accepts only when the test calls accept(), and it queues at most one
        // connection, so the service-charge reply can be held back.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            UserInfo.COMMON_URL = "http://127.0.0.1:" + server.getLocalPort() + "/";
            ActivityController<PaymentHostActivity> host = Robolectric.buildActivity(PaymentHostActivity.class, payment).setup();
            // The wait dialog is cancelled and the screen destroyed while the request is still
            // waiting for its reply.
            AadhaarProcessing.paydialog.cancel();
            Screens.idle();
            host.pause().stop().destroy();
            // The reply, a 500 with no body, arrives only after the screen is gone.
            try (Socket late = server.accept()) {
                late.getInputStream().read(new byte[8192]);
                late.getOutputStream().write("HTTP/1.1 500 Server Error\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
            }
            // Keeps the test running for 2 s, so any failure while handling the late reply shows
            // up inside this test.
            long end = System.currentTimeMillis() + 2000;
            Screens.waitFor(() -> System.currentTimeMillis() > end);
        }
    }

    @Test
    public void oldGatewayScreenOpensTheGatewayPage() throws Exception {
        Activity add = Screens.start(AddPaymentActivity.class, new Intent().putExtra("type", "GPRS"));
        // Waits for the screen's loading dialog to close before the amount is entered.
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((TextView) add.findViewById(R.id.txt_amount)).setText("100");
        add.findViewById(R.id.btn_add).performClick();
        // 100 plus 2.53% service tax gives 102.53.
        Screens.waitForText(add, "The Amount: 102.53 (Service Tax 2.53%)");
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Activity page = Screens.next(add);
        assertEquals(AddBalanceActivity.class, page.getClass());

        // The page URL has to carry the first fund transfer's tempTxnId and token from the
        // backend's seed data.
        JsonObject ft = Screens.backend.data().seed("addBalance").getAsJsonObject().getAsJsonArray("fundTransfers")
                .get(0).getAsJsonObject();
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(UserInfo.COMMON_URL + "paynetz/epi/fts?ttype=NBFundTransfer&tempTxnId="
                + ft.get("tempTxnId").getAsString() + "&token=" + ft.get("token").getAsString() + "&txnStage=1", url);
        // Fetching the page itself shows the charged amount and that no payment has been
        // completed.
        String html = get(url);
        assertTrue(html, html.contains("amount Rs. 102.53") && html.contains("Payment not completed"));
        Screens.assertNoCredentialsInUrls();
    }

    @Test
    public void transferMenusLeadOn() {
        Activity w = Screens.start(WalletTransfer.class, new Intent().putExtra("type", "GPRS"));
        w.findViewById(R.id.btn_quickTrans).performClick();
        // Quick transfer opens the portal login page in an outside viewer.
        Intent browser = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(UserInfo.COMMON_URL + "PortalLogin.aspx", browser.getDataString());
        w.findViewById(R.id.btn_imps).performClick();
        // IMPS leads to WalletToBankActivity.
        assertEquals(WalletToBankActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        w.findViewById(R.id.btn_back).performClick();
        Activity menu = Screens.next(w);
        assertEquals(PayTmIntegration.class, menu.getClass());

        // Pairs of button id and expected screen. The loop steps by two and checks each screen's
        // class and its "GPRS" type.
        Object[] targets = {R.id.btn_wallettowallet, WalletToWalletActivity.class, R.id.btn_wallettobank, WalletToBankActivity.class,
                R.id.btnCashWidraw, AdharPayMentActivity.class, R.id.btn_report, TransferReportActivity.class,
                R.id.btn_back, TatkalDashboard.class};
        for (int i = 0; i < targets.length; i += 2) {
            menu.findViewById((Integer) targets[i]).performClick();
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(((Class<?>) targets[i + 1]).getName(), next.getComponent().getClassName());
            assertEquals("GPRS", next.getStringExtra("type"));
        }
    }

    @Test
    public void quickTransferShowsThePortal() throws Exception {
        // The quick-transfer screen loads the same portal page inside its own WebView.
        Activity q = Screens.start(WebViewQuickTransfer.class, new Intent().putExtra("type", "GPRS"));
        String url = shadowOf((WebView) q.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(UserInfo.COMMON_URL + "PortalLogin.aspx", url);
        assertTrue(get(url).contains("Tatkal portal login"));
    }

    // Helpers

    /** The gateway screen as the dashboard's Add balance menu opens it, once it has the sender's details. */
    private static Activity gatewayScreen() throws Exception {
        // The dashboard's Add balance menu leads to the gateway choice, and from there to
        // PaymentAddActivity.
        Activity menu = Screens.fromDashboard(R.id.addbal);
        assertEquals(AddPaymentMenuActivity.class, menu.getClass());
        menu.findViewById(R.id.btnPayGateway).performClick();
        Activity pay = Screens.next(menu);
        assertEquals(PaymentAddActivity.class, pay.getClass());
        // The private CCId field is read by reflection. It is non-null once the sender's details
        // have arrived, and paying before that point would be premature.
        Field ccId = PaymentAddActivity.class.getDeclaredField("CCId");
        ccId.setAccessible(true);
        Screens.waitFor(() -> get(ccId, pay) != null);
        return pay;
    }

    /** Net banking for the amount with the billing details, sent. */
    private static void payThroughGatewayForm(Activity pay, String amount, String email, String mobile) {
        ((TextView) pay.findViewById(R.id.edtAmount)).setText(amount);
        // Picks net banking, which the ADD_BALANCE check then expects as the operator.
        pay.findViewById(R.id.RadiobtnNet).performClick();
        pay.findViewById(R.id.btn_add).performClick();
        Dialog billing = ShadowDialog.getLatestDialog();
        ((TextView) billing.findViewById(R.id.edtEmail)).setText(email);
        ((TextView) billing.findViewById(R.id.edtMobNo)).setText(mobile);
        billing.findViewById(R.id.btnValidate).performClick();
    }

    /** Aadhaar Pay from the dashboard until the app hands the payment to the SDK: the SDK screen's intent. */
    private static Intent aadhaarPayment(String amount) {
        Application app = RuntimeEnvironment.getApplication();
        Activity a = Screens.fromDashboard(R.id.btnCashWidrawal);
        // Proceeding is only possible after the SDK has saved its bank list in the "AppSdk"
        // preferences and the loading dialog has closed.
        Screens.waitFor(() -> app.getSharedPreferences("AppSdk", Context.MODE_PRIVATE).contains("bankJsonStringArray")
                && !ShadowDialog.getLatestDialog().isShowing());
        ((TextView) a.findViewById(R.id.editAmount)).setText(amount);
        a.findViewById(R.id.btnProceed).performClick();
        // The SDK screen is started from the application context, so its intent is read from the
        // application's queue.
        Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Net banking for the amount with the billing details; the gateway's answer goes back to the screen. */
    private static void payThroughGateway(Activity pay, String amount, String email, String mobile) {
        payThroughGatewayForm(pay, amount, email, mobile);
        Activity gateway = Screens.next(pay);
        assertEquals(PayActivity.class, gateway.getClass());
        // Returns the gateway's result code and intent to the paying screen, as Android would when
        // the gateway closes.
        shadowOf(pay).receiveResult(gateway.getIntent(), shadowOf(gateway).getResultCode(), shadowOf(gateway).getResultIntent());
        Screens.idle();
    }

    /** Aadhaar Pay from the dashboard up to the app's answer: amount, service charge, bank, Aadhaar number. */
    private static Activity aadhaarPay(String amount, String bank, String uid) {
        Application app = RuntimeEnvironment.getApplication();
        Activity a = Screens.fromDashboard(R.id.btnCashWidrawal);
        assertEquals(AdharPayMentActivity.class, a.getClass());
        Screens.waitFor(() -> app.getSharedPreferences("AppSdk", Context.MODE_PRIVATE).contains("bankJsonStringArray")
                && !ShadowDialog.getLatestDialog().isShowing());
        ((TextView) a.findViewById(R.id.editAmount)).setText(amount);
        a.findViewById(R.id.btnProceed).performClick();
        Screens.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity host = Screens.start(PaymentHostActivity.class, shadowOf(app).getNextStartedActivity());
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Before a bank is picked, the host shows the amount, the service charge, their total and
        // the bank prompt.
        assertTrue(Screens.shown(host), Screens.shown(host).contains("500.00 | 2.50 | 502.50 | Select Your Bank"));

        host.findViewById(com.lannonex.merchantsdk.R.id.listOfBanks).performClick();
        // The bank list is found inside the dialog's view tree because it has no id that can be
        // looked up from here.
        ListView banks = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < banks.getAdapter().getCount(); i++) {
            // Clicks every row whose name matches. Names are expected to be unique, so this
            // amounts to one click.
            if (((BankModel) banks.getAdapter().getItem(i)).getBankName().equals(bank)) {
                banks.performItemClick(null, i, i);
            }
        }
        ((TextView) host.findViewById(com.lannonex.merchantsdk.R.id.uidId)).setText(uid);
        assertTrue(Screens.shown(host).contains(bank + " | " + uid));
        host.findViewById(com.lannonex.merchantsdk.R.id.buttonProceed).performClick();
        // The host finishes once the SDK has answered, and the app's screen then shows the
        // outcome.
        Screens.waitFor(host::isFinishing);
        return a;
    }

    private static String balance() {
        // The balance is formatted with two decimals, matching the strings the tests compare
        // against.
        return Screens.backend.data().user("101").balanceText();
    }

    private static Object get(Field f, Object o) {
        try {
            // IllegalAccessException is checked, so it is wrapped in an AssertionError, which lets
            // the waitFor lambda call this method.
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    private static String get(String url) throws Exception {
        // Reads the whole body and decodes it as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Depth-first search: returns the first view of the type, checking a view itself before
        // its children, or null when none exists.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
