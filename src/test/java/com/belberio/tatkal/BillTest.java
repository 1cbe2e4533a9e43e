/*
 * Robolectric tests that drive the landline and electricity bill screens against a test backend
 * and check what each payment leaves behind. Each test starts from the dashboard, picks an
 * operator or board by its spinner position, fills fields, answers the confirmation dialog and
 * waits for the result text. It then checks the backend's transaction list and the agent's
 * balance. Static fields on UserInfo (COMMON_URL, txtPin, CCId) are shared between the screens and
 * the tests, so tests that point COMMON_URL at a dead address must restore it before any step that
 * should reach the backend. The view helper bridges a lookup screen to the pay screen it opens,
 * and last reads the newest transaction.
 */
package com.belberio.tatkal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belberio.backend.Data;
import com.belberio.tatkal.common.UserInfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Landline and electricity bills and their reports. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

    /**
     * Runs before every test, so each test begins with the backend helper set up and "agent1"
     * signed in; the balances asserted below are all measured from this sign-in.
     */
    @Before
    public void setUp() throws Exception {
        Screens.backend();
        Screens.signIn("agent1");
    }

    /**
     * Spinner position 1 is Airtel and circle 15 is the one used throughout; the balance check
     * works out as 2500.00 - 699.00 - 100.00 = 1701.00.
     */
    @Test
    public void landlineAirtelPaysOnTheFormTwice() {
        Activity landline = Screens.fromDashboard(R.id.btn_landline);
        // Each pass selects the operator and circle again and refills every field, so the second
        // payment does not rely on what the form kept after the first.
        for (String amount : new String[] {"699", "100"}) {
            Screens.select(landline, R.id.landlineop, 1);
            Screens.select(landline, R.id.landlinecircle, 15);
            Screens.fill(landline, R.id.txtlandlineno, "2266778899", R.id.txtlandlineamt, amount,
                    R.id.txtlandlineacno, "+919822012345", R.id.txtlandcustmno, "AL10023344");
            landline.findViewById(R.id.btnlandlinerecharge).performClick();
            // The first positive button confirms the payment; the one after the success text
            // dismisses the result dialog before the next pass.
            Screens.button(DialogInterface.BUTTON_POSITIVE);
            Screens.waitForText(landline, "SUCCESS: Rs. " + amount + ".00 paid for telephone no. 2266778899");
            Screens.button(DialogInterface.BUTTON_POSITIVE);
        }
        Data.Txn t = last();
        assertEquals("Airtel LandLine", t.operator);
        // The mobile number typed into txtlandlineacno reaches the backend unchanged, with its
        // "+91" prefix, as the MobileNo extra.
        assertEquals("+919822012345", t.extra.get("MobileNo"));
        assertEquals("1701.00", Screens.backend.data().userByName("agent1").balanceText());
        // Checks that none of the requested URLs carried the agent's credentials.
        Screens.assertNoCredentialsInUrls();
    }

    @Test
    public void landlinePaymentsReportAFailedRequest() {
        Activity landline = Screens.fromDashboard(R.id.btn_landline);
        Screens.select(landline, R.id.landlineop, 1);
        Screens.select(landline, R.id.landlinecircle, 15);
        Screens.fill(landline, R.id.txtlandlineno, "2266778899", R.id.txtlandlineamt, "699", R.id.txtlandlineacno, "9822012345");
        // Port 1 on the loopback address has no server for this test, so the payment request fails
        // and the screen must show its error text.
        UserInfo.COMMON_URL = "http://127.0.0.1:1/";
        landline.findViewById(R.id.btnlandlinerecharge).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(landline, "Error contact Administrator");

        // Clears the toasts from the first failure, so the later wait has to be met by a new
        // error.
        ShadowToast.reset();
        UserInfo.COMMON_URL = Screens.backend.url();
        Activity bsnl = Screens.pick(Screens.fromDashboard(R.id.btn_landline), R.id.landlineop, 2);
        Screens.fill(bsnl, R.id.txtStdCode, "20", R.id.txtlandlineno, "24451234", R.id.txtlandcustmno, "9822012345");
        Activity bill = view(bsnl, R.id.btnlandlineView);
        UserInfo.COMMON_URL = "http://127.0.0.1:1/";
        bill.findViewById(R.id.btnPay).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(bill, "Error contact Administrator");
    }

    @Test
    public void landlineBsnlFetchesTheBillAndPaysIt() {
        Activity landline = Screens.fromDashboard(R.id.btn_landline);
        Activity bsnl = Screens.pick(landline, R.id.landlineop, 2);
        Screens.fill(bsnl, R.id.txtStdCode, "20", R.id.txtlandlineno, "24451234", R.id.txtlandlineacno, "9001234567",
                R.id.txtlandcustmno, "9822012345");
        // The bill row joins STD code "20" and number "24451234" into the telephone number
        // 2024451234, shown between the account and customer numbers.
        Activity bill = view(bsnl, R.id.btnlandlineView);
        assertTrue(Screens.shown(bill).contains("9001234567 | 2024451234 | 9822012345 | Ramesh Patil"));
        bill.findViewById(R.id.btnPay).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(bill, "SUCCESS: Rs. 845.00 paid for telephone no. 2024451234");
        assertEquals("BSNL LandLine", last().operator);
        // 2500.00 - 845.00 = 1655.00, the BSNL bill amount taken from the balance.
        assertEquals("1655.00", Screens.backend.data().userByName("agent1").balanceText());
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        // Dismissing the success dialog sends the agent back to the landline start screen.
        assertEquals(LandlineActivity.class, Screens.next(bill).getClass());
        Screens.assertNoCredentialsInUrls();
    }

    @Test
    public void landlineAirtelLookupSendsTheAmountAndALinePaidADayEarlierIsNotPaidAgain() {
        // Seeds a successful Airtel payment for 2266778899, which is STD "22" plus "66778899" as
        // entered below.
        Data.Txn paid = Screens.backend.data().record(UserInfo.CCId, "LANDLINE", "2266778899", "Airtel LandLine",
                new BigDecimal("100"), "SUCCESS", "Bill paid");
        // Moves the seeded payment's date back by 86400000 ms (24 hours), in the same dd/MM/yyyy
        // HH:mm:ss form as the backend's dates.
        paid.date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - 86400000L));
        // Starts the lookup screen directly with Airtel's name and company code, not through the
        // operator spinner.
        Activity airtel = Screens.start(LandlineBSNLActivity.class, new Intent().putExtra("type", "GPRS")
                .putExtra("company", "Airtel LandLine").putExtra("companycode", "42"));
        Screens.fill(airtel, R.id.txtStdCode, "22", R.id.txtlandlineno, "66778899", R.id.txtlandcustmno, "9822012345",
                R.id.txtlandlineamt, "200");
        Activity bill = view(airtel, R.id.btnlandlineView);
        // The amount typed into the lookup, 200, comes back as the bill amount 200.00, so the
        // lookup sends it.
        assertTrue(Screens.shown(bill).contains("Vijay Kale | Mumbai | 200.00"));
        bill.findViewById(R.id.btnPay).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        // The pay attempt is refused with the earlier payment's amount and date instead of being
        // made.
        Screens.waitForText(bill, "Telephone no. 2266778899 was paid Rs. 100.00 on");
        // The newest transaction is still the seeded one, so the refused attempt recorded nothing.
        assertEquals(paid, last());
    }

    @Test
    public void landlineMtnlTataRelianceFetchTheirBills() {
        // Each case holds the operator's spinner position, a row the fetched bill must show, and
        // field id and value pairs. Tata (4) and Reliance (5) take an email ID instead of an
        // account number, and Reliance also takes an amount.
        Object[][] cases = {
                {3, "Farhan Shaikh | Mumbai | 512.00", new Object[] {R.id.txtlandlineno, "22612345", R.id.txtlandlineacno, "2000123456"}},
                {4, "Neha Gupta | Mumbai | 430.00", new Object[] {R.id.txtlandlineno, "2240011234", R.id.txtEmailID, "a@b.in"}},
                {5, "Anil Nair | Mumbai | 300.00", new Object[] {R.id.txtlandlineno, "2230456789", R.id.txtEmailID, "a@b.in",
                        R.id.txtlandlineamt, "300"}}};
        for (Object[] c : cases) {
            Activity landline = Screens.fromDashboard(R.id.btn_landline);
            Activity lookup = Screens.pick(landline, R.id.landlineop, (Integer) c[0]);
            Screens.fill(lookup, R.id.txtlandcustmno, "9822012345");
            // Casts the pair list to Object[] so it is passed as the varargs array itself rather
            // than as one element.
            Screens.fill(lookup, (Object[]) c[2]);
            Activity bill = view(lookup, R.id.btnlandlineView);
            assertTrue(Screens.shown(bill).contains((String) c[1]));
            // A bill that loaded successfully leaves Pay enabled, unlike the failed bill in
            // wrongPinAndFailedBillAreNotPaid.
            assertTrue(bill.findViewById(R.id.btnPay).isEnabled());
        }
    }

    @Test
    public void landlineLookupsStopAtAnEmptyField() {
        for (int op = 3; op <= 5; op++) {
            Activity lookup = Screens.pick(Screens.fromDashboard(R.id.btn_landline), R.id.landlineop, op);
            // Only the number is filled and the customer mobile is left empty, so validation
            // should stop the lookup before it starts.
            Screens.fill(lookup, R.id.txtlandlineno, "22612345");
            // Counts the dialogs shown so far; an unchanged count after the click means no lookup
            // began.
            int dialogs = ShadowDialog.getShownDialogs().size();
            lookup.findViewById(R.id.btnlandlineView).performClick();
            // A lookup shows its progress dialog as it starts.
            assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        }
    }

    @Test
    public void landlineLookupsSayWhenTheBackendIsUnreachable() {
        // BSNL, MTNL, Tata and Reliance.
        Object[][] cases = {
                {2, new Object[] {R.id.txtStdCode, "20", R.id.txtlandlineno, "24451234"}},
                {3, new Object[] {R.id.txtlandlineno, "22612345", R.id.txtlandlineacno, "2000123456"}},
                {4, new Object[] {R.id.txtlandlineno, "2240011234", R.id.txtEmailID, "a@b.in"}},
                {5, new Object[] {R.id.txtlandlineno, "2230456789", R.id.txtEmailID, "a@b.in", R.id.txtlandlineamt, "300"}}};
        // Every case fills the customer mobile as well, so the failure comes from the backend
        // address and not from validation.
        for (Object[] c : cases) {
            Activity lookup = Screens.pick(Screens.fromDashboard(R.id.btn_landline), R.id.landlineop, (Integer) c[0]);
            Screens.fill(lookup, R.id.txtlandcustmno, "9822012345");
            Screens.fill(lookup, (Object[]) c[1]);
            // The helper receives the lookup button id and checks how the screen reports a backend
            // it cannot reach.
            Screens.unreachable(lookup, R.id.btnlandlineView);
        }
    }

    @Test
    public void landlineReportListsPaymentsAndSearchesByNumber() {
        Activity reports = Screens.fromDashboard(R.id.btn_report);
        reports.findViewById(R.id.btn_landline).performClick();
        Activity report = Screens.next(reports);
        // Waits for the report to load before reading its rows, since the list fills
        // asynchronously.
        Screens.waitForText(report, "2266778899");
        assertTrue(Screens.shown(report).contains("Airtel LandLine | 2266778899 | 650.00 | 105003 | 4060.00 | 9822077777"));
        // The report starts with exactly two landline payments.
        assertEquals(2, ((ListView) report.findViewById(R.id.messagelist)).getCount());
        // Searching for the number without its STD code still matches the BSNL row stored as
        // 2024451234.
        Screens.fill(report, R.id.editmobile, "24451234");
        report.findViewById(R.id.btn_search).performClick();
        // The Airtel row disappearing marks the end of the search, after which only the match is
        // checked.
        Screens.waitFor(() -> !Screens.shown(report).contains("2266778899"));
        assertTrue(Screens.shown(report).contains("BSNL LandLine | 2024451234 | 790.00 | 105001"));
    }

    @Test
    public void landlineReportRefreshDuringASearchLeavesNoWaitDialogUp() {
        Activity reports = Screens.fromDashboard(R.id.btn_report);
        reports.findViewById(R.id.btn_landline).performClick();
        LastfiveLandline report = (LastfiveLandline) Screens.next(reports);
        Screens.waitForText(report, "2266778899");
        Screens.fill(report, R.id.editmobile, "24451234");
        report.findViewById(R.id.btn_search).performClick();
        // What a pull-to-refresh starts three seconds later, while the search still runs.
        report.new MobileRechargeTask().execute();
        // Passes only when every dialog shown so far has been dismissed, so the wait dialogs of
        // both the search and the refresh task must be closed.
        Screens.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void electricityMsebFetchesTheBillAndPaysIt() {
        Activity start = Screens.fromDashboard(R.id.btn_electricity);
        // Spinner position 1 is MSEB, which opens its own lookup screen.
        Activity mseb = Screens.pick(start, R.id.electricityop, 1);
        Screens.fill(mseb, R.id.txtlightcno, "170012345678", R.id.txtetccustmno, "9822012345");
        Activity bill = view(mseb, R.id.btnlightrecharge);
        // The fetched bill shows the billing unit 4637, which is later stored as the Units extra.
        assertTrue(Screens.shown(bill).contains("Billing Unit: 4637 | Cycle: 05 | Name: Suresh Jadhav"));
        bill.findViewById(R.id.btnPay).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(bill, "SUCCESS: Rs. 1240.00 paid for consumer no. 170012345678");
        Data.Txn t = last();
        assertEquals("Maharashtra State Electricity Distribution Co. Ltd", t.operator);
        assertEquals("4637", t.extra.get("Units"));
        // 2500.00 - 1240.00 = 1260.00.
        assertEquals("1260.00", Screens.backend.data().userByName("agent1").balanceText());
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        // After payment the agent lands on NewElectricityActivity, not back on the board list.
        assertEquals(NewElectricityActivity.class, Screens.next(bill).getClass());
        Screens.assertNoCredentialsInUrls();
    }

    @Test
    public void newElectricityFormLooksUpAndPaysTheBoardPicked() {
        // An SMS user reaches it through ElectricityActivity's Clear; picking a board stays on the form.
        Activity form = Screens.start(NewElectricityActivity.class, new Intent().putExtra("type", "SMS"));
        Screens.select(form, R.id.electricityop, 3);
        Screens.fill(form, R.id.txtlightcno, "2100345678", R.id.txtetccustmno, "9822012345");
        Activity bill = view(form, R.id.btnlightrecharge);
        assertTrue(Screens.shown(bill).contains("Name: Amit Sharma"));
        bill.findViewById(R.id.btnPay).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(bill, "SUCCESS: Rs. 1875.00 paid for consumer no. 2100345678");
        assertEquals("BSES Rajdhani", last().operator);
        Screens.assertNoCredentialsInUrls();
    }

    @Test
    public void electricityTataPaysBestFetchesAndTorrentPaysThroughTheirPayScreen() {
        Activity start = Screens.fromDashboard(R.id.btn_electricity);
        // Position 2 is Tata Power; its pay screen is Electricitytatpowerfinal, which BEST also
        // uses.
        Activity tata = Screens.pick(start, R.id.electricityop, 2);
        Screens.fill(tata, R.id.txtlightcno, "900012345678", R.id.txtetccustmno, "9822012345");
        Activity bill = view(tata, R.id.btnlightrecharge);
        assertEquals(Electricitytatpowerfinal.class, bill.getClass());
        assertTrue(Screens.shown(bill).contains("Bill Ref No: TP2501556677 | Name: Priya Menon"));
        bill.findViewById(R.id.btnPay).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(bill, "SUCCESS: Rs. 980.00 paid for consumer no. 900012345678");
        assertEquals("Tata Power Limited (Mumbai)", last().operator);
        // Back from the lookup hands its board to NewElectricityActivity.
        tata.findViewById(R.id.btnlightclear).performClick();
        // The screen opened by Clear carries company code "77" as an intent extra, and the BEST
        // lookup is then picked from it.
        start = Screens.next(tata);
        assertEquals("77", start.getIntent().getStringExtra("companycode"));

        Activity best = Screens.pick(start, R.id.electricityop, 25);
        Screens.fill(best, R.id.txtlightcno, "8000123456", R.id.txtetccustmno, "9822012345");
        bill = view(best, R.id.btnlightrecharge);
        assertEquals(Electricitytatpowerfinal.class, bill.getClass());
        assertTrue(Screens.shown(bill).contains("Name: Kiran Pawar | Mobile No: 9822012345 | Amount: 610.00"));

        // The Torrent boards share BEST's screens; each goes on under its own name and code.
        Object[][] torrent = {{39, "TORRENT POWER Ahmadabad", "3100456789", "735.00"},
                {40, "TORRENT POWER Bhiwandi", "1300789012", "540.00"}};
        for (Object[] c : torrent) {
            Activity board = Screens.pick(Screens.fromDashboard(R.id.btn_electricity), R.id.electricityop, (Integer) c[0]);
            assertTrue(Screens.shown(board).contains((String) c[1]));
            Screens.fill(board, R.id.txtlightcno, (String) c[2], R.id.txtetccustmno, "9822012345");
            bill = view(board, R.id.btnlightrecharge);
            bill.findViewById(R.id.btnPay).performClick();
            Screens.button(DialogInterface.BUTTON_POSITIVE);
            Screens.waitForText(bill, "SUCCESS: Rs. " + c[3] + " paid for consumer no. " + c[2]);
            assertEquals(c[1], last().operator);
        }
        // 2500.00 - 980.00 (Tata) - 735.00 - 540.00 (Torrent) = 245.00.
        assertEquals("245.00", Screens.backend.data().userByName("agent1").balanceText());
        Screens.assertNoCredentialsInUrls();
    }

    @Test
    public void electricityGenericFormFetchesMsebAmountAndPaysTheBoardPicked() {
        Activity start = Screens.fromDashboard(R.id.btn_electricity);
        Activity form = Screens.pick(start, R.id.electricityop, 3);
        // Position 3 from the board list opens the generic form and not a lookup screen.
        assertEquals(ElectricityActivity.class, form.getClass());
        Screens.fill(form, R.id.txtlightcno, "170012345678", R.id.txtlightunit, "4637");
        // Focusing units and then moving to the name field triggers the fetch that fills the
        // amount from the MSEB bill, the same 1240.00 as in the MSEB test.
        form.findViewById(R.id.txtlightunit).requestFocus();
        form.findViewById(R.id.txtccustname).requestFocus();
        Screens.waitFor(() -> Screens.text(form, R.id.txtlightamt).equals("1240.00"));

        Screens.select(form, R.id.electricityop, 3);
        Screens.fill(form, R.id.txtlightcno, "2100345678", R.id.txtlightamt, "1875", R.id.txtccustname, "Sharma & Sons",
                R.id.txtetccustmno, "9822012345");
        form.findViewById(R.id.btnlightrecharge).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(form, "SUCCESS: Rs. 1875.00 paid for consumer no. 2100345678");
        assertEquals("BSES Rajdhani", last().operator);
        assertEquals("Sharma & Sons", last().extra.get("ConsumerName"));
        // Only the BSES payment is charged: 2500.00 - 1875.00 = 625.00; the MSEB amount was only
        // fetched.
        assertEquals("625.00", Screens.backend.data().userByName("agent1").balanceText());
    }

    @Test
    public void electricityLookupsAndFormPaymentSayWhenTheBackendIsUnreachable() {
        // MSEB, Tata Power, BEST and NewElectricityActivity's own form.
        for (int board : new int[] {1, 2, 25, 0}) {
            Activity lookup = board == 0 ? Screens.start(NewElectricityActivity.class, new Intent().putExtra("type", "SMS"))
                    : Screens.pick(Screens.fromDashboard(R.id.btn_electricity), R.id.electricityop, board);
            Screens.fill(lookup, R.id.txtlightcno, "170012345678", R.id.txtetccustmno, "9822012345");
            Screens.unreachable(lookup, R.id.btnlightrecharge);
        }
        Activity form = Screens.pick(Screens.fromDashboard(R.id.btn_electricity), R.id.electricityop, 3);
        Screens.select(form, R.id.electricityop, 3);
        Screens.fill(form, R.id.txtlightcno, "2100345678", R.id.txtlightamt, "1875", R.id.txtccustname, "Amit Sharma",
                R.id.txtetccustmno, "9822012345");
        UserInfo.COMMON_URL = "http://127.0.0.1:1/";
        ShadowToast.reset();
        form.findViewById(R.id.btnlightrecharge).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(form, "Error contact Administrator");
    }

    @Test
    public void electricityReportListsPaymentsAndSearchesByConsumerNumber() {
        Activity reports = Screens.fromDashboard(R.id.btn_report);
        reports.findViewById(R.id.btn_electricity).performClick();
        Activity report = Screens.next(reports);
        Screens.waitForText(report, "900012345678");
        assertTrue(Screens.shown(report).contains("Tata Power Limited (Mumbai) | 900012345678 | 9822066666 | 1105.00 | 105002"));
        Screens.fill(report, R.id.editmobile, "170012345678");
        report.findViewById(R.id.btn_search).performClick();
        Screens.waitFor(() -> !Screens.shown(report).contains("900012345678"));
        assertTrue(Screens.shown(report).contains("MSEDCL | 170012345678 | 301.00 | 100003"));
        assertFalse(Screens.shown(report).contains("105002"));
    }

    @Test
    public void electricityReportRefreshDuringASearchLeavesNoWaitDialogUp() {
        Activity reports = Screens.fromDashboard(R.id.btn_report);
        reports.findViewById(R.id.btn_electricity).performClick();
        LastElectricity report = (LastElectricity) Screens.next(reports);
        Screens.waitForText(report, "900012345678");
        Screens.fill(report, R.id.editmobile, "170012345678");
        report.findViewById(R.id.btn_search).performClick();
        // What a pull-to-refresh starts three seconds later, while the search still runs.
        report.new ElectricityTask().execute();
        Screens.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void wrongPinAndFailedBillAreNotPaid() {
        // The transaction count taken before both attempts must be unchanged at the end.
        int recorded = Screens.backend.data().transactions.size();
        // A PIN the backend rejects, so the payment is refused.
        UserInfo.txtPin = "9999";
        Activity landline = Screens.fromDashboard(R.id.btn_landline);
        Screens.select(landline, R.id.landlineop, 1);
        Screens.select(landline, R.id.landlinecircle, 15);
        Screens.fill(landline, R.id.txtlandlineno, "2266778899", R.id.txtlandlineamt, "699", R.id.txtlandlineacno, "9822012345");
        landline.findViewById(R.id.btnlandlinerecharge).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(landline, "FAILURE: Wrong password or PIN");
        // The balance stays at the 2500.00 that the other tests subtract from.
        assertEquals("2500.00", Screens.backend.data().userByName("agent1").balanceText());

        landline = Screens.fromDashboard(R.id.btn_landline);
        Activity bsnl = Screens.pick(landline, R.id.landlineop, 2);
        // Number 24459999 returns a failed bill, "Line disconnected", from the backend.
        Screens.fill(bsnl, R.id.txtStdCode, "20", R.id.txtlandlineno, "24459999", R.id.txtlandcustmno, "9822012345");
        Activity bill = view(bsnl, R.id.btnlandlineView);
        assertTrue(Screens.shown(bill).contains("FAILURE | Line disconnected"));
        // A failed bill leaves Pay disabled, so no payment can be attempted from it.
        assertFalse(bill.findViewById(R.id.btnPay).isEnabled());
        assertEquals(recorded, Screens.backend.data().transactions.size());
    }

    // ---- helpers ----

    /** Clicks the lookup's button and opens the pay screen it starts. */
    private static Activity view(Activity lookup, int button) {
        // The lookup runs asynchronously, so the click alone does not start the pay screen; the
        // wait below polls until an activity start is queued.
        lookup.findViewById(button).performClick();
        Screens.waitFor(() -> shadowOf(lookup).peekNextStartedActivity() != null);
        return Screens.next(lookup);
    }

    /**
     * Newest transaction on the backend's list; it throws when the list is empty, so callers use
     * it only after something has been recorded or seeded.
     */
    private static Data.Txn last() {
        List<Data.Txn> l = Screens.backend.data().transactions;
        return l.get(l.size() - 1);
    }
}
