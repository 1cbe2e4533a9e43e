/*
 * Robolectric tests that drive the account screens through clicks and typed text against the
 * backend set up by Screens.backend(). Each test then checks what the screens show and also what
 * the backend stored, sent or was called with, through Screens.backend.data() and calls(). The
 * session lives in UserInfo's static fields: Screens.signIn fills them, and some tests overwrite
 * CCId or COMMON_URL after that to force a failure. Replies arrive asynchronously, so every check
 * that depends on one goes through Screens.waitFor or waitForText, never a bare assert.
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
import android.net.NetworkInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belberio.backend.Data;
import com.belberio.tatkal.common.UserInfo;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Log in, dashboard, settings, activation, sign-up, balance transfer, menus, status. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the data and the recorded calls that the assertions read come
        // from the backend set up here.
        Screens.backend();
    }

    @Test
    public void logInShowsDashboardAndIsRemembered() {
        // The "remember me" box is ticked before logging in, so a later LoginActivity should come
        // up with the form already filled in.
        LoginActivity login = Screens.start(LoginActivity.class, new Intent());
        ((CheckBox) login.findViewById(R.id.chklogin)).setChecked(true);
        // logIn returns only after LoginActivity has finished and the started screen is confirmed
        // to be TatkalDashboard.
        Activity dashboard = logIn(login, "agent1", "agent123", "1234");
        // The balance is fetched after the dashboard opens, so it has to be waited for rather than
        // asserted at once.
        Screens.waitForText(dashboard, "2500.00");
        assertEquals("GPRS", dashboard.getIntent().getStringExtra("type"));
        // The dashboard's shown text has to begin with the account line and the fetched balance,
        // separated by " | ".
        assertTrue(Screens.shown(dashboard).startsWith("TTK0101 | 2500.00"));
        // Logging in leaves the stored balance unchanged: the shown figure is the backend's own
        // value for agent1.
        assertEquals("2500.00", Screens.backend.data().userByName("agent1").balanceText());
        // The password and PIN typed above must not appear in any request URL. UserInfo.post sends
        // a call's query as a form body so that this holds.
        Screens.assertNoCredentialsInUrls();

        // A second LoginActivity reads back the three values remembered because the box was
        // ticked.
        LoginActivity again = Screens.start(LoginActivity.class, new Intent());
        assertEquals("agent1", Screens.text(again, R.id.txtuname));
        assertEquals("agent123", Screens.text(again, R.id.txtpass));
        assertEquals("1234", Screens.text(again, R.id.txtpin));
    }

    @Test
    public void logInOnDeviceWithoutMobileRadio() {
        // The mobile network info is removed and WiFi is the only active network.
        // UserInfo.checkInternetConenction asks only for the active network, so the login must
        // still reach the dashboard.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        Screens.waitForText(logIn(Screens.start(LoginActivity.class, new Intent()), "agent1", "agent123", "1234"), "2500.00");
    }

    @Test
    public void dashboardBalanceFailuresAreShown() {
        Screens.signIn("agent1");
        // An account id the backend does not know gets its own error text, which the dashboard has
        // to show.
        UserInfo.CCId = "999";
        Screens.waitForText(Screens.start(TatkalDashboard.class, new Intent().putExtra("type", "GPRS")), "Wrong CCID");
        // Signs in again so that CCId is valid before the next failure is set up.
        Screens.signIn("agent1");
        UserInfo.COMMON_URL = Screens.backend.url() + "x.asmx/"; // answered with the stand-in's "Unknown call" text, no JSON
        Screens.waitForText(Screens.start(TatkalDashboard.class, new Intent().putExtra("type", "GPRS")), "Error contact Administrator");
        // The second and third cases expect the same message, so earlier toasts are cleared and
        // the third wait cannot pass on the second case's toast.
        ShadowToast.reset();
        Screens.signIn("agent1");
        // Nothing listens on port 1 of the loopback address, so the balance call fails to connect.
        UserInfo.COMMON_URL = "http://127.0.0.1:1/";
        Screens.waitForText(Screens.start(TatkalDashboard.class, new Intent().putExtra("type", "GPRS")), "Error contact Administrator");
    }

    @Test
    public void failedLogInAfterGoodOneIsRefused() {
        // A good login first fills the static session, so each failed attempt below must be
        // refused even though agent1's session is still present.
        logIn(Screens.start(LoginActivity.class, new Intent()), "agent1", "agent123", "1234");
        // an unknown user (reply []), a wrong password, an empty field
        for (String[] bad : new String[][] {{"nobody", "agent123", "Wrong UserName & Password"},
                {"agent1", "wrong", "Wrong UserName & Password"}, {"agent1", "", "Please Fill All The Fields"}}) {
            // Three cases: an unknown user, a wrong password, and an empty password. Each one
            // expects its own message.
            LoginActivity login = Screens.start(LoginActivity.class, new Intent());
            Screens.fill(login, R.id.txtuname, bad[0], R.id.txtpass, bad[1], R.id.txtpin, "1234");
            login.findViewById(R.id.btnlogin).performClick();
            Screens.waitForText(login, bad[2]);
            // No screen may be started after a refused login.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
        assertTrue(ShadowToast.showedToast("Wrong User"));
        // Three validateuser calls are expected: the good login plus the two bad ones with all
        // fields filled. The empty-field case is refused before any call is made.
        assertEquals(3, Screens.backend.calls().stream().filter(c -> c.startsWith("frmcheckuser.asmx/validateuser")).count());
    }

    @Test
    public void forgotLoginDetailsShowsTheAnswer() {
        LoginActivity login = Screens.start(LoginActivity.class, new Intent());
        // The helper runs the dialog's lifecycle fully, so its views exist when they are looked
        // up.
        Dialog dialog = showForgotDialog(login);
        EditText mobile = (EditText) dialog.findViewById(R.id.textmobile);
        mobile.setText("98765001");
        // An 8-digit number is refused on the field itself, before any request is made.
        dialog.findViewById(R.id.btnsubmit).performClick();
        // The expected error text ends with a space, exactly as the screen sets it.
        assertEquals("Enter valid Mobile Number ", String.valueOf(mobile.getError()));
        assertTrue(Screens.backend.calls().isEmpty());

        mobile.setText("9876500101");
        dialog.findViewById(R.id.btnsubmit).performClick();
        // A 10-digit number is accepted. The backend queues an SMS carrying the account's password
        // and PIN, and the screen confirms the number it was sent to.
        Screens.waitForText(login, "Login details of your account have been sent by SMS to 9876500101");
        Map<String, String> sms = Screens.backend.data().outbox.get(0);
        assertEquals("9876500101", sms.get("mobile"));
        assertTrue(sms.get("text").contains("Password: agent123, PIN: 1234"));
    }

    @Test
    public void logOutOpensLogin() {
        Screens.signIn("agent1");
        Activity dashboard = Screens.start(TatkalDashboard.class, new Intent().putExtra("type", "GPRS"));
        dashboard.findViewById(R.id.btn_logout).performClick();
        // Logout first asks for confirmation. The positive button finishes the dashboard and opens
        // LoginActivity.
        Screens.waitForText(dashboard, "Are you sure to Logout?");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertTrue(dashboard.isFinishing());
        assertEquals(LoginActivity.class, Screens.next(dashboard).getClass());
    }

    @Test
    public void settingsChangePasswordAndPin() {
        Screens.signIn("agent1");
        // Each step below checks that the "type" extra, here "GPRS", is passed along unchanged.
        Activity settings = Screens.fromDashboard(R.id.btn_setting);
        assertEquals(SettingActivity.class, settings.getClass());

        settings.findViewById(R.id.btn_changepassword).performClick();
        Activity password = Screens.next(settings);
        assertEquals("GPRS", password.getIntent().getStringExtra("type"));
        // The user name comes already filled in from the session.
        assertEquals("agent1", Screens.text(password, R.id.txtuame));
        // The new password contains '&' and '#', characters that would break a form body if they
        // were not encoded. The later login with it proves the password was stored intact.
        Screens.fill(password, R.id.txtoldpass, "agent123", R.id.txtnewpass, "new&45#6", R.id.txtconfirmpass, "new&45#6");
        password.findViewById(R.id.btnchange).performClick();
        Screens.waitForText(password, "Password changed successfully");
        password.findViewById(R.id.btnback).performClick();
        // Back from the password screen leads to a new settings screen, which the test continues
        // on.
        settings = Screens.next(password);

        settings.findViewById(R.id.btn_changepin).performClick();
        Activity pin = Screens.next(settings);
        assertEquals("GPRS", pin.getIntent().getStringExtra("type"));
        // A new PIN is requested with only the current password, which is the one changed above.
        Screens.fill(pin, R.id.txtoldpass, "new&45#6");
        pin.findViewById(R.id.btnchange).performClick();
        Screens.waitForText(pin, "Your new PIN is");
        // The PIN is generated by the backend, so the expected text is built from the stored
        // value.
        String newPin = Screens.backend.data().userByName("agent1").pin;
        assertTrue(Screens.shown(pin).contains("Your new PIN is " + newPin));
        pin.findViewById(R.id.btnback).performClick();
        settings = Screens.next(pin);

        // SMS mode always sends the literal "SMS", whatever type the settings screen was given.
        settings.findViewById(R.id.btn_smsmode).performClick();
        Activity sms = Screens.next(settings);
        assertEquals(SMSActivity.class, sms.getClass());
        assertEquals("SMS", sms.getIntent().getStringExtra("type"));
        // The settings screen was finished by the SMS click, but its type field still holds
        // "GPRS", so goBack picks TatkalDashboard.
        settings.findViewById(R.id.btn_back).performClick();
        Activity dashboard = Screens.next(settings);
        assertEquals(TatkalDashboard.class, dashboard.getClass());
        assertEquals("GPRS", dashboard.getIntent().getStringExtra("type"));

        // Logging in with the new password and the generated PIN proves that both changes were
        // stored.
        logIn(Screens.start(LoginActivity.class, new Intent()), "agent1", "new&45#6", newPin);
        Screens.assertNoCredentialsInUrls();
    }

    @Test
    public void settingsFailuresAreShown() {
        Screens.signIn("agent1");
        for (Class<? extends Activity> c : new Class[] {ChangePasswordActivity.class, ChangePinActivity.class}) {
            Activity screen = Screens.start(c, new Intent().putExtra("type", "GPRS"));
            // The URL is broken only after the screen has opened, so only the change call fails.
            UserInfo.COMMON_URL = "http://127.0.0.1:1/";
            Screens.fill(screen, R.id.txtoldpass, "agent123");
            if (c == ChangePasswordActivity.class) {
                Screens.fill(screen, R.id.txtnewpass, "new456", R.id.txtconfirmpass, "new456");
            }
            screen.findViewById(R.id.btnchange).performClick();
            Screens.waitForText(screen, "Error contact Administrator");
            // Both screens show the same message, so toasts are cleared before the second one is
            // checked.
            ShadowToast.reset();
        }
    }

    @Test
    public void contactOpensAndGoesBack() {
        Screens.signIn("agent1");
        Activity contact = Screens.fromDashboard(R.id.btn_contact);
        assertTrue(Screens.shown(contact).contains("Contact Us"));
        contact.findViewById(R.id.btn_back).performClick();
        // Contact opened from the dashboard goes back with the type it was given.
        assertEquals("GPRS", Screens.next(contact).getIntent().getStringExtra("type"));

        Activity sms = Screens.start(SMSActivity.class, new Intent().putExtra("type", "SMS"));
        sms.findViewById(R.id.btn_contact).performClick();
        contact = Screens.next(sms);
        // Contact opened from SMSActivity gets no extras. Its back button then only finishes the
        // screen and starts nothing.
        assertNull(contact.getIntent().getExtras());
        contact.findViewById(R.id.btn_back).performClick();
        assertTrue(contact.isFinishing());
        assertNull(shadowOf(contact).getNextStartedActivity());
    }

    @Test
    public void distributorActivatesUserAgentIsRefused() {
        Screens.signIn("dist");
        Activity activation = Screens.fromDashboard(R.id.btn_newactivation);
        assertEquals(GPRSActivation.class, activation.getClass());
        ((Spinner) activation.findViewById(R.id.spusertype)).setSelection(1);
        Screens.idle();
        Screens.fill(activation, R.id.txtactname, "Ravi Traders", R.id.txtactmobileno, "9876512345");
        activation.findViewById(R.id.btnactivate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitForText(activation, "Account of Ravi Traders (9876512345) activated as FREE user");
        Data.User u = Screens.backend.data().userByMobile("9876512345");
        assertEquals("5", u.parent);
        assertEquals("Ravi Traders", u.ccName);
        // The generated password and PIN are shown to the distributor, and the test builds the
        // expected text from the stored account.
        assertTrue(Screens.shown(activation).contains("Password: " + u.password + ", PIN: " + u.pin));

        Screens.signIn("agent1");
        Activity dashboard = Screens.start(TatkalDashboard.class, new Intent().putExtra("type", "GPRS"));
        dashboard.findViewById(R.id.btn_newactivation).performClick();
        // An agent is refused on the dashboard itself, and no activation screen is started.
        Screens.waitForText(dashboard, "You are not Authorized Person");
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void newUserSignsUpAndLogsIn() {
        Activity register = Screens.start(NewUserRegisterActivity.class, new Intent());
        Screens.fill(register, R.id.textname, "ravi", R.id.textpwd, "ravi123", R.id.textmobile, "9876512345");
        register.findViewById(R.id.btnsubmit).performClick();
        // Registration finishes the screen and opens LoginActivity. The stored user and the queued
        // SMS are checked once the screen has finished.
        Screens.waitFor(register::isFinishing);
        Data.User u = Screens.backend.data().userByName("ravi");
        assertEquals("9876512345", u.mobile);
        assertTrue(Screens.backend.data().outbox.get(0).get("text").contains("PIN: " + u.pin));
        LoginActivity login = (LoginActivity) Screens.next(register);
        // A new account logs in with the PIN from the SMS and starts with a balance of 0.00.
        Screens.waitForText(logIn(login, "ravi", "ravi123", u.pin), "0.00");
        Screens.assertNoCredentialsInUrls();
    }

    @Test
    public void signUpFailureIsShown() {
        Activity register = Screens.start(NewUserRegisterActivity.class, new Intent());
        // The URL is broken after the screen opens, so only the sign-up call fails.
        UserInfo.COMMON_URL = "http://127.0.0.1:1/";
        Screens.fill(register, R.id.textname, "ravi", R.id.textpwd, "ravi123", R.id.textmobile, "9876512345");
        register.findViewById(R.id.btnsubmit).performClick();
        Screens.waitForText(register, "Error contact Administrator");
    }

    @Test
    public void balanceTransferToDownline() {
        Screens.signIn("dist");
        Activity dashboard = Screens.start(TatkalDashboard.class, new Intent().putExtra("type", "GPRS"));
        // Waiting for the distributor's balance ensures the session is in place before the
        // transfer screen opens.
        Screens.waitForText(dashboard, "50000.00");
        dashboard.findViewById(R.id.btn_crebal).performClick();
        BalanceTransfer transfer = (BalanceTransfer) Screens.next(dashboard);
        // The downline list loads asynchronously, and its adapter stays null until the list has
        // arrived.
        Screens.waitFor(() -> transfer.adapter != null);
        int agent1 = transfer.adapter.getPosition("Sai Mobile Shop [101]");
        AutoCompleteTextView downline = (AutoCompleteTextView) transfer.findViewById(R.id.spdown);
        // Setting the text does not fire the item listener, so the listener is called directly
        // with the item's position, as a real pick would do.
        downline.setText(transfer.adapter.getItem(agent1));
        downline.getOnItemClickListener().onItemClick(null, null, agent1, agent1);
        // The pick loads the downline's balance and mobile number.
        Screens.waitFor(() -> Screens.text(transfer, R.id.txtmcbal).equals("2500.00"));
        assertEquals("9876500101", Screens.text(transfer, R.id.txtmcno));

        EditText amount = (EditText) transfer.findViewById(R.id.txtamtrec);
        amount.setText("400");
        transfer.findViewById(R.id.btnsub).performClick();
        // 400 is below the 500 minimum, so the error is set on the field and no call is made.
        assertEquals("Amount require more than 500 Rs.", String.valueOf(amount.getError()));
        amount.setText("60000");
        transfer.findViewById(R.id.btnsub).performClick();
        // 60000 is more than the distributor's 50000, so the backend refuses the transfer.
        Screens.waitForText(transfer, "Insufficient Balance");

        amount.setText("1000");
        transfer.findViewById(R.id.btnsub).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirmation, 1000 moves: agent1 goes from 2500 to 3500 and dist from 50000 to
        // 49000.
        Screens.waitForText(transfer, "Rs. 1000.00 transferred to Sai Mobile Shop");
        assertEquals("3500.00", Screens.backend.data().userByName("agent1").balanceText());
        assertEquals("49000.00", Screens.backend.data().userByName("dist").balanceText());
    }

    @Test
    public void balanceTransferNeedsTheDownlinePickedOnThisVisit() {
        Screens.signIn("dist");
        Activity dashboard = Screens.start(TatkalDashboard.class, new Intent().putExtra("type", "GPRS"));
        Screens.waitForText(dashboard, "50000.00");
        dashboard.findViewById(R.id.btn_crebal).performClick();
        // A downline picked on an earlier visit must not carry over to a newly opened transfer
        // screen.
        pickDownline((BalanceTransfer) Screens.next(dashboard), "Sai Mobile Shop [101]");
        dashboard.findViewById(R.id.btn_crebal).performClick();
        BalanceTransfer again = (BalanceTransfer) Screens.next(dashboard);
        Screens.waitFor(() -> again.adapter != null);
        Screens.fill(again, R.id.txtamtrec, "1000");
        again.findViewById(R.id.btnsub).performClick();
        // Without a pick on this visit, the send is refused with an error on the downline field.
        assertEquals("Please select the downline", String.valueOf(((TextView) again.findViewById(R.id.spdown)).getError()));

        pickDownline(again, "Sai Mobile Shop [101]");
        // With the downline picked, the URL is broken, so the transfer call itself fails after
        // confirmation.
        UserInfo.COMMON_URL = "http://127.0.0.1:1/";
        again.findViewById(R.id.btnsub).performClick();
        Screens.button(DialogInterface.BUTTON_POSITIVE);
        Screens.waitForText(again, "Error contact Administrator");
        // The failed call leaves the downline's balance at 2500.
        assertEquals("2500.00", Screens.backend.data().userByName("agent1").balanceText());
    }

    @Test
    public void menusGoBackWithTheirType() {
        Screens.signIn("agent1");
        // These three menus, opened from the dashboard, go back with "GPRS".
        for (int button : new int[] {R.id.btn_egov, R.id.btn_report, R.id.btn_money}) {
            Activity menu = Screens.fromDashboard(button);
            menu.findViewById(R.id.btn_back).performClick();
            assertEquals("GPRS", Screens.next(menu).getIntent().getStringExtra("type"));
        }
        // Utility and Recharge go back by their type: "GPRS" leads to TatkalDashboard and "SMS" to
        // SMSActivity, and the type is passed on.
        for (Class<? extends Activity> c : new Class[] {UtilityActivity.class, RechargeActivity.class}) {
            for (String type : new String[] {"GPRS", "SMS"}) {
                Activity menu = Screens.start(c, new Intent().putExtra("type", type));
                menu.findViewById(R.id.btn_back).performClick();
                Activity back = Screens.next(menu);
                assertEquals(type.equals("GPRS") ? TatkalDashboard.class : SMSActivity.class, back.getClass());
                assertEquals(type, back.getIntent().getStringExtra("type"));
            }
        }
        // These screens are only opened, and each must not finish on its own at start.
        for (Class<? extends Activity> c : new Class[] {PancardActivity.class, CreditBalanceActivity.class,
                AtomPaymentActivity.class, LiveChatActivity.class}) {
            assertFalse(Screens.start(c, new Intent().putExtra("type", "GPRS")).isFinishing());
        }
    }

    @Test
    public void transactionStatus() {
        Screens.signIn("agent1");
        StatusActivity status = Screens.start(StatusActivity.class, new Intent().putExtra("type", "GPRS"));
        // The first list holds every transaction, including 100003.
        Screens.waitFor(() -> status.adapter != null && status.adapter.getPosition("100003") >= 0);
        ((Spinner) status.findViewById(R.id.newstatusservice)).setSelection(1);
        // Picking service 1 reloads the list, and waiting for 100003 to disappear shows that the
        // new list has arrived.
        Screens.waitFor(() -> status.adapter.getPosition("100003") < 0);
        // The filtered count must equal the backend's transactions stored under "101" for these
        // five recharge services.
        assertEquals(Screens.backend.data().transactions("101", "MOBILE", "DTH", "DATACARD", "POSTPAID").size(),
                status.adapter.getCount());
        assertTrue(status.adapter.getPosition("100001") >= 0);
        Screens.fill(status, R.id.txtnewststtrid, "100001");
        status.findViewById(R.id.btnnewstatussend).performClick();
        // Sending an id shows its status, date, operator and message on separate lines in this
        // order.
        Screens.waitForText(status, "Status: SUCCESS\nDate: 02/01/2025 10:15:00\nOperator: Airtel\n"
                + "Message: " + Screens.backend.data().transaction("100001").message);
    }

    // ---- helpers ----

    private static void pickDownline(BalanceTransfer transfer, String name) {
        // Waits for the adapter, because getPosition on a list that has not loaded yet would fail.
        Screens.waitFor(() -> transfer.adapter != null);
        int position = transfer.adapter.getPosition(name);
        ((AutoCompleteTextView) transfer.findViewById(R.id.spdown)).setText(name);
        ((AutoCompleteTextView) transfer.findViewById(R.id.spdown)).getOnItemClickListener().onItemClick(null, null, position, position);
        // The mobile number field fills in only after the downline's details have been fetched.
        Screens.waitFor(() -> !Screens.text(transfer, R.id.txtmcno).isEmpty());
    }

    /** Fills the login form, logs in and returns the dashboard that the login opened. */
    private static Activity logIn(LoginActivity login, String user, String password, String pin) {
        // Fills user name, password and PIN, then presses login.
        Screens.fill(login, R.id.txtuname, user, R.id.txtpass, password, R.id.txtpin, pin);
        login.findViewById(R.id.btnlogin).performClick();
        // Waiting for LoginActivity to finish makes sure the reply has been handled before the
        // next screen is read.
        Screens.waitFor(login::isFinishing);
        Activity dashboard = Screens.next(login);
        assertEquals(TatkalDashboard.class, dashboard.getClass());
        return dashboard;
    }

    /**
     * What the forgot button's showDialog(DIALOG_FORGOT) does on Android: onCreateDialog, the
     * dialog's onCreate (Activity.createDialog), onPrepareDialog, show. Robolectric's
     * ShadowActivity.showDialog skips the dialog's onCreate, so the dialog's views are not there yet
     * when onPrepareDialog looks them up.
     */
    private static Dialog showForgotDialog(LoginActivity login) {
        Dialog dialog = login.onCreateDialog(1);
        // create() runs the dialog's onCreate, so the views looked up by onPrepareDialog exist
        // before it is called.
        dialog.create();
        login.onPrepareDialog(1, dialog);
        dialog.show();
        return dialog;
    }

}
