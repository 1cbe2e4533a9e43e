package com.belberio.tatkal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** SMS mode: the SMS dashboard, reached from the settings menu, and each request that its screens send as an SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SmsModeTest {
    /**
     * Transaction count taken in setUp after the reset; assertSent compares against it, so a
     * request that also reached the backend over HTTP fails the test.
     */
    private int recorded;

    @Before
    public void setUp() throws Exception {
        Screens.backend();
        Screens.signIn("agent1");
        recorded = Screens.backend.data().transactions.size();
    }

    /**
     * The SMS dashboard shows no user name or balance, and each of its buttons passes type "SMS"
     * on to the screen it opens.
     */
    @Test
    public void smsDashboardOpensItsScreensInSmsModeAndBackGoesToSettings() {
        Activity dashboard = smsDashboard();
        assertEquals(View.GONE, dashboard.findViewById(R.id.txtuname).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.txtubalance).getVisibility());
        // Parallel to the screens array below: buttons[i] must open screens[i], so an entry added
        // to one needs its match at the same index in the other.
        int[] buttons = {R.id.btn_mobile, R.id.btn_dth, R.id.btn_datacard, R.id.btn_postpaid, R.id.btn_landline,
                R.id.btn_electricity, R.id.btn_gas, R.id.btn_insurance, R.id.btn_generalinsurance, R.id.btn_loanpayment,
                R.id.btn_waterpayment, R.id.btn_metropayment, R.id.btn_egov, R.id.btn_report, R.id.btn_money,
                R.id.btn_newactivation};
        Class<?>[] screens = {MobileRecharge.class, DTHActivity.class, DataCardActivity.class, PostpaidActivity.class,
                LandlineActivity.class, ElectricityActivity.class, GasActivity.class, InsuranceActivity.class,
                GeneralInsurance.class, LoanPaymentView.class, WaterbBillView.class, MumbaiMetroView.class,
                Egoverance.class, RefundActivity.class, MoneyTransferActivity.class, ActivationActivity.class};
        // Every click is made on the same dashboard; Screens.next starts whatever intent that
        // click queued, so each pass checks one button.
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            Activity screen = Screens.next(dashboard);
            assertEquals(screens[i], screen.getClass());
            assertEquals("SMS", screen.getIntent().getStringExtra("type"));
        }
        // Back on the SMS dashboard starts the settings screen instead of just finishing, and
        // still passes type "SMS".
        dashboard.onBackPressed();
        Activity settings = Screens.next(dashboard);
        assertEquals(SettingActivity.class, settings.getClass());
        assertEquals("SMS", settings.getIntent().getStringExtra("type"));
    }

    /**
     * Spinner positions are picked with Screens.select, which notifies the listener once; the
     * expected text puts the amount before the number.
     */
    @Test
    public void mobileRecharge() {
        Activity a = open(R.id.btn_mobile);
        Screens.select(a, R.id.ddlmobileoperator, 2);
        Screens.fill(a, R.id.txtmmobileno, "9822012345");
        Screens.fill(a, R.id.txtmamt, "199");
        confirm(a, R.id.btnmrecharge);
        assertSent("IRC 199 9822012345 1 13");
    }

    /**
     * Same message shape as the mobile recharge, with the DTH operator's selection giving the
     * first trailing code.
     */
    @Test
    public void dthRecharge() {
        Activity a = open(R.id.btn_dth);
        Screens.select(a, R.id.ddldthoperator, 2);
        Screens.fill(a, R.id.txtdthno, "3012345678");
        Screens.fill(a, R.id.txtdthamt, "300");
        confirm(a, R.id.btndthrecharge);
        assertSent("IRC 300 3012345678 22 13");
    }

    @Test
    public void dataCardRecharge() {
        Activity a = open(R.id.btn_datacard);
        Screens.select(a, R.id.datacardoperator, 7);
        Screens.select(a, R.id.datacardcircle, 15);
        Screens.fill(a, R.id.txtdatacardno, "9167012345");
        Screens.fill(a, R.id.txtdatacardamt, "500");
        confirm(a, R.id.btndatacardrecharge);
        assertSent("IRC 500 9167012345 57 15");
    }

    /**
     * The postpaid text starts with "PM" after "IRC" and ends with the customer mobile number
     * typed into its own field.
     */
    @Test
    public void postpaidBill() {
        Activity a = open(R.id.btn_postpaid);
        Screens.select(a, R.id.postpaidop, 2);
        Screens.fill(a, R.id.txtpostpaidno, "9820098200");
        Screens.fill(a, R.id.txtpostpaidamt, "650");
        Screens.fill(a, R.id.txtpostcustmno, "9822012345");
        confirm(a, R.id.btnpostpaidrecharge);
        assertSent("IRC PM 650 9820098200 31 13 9822012345");
    }

    /**
     * The expected text holds the value typed into txtlandcustmno twice and has no copy of the
     * value typed into txtlandlineacno.
     */
    @Test
    public void landlineBill() {
        Activity a = open(R.id.btn_landline);
        Screens.select(a, R.id.landlineop, 1);
        Screens.select(a, R.id.landlinecircle, 15);
        Screens.fill(a, R.id.txtlandlineno, "02226543210");
        Screens.fill(a, R.id.txtlandlineamt, "780");
        Screens.fill(a, R.id.txtlandlineacno, "9822012345");
        Screens.fill(a, R.id.txtlandcustmno, "1002003004");
        confirm(a, R.id.btnlandlinerecharge);
        assertSent("IRC TL 780 02226543210 1002003004 42 15 1002003004");
    }

    /**
     * Two spinners feed this request; the expected text ends with the customer mobile number after
     * the amount, consumer number and unit.
     */
    @Test
    public void electricityBill() {
        Activity a = open(R.id.btn_electricity);
        Screens.select(a, R.id.electricityop, 3);
        Screens.select(a, R.id.electricitycycle, 6);
        Screens.fill(a, R.id.txtlightcno, "100200300");
        Screens.fill(a, R.id.txtlightamt, "1250");
        Screens.fill(a, R.id.txtlightunit, "4637");
        Screens.fill(a, R.id.txtetccustmno, "9822012345");
        confirm(a, R.id.btnlightrecharge);
        assertSent("IRC LB 1250 100200300 4637 05 BSES Rajdhani 9822012345");
    }

    /**
     * The name and email typed here do not appear in the expected text; the date of birth is typed
     * with a trailing space.
     */
    @Test
    public void insurancePremium() {
        Activity a = open(R.id.btn_insurance);
        Screens.select(a, R.id.insuranceop, 3);
        Screens.fill(a, R.id.txtpolicyno, "BA7654321");
        Screens.fill(a, R.id.txtinsurancename, "Suresh Kale");
        Screens.fill(a, R.id.txtdobno, "1975-04-18 ");
        Screens.fill(a, R.id.txtinsamt, "2400");
        Screens.fill(a, R.id.txtinsurancemno, "9822088888");
        Screens.fill(a, R.id.txtinsuranceemail, "suresh@mail.example");
        confirm(a, R.id.btninspay);
        assertSent("IRC INS 2400 BA7654321 1975-04-18 68 9822088888");
    }

    /**
     * The clear button on the insurance form starts NewInsuranceActivity, whose fields have other
     * ids but must produce the same SMS as the plain form.
     */
    @Test
    public void insurancePremiumFromTheCompanyChooser() {
        Activity form = open(R.id.btn_insurance);
        form.findViewById(R.id.btninsclear).performClick();
        Activity a = Screens.next(form);
        assertEquals(NewInsuranceActivity.class, a.getClass());
        Screens.select(a, R.id.sp_insppiner, 3);
        Screens.fill(a, R.id.txtPolicyNo, "BA7654321");
        Screens.fill(a, R.id.txtinsurancename, "Suresh Kale");
        Screens.fill(a, R.id.txtdobno, "1975-04-18 ");
        Screens.fill(a, R.id.txtinsamt, "2400");
        Screens.fill(a, R.id.txtMobileNo, "9822088888");
        Screens.fill(a, R.id.txtinsuranceemail, "suresh@mail.example");
        confirm(a, R.id.btnView);
        assertSent("IRC INS 2400 BA7654321 1975-04-18 68 9822088888");
    }

    @Test
    public void moneyTransfer() {
        Activity a = open(R.id.btn_money);
        Screens.fill(a, R.id.txtpersonname, "Ravi Kumar");
        Screens.fill(a, R.id.txtbankName, "SBI");
        Screens.fill(a, R.id.txtmnyacno, "30012345678");
        Screens.fill(a, R.id.txtmnyifsccode, "SBIN0001234");
        Screens.fill(a, R.id.txtmnycmno, "9822012345");
        Screens.fill(a, R.id.txtsendermobileno, "9822099999");
        Screens.fill(a, R.id.txtmnyamount, "1500");
        confirm(a, R.id.btnmnytransfer);
        // The space in the person's name is gone in the text, which ends with "NEFT" and the bank
        // name.
        assertSent("IRC MT 1500 RaviKumar 30012345678 SBIN0001234 9822012345 9822099999 NEFT SBI");
    }

    @Test
    public void userActivation() {
        Activity a = open(R.id.btn_newactivation);
        Screens.select(a, R.id.spinner1, 1);
        Screens.fill(a, R.id.txtnameactivation, "Anil Joshi");
        Screens.fill(a, R.id.txtmmobileno, "9822055555");
        confirm(a, R.id.btnnewactivation);
        // Double spaces and the 91 prefix on the mobile number are part of the exact expected
        // text.
        assertSent("IRC  ACT  Anil Joshi 919822055555 FREE");
        // The toast after it reads the user type after the form's reset, which Robolectric's
        // Spinner.setSelection(0) reports at once (a device reports it on the next layout).
    }

    /**
     * No confirm() here: the refund button sends at once, without a dialog.
     */
    @Test
    public void refund() {
        Activity a = open(R.id.btn_report);
        Screens.select(a, R.id.refundservices, 1);
        Screens.fill(a, R.id.txtrefundtrnsid, "106001");
        a.findViewById(R.id.btnrefundamt).performClick();
        assertSent("IRC RF 106001 MR");
    }

    /**
     * Report and status screens are started directly with the "SMS" extra, as Android would start
     * them from an intent, rather than through the dashboard.
     */
    @Test
    public void reportRequestAsAndroidStartsIt() {
        Activity a = Screens.start(ReportActivity.class, new Intent().putExtra("type", "SMS"));
        Screens.select(a, R.id.statusservice, 2);
        a.findViewById(R.id.btnstatussend).performClick();
        assertSent("IRC REPORT S");
    }

    @Test
    public void statusRequestAsAndroidStartsIt() {
        Activity a = Screens.start(StatusActivity.class, new Intent().putExtra("type", "SMS"));
        Screens.select(a, R.id.newstatusservice, 1);
        Screens.fill(a, R.id.txtnewststtrid, "106001");
        a.findViewById(R.id.btnnewstatussend).performClick();
        assertSent("IRC ST RECHARGE 106001");
    }

    /**
     * Three invalid mobile-recharge forms and one money transfer under the minimum must each show
     * their message and send nothing; fields keep their values between steps, so each step changes
     * only one thing.
     */
    @Test
    public void incompleteFormsSendNothing() {
        // Captured before any tap; assertSame at the end shows the last sent message is still the
        // same object, which also holds when it is null because nothing was sent.
        ShadowSmsManager.TextSmsParams before = sms().getLastSentTextMessageParams();
        Activity mobile = open(R.id.btn_mobile);
        Screens.fill(mobile, R.id.txtmmobileno, "9822012345");
        Screens.fill(mobile, R.id.txtmamt, "199");
        mobile.findViewById(R.id.btnmrecharge).performClick();
        // The message is posted to the main looper, so it shows only after idling; the field
        // errors below are set at once and need no idle.
        Screens.idle();
        assertTrue(Screens.shown(mobile).contains("Please Select Service Provider"));
        Screens.select(mobile, R.id.ddlmobileoperator, 2);
        Screens.fill(mobile, R.id.txtmmobileno, "982201234");
        mobile.findViewById(R.id.btnmrecharge).performClick();
        assertEquals("Please Enter Valid Mobile No!", ((TextView) mobile.findViewById(R.id.txtmmobileno)).getError().toString());
        Screens.fill(mobile, R.id.txtmmobileno, "9822012345");
        Screens.fill(mobile, R.id.txtmamt, "0");
        mobile.findViewById(R.id.btnmrecharge).performClick();
        Screens.idle();
        assertTrue(Screens.shown(mobile).contains("Enter Amount Greater Than 0"));

        Activity transfer = open(R.id.btn_money);
        Screens.fill(transfer, R.id.txtpersonname, "Ravi Kumar");
        Screens.fill(transfer, R.id.txtmnyamount, "50");
        transfer.findViewById(R.id.btnmnytransfer).performClick();
        // An amount of 50 fails the 100 minimum that the message states, before anything is sent.
        assertEquals("Amount Must Be Greater Than 100 For NEFT !",
                ((TextView) transfer.findViewById(R.id.txtmnyamount)).getError().toString());
        assertSame(before, sms().getLastSentTextMessageParams());
    }

    /** The settings menu (from the dashboard after login), then its SMS mode button. */
    private static Activity smsDashboard() {
        // fromDashboard opens the dashboard in GPRS mode and taps settings, so this follows the
        // path a logged-in user takes into SMS mode.
        Activity settings = Screens.fromDashboard(R.id.btn_setting);
        settings.findViewById(R.id.btn_smsmode).performClick();
        Activity dashboard = Screens.next(settings);
        assertEquals(SMSActivity.class, dashboard.getClass());
        return dashboard;
    }

    /**
     * Each call builds a new settings and SMS dashboard chain, so every form starts from a freshly
     * created screen.
     */
    private static Activity open(int button) {
        Activity dashboard = smsDashboard();
        dashboard.findViewById(button).performClick();
        return Screens.next(dashboard);
    }

    /** Taps the button, then Yes on the confirm dialog it shows. */
    private static void confirm(Activity a, int button) {
        // The first idle lets the confirm dialog show, so getLatestDialog finds it; the idle after
        // Yes runs the send queued on the main looper before assertSent reads it.
        a.findViewById(button).performClick();
        Screens.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
    }

    private static ShadowSmsManager sms() {
        // The shadow of the default SmsManager records what the screens send; its last message is
        // what assertSent and incompleteFormsSendNothing inspect.
        return shadowOf(SmsManager.getDefault());
    }

    /** The last SMS went to the service's number with this text, and the backend recorded nothing. */
    private void assertSent(String text) {
        ShadowSmsManager.TextSmsParams sent = sms().getLastSentTextMessageParams();
        // Every SMS request is expected to go to this one service number, whatever the screen.
        assertEquals("9000000000", sent.getDestinationAddress());
        assertEquals(text, sent.getText());
        assertEquals(recorded, Screens.backend.data().transactions.size());
    }
}
