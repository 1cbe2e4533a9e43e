package com.belberio.tatkal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GasInsuranceWalkTmp {
    static void p(String what, Activity a) { System.out.println("WALK " + what + " [" + a.getClass().getSimpleName() + "] " + Screens.shown(a)); }
    static void type(Activity a, int id, String t) { ((TextView) a.findViewById(id)).setText(t); }
    static Activity pick(Activity m, int sp, int pos) {
        ((Spinner) m.findViewById(sp)).setSelection(pos, false);
        Screens.waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        return Screens.next(m);
    }
    static Activity view(Activity v) {
        v.findViewById(R.id.btnView).performClick();
        Screens.waitFor(() -> shadowOf(v).peekNextStartedActivity() != null);
        return Screens.next(v);
    }
    static void pay(Activity f, String wait) {
        f.findViewById(R.id.btnPay).performClick();
        Screens.waitForText(f, wait);
        p("paid", f);
    }

    @Test
    public void walk() throws Exception {
        Screens.backend();
        Screens.signIn("agent1");
        Screens.backend.data().user("101").balance = new java.math.BigDecimal("20000");
        String[][] gas = {{"2", "500012345"}, {"3", "7000123456"}, {"4", "3000456789"}, {"5", "800765432"}};
        for (String[] g : gas) {
            Activity menu = Screens.fromDashboard(R.id.btn_gas);
            p("gas menu", menu);
            Activity v = pick(menu, R.id.gasprovider, Integer.parseInt(g[0]));
            type(v, R.id.txtPolicyNo, g[1]);
            type(v, R.id.txtMobileNo, "9822011111");
            p("gas view", v);
            Activity f = view(v);
            p("gas final", f);
            pay(f, "Gas bill");
            Activity v2 = pick(Screens.fromDashboard(R.id.btn_gas), R.id.gasprovider, Integer.parseInt(g[0]));
            type(v2, R.id.txtPolicyNo, g[1]);
            type(v2, R.id.txtMobileNo, "9822011111");
            Activity f2 = view(v2);
            p("gas final again (Pay enabled=" + f2.findViewById(R.id.btnPay).isEnabled() + ")", f2);
        }
        // Bharat gas unknown number
        Activity bv = pick(Screens.fromDashboard(R.id.btn_gas), R.id.gasprovider, 6);
        type(bv, R.id.edtMobileNo, "9000000000");
        bv.findViewById(R.id.btnView).performClick();
        Screens.waitForText(bv, "Please check");
        p("bharat unknown", bv);

        String[][] ins = {{"1", "18004567", ""}, {"2", "C123456789", "01/06/1985 "}, {"4", "501234567", ""}, {"7", "0298765432", "1985-06-01 "}, {"8", "RL11223344", ""}};
        for (String[] i : ins) {
            Screens.signIn("agent1");
            Screens.backend.data().user("101").balance = new java.math.BigDecimal("20000");
            Activity menu = Screens.fromDashboard(R.id.btn_insurance);
            Activity v = pick(menu, R.id.sp_insppiner, Integer.parseInt(i[0]));
            int pol = i[0].equals("2") ? R.id.txtPolicychar : R.id.txtPolicyNo;
            type(v, pol, i[1]);
            type(v, R.id.txtMobileNo, "9822000000");
            if (!i[2].isEmpty()) type(v, R.id.txtdobno1, i[2]);
            p("ins view", v);
            Activity f = view(v);
            p("ins final", f);
            pay(f, "Premium");
        }
        Activity r = Screens.fromDashboard(R.id.btn_report);
        r.findViewById(R.id.btn_gas).performClick();
        Activity lg = Screens.next(r);
        Screens.waitFor(() -> !Screens.shown(lg).contains("Please wait"));
        p("gas report", lg);
        type(lg, R.id.editmobile, "7000123456");
        lg.findViewById(R.id.btn_search).performClick();
        Screens.waitFor(() -> !Screens.shown(lg).contains("Please wait"));
        p("gas report search", lg);
        r.findViewById(R.id.btn_insurance).performClick();
        Activity li = Screens.next(r);
        Screens.waitFor(() -> !Screens.shown(li).contains("Please wait"));
        p("ins report", li);
    }
}
