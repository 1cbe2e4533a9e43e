/*
 * Covers general insurance, loans, water bills and metro cards the same way as the other screen
 * tests. Each test signs in as agent1, fills a dashboard screen, follows the activity the look-up
 * starts and pays. It then checks the success text, the balance of account 101 and the
 * transactions recorded. The loan and metro screens pay an amount typed on the pay screen, so the
 * debit follows that field, not the fetched amount. The water and metro tests first seed an older
 * transaction for another number, so a report search can be seen to filter. Report rows carry the
 * date from today(), because each payment is made during the test.
 */
package com.belberio.tatkal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.belberio.backend.Data;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** General insurance, loan, water bill and metro card payments, and the water and metro reports. */
@RunWith(RobolectricTestRunner.class)
public class LoanWaterMetroTest {

    /**
     * Each test starts from the backend and an agent1 sign-in, so balances begin at 2500.00.
     */
    @Before
    public void setUp() throws Exception {
        Screens.backend();
        Screens.signIn("agent1");
    }

    @Test
    public void generalInsurancePremiumIsFetchedAndPaid() {
        // The general insurance screen opens straight from its dashboard button, with no provider
        // spinner.
        Activity view = Screens.fromDashboard(R.id.btn_generalinsurance);
        Screens.fill(view, R.id.txtPolicychar, "OG2519011801");
        Screens.fill(view, R.id.txtMobileNo, "9823011111");
        Activity pay = viewThenNext(view);
        assertTrue(Screens.shown(pay).contains("Manoj Shinde | 9823011111 | 1450.00"));

        pay.findViewById(R.id.btnPay).performClick();
        Screens.waitForText(pay, "Premium of Rs. 1450.00 for policy OG2519011801 paid");
        // 2500.00 less 1450.00 leaves 1050.00.
        assertEquals("1050.00", Data.money(Screens.backend.data().balance("101")));
        // only() also fails if more than one general-insurance transaction was recorded.
        Data.Txn t = only("GENERALINSURANCE");
        assertEquals("OG2519011801 Bajaj Allianz General Insurance 1450.00", t.number + " " + t.operator + " " + t.amountText());
        Screens.assertNoCredentialsInUrls();
    }

    @Test
    public void generalInsurancePaymentThatFailsSaysSo() {
        Activity view = Screens.fromDashboard(R.id.btn_generalinsurance);
        Screens.fill(view, R.id.txtPolicychar, "OG2519011801");
        Screens.fill(view, R.id.txtMobileNo, "9823011111");
        // The pay screen is opened for real, and only its Pay button goes through
        // Screens.unreachable.
        Screens.unreachable(viewThenNext(view), R.id.btnPay);
    }

    @Test
    public void generalInsuranceLookupThatFailsSaysSo() {
        Activity view = Screens.fromDashboard(R.id.btn_generalinsurance);
        Screens.fill(view, R.id.txtPolicychar, "OG2519011801", R.id.txtMobileNo, "9823011111");
        Screens.unreachable(view, R.id.btnView);
    }

    @Test
    public void generalInsuranceSendsNothingWhenItsChecksFail() {
        Activity view = Screens.fromDashboard(R.id.btn_generalinsurance);
        Screens.fill(view, R.id.txtMobileNo, "9823011111");
        view.findViewById(R.id.btnView).performClick();
        Screens.idle();
        // The empty policy field carries the error, and the call log shows that no insurance-info
        // request went out.
        assertEquals("Please enter policy no.", ((TextView) view.findViewById(R.id.txtPolicychar)).getError().toString());
        assertFalse(Screens.backend.calls().toString().contains("gprs_insuranceinfo"));
    }

    @Test
    public void loanIsFetchedAndTheTypedAmountPaid() {
        Activity view = Screens.fromDashboard(R.id.btn_loanpayment);
        Screens.fill(view, R.id.txtPolicyNo, "4070BFL1234567");
        Screens.fill(view, R.id.txtMobileNo, "9822011111");
        Activity pay = viewThenNext(view);
        // 3250.00 is the fetched outstanding amount; the payment below is smaller.
        assertTrue(Screens.shown(pay).contains("Bajaj Finance Ltd | 4070BFL1234567 | Ramesh Patil | 9822011111 | 3250.00"));

        // The amount paid is the one typed here, 1000, not the fetched 3250.00.
        Screens.fill(pay, R.id.edtfinalamount, "1000");
        pay.findViewById(R.id.btnPay).performClick();
        Screens.waitForText(pay, "Loan payment of Rs. 1000.00 for account 4070BFL1234567 successful");
        // 2500.00 less 1000.00 leaves 1500.00.
        assertEquals("1500.00", Data.money(Screens.backend.data().balance("101")));
        assertEquals("1000.00", only("LOAN").amountText());
        // The seeded loan's Amount drops from 3250.00 to 2250.00, so the backend keeps the
        // remainder.
        assertEquals("2250.00", Screens.backend.data().list("loans").get(0).getAsJsonObject().get("Amount").getAsString());
        Screens.assertNoCredentialsInUrls();
    }

    @Test
    public void loanLookupAndPaymentThatCannotReachTheServerSaySo() {
        Activity view = Screens.fromDashboard(R.id.btn_loanpayment);
        Screens.fill(view, R.id.txtPolicyNo, "4070BFL1234567", R.id.txtMobileNo, "9822011111");
        // The look-up goes through Screens.unreachable first, and then a real look-up opens the
        // pay screen for the payment check.
        Screens.unreachable(view, R.id.btnView);
        Activity pay = viewThenNext(view);
        Screens.fill(pay, R.id.edtfinalamount, "1000");
        Screens.unreachable(pay, R.id.btnPay);
    }

    @Test
    public void waterBillIsPaidAndReportedAndSearched() {
        // an earlier payment of another connection, for the search to leave out
        Screens.backend.data().record("101", "WATER", "PMC7788990011", "Pune Municipal Corporation - Water",
                new BigDecimal("1210.00"), "SUCCESS", "Water bill paid").extra.put("MobileNumber", "9811100002");
        // DJB0012345678 is the connection typed on the water screen, and its bill is 845.00.
        Activity view = Screens.fromDashboard(R.id.btn_waterpayment);
        Screens.fill(view, R.id.txtccnno, "DJB0012345678");
        Screens.fill(view, R.id.txtMobileNo, "9811100001");
        Screens.fill(view, R.id.txtemail, "sunita@mail.example");
        Activity pay = viewThenNext(view);
        assertTrue(Screens.shown(pay).contains("Delhi Jal Board | DJB0012345678 | Sunita Sharma | 9811100001"));

        pay.findViewById(R.id.btnPay).performClick();
        Screens.waitForText(pay, "Water bill of Rs. 845.00 for CCN DJB0012345678 paid");
        // 2500.00 less 845.00 leaves 1655.00.
        assertEquals("1655.00", Data.money(Screens.backend.data().balance("101")));
        assertEquals("DJB0012345678", Screens.backend.data().transactions("101", "WATER").get(0).number);

        // Waiting for DJB0012345678 to be listed makes sure the new payment is in the report
        // before its row is checked.
        Activity report = report(R.id.btn_waterbillrep, "DJB0012345678");
        assertTrue(Screens.shown(report).contains("SUCCESS | " + today() + " | Delhi Jal Board | 9811100001 | 845.00"));
        // A search for the older PMC connection must leave the new payment out of the list.
        search(report, "PMC7788990011");
        assertFalse(Screens.shown(report).contains("DJB0012345678"));
        Screens.assertNoCredentialsInUrls();
    }

    @Test
    public void waterBillLookupAndPaymentThatCannotReachTheServerSaySo() {
        Activity view = Screens.fromDashboard(R.id.btn_waterpayment);
        Screens.fill(view, R.id.txtccnno, "DJB0012345678", R.id.txtMobileNo, "9811100001", R.id.txtemail, "sunita@mail.example");
        Screens.unreachable(view, R.id.btnView);
        Screens.unreachable(viewThenNext(view), R.id.btnPay);
    }

    @Test
    public void metroCardIsRechargedAndReportedAndSearched() {
        // an earlier recharge of another card, for the search to leave out
        Screens.backend.data().record("101", "METRO", "DMRC400500600", "Delhi Metro Rail Corporation",
                new BigDecimal("10.00"), "SUCCESS", "Card recharged");
        Activity view = Screens.fromDashboard(R.id.btn_metropayment);
        Screens.fill(view, R.id.txtccnno, "MMOPL100200300");
        Screens.fill(view, R.id.txtMobileNo, "9811100001");
        // The + in the email address must survive to the recorded EmailId, because an unencoded +
        // in a URL query reads as a space.
        Screens.fill(view, R.id.txtemail, "rahul+metro@mail.example");
        Activity pay = viewThenNext(view);
        // The fetched card balance before the recharge is 150.00.
        assertTrue(Screens.shown(pay).contains("Mumbai Metro One | MMOPL100200300 | 150.00 | 9811100001 | rahul+metro@mail.example | 2850.00"));

        Screens.fill(pay, R.id.edtfinalamount, "500");
        pay.findViewById(R.id.btnPay).performClick();
        // The card's 150.00 plus the 500.00 recharge gives the 650.00 quoted.
        Screens.waitForText(pay, "Metro card MMOPL100200300 recharged with Rs. 500.00. Card balance Rs. 650.00");
        // 2500.00 less 500.00 leaves 2000.00.
        assertEquals("2000.00", Data.money(Screens.backend.data().balance("101")));
        assertEquals("MMOPL100200300", Screens.backend.data().transactions("101", "METRO").get(0).number);
        assertEquals("rahul+metro@mail.example", Screens.backend.data().transactions("101", "METRO").get(0).extra.get("EmailId"));

        Activity report = report(R.id.btn_metrobillrep, "MMOPL100200300");
        assertTrue(Screens.shown(report).contains("SUCCESS | " + today() + " | Mumbai Metro One | 9811100001 | 500.00"));
        search(report, "DMRC400500600");
        assertFalse(Screens.shown(report).contains("MMOPL100200300"));
        Screens.assertNoCredentialsInUrls();
    }

    @Test
    public void waterAndMetroReportsRefreshedDuringASearchLeaveNoWaitDialogUp() {
        // Both reports are started directly, and their first loads must finish before the searches
        // begin.
        LastFiveWaterBIll water = Screens.start(LastFiveWaterBIll.class, new Intent());
        LastFiveMetroReport metro = Screens.start(LastFiveMetroReport.class, new Intent());
        Screens.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        Screens.fill(water, R.id.editmobile, "DJB0012345678");
        water.findViewById(R.id.btn_search).performClick();
        // What a pull-to-refresh starts three seconds later, while the search still runs.
        water.new WaterBillTask().execute();
        Screens.fill(metro, R.id.editmobile, "MMOPL100200300");
        metro.findViewById(R.id.btn_search).performClick();
        // The metro report's inner task is also named WaterBillTask, and it is started the same
        // way so that it overlaps the search.
        metro.new WaterBillTask().execute();
        Screens.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void metroCardLookupAndRechargeThatCannotReachTheServerSaySo() {
        Activity view = Screens.fromDashboard(R.id.btn_metropayment);
        Screens.fill(view, R.id.txtccnno, "MMOPL100200300", R.id.txtMobileNo, "9811100001", R.id.txtemail, "rahul@mail.example");
        Screens.unreachable(view, R.id.btnView);
        Activity pay = viewThenNext(view);
        Screens.fill(pay, R.id.edtfinalamount, "500");
        Screens.unreachable(pay, R.id.btnPay);
    }

    /** Taps View and opens the screen that the fetched details lead to. */
    private static Activity viewThenNext(Activity view) {
        view.findViewById(R.id.btnView).performClick();
        // The wait lasts until the look-up queues the next activity, and Screens.next then hands
        // back its screen.
        Screens.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null);
        return Screens.next(view);
    }

    /** The report screen from the dashboard's Report button, once it lists the given number. */
    private static Activity report(int button, String listed) {
        Activity reports = Screens.fromDashboard(R.id.btn_report);
        reports.findViewById(button).performClick();
        Activity list = Screens.next(reports);
        // This waits for the given number instead of for Please wait to clear, so the report is
        // known to include the new payment.
        Screens.waitForText(list, listed);
        return list;
    }

    private static void search(Activity list, String number) {
        Screens.fill(list, R.id.editmobile, number);
        list.findViewById(R.id.btn_search).performClick();
        // First the load must finish, and then the searched number must be on screen.
        Screens.waitFor(() -> !Screens.shown(list).contains("Please wait"));
        Screens.waitForText(list, number);
    }

    private static Data.Txn only(String service) {
        List<Data.Txn> l = Screens.backend.data().transactions("101", service);
        // Exactly one transaction is expected for the service, and that one is returned.
        assertEquals(1, l.size());
        return l.get(0);
    }

    private static String today() {
        // The format has the same dd-MMM-yyyy shape as report dates such as 08-Jan-2025. Month
        // names come from the default locale.
        return new java.text.SimpleDateFormat("dd-MMM-yyyy").format(new java.util.Date());
    }
}
