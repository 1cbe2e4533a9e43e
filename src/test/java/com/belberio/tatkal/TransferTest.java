package com.belberio.tatkal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.belberio.backend.Data;
import com.belberio.tatkal.Main.FreeUserActivation;
import com.belberio.tatkal.MoneyTransferReport.MoneyTransferReportActivity;
import com.belberio.tatkal.MoneyTransferReport.ViewReportForPrint;
import com.belberio.tatkal.MoneyTransferReport.WalletToBankReportActivty;
import com.belberio.tatkal.MoneyTransferReport.WalletToWalletReportActivty;
import com.belberio.tatkal.common.UserInfo;

import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Wallet to wallet, wallet to bank, cash deposit, the OTP confirmation and the transfer reports. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * Each test relies on this fresh start: after signing in, user 101's balance reads 2500.00,
     * which the tests subtract from.
     */
    @Before
    public void setUp() throws Exception {
        Screens.backend();
        Screens.signIn("agent1");
    }

    /**
     * A full wallet to wallet send of 300 to counter 102: 101 falls from 2500.00 to 2200.00 and
     * 102 ends at 1500.00, so 102 started at 1200.00; the remark is stored as the transaction's
     * message.
     */
    @Test
    public void walletToWalletMovesBalance() {
        Activity w = Screens.fromDashboard(R.id.btnWalletToWallet);
        assertEquals(WalletToWalletActivity.class, w.getClass());
        // Waiting for the loaded balance first makes sure the screen's own startup call has
        // finished before any field is filled.
        Screens.waitForText(w, ":\t2500.00");
        assertTrue(Screens.shown(w).contains(":\tSai Mobile Shop(101)"));

        Screens.fill(w, R.id.edtmobileno, "9876500102");
        w.findViewById(R.id.btnsearch).performClick();
        Screens.waitForText(w, "Ganesh Recharge Point(102)");
        Screens.fill(w, R.id.edtamt, "300", R.id.edtremark, "stock");
        w.findViewById(R.id.btnsend).performClick();
        // The positive button confirms the amount; that opens the PIN dialog, which is why the
        // next line's latest dialog is the PIN one.
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((TextView) pin.findViewById(R.id.edtPin)).setText("1234");
        pin.findViewById(R.id.btnValidate).performClick();
        Screens.waitForText(w, "Rs. 300.00 transferred to Ganesh Recharge Point (9876500102)");
        assertEquals("2200.00", Screens.backend.data().user("101").balanceText());
        assertEquals("1500.00", Screens.backend.data().user("102").balanceText());
        assertEquals("stock", Screens.backend.data().transactions("102", "WALLET_TO_WALLET").get(0).message);
    }

    /**
     * Only the Wi-Fi entry is removed, so the screen still loads its data over the mobile network;
     * the failure comes from the bad address set just before the PIN is sent, and the balance must
     * stay 2500.00.
     */
    @Test
    public void walletToWalletWithoutWifiReportsAFailedTransfer() {
        noWifi();
        Activity w = Screens.start(WalletToWalletActivity.class, new Intent().putExtra("type", "GPRS"));
        Screens.waitForText(w, ":\t2500.00");
        Screens.fill(w, R.id.edtmobileno, "9876500102");
        w.findViewById(R.id.btnsearch).performClick();
        Screens.waitForText(w, "Ganesh Recharge Point(102)");
        Screens.fill(w, R.id.edtamt, "300");
        w.findViewById(R.id.btnsend).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Dialog pin = ShadowDialog.getLatestDialog();
        // The PIN dialog is expected to ignore Back and stay open.
        pin.onBackPressed();
        assertTrue(pin.isShowing());
        ((TextView) pin.findViewById(R.id.edtPin)).setText("1234");
        // Set only after the search so earlier calls still reach the backend; port 1 on loopback
        // is expected to refuse the connection, sending the screen into its error branch.
        UserInfo.COMMON_URL = "http://127.0.0.1:1/";
        pin.findViewById(R.id.btnValidate).performClick();
        Screens.waitForText(w, "Error contact Administrator");
        assertEquals("2500.00", Screens.backend.data().user("101").balanceText());
    }

    /**
     * The search for an unknown number offers registration; accepting it opens FreeUserActivation
     * with the number already filled in.
     */
    @Test
    public void unregisteredNumberIsActivated() {
        Activity w = Screens.fromDashboard(R.id.btnWalletToWallet);
        Screens.waitForText(w, "2500.00");
        Screens.fill(w, R.id.edtmobileno, "9811122233");
        w.findViewById(R.id.btnsearch).performClick();
        Screens.waitForText(w, "9811122233 is not register, please register this no.");
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Activity activation = Screens.next(w);
        assertEquals(FreeUserActivation.class, activation.getClass());
        assertEquals("9811122233", Screens.text(activation, R.id.edtMobileNo));
        Screens.fill(activation, R.id.edtUserName, "Ravi Traders");
        activation.findViewById(R.id.btnsubmit).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(activation, "Account of Ravi Traders (9811122233) activated as FREE user.");
        Data.User u = Screens.backend.data().userByMobile("9811122233");
        assertEquals("Ravi Traders", u.ccName);
        // Parent "5" is the backend's parent for self-registered free users.
        assertEquals("5", u.parent);
    }

    /**
     * With the mobile network marked disconnected, the confirmed submit must show the
     * no-connection text and close its dialog. The submit button must stay visible so the user can
     * try again.
     */
    @Test
    public void offlineActivationLeavesSubmit() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the shadowed mobile network entry with a DISCONNECTED one; the arguments are
        // the detailed state, the type, subtype 0, the available flag and the state.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity activation = Screens.start(FreeUserActivation.class,
                new Intent().putExtra("type", "GPRS").putExtra("buttonPress", "9811122233"));
        Screens.fill(activation, R.id.edtUserName, "Ravi Traders");
        activation.findViewById(R.id.btnsubmit).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.shown(activation).contains("Internet connection is not available"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(activation.findViewById(R.id.btnsubmit).isShown());
    }

    /**
     * IMPS to a bank chosen from the suggestion list. No IFSC is typed, so HDFC0000001 must come
     * from the picked bank; 2500.00 - 1000 leaves 1500.00, and the default pay type is stored as
     * "Instant".
     */
    @Test
    public void walletToBankByImpsWithPickedBank() {
        Activity w = Screens.fromDashboard(R.id.btnMoneyTrans);
        assertEquals(WalletToBankActivity.class, w.getClass());
        AutoCompleteTextView bank = (AutoCompleteTextView) w.findViewById(R.id.editBankName);
        Screens.waitFor(() -> bank.getAdapter() != null);
        bank.requestFocus();
        bank.setText("HDFC");
        // Typing "HDFC" must filter the bank list down to exactly one entry before the drop-down
        // is used.
        Screens.waitFor(() -> bank.getAdapter().getCount() == 1);
        bank.showDropDown();
        // Lets the shown drop-down finish its pending work before a row is selected and completed
        // into the field.
        Screens.idle();
        bank.setListSelection(0);
        bank.performCompletion();
        assertEquals("HDFC Bank", bank.getText().toString());
        Screens.fill(w, R.id.edtSenderName, "Suresh Patil", R.id.edtSenderMobNo, "9822000011", R.id.edtName, "Ramesh Kumar",
                R.id.edtMobileNo, "9822000022", R.id.edtAccNo, "50100012345678", R.id.edtConfrAccNo, "50100012345678",
                R.id.edtamt, "1000", R.id.edtremark, "fees");
        w.findViewById(R.id.btnsend).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(w, "Transaction Successful. Rs. 1000.00 sent by IMPS to Ramesh Kumar, A/c 50100012345678 (HDFC Bank, HDFC0000001).");
        assertEquals("1500.00", Screens.backend.data().user("101").balanceText());
        Data.Txn t = Screens.backend.data().transactions("101", "WALLET_TO_BANK").get(0);
        assertEquals("HDFC0000001", t.operator);
        assertEquals("Instant", t.extra.get("PaymentType"));
        assertEquals("Suresh Patil", t.extra.get("SenderName"));
    }

    /**
     * Picks pay type 1 and types an IFSC. The confirmation must survive Back, and a failed call
     * must show the error, no success text and an unchanged 2500.00.
     */
    @Test
    public void walletToBankConfirmationStaysAndAFailureIsNoSuccess() {
        Activity w = Screens.start(WalletToBankActivity.class, new Intent().putExtra("type", "GPRS"));
        Screens.waitFor(() -> ((AutoCompleteTextView) w.findViewById(R.id.editBankName)).getAdapter() != null);
        Screens.select(w, R.id.spPayType, 1);
        Screens.fill(w, R.id.edtSenderName, "Suresh Patil", R.id.edtSenderMobNo, "9822000011", R.id.edtName, "Ramesh Kumar",
                R.id.edtMobileNo, "9822000022", R.id.edtAccNo, "60123456789", R.id.edtConfrAccNo, "60123456789",
                R.id.edtifscCode, "MAHB0000123", R.id.edtamt, "700");
        w.findViewById(R.id.btnsend).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.onBackPressed();
        assertTrue(confirm.isShowing());
        // Changed after the bank list has loaded and the dialog is open, so only the transfer call
        // itself fails.
        UserInfo.COMMON_URL = "http://127.0.0.1:1/";
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(w, "Error contact Administrator");
        assertFalse(Screens.shown(w).contains("Transaction Successfully Completed"));
        assertEquals("2500.00", Screens.backend.data().user("101").balanceText());
    }

    /**
     * Cash deposit by NEFT (pay type 1, stored as "Normal"): 2500.00 - 700 leaves 1800.00, and the
     * sender and receiver details are kept as extras on the transaction.
     */
    @Test
    public void cashDepositByNeftWithTypedIfsc() {
        Activity c = Screens.fromDashboard(R.id.btnCashDeposit);
        assertEquals(CashDepositActivity.class, c.getClass());
        Screens.waitFor(() -> ((AutoCompleteTextView) c.findViewById(R.id.editBankName)).getAdapter() != null);
        ((Spinner) c.findViewById(R.id.spPayType)).setSelection(1);
        // Drains the main looper so the spinner's new selection reaches the screen before the
        // fields are filled.
        Screens.idle();
        Screens.fill(c, R.id.edtName, "Ramesh Kumar", R.id.edtMobileNo, "9822000022", R.id.edtAccNo, "60123456789",
                R.id.edtConfrAccNo, "60123456789", R.id.edtifscCode, "MAHB0000123", R.id.edtamt, "700",
                R.id.edtSenderName, "Anil Joshi", R.id.edtSenderMobNo, "9822000033");
        c.findViewById(R.id.btnsend).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        // No bank was picked, so "Bank of Maharashtra" in the message has to be derived from the
        // typed IFSC MAHB0000123.
        Screens.waitForText(c, "sent by NEFT to Ramesh Kumar, A/c 60123456789 (Bank of Maharashtra, MAHB0000123)");
        assertEquals("1800.00", Screens.backend.data().user("101").balanceText());
        Data.Txn t = Screens.backend.data().transactions("101", "WALLET_TO_BANK").get(0);
        assertEquals("Normal", t.extra.get("PaymentType"));
        assertEquals("Anil Joshi", t.extra.get("SenderName"));
        assertEquals("9822000033", t.extra.get("SenderMobileNo"));
        assertEquals("9822000022", t.extra.get("ReceiverMobileNo"));
    }

    /**
     * The OTP screen gets every transfer detail through intent extras. OTP 123777 is accepted and
     * 500 is taken from 101 (2500.00 to 2000.00). The intent's TransId comes back from the backend
     * as the ClientRef extra.
     */
    @Test
    public void otpConfirmsTransfer() {
        Activity otp = Screens.start(OTPActivity.class, new Intent().putExtra("type", "GPRS").putExtra("Name", "Ramesh Kumar")
                .putExtra("AccNo", "50100012345678").putExtra("IFSC", "SBIN0000300").putExtra("Amt", "500")
                .putExtra("TransId", "123456").putExtra("SenderMob", "9822000011").putExtra("SenderName", "Suresh Patil")
                .putExtra("MobNo", "9822000022"));
        assertTrue(Screens.shown(otp).contains(":\t50100012345678"));
        Screens.fill(otp, R.id.edtOTP, "123777");
        otp.findViewById(R.id.btnsend).performClick();
        Screens.waitForText(otp, "sent by IMPS to Ramesh Kumar, A/c 50100012345678 (State Bank of India, SBIN0000300)");
        assertEquals("2000.00", Screens.backend.data().user("101").balanceText());
        assertEquals("123456", Screens.backend.data().transactions("101", "WALLET_TO_BANK").get(0).extra.get("ClientRef"));
    }

    /**
     * Same OTP flow with the Wi-Fi entry removed; it only checks that the success text still
     * appears.
     */
    @Test
    public void otpConfirmsOnADeviceWithoutWifi() {
        noWifi();
        Activity otp = Screens.start(OTPActivity.class, new Intent().putExtra("type", "GPRS").putExtra("Name", "Ramesh Kumar")
                .putExtra("AccNo", "50100012345678").putExtra("IFSC", "SBIN0000300").putExtra("Amt", "500")
                .putExtra("TransId", "123456").putExtra("SenderMob", "9822000011").putExtra("SenderName", "Suresh Patil")
                .putExtra("MobNo", "9822000022"));
        Screens.fill(otp, R.id.edtOTP, "123777");
        otp.findViewById(R.id.btnsend).performClick();
        Screens.waitForText(otp, "sent by IMPS to Ramesh Kumar");
    }

    /**
     * Seeds a 250 wallet to wallet transfer and a 1000 wallet to bank transfer through the
     * backend. It then checks each report screen: today's rows, the print view of a bank row, and
     * a swipe refresh that picks up a transfer posted after the list had loaded.
     */
    @Test
    public void reportsListTodaysTransfersAndRefresh() throws Exception {
        post("GPRSMobileCounter.asmx/WalletToWalletTransfer", "SENDERCCID=101&USERPIN=1234&RECEIVERCCID=102"
                + "&RECEIVERMOBILENUMBER=9876500102&TRANSFERAMOUNT=250&DESCRIPTION=stock");
        post("GPRSWalletToBankTransfer.asmx/ConfirmTransfer", "OTP=123777&TransactionID=111222&CCID=101"
                + "&BankAccountNo=50100012345678&IFSCCode=HDFC0000001&Amount=1000&SenderName=Suresh+Patil"
                + "&ReceiverName=Ramesh+Kumar&ReceiverMobileNo=9822000022&Remark=fees&PaymentType=Instant");
        // The backend's own transaction id, which the print view and the money transfer report
        // must both show.
        String id = Screens.backend.data().transactions("101", "WALLET_TO_BANK").get(0).id;

        Activity menu = Screens.fromDashboard(R.id.btn_money);
        Activity ww = report(menu, R.id.btn_wallettowallet);
        assertEquals(WalletToWalletReportActivty.class, ww.getClass());
        waitForRow(ww, "Ganesh Recharge Point");
        pickToday(ww);
        assertFalse(Screens.shown(ww).contains("Data Not found"));
        // In the dd/MM/yyyy HH:mm:ss form this file also writes, the first ten characters are the
        // date, so this checks that a row starts with today's date.
        assertTrue(Screens.shown(ww).contains(Data.now().substring(0, 10) + " "));
        // The row gives the amount and the balance before and after: 2500.00 - 250 = 2250.00,
        // whatever later transfers did.
        assertTrue(Screens.shown(ww).contains("Sai Mobile Shop | Ganesh Recharge Point | 250.00 | 2500.00 | 2250.00"));

        Activity wb = report(back(ww), R.id.btn_wallettobank);
        assertEquals(WalletToBankReportActivty.class, wb.getClass());
        waitForRow(wb, ":Ramesh Kumar");
        ((ListView) wb.findViewById(R.id.messagelist)).getChildAt(0).findViewById(R.id.btnPrint).performClick();
        Activity print = Screens.next(wb);
        assertEquals(ViewReportForPrint.class, print.getClass());
        assertTrue(Screens.shown(print).contains("Suresh Patil | Ramesh Kumar | 50100012345678 | HDFC0000001 | 1000.00 | SUCCESS | " + id));

        Activity mt = report(back(wb), R.id.btn_money);
        assertEquals(MoneyTransferReportActivity.class, mt.getClass());
        waitForRow(mt, "111222");
        assertTrue(Screens.shown(mt).contains(id));
        // Posted after the list was shown, so 333444 can appear only through the refresh below.
        post("GPRSWalletToBankTransfer.asmx/ConfirmTransfer", "OTP=123777&TransactionID=333444&CCID=101"
                + "&BankAccountNo=60123456789&IFSCCode=MAHB0000123&Amount=200&ReceiverName=Anil&PaymentType=Normal");
        refresh(mt);
        waitForRow(mt, "333444");
    }

    @Test
    public void moneyTransferReportKeepsThePickedDateOnReturn() throws Exception {
        post("GPRSWalletToBankTransfer.asmx/ConfirmTransfer", "OTP=123777&TransactionID=111222&CCID=101"
                + "&BankAccountNo=50100012345678&IFSCCode=HDFC0000001&Amount=1000&ReceiverName=Ramesh+Kumar&PaymentType=Instant");
        post("GPRSWalletToBankTransfer.asmx/ConfirmTransfer", "OTP=123777&TransactionID=333444&CCID=101"
                + "&BankAccountNo=60123456789&IFSCCode=MAHB0000123&Amount=200&ReceiverName=Anil&PaymentType=Normal");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        // Moves the first listed transfer to yesterday. The test expects that to be 333444, the
        // later post, because only 333444 is listed once yesterday is picked.
        Screens.backend.data().transactions("101", "WALLET_TO_BANK").get(0).date =
                new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(day.getTime());

        // Built with a controller rather than through Screens so that the lifecycle can be driven
        // by hand further down.
        ActivityController<MoneyTransferReportActivity> c = Robolectric.buildActivity(MoneyTransferReportActivity.class,
                new Intent().putExtra("type", "GPRS")).setup();
        MoneyTransferReportActivity mt = c.get();
        waitForRow(mt, "111222");
        mt.findViewById(R.id.edtDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        mt.findViewById(R.id.btn_search).performClick();
        waitForRow(mt, "333444");

        // Leaving and coming back must keep the picked date: the list still shows 333444 and not
        // today's 111222.
        c.pause().stop().restart().start().resume();
        // The reload on return shows a wait dialog; rows are read only after it closes.
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        waitForRow(mt, "333444");
        assertFalse(Screens.shown(mt).contains("111222"));
    }

    @Test
    public void offlineReportsCloseTheirWait() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity menu = Screens.fromDashboard(R.id.btn_money);
        for (int button : new int[] {R.id.btn_wallettobank, R.id.btn_money}) {
            Activity report = report(menu, button);
            assertTrue(Screens.shown(report).contains("Internet connection is not available"));
            // The null check covers the case where no dialog was ever shown.
            assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            menu = back(report);
        }
    }

    // Helpers

    private static void noWifi() {
        // Passing null removes the Wi-Fi entry from the shadowed ConnectivityManager and leaves
        // the mobile entry as it was.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
    }

    private static Activity report(Activity menu, int button) {
        menu.findViewById(button).performClick();
        return Screens.next(menu);
    }

    /**
     * Back on a report should return to the menu, which callers use to open the next report.
     */
    private static Activity back(Activity report) {
        report.onBackPressed();
        return Screens.next(report);
    }

    // Picks today in the date dialog, then searches.
    private static void pickToday(Activity report) {
        // Accepts the date the picker opens with, expected to be today, then searches and waits
        // for the search's wait dialog to close.
        report.findViewById(R.id.edtDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(Screens.text(report, R.id.edtDate).length() > 0);
        report.findViewById(R.id.btn_search).performClick();
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    // A swipe on the list: the screen's refresh listener, then its 3 s delay.
    private static void refresh(Activity report) throws Exception {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) report.findViewById(R.id.swipe_refresh_layout);
        // mListener is SwipeRefreshLayout's private field holding the refresh listener; calling it
        // directly stands in for a swipe gesture, and a renamed field fails here with
        // NoSuchFieldException.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
        // Moves the main looper's clock 3 s ahead so that work the listener posted with that delay
        // runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    // Waits, letting frames pass, until the text shows in the screen's list rows.
    private static void waitForRow(Activity a, String text) {
        Screens.waitFor(() -> {
            // Each check moves the main looper clock 20 ms, so delayed posts from the screen can
            // run between checks instead of the wait spinning on a frozen clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return Screens.shown(a).contains(text);
        });
    }

    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Screens.backend.url() + path).openConnection();
        // Enabling output turns the request into a POST carrying the form below.
        c.setDoOutput(true);
        try (DataOutputStream out = new DataOutputStream(c.getOutputStream())) {
            // writeBytes keeps only the low byte of each char, which is enough for these ASCII
            // forms with spaces already written as "+".
            out.writeBytes(form);
        }
        // The body is read after the 200 check so the whole exchange finishes before the test goes
        // on.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().readAllBytes();
    }
}
