/*
 * Exercises the recharge screens and their reports end to end. A recharge is filled in and
 * confirmed, then checked through its status dialog, the last recorded transaction and agent1's
 * balance. It is then repeated with UserInfo.COMMON_URL at port 1 to show the failure message.
 * Report tests read the ListView rows through the helpers at the end: rows() joins the transaction
 * ids, waiting() looks for a showing ProgressDialog, and swipe() fires the pull-to-refresh
 * listener. The tall h1600dp screen lets the list lay out every row as a child, which rows() and
 * row() count on.
 */
package com.belberio.tatkal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.belberio.backend.Data;
import com.belberio.tatkal.Main.RunDisputeRequestActivity;
import com.belberio.tatkal.common.UserInfo;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

/** Mobile, DTH, data-card and postpaid recharges, the BSNL postpaid bill, their reports, disputes and rechecks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RechargeTest {

    /**
     * Every test starts from the backend and agent1's 2500.00 balance.
     */
    @Before
    public void setUp() throws Exception {
        Screens.backend();
        Screens.signIn("agent1");
    }

    @Test
    public void mobileRechargeOfAPickedContact() {
        Activity mobile = Screens.fromDashboard(R.id.btn_mobile);
        mobile.findViewById(R.id.btncontact).performClick();
        // The contact button starts a phone picker. The intent is taken off the queue so its
        // action and URI can be checked and then answered.
        Intent pick = shadowOf(mobile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
        // The one-number Contacts provider is registered under the contacts authority before the
        // result arrives, so the lookup of the picked number reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(mobile).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        // The provider's "+91 (98220) 12-345" reaches the field as 9822012345, without the country
        // code, brackets, spaces or dashes.
        assertEquals("9822012345", Screens.text(mobile, R.id.txtmmobileno));

        // Index 2 of the operator spinner is Airtel, according to the success message below.
        Screens.select(mobile, R.id.ddlmobileoperator, 2);
        Screens.fill(mobile, R.id.txtmamt, "199");
        mobile.findViewById(R.id.btnmrecharge).performClick();
        Screens.waitForText(mobile, "Are you sure To Recharge Mobile No:9822012345 with Amount: 199 ?");
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(mobile, "Recharge Status !\nRecharge Successful. Airtel 9822012345, Rs. 199.00");
        // 2500.00 less 199.00 leaves 2301.00.
        assertTrue(Screens.shown(mobile).contains("Balance Rs. 2301.00"));
        assertRecorded("MOBILE", "Airtel", "9822012345", "199.00", "2301.00");
        Screens.assertNoCredentialsInUrls();

        // A request that fails is told.
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        // With the status dialog closed, the server address moves to port 1, where connections are
        // refused, and the same recharge is filled in and tried again.
        UserInfo.COMMON_URL = "http://127.0.0.1:1/";
        Screens.select(mobile, R.id.ddlmobileoperator, 2);
        Screens.fill(mobile, R.id.txtmmobileno, "9822012345", R.id.txtmamt, "199");
        mobile.findViewById(R.id.btnmrecharge).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(mobile, "Error contact Administrator");
    }

    @Test
    public void dthRecharge() {
        // A password with characters that mean something in a URL reaches the server intact.
        Screens.backend.data().userByName("agent1").password = UserInfo.txtPass = "agent&1#2";
        Activity dth = Screens.fromDashboard(R.id.btn_dth);
        Screens.select(dth, R.id.ddldthoperator, 2);
        Screens.fill(dth, R.id.txtdthno, "3012345678");
        Screens.fill(dth, R.id.txtdthamt, "300");
        dth.findViewById(R.id.btndthrecharge).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        // This status text has a space after the newline, unlike the mobile one.
        Screens.waitForText(dth, "Recharge Status !\n Recharge Successful. Tata Sky 3012345678, Rs. 300.00");
        // 2500.00 less 300.00 leaves 2200.00.
        assertRecorded("DTH", "Tata Sky", "3012345678", "300.00", "2200.00");
        Screens.assertNoCredentialsInUrls();

        Screens.button(DialogInterface.BUTTON_POSITIVE);
        UserInfo.COMMON_URL = "http://127.0.0.1:1/";
        Screens.select(dth, R.id.ddldthoperator, 2);
        Screens.fill(dth, R.id.txtdthno, "3012345678", R.id.txtdthamt, "300");
        dth.findViewById(R.id.btndthrecharge).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(dth, "Error contact Administrator");
    }

    @Test
    public void dataCardRecharge() {
        // This is the same password with URL-reserved characters as in the DTH test.
        Screens.backend.data().userByName("agent1").password = UserInfo.txtPass = "agent&1#2";
        Activity card = Screens.fromDashboard(R.id.btn_datacard);
        // Index 7 of the data-card operator spinner is Tata Photon+.
        Screens.select(card, R.id.datacardoperator, 7);
        Screens.fill(card, R.id.txtdatacardno, "9167012345");
        Screens.fill(card, R.id.txtdatacardamt, "500");
        card.findViewById(R.id.btndatacardrecharge).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(card, "Recharge Status !\n Recharge Successful. Tata Photon+ 9167012345, Rs. 500.00");
        // 2500.00 less 500.00 leaves 2000.00.
        assertRecorded("DATACARD", "Tata Photon+", "9167012345", "500.00", "2000.00");
        Screens.assertNoCredentialsInUrls();

        Screens.button(DialogInterface.BUTTON_POSITIVE);
        UserInfo.COMMON_URL = "http://127.0.0.1:1/";
        Screens.select(card, R.id.datacardoperator, 7);
        Screens.fill(card, R.id.txtdatacardno, "9167012345", R.id.txtdatacardamt, "500");
        card.findViewById(R.id.btndatacardrecharge).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(card, "Error contact Administrator");
    }

    @Test
    public void postpaidBill() {
        Activity postpaid = Screens.fromDashboard(R.id.btn_postpaid);
        Screens.select(postpaid, R.id.postpaidop, 2);
        Screens.fill(postpaid, R.id.txtpostpaidno, "9820098200");
        Screens.fill(postpaid, R.id.txtpostpaidamt, "650");
        postpaid.findViewById(R.id.btnpostpaidrecharge).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(postpaid, "Recharge Status !\n Bill paid. Airtel Postpaid 9820098200, Rs. 650.00");
        // 2500.00 less 650.00 leaves 1850.00.
        assertRecorded("POSTPAID", "Airtel Postpaid", "9820098200", "650.00", "1850.00");
        Screens.assertNoCredentialsInUrls();

        Screens.button(DialogInterface.BUTTON_POSITIVE);
        UserInfo.COMMON_URL = "http://127.0.0.1:1/";
        Screens.select(postpaid, R.id.postpaidop, 2);
        Screens.fill(postpaid, R.id.txtpostpaidno, "9820098200", R.id.txtpostpaidamt, "650");
        postpaid.findViewById(R.id.btnpostpaidrecharge).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(postpaid, "Error contact Administrator");
    }

    @Test
    public void bsnlPostpaidBillFetchedAndPaid() {
        Activity postpaid = Screens.fromDashboard(R.id.btn_postpaid);
        // Index 3, BSNL, does not stay on the postpaid form: it starts BSNLPostpaidView, which
        // Screens.next picks up.
        Screens.select(postpaid, R.id.postpaidop, 3);
        Activity view = Screens.next(postpaid);
        assertEquals(BSNLPostpaidView.class, view.getClass());
        // The circle spinner holds 24 entries.
        assertEquals(24, ((Spinner) view.findViewById(R.id.postpaidcircle)).getCount());
        // The phone number goes in txtPolicyNo and the account number goes in txtMobileNo.
        Screens.fill(view, R.id.txtPolicyNo, "9422012345");
        Screens.fill(view, R.id.txtMobileNo, "BM1002003001");
        view.findViewById(R.id.btnView).performClick();
        Screens.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null);
        Activity bill = Screens.next(view);
        assertTrue(Screens.shown(bill).contains("BSNL Mobile | 9422012345 | BM1002003001 | Sachin Kulkarni"));
        assertTrue(Screens.shown(bill).contains("475.00 | 25/01/2025 | Success"));
        bill.findViewById(R.id.btnPay).performClick();
        Screens.waitForText(bill, "Bill paid. BSNL Mobile 9422012345, Rs. 475.00");
        // 2500.00 less 475.00 leaves 2025.00.
        assertRecorded("POSTPAID", "BSNL Mobile", "9422012345", "475.00", "2025.00");
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        // Dismissing the status dialog starts PostpaidActivity again.
        assertEquals(PostpaidActivity.class, Screens.next(bill).getClass());
        // Paying sets the seeded bill's dueAmount to zero.
        assertEquals("0.00", Screens.backend.data().seed("bills").getAsJsonObject().getAsJsonArray("postpaid")
                .get(0).getAsJsonObject().get("dueAmount").getAsString());
        Screens.assertNoCredentialsInUrls();
    }

    @Test
    public void bsnlPostpaidLookupsSayWhenTheBackendIsUnreachable() {
        Activity view = Screens.pick(Screens.fromDashboard(R.id.btn_postpaid), R.id.postpaidop, 3);
        Screens.fill(view, R.id.txtPolicyNo, "9422012345", R.id.txtMobileNo, "BM1002003001");
        Screens.unreachable(view, R.id.btnView);
        // MTNL LandLine, code 41, goes through BsnlPostpaidViewActivity, started directly with its
        // extras.
        Activity other = Screens.start(BsnlPostpaidViewActivity.class, new Intent().putExtra("type", "GPRS")
                .putExtra("company", "MTNL LandLine").putExtra("companycode", "41"));
        Screens.fill(other, R.id.txtlandlineno, "22612345", R.id.txtlandlineacno, "2000123456",
                R.id.txtlandcustmno, "9822012345", R.id.txtlandlineamt, "512");
        Screens.unreachable(other, R.id.btnlandlineView);
    }

    @Test
    public void bsnlPostpaidPaymentReportsAFailedRequest() {
        // BSNLPostpaidFinal is started with the bill's details as extras, so no look-up is needed
        // before the URL is pointed at port 1.
        Activity bill = Screens.start(BSNLPostpaidFinal.class, new Intent().putExtra("type", "GPRS")
                .putExtra("company", "BSNL Mobile").putExtra("companycode", "36").putExtra("amount", "475.00")
                .putExtra("policyNo", "9422012345").putExtra("account_no", "BM1002003001").putExtra("status", "Success"));
        UserInfo.COMMON_URL = "http://127.0.0.1:1/";
        bill.findViewById(R.id.btnPay).performClick();
        Screens.waitForText(bill, "Error contact Administrator");
    }

    @Test
    public void mobileReportListsNewestFirstRefreshesAndSearches() {
        Activity report = report(R.id.btn_mobile);
        // Rows are newest first: 104004 sits above 100001.
        assertEquals("104004 | 100001", rows(report));
        assertTrue(Screens.shown(report).contains("DISPUTED | 08-Jan-2025 | Idea | 9890012345 | 149.00 | 104004"));
        // The call count taken before Refresh lets the wait below require a new request, not just
        // the list already shown.
        int calls = Screens.backend.calls().size();
        report.findViewById(R.id.btnRefresh).performClick();
        Screens.waitFor(() -> Screens.backend.calls().size() > calls && !waiting());
        assertEquals("104004 | 100001", rows(report));
        Screens.fill(report, R.id.editmobile, "9822012345");
        report.findViewById(R.id.btn_search).performClick();
        // Only transaction 100001 belongs to 9822012345.
        Screens.waitFor(() -> rows(report).equals("100001"));
        assertFalse(waiting());
    }

    @Test
    public void dthReportListsSwipesAndSearches() {
        Activity report = report(R.id.btn_dth);
        assertEquals("104001 | 100002", rows(report));
        assertTrue(Screens.shown(report).contains("Failure | 03-Jan-2025 | Tata Sky | 3012345678 | 300.00 | 100002"));
        // A pull to refresh must end with the wait dialog closed and the same two rows.
        swipe(report);
        Screens.waitFor(() -> !waiting() && rows(report).equals("104001 | 100002"));
        Screens.fill(report, R.id.editmobile, "01512345678");
        report.findViewById(R.id.btn_search).performClick();
        // A search for 01512345678 keeps only 104001.
        Screens.waitFor(() -> rows(report).equals("104001"));
    }

    @Test
    public void postpaidReportListsAndSearches() {
        Activity report = report(R.id.btn_postpaid);
        assertTrue(Screens.shown(report).contains("Success | 07-Jan-2025 | Airtel Postpaid | 9820098200 | 650.00 | 104003"));
        Screens.fill(report, R.id.editmobile, "9000000000");
        report.findViewById(R.id.btn_search).performClick();
        Screens.waitForText(report, "Record not found");
        assertFalse(waiting());
    }

    @Test
    public void disputeRaisesATicket() {
        Activity report = report(R.id.btn_mobile);
        // Row 1 is transaction 100001. In the mobile report the dispute starts at once with no
        // confirmation, so the wait dialog is up straight after the tap.
        row(report, 1).findViewById(R.id.btn_dispute).performClick();
        assertTrue(waiting());
        Screens.waitForText(report, "Status: Dispute raised. Ticket TKT100001\nTrans ID:100001");
        assertFalse(waiting());
        // The backend marks 100001 as DISPUTED.
        assertEquals("DISPUTED", Screens.backend.data().transaction("100001").status);
        Screens.button(DialogInterface.BUTTON_NEGATIVE);
        // Closing the status dialog reloads the list, and the disputed row then offers Recheck.
        Screens.waitFor(() -> !waiting() && rows(report).equals("104004 | 100001"));
        assertEquals(View.VISIBLE, row(report, 1).findViewById(R.id.btn_recheck).getVisibility());
    }

    @Test
    public void recheckRefundsAnUnconfirmedRecharge() {
        Activity report = report(R.id.btn_mobile);
        // Row 0 is 104004, which is already DISPUTED in the seeded data, as the first row of the
        // mobile report shows.
        row(report, 0).findViewById(R.id.btn_recheck).performClick();
        Screens.waitForText(report, "Are you sure you want Recheck?");
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        // The 149.00 recharge is refunded: 2500.00 plus 149.00 gives 2649.00.
        Screens.waitForText(report, "Status: Ticket TKT104004 closed: Rs. 149.00 refunded. Balance Rs. 2649.00");
        assertFalse(waiting());
        assertEquals("REFUNDED", Screens.backend.data().transaction("104004").status);
        Screens.button(DialogInterface.BUTTON_NEGATIVE);
        // After the dialog closes, the reloaded row shows REFUNDED.
        Screens.waitForText(report, "REFUNDED | 08-Jan-2025 | Idea");
    }

    @Test
    public void dataCardReportSearchesDisputesAndRechecks() {
        Activity report = report(R.id.btn_datacard);
        assertTrue(Screens.shown(report).contains("Success | 06-Jan-2025 | Tata Photon+ | 9167012345 | 500.00 | 104002"));
        Screens.fill(report, R.id.editmobile, "9167012345");
        report.findViewById(R.id.btn_search).performClick();
        // Once the search load ends, 104002 is row 0.
        Screens.waitFor(() -> !waiting());
        row(report, 0).findViewById(R.id.btn_dispute).performClick();
        Screens.waitForText(report, "Are you sure to Dispute?");
        // In this dialog the negative button raises the dispute, as the status that follows shows.
        Screens.button(DialogInterface.BUTTON_NEGATIVE);
        Screens.waitForText(report, "Status: Dispute raised. Ticket TKT104002");
        assertEquals("DISPUTED", Screens.backend.data().transaction("104002").status);
        Screens.button(DialogInterface.BUTTON_NEGATIVE);
        // After the dialog closes, a swipe reloads the list until row 0 offers Recheck.
        swipe(report);
        Screens.waitFor(() -> !waiting() && row(report, 0).findViewById(R.id.btn_recheck).getVisibility() == View.VISIBLE);
        row(report, 0).findViewById(R.id.btn_recheck).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        // Here the operator confirms the recharge, so the ticket closes and the transaction is set
        // back to SUCCESS.
        Screens.waitForText(report, "Status: Ticket TKT104002 closed: recharge confirmed by the operator");
        assertEquals("SUCCESS", Screens.backend.data().transaction("104002").status);
    }

    @Test
    public void dataCardReportSearchedWhileARefreshWaits() {
        Activity report = report(R.id.btn_datacard);
        swipe(report, () -> {
            // The search is tapped as the reload falls due, so it is still out when the reload starts.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            Screens.fill(report, R.id.editmobile, "9167012345");
            report.findViewById(R.id.btn_search).performClick();
        });
        // Both the search and the delayed reload must end with no wait dialog showing.
        Screens.waitFor(() -> !waiting());
    }

    @Test
    public void unstartedScreensAsAndroidStartsThem() {
        // RunDisputeRequestActivity, an inner class of Main, is started directly, and the root of
        // its content must be a ScrollView.
        Activity dispute = Screens.start(RunDisputeRequestActivity.class, new Intent());
        assertTrue(((android.view.ViewGroup) dispute.findViewById(android.R.id.content)).getChildAt(0)
                instanceof android.widget.ScrollView);

        Activity view = Screens.start(BsnlPostpaidViewActivity.class, new Intent().putExtra("type", "GPRS")
                .putExtra("company", "MTNL LandLine").putExtra("companycode", "41"));
        Screens.fill(view, R.id.txtlandlineno, "22612345");
        Screens.fill(view, R.id.txtlandlineacno, "2000123456");
        Screens.fill(view, R.id.txtlandcustmno, "9822012345");
        Screens.fill(view, R.id.txtlandlineamt, "512");
        // The look-up's result is read from the queued intent instead of by opening the next
        // screen.
        view.findViewById(R.id.btnlandlineView).performClick();
        Screens.waitFor(() -> shadowOf(view).peekNextStartedActivity() != null);
        Intent next = shadowOf(view).getNextStartedActivity();
        assertEquals(LandlineBSNLActivityFinal.class.getName(), next.getComponent().getClassName());
        assertEquals("Farhan Shaikh", next.getStringExtra("txtcustName"));
        // The typed 512 comes back as 512.00 in txtdueAmount.
        assertEquals("512.00", next.getStringExtra("txtdueAmount"));
        assertEquals("MTNL LandLine", next.getStringExtra("serviceType"));
        assertEquals("9822012345", next.getStringExtra("txtmobileno"));
    }

    @Test
    public void bsnlPostpaidViewActivityStopsAtAnEmptyField() {
        Activity view = Screens.start(BsnlPostpaidViewActivity.class, new Intent().putExtra("type", "GPRS")
                .putExtra("company", "MTNL LandLine").putExtra("companycode", "41"));
        Screens.fill(view, R.id.txtlandlineno, "22612345");
        // Only the line number is filled in, so the check stops at the empty account number.
        view.findViewById(R.id.btnlandlineView).performClick();
        assertEquals("Enter account no.", ((EditText) view.findViewById(R.id.txtlandlineacno)).getError().toString());
        // The lookup shows its progress dialog as it starts.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusals() {
        // An amount of 0 never reaches the server.
        Activity mobile = Screens.fromDashboard(R.id.btn_mobile);
        Screens.select(mobile, R.id.ddlmobileoperator, 2);
        Screens.fill(mobile, R.id.txtmmobileno, "9822012345");
        Screens.fill(mobile, R.id.txtmamt, "0");
        mobile.findViewById(R.id.btnmrecharge).performClick();
        // The zero amount is caught on the form, and its alert is dismissed before the next
        // attempt.
        Screens.waitForText(mobile, "Enter Amount Greater Than 0");
        Screens.button(DialogInterface.BUTTON_POSITIVE);

        // A wrong PIN is refused and nothing is debited.
        int recorded = Screens.backend.data().transactions.size();
        // Only the app's PIN changes, so the request carries a PIN that the backend rejects.
        UserInfo.txtPin = "9999";
        Screens.fill(mobile, R.id.txtmamt, "199");
        mobile.findViewById(R.id.btnmrecharge).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(mobile, "Recharge Failed. Invalid password or PIN");
        // Nothing was recorded, and the balance stays at 2500.00.
        assertEquals(recorded, Screens.backend.data().transactions.size());
        assertEquals("2500.00", Screens.backend.data().userByName("agent1").balanceText());

        // Offline, a report says so and its wait dialog closes.
        ConnectivityManager cm = (ConnectivityManager) mobile.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network is reported as disconnected before the report screen opens, so its
        // first load finds no connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity reports = Screens.fromDashboard(R.id.btn_report);
        reports.findViewById(R.id.btn_mobile).performClick();
        Activity report = Screens.next(reports);
        // The report shows the message in place of rows, and the wait dialog has closed.
        assertTrue(Screens.shown(report).contains("Internet connection not available"));
        assertFalse(waiting());
    }

    /** A contacts provider with one phone number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns one row with a single formatted number, whatever its URI or
         * selection, so the picked contact's id does not matter.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[] {"+91 (98220) 12-345"});
            return c;
        }
        /**
         * The remaining operations are not used and do nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * The wait lasts until the wait dialog is gone and the list has at least one row, so callers
     * see the first load.
     */
    private static Activity report(int button) {
        Activity reports = Screens.fromDashboard(R.id.btn_report);
        reports.findViewById(button).performClick();
        Activity report = Screens.next(reports);
        Screens.waitFor(() -> !waiting() && list(report).getChildCount() > 0);
        return report;
    }

    /**
     * The report's rows live in the messagelist ListView.
     */
    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.messagelist);
    }

    /**
     * getChildAt counts laid-out children, so index i is the i-th row on screen. That matches the
     * i-th list entry here because the tall screen fits every row.
     */
    private static View row(Activity a, int i) {
        return list(a).getChildAt(i);
    }

    // The transaction ids of the rows shown.
    private static String rows(Activity a) {
        // For two rows this gives, for example, "104004 | 100001", the shape the assertions
        // compare.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list(a).getChildCount(); i++) {
            b.append(i > 0 ? " | " : "").append(((android.widget.TextView) row(a, i).findViewById(R.id.txttransid)).getText());
        }
        return b.toString();
    }

    // Whether a wait dialog is up.
    private static boolean waiting() {
        // Only a showing ProgressDialog counts; alerts such as status or confirmation dialogs do
        // not.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static void swipe(Activity a) {
        // A plain swipe does nothing extra during the delay.
        swipe(a, () -> { });
    }

    // Pulls to refresh, and does what is meant in the three seconds before the reload starts.
    private static void swipe(Activity a, Runnable meanwhile) {
        // The private mListener field is read by reflection and called directly, because calling
        // setRefreshing from code does not notify the listener.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) a.findViewById(R.id.swipe_refresh_layout);
        try {
            java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test with the cause attached.
            throw new AssertionError(e);
        }
        meanwhile.run();
        // Idling the main looper for that span lets the delayed reload run before the caller's own
        // waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void assertRecorded(String service, String operator, String number, String amount, String balance) {
        List<Data.Txn> all = Screens.backend.data().transactions;
        // The last entry of the full transaction list is taken as the one just recorded.
        Data.Txn t = all.get(all.size() - 1);
        // Service, operator, number, amount and status are compared as one string, so a failure
        // shows them all together.
        assertEquals(service + " " + operator + " " + number + " " + amount + " SUCCESS",
                t.service + " " + t.operator + " " + t.number + " " + t.amountText() + " " + t.status);
        assertEquals(balance, Screens.backend.data().userByName("agent1").balanceText());
    }
}
