/*
 * Drives the gas and life-insurance screens under Robolectric against the backend. Each test walks
 * from the dashboard to a look-up screen, fills it, and follows the activity the look-up starts to
 * the payment or report screen. Results are checked three ways: the text the screen shows, the
 * balance of account 101, and the transactions the backend recorded for it. Payments debit the
 * 2500.00 that lookupsRefuseWhatCannotBePaid finds untouched, so an 845.00 bill leaves 1655.00.
 * The payment-failure tests point the static UserInfo.COMMON_URL at port 1 of the loopback address
 * only after any look-up they need has succeeded.
 */
package com.belberio.tatkal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.belberio.backend.Backend;
import com.belberio.backend.Data;
import com.belberio.tatkal.common.UserInfo;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gas bills and life-insurance premiums: look-up, payment, and their reports. */
@RunWith(RobolectricTestRunner.class)
public class GasInsuranceTest {

    /**
     * Every test begins signed in as agent1, whose account the assertions read as "101".
     */
    @Before
    public void setUp() throws Exception {
        Screens.backend();
        Screens.signIn("agent1");
    }

    @Test
    public void gasBillIsFetchedAndPaid() {
        // Index 1 of the gas-provider spinner opens the Mahanagar look-up screen, which the next
        // line checks by class.
        Activity view = Screens.pick(Screens.fromDashboard(R.id.btn_gas), R.id.gasprovider, 1);
        assertEquals(MahaNagarGasView.class, view.getClass());
        Screens.fill(view, R.id.txtPolicyNo, "210000123456");
        Screens.fill(view, R.id.txtMobileNo, "9822011111");
        Activity pay = viewThenNext(view);
        // The whole run of fields is matched in order, so a field that moves or changes fails the
        // test.
        assertTrue(Screens.shown(pay).contains("Mahanagar Gas Limited | 210000123456 | Ramesh Patil | 9822011111 | 845.00 | 28/01/2025 | MGL2501004512 | SUCCESS"));

        pay.findViewById(R.id.btnPay).performClick();
        Screens.waitForText(pay, "SUCCESS: Gas bill of Rs. 845.00 paid for consumer 210000123456 (Mahanagar Gas Limited)");
        // 2500.00 less the 845.00 bill leaves 1655.00.
        assertEquals("1655.00", Data.money(Screens.backend.data().balance("101")));
        Data.Txn t = latest("GAS");
        // Number, amount and the Mobno extra are joined into one string, so a single assertion
        // shows all three values when it fails.
        assertEquals("210000123456 845.00 9822011111", t.number + " " + t.amountText() + " " + t.extra.get("Mobno"));
    }

    @Test
    public void gasLookupsAndPaymentsPostReservedCharactersIntactAndSayWhenTheBackendIsUnreachable() {
        // The same password goes to the backend user and to UserInfo.txtPass, so the sign-in
        // details still match. Its &, # and % would cut or split a URL query if sent unencoded, so
        // the successful calls below show they arrive intact.
        Screens.backend.data().userByName("agent1").password = UserInfo.txtPass = "ag&nt#1%";
        // A customer name containing & is seeded into the first gas bill, so the name carried into
        // the payment must survive the round trip too.
        Screens.backend.data().seed("bills").getAsJsonObject().getAsJsonArray("gas").get(0).getAsJsonObject()
                .addProperty("CustomerName", "Patil & Sons");
        // Mahanagar, Indraprastha and Adani Gas: each its own look-up screen; Indraprastha its own pay task.
        Object[][] cases = {{1, "210000123456", "845.00"}, {3, "7000123456", "1210.50"}, {5, "800765432", "410.00"}};
        // Each row holds a spinner index, a consumer number and the bill amount that the success
        // message must quote.
        for (Object[] c : cases) {
            Activity view = Screens.pick(Screens.fromDashboard(R.id.btn_gas), R.id.gasprovider, (Integer) c[0]);
            Screens.fill(view, R.id.txtPolicyNo, (String) c[1], R.id.txtMobileNo, "9822011111");
            // Each button goes through Screens.unreachable before its real tap, and the loop then
            // requires that real tap to succeed on the same screen.
            Screens.unreachable(view, R.id.btnView);
            Activity pay = viewThenNext(view);
            Screens.unreachable(pay, R.id.btnPay);
            pay.findViewById(R.id.btnPay).performClick();
            Screens.waitForText(pay, "SUCCESS: Gas bill of Rs. " + c[2] + " paid for consumer " + c[1]);
        }
        // The Mahanagar payment, two before the latest.
        assertEquals("Patil & Sons", Screens.backend.data().transactions("101", "GAS").get(2).extra.get("ConsumerName"));
        // This check runs last, after the look-ups and payments of all three providers have been
        // sent.
        Screens.assertNoCredentialsInUrls();
    }

    @Test
    public void bharatGasRefillIsFetchedAndPaid() {
        // Index 6 opens the Bharat Gas screen, which takes only a mobile number.
        Activity view = Screens.pick(Screens.fromDashboard(R.id.btn_gas), R.id.gasprovider, 6);
        Screens.fill(view, R.id.edtMobileNo, "9822098220");
        Activity pay = viewThenNext(view);
        // Each value here follows a colon, so the expected text includes the colons.
        assertTrue(Screens.shown(pay).contains(":BG40012345 | :Sunita Deshmukh | :9822098220 | :903.50 | :10/01/2025 | :ORD25017788"));

        pay.findViewById(R.id.btnPay).performClick();
        // Unlike the Mahanagar flow, Pay here first asks for confirmation, which is answered with
        // the positive button.
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(pay, "SUCCESS: Bharat Gas refill order ORD25017788 of Rs. 903.50 paid");
        // 2500.00 less 903.50 leaves 1596.50.
        assertEquals("1596.50", Data.money(Screens.backend.data().balance("101")));
        // The recorded number is BG40012345 from the fetched details, not the mobile number typed
        // on the form.
        assertEquals("BG40012345 Bharat Gas", latest("GAS").number + " " + latest("GAS").operator);
    }

    @Test
    public void bharatGasWithoutANetworkLeavesNoWaitDialogUp() {
        Activity view = Screens.pick(Screens.fromDashboard(R.id.btn_gas), R.id.gasprovider, 6);
        Screens.fill(view, R.id.edtMobileNo, "9822098220");
        // The pay screen is opened while the network is still up; only after that are both
        // connection types cleared.
        Activity pay = viewThenNext(view);
        ConnectivityManager cm = (ConnectivityManager) view.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With both the mobile and the Wi-Fi info set to null, the app is told that no network is
        // available.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        view.findViewById(R.id.btnView).performClick();
        assertEquals("Internet connection not available", ShadowToast.getTextOfLatestToast());
        // Whichever dialog was shown last must be closed again once the toast appears.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        pay.findViewById(R.id.btnPay).performClick();
        // The toast record is cleared before confirming, so the next assertion can only pass on a
        // toast raised by the payment attempt.
        ShadowToast.reset();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Internet connection not available", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bharatGasFailedPaymentRequestSaysSo() {
        Activity view = Screens.pick(Screens.fromDashboard(R.id.btn_gas), R.id.gasprovider, 6);
        Screens.fill(view, R.id.edtMobileNo, "9822098220");
        Activity pay = viewThenNext(view);
        // The URL is set after the look-up, so only the payment call goes to port 1, where the
        // connection is refused.
        UserInfo.COMMON_URL = "http://127.0.0.1:1/";
        pay.findViewById(R.id.btnPay).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(pay, "Error contact Administrator");
    }

    @Test
    public void gasReportListsTheGasPayments() {
        Activity list = report(R.id.btn_gas);
        // The row holds the consumer number, provider, mobile, amount, status and transaction id.
        assertTrue(Screens.shown(list).contains("210000998877 | Mahanagar Gas Limited | 9822011111 | 612.00 | SUCCESS | 106001"));
        // 501234567 is the number on the insurance report's row, so its absence shows that the gas
        // report keeps to gas payments.
        assertFalse(Screens.shown(list).contains("501234567"));
        Screens.assertNoCredentialsInUrls();
    }

    @Test
    public void gasReportRefreshDuringASearchLeavesNoWaitDialogUp() {
        // The screen is cast so the test can start its inner GasReportTask itself.
        LastGas list = (LastGas) report(R.id.btn_gas);
        Screens.fill(list, R.id.editmobile, "210000998877");
        list.findViewById(R.id.btn_search).performClick();
        // A second load starts with an empty string while the search is still out, so the two
        // loads overlap.
        list.new GasReportTask("").execute();
        // The wait passes only when every dialog shown has been dismissed, so neither load may
        // leave a wait dialog up.
        Screens.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void insurancePolicyIsFetchedAndPaid() {
        // Index 17 of the insurance spinner opens SbiInsuranceView.
        Activity view = Screens.pick(Screens.fromDashboard(R.id.btn_insurance), R.id.sp_insppiner, 17);
        assertEquals(SbiInsuranceView.class, view.getClass());
        Screens.fill(view, R.id.txtPolicyNo, "35001122");
        Screens.fill(view, R.id.txtMobileNo, "9822077777");
        // The date of birth is typed with a trailing space, and the look-up is still expected to
        // succeed.
        Screens.fill(view, R.id.txtdobno1, "12-12-1990 ");
        Activity pay = viewThenNext(view);
        assertTrue(Screens.shown(pay).contains("SBI Life Insurance | 35001122 | Pooja Sawant | 9822077777 | 950.00 | 12/01/2025 | 950.00 | SUCCESS"));

        pay.findViewById(R.id.btnPay).performClick();
        Screens.waitForText(pay, "SUCCESS: Premium of Rs. 950.00 paid for policy 35001122 (SBI Life Insurance)");
        // 2500.00 less the 950.00 premium leaves 1550.00.
        assertEquals("1550.00", Data.money(Screens.backend.data().balance("101")));
        assertEquals("35001122 950.00", latest("INSURANCE").number + " " + latest("INSURANCE").amountText());
        Screens.assertNoCredentialsInUrls();
    }

    @Test
    public void insuranceLookupsSayWhenTheBackendIsUnreachable() {
        // LIC, Tata AIA (policy characters and date of birth), Bajaj Allianz and SBI Life; then InsurenceSBI.
        for (int company : new int[] {4, 2, 7, 17}) {
            Activity view = Screens.pick(Screens.fromDashboard(R.id.btn_insurance), R.id.sp_insppiner, company);
            Screens.fill(view, R.id.txtPolicyNo, "35001122", R.id.txtMobileNo, "9822077777", R.id.txtdobno1, "12-12-1990");
            if (company == 2) {
                Screens.fill(view, R.id.txtPolicychar, "35001122");
            }
            Screens.unreachable(view, R.id.btnView);
        }
        // InsurenceSBI is started directly with type and company extras, instead of being reached
        // through the spinner.
        Activity sbi = Screens.start(InsurenceSBI.class,
                new Intent().putExtra("type", "GPRS").putExtra("company", "SBI Life Insurance"));
        Screens.fill(sbi, R.id.txtPolicyNo, "35001122", R.id.txtMobileNo, "9822012345", R.id.txtdobno1, "12-12-1990",
                R.id.txtemilid, "pooja@mail.example");
        Screens.unreachable(sbi, R.id.btnView);
    }

    @Test
    public void insurancePolicyPaymentThatFailsSaysSo() {
        Activity view = Screens.pick(Screens.fromDashboard(R.id.btn_insurance), R.id.sp_insppiner, 17);
        Screens.fill(view, R.id.txtPolicyNo, "35001122", R.id.txtMobileNo, "9822077777", R.id.txtdobno1, "12-12-1990 ");
        Activity pay = viewThenNext(view);
        // Port 1 is set only after the look-up has opened the pay screen.
        UserInfo.COMMON_URL = "http://127.0.0.1:1/";
        pay.findViewById(R.id.btnPay).performClick();
        Screens.waitForText(pay, "Error contact Administrator");
    }

    @Test
    public void otherCompanyPremiumIsPaidOnTheForm() {
        // Index 3 of the insurance spinner leads to InsuranceActivity, a form on which the premium
        // is typed instead of fetched.
        Activity form = Screens.pick(Screens.fromDashboard(R.id.btn_insurance), R.id.sp_insppiner, 3);
        assertEquals(InsuranceActivity.class, form.getClass());
        ((Spinner) form.findViewById(R.id.insuranceop)).setSelection(3, false);
        Screens.idle();
        Screens.fill(form, R.id.txtpolicyno, "BA7654321");
        Screens.fill(form, R.id.txtinsurancename, "Suresh Kale");
        Screens.fill(form, R.id.txtdobno, "1975-04-18 ");
        // The typed 2400 comes back formatted as 2400.00, and 2500.00 less it leaves 100.00.
        Screens.fill(form, R.id.txtinsamt, "2400");
        Screens.fill(form, R.id.txtinsurancemno, "9822088888");
        Screens.fill(form, R.id.txtinsuranceemail, "suresh@mail.example");
        form.findViewById(R.id.btninspay).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(form, "SUCCESS: Premium of Rs. 2400.00 paid for policy BA7654321 (Bharti Axa)");
        assertEquals("100.00", Data.money(Screens.backend.data().balance("101")));
        assertEquals("9822088888", latest("INSURANCE").extra.get("Mobno"));
    }

    @Test
    public void otherCompanyPaymentThatFailsSaysSo() {
        Activity form = Screens.pick(Screens.fromDashboard(R.id.btn_insurance), R.id.sp_insppiner, 3);
        // Index 3 of insuranceop is Bharti Axa, as the success message in the test above shows.
        Screens.select(form, R.id.insuranceop, 3);
        Screens.fill(form, R.id.txtpolicyno, "BA7654321", R.id.txtinsurancename, "Suresh Kale", R.id.txtdobno, "1975-04-18 ",
                R.id.txtinsamt, "2400", R.id.txtinsurancemno, "9822088888", R.id.txtinsuranceemail, "suresh@mail.example");
        UserInfo.COMMON_URL = "http://127.0.0.1:1/";
        form.findViewById(R.id.btninspay).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(form, "Error contact Administrator");
    }

    @Test
    public void insuranceReportListsTheInsurancePayments() {
        Activity list = report(R.id.btn_insurance);
        assertTrue(Screens.shown(list).contains("SUCCESS | 22-Dec-2024 | LIC ( Life Insurance Corporation ) | 9822022222 | 2762.00 | 106002 | 501234567"));
        assertFalse(Screens.shown(list).contains("210000998877"));
        Screens.assertNoCredentialsInUrls();
    }

    @Test
    public void insuranceReportRefreshDuringASearchLeavesNoWaitDialogUp() {
        LastInsurance list = (LastInsurance) report(R.id.btn_insurance);
        Screens.fill(list, R.id.editmobile, "501234567");
        list.findViewById(R.id.btn_search).performClick();
        list.new InsuranceReportTask("").execute();
        Screens.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void insurenceSbiAsAndroidStartsIt() {
        // The screen is started from an intent carrying type GPRS and the company name as extras,
        // as the test name says.
        Activity view = Screens.start(InsurenceSBI.class,
                new Intent().putExtra("type", "GPRS").putExtra("company", "SBI Life Insurance"));
        Screens.fill(view, R.id.txtPolicyNo, "35001122");
        Screens.fill(view, R.id.txtMobileNo, "9822012345");
        Screens.fill(view, R.id.txtdobno1, "12-12-1990");
        Screens.fill(view, R.id.txtemilid, "pooja@mail.example");
        Activity pay = viewThenNext(view);
        // The mobile shown and sent is the one typed, not the biller's.
        assertTrue(Screens.shown(pay).contains("SBI Life Insurance | 35001122 | Pooja Sawant | 9822012345 | 950.00 | 12/12/2020"));

        pay.findViewById(R.id.btnPay).performClick();
        Screens.waitForText(pay, "SUCCESS: Premium of Rs. 950.00 paid for policy 35001122 (SBI Life Insurance)");
        assertEquals("1550.00", Data.money(Screens.backend.data().balance("101")));
        assertEquals("9822012345", latest("INSURANCE").extra.get("Mobno"));
        // The date of birth reaches the server as typed, which is checked by searching the
        // backend's recorded calls.
        assertTrue(Screens.backend.calls().toString().contains("DOB=12-12-1990"));
    }

    @Test
    public void bajajLookupAnsweredWithoutJsonLeavesTheFormUsable() throws Exception {
        Activity view = Screens.pick(Screens.fromDashboard(R.id.btn_insurance), R.id.sp_insppiner, 7);
        Screens.fill(view, R.id.txtPolicyNo, "0298765432", R.id.txtMobileNo, "9822055555", R.id.txtdobno1, "1985-06-01");
        // A separate Backend is started with 0, and the app is pointed at its url(). Its one route
        // answers the Bajaj look-up with XML instead of JSON.
        Backend xml = Backend.start(0);
        xml.route("InsuranceBillInfo.asmx/GPRS_InsuranceInfo", p -> "<?xml version=\"1.0\"?><string>Service unavailable</string>");
        UserInfo.COMMON_URL = xml.url();
        try {
            view.findViewById(R.id.btnView).performClick();
            // The View button becoming visible again marks the end of the look-up, and the
            // unparsable answer must not have started any activity.
            Screens.waitFor(() -> view.findViewById(R.id.btnView).getVisibility() == View.VISIBLE);
            assertNull(shadowOf(view).peekNextStartedActivity());
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it running.
            xml.stop();
        }
    }

    @Test
    public void lookupsRefuseWhatCannotBePaid() {
        // A failed check on the form sends nothing.
        Activity lic = Screens.pick(Screens.fromDashboard(R.id.btn_insurance), R.id.sp_insppiner, 4);
        // Index 4 is LIC, and the policy number is left empty on purpose.
        Screens.fill(lic, R.id.txtMobileNo, "9822022222");
        lic.findViewById(R.id.btnView).performClick();
        Screens.idle();
        assertEquals("Please enter policy no.", ((TextView) lic.findViewById(R.id.txtPolicyNo)).getError().toString());
        // The call log must hold no insurance-info request, so the check stopped the look-up
        // before anything was sent.
        assertFalse(Screens.backend.calls().toString().contains("gprs_insuranceinfo"));

        // An unknown consumer comes back in FAILURE state with no amount: Pay is off.
        Activity view = Screens.pick(Screens.fromDashboard(R.id.btn_gas), R.id.gasprovider, 3);
        // Index 3 is Indraprastha, and 7000999999 is not one of its seeded consumers.
        Screens.fill(view, R.id.txtPolicyNo, "7000999999");
        Screens.fill(view, R.id.txtMobileNo, "9822011111");
        Activity pay = viewThenNext(view);
        assertTrue(Screens.shown(pay).contains("FAILURE | Invalid consumer number 7000999999"));
        // The pay screen still opens for a failed look-up, but its Pay button is disabled.
        assertFalse(pay.findViewById(R.id.btnPay).isEnabled());

        // A wrong PIN pays nothing.
        Screens.backend.data().userByName("agent1").pin = "9999";
        // The first look-up screen is reused, now with the known consumer whose bill is 1210.50.
        Screens.fill(view, R.id.txtPolicyNo, "7000123456");
        Activity bill = viewThenNext(view);
        bill.findViewById(R.id.btnPay).performClick();
        Screens.waitForText(bill, "FAILURE: Wrong login details, password or PIN");
        // The balance stays at the seeded 2500.00.
        assertEquals("2500.00", Data.money(Screens.backend.data().balance("101")));
    }

    /** Taps View and opens the screen that the fetched details lead to. */
    private static Activity viewThenNext(Activity view) {
        view.findViewById(R.id.btnView).performClick();
        // The wait ends once the look-up has queued the next activity, and Screens.next then
        // returns the screen for it.
        Screens.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null);
        return Screens.next(view);
    }

    /** The report screen from the dashboard's Report button, once it has loaded. */
    private static Activity report(int button) {
        Activity reports = Screens.fromDashboard(R.id.btn_report);
        reports.findViewById(button).performClick();
        Activity list = Screens.next(reports);
        // The report shows Please wait until its first load finishes.
        Screens.waitFor(() -> !Screens.shown(list).contains("Please wait"));
        return list;
    }

    /**
     * The transactions of account 101 for the service come back newest first, which the "two
     * before the latest" check above relies on.
     */
    private static Data.Txn latest(String service) {
        List<Data.Txn> l = Screens.backend.data().transactions("101", service);
        return l.get(0);
    }
}
