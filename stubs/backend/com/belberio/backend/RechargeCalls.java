// Stand-in for the app's backend server: the recharge calls (mobile, DTH, data card, postpaid and
// the BSNL postpaid bill), their reports and searches, and disputes with their rechecks.
package com.belberio.backend;

import com.belberio.backend.Data.Txn;
import com.belberio.backend.Data.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.belberio.backend.Backend.EMPTY;
import static com.belberio.backend.Backend.get;
import static com.belberio.backend.Backend.row;
import static com.belberio.backend.Backend.rows;
import static com.belberio.backend.Backend.status;

public class RechargeCalls {

    /** Operator codes of the app's spinners -> names, per service. */
    static final Map<String, Map<String, String>> OPERATORS = new HashMap<>();

    static {
        operators("MOBILE", "6=Aircel;1=Airtel;302=BSNL 3G;303=BSNL Special;3=BSNL TopUP;301=BSNL Validity(RCV);"
                + "8=Idea;10=Loop Mobile;2501=MTNL Special/Validity;25=MTNL TopUp;13=MTS;4=Reliance CDMA;"
                + "5=Reliance GSM;15=S Tel;11=Tata Docomo;1101=Tata Docomo Special;9=Tata Indicom;16=Telenor;"
                + "1601=Telenor Special;17=Videocon;1701=Videocon Special;12=Virgin CDMA;14=Virgin GSM;"
                + "2=Vodafone;5555=JIO");
        operators("DTH", "21=Dish TV;22=Tata Sky;23=Big TV;24=Videocon DTH;27=Sun DTH;26=Airtel DTH");
        operators("DATACARD", "58=MTS MBlaze;59=MTS MBrowse;53=Reliance NetConnect 1X;54=Reliance NetConnect 3G;"
                + "55=Reliance NetConnect+;56=Tata Photon Whiz;57=Tata Photon+");
        operators("POSTPAID", "65=Aircel Postpaid;31=Airtel Postpaid;36=BSNL Mobile;32=Idea Postpaid;"
                + "40=LOOP Mobile;35=Reliance CDMA Postpaid;34=Reliance GSM Postpaid;38=Tata Docomo GSM;"
                + "39=Tata Indicom;66=Tikona Postpaid;33=Vodafone Postpaid");
    }

    private static void operators(String service, String list) {
        Map<String, String> m = new HashMap<>();
        for (String e : list.split(";")) m.put(e.substring(0, e.indexOf('=')), e.substring(e.indexOf('=') + 1));
        OPERATORS.put(service, m);
    }

    /** The operator code of BSNL postpaid, whose bills are fetched and paid against the biller's record. */
    static final String BSNL_POSTPAID = "36";

    public static void register(Backend b) {
        Data d = b.data();
        b.route("GPRSMobileRecharge.asmx/MobileRecharge", p -> recharge(d, p, "MOBILE", get(p, "MobileNo")));
        b.route("GPRSDTHRecharge.asmx/DTHRecharge", p -> recharge(d, p, "DTH", get(p, "VCNumber")));
        b.route("GPRSDataCardRecharge.asmx/DataCardRecharge", p -> recharge(d, p, "DATACARD", get(p, "MobileNo")));
        b.route("GPRSPostpaidRecharge.asmx/PostpaidRecharge", p -> recharge(d, p, "POSTPAID", get(p, "MobileNo")));
        b.route("TelephoneBillerDetails.asmx/GPRSPostpaidView", p -> {
            JsonObject bill = bill(d, get(p, "telephoneNo"), get(p, "accountNo"));
            return bill == null || d.user(get(p, "ccid")) == null ? EMPTY : rows(billRow(bill));
        });
        report(b, d, "GPRSMobileLastTrans.asmx/MobileLastTrans", "MOBILE");
        report(b, d, "GPRSDTHLastTrans.asmx/DTHLastTrans", "DTH");
        report(b, d, "GPRSDataCardLastTrans.asmx/DataCardLastTrans", "DATACARD");
        report(b, d, "GPRSPostpaidLastTrans.asmx/PostpaidLastTrans", "POSTPAID");
        b.route("DisputeRaiseTicket.asmx/RaiseTicket", p -> dispute(d, p));
        b.route("DisputeRaiseTicket.asmx/CheckDisputeStatus", p -> recheck(d, p));
    }

    // "<path>" lists the user's last five of the service, "<path>Search" all of them with that Number.
    static void report(Backend b, Data d, String path, String service) {
        b.route(path, p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Txn t : d.transactions(get(p, "CCID"), service)) if (l.size() < 5) l.add(reportRow(t));
            return rows(l);
        });
        b.route(path + "Search", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Txn t : d.transactions(get(p, "CCID"), service)) if (t.number.equals(get(p, "Number"))) l.add(reportRow(t));
            return rows(l);
        });
    }

    // Unknown CCID: [] (the screens' "Recharge Fail"); any other refusal is told in Status.
    static String recharge(Data d, Map<String, String> p, String service, String number) {
        User u = d.user(get(p, "CCID"));
        if (u == null) return EMPTY;
        String code = get(p, "Operator");
        String operator = OPERATORS.get(service).get(code);
        BigDecimal amount = Data.amount(get(p, "Amount"));
        boolean bsnl = service.equals("POSTPAID") && code.equals(BSNL_POSTPAID);
        JsonObject bill = bsnl ? bill(d, number, get(p, "AcountNo")) : null;
        String error = !u.password.equals(get(p, "ttkPassword")) || !u.pin.equals(get(p, "ttkPin")) ? "Invalid password or PIN"
                : operator == null ? "Invalid operator"
                : service.equals("DTH") ? (number.matches("\\d{6,14}") ? null : "Invalid VC number " + number)
                : !number.matches("\\d{10}") ? "Invalid number " + number : null;
        if (error == null) {
            error = amount == null ? "Invalid amount"
                    : bsnl && bill == null ? "No BSNL bill found for " + number
                    : bsnl && amount.compareTo(new BigDecimal(str(bill, "dueAmount"))) > 0
                            ? "Amount is more than the bill due of Rs. " + str(bill, "dueAmount")
                    : !d.debit(u.ccId, amount) ? "Insufficient balance" : null;
        }
        if (error != null) return status("Recharge Failed. " + error);
        String ref = "OP" + Data.digits(9);
        String what = service.equals("POSTPAID") ? "Bill paid" : "Recharge Successful";
        Txn t = d.record(u.ccId, service, number, operator, amount, "SUCCESS", what + ". Operator ref " + ref);
        t.extra.put("OperatorRef", ref);
        t.extra.put("Circle", get(p, "circle"));
        t.extra.put("RefundStat", "");
        if (bill != null) {
            bill.addProperty("dueAmount", Data.money(new BigDecimal(str(bill, "dueAmount")).subtract(amount)));
            t.extra.put("AccountNo", str(bill, "accNo"));
        }
        return status(what + ". " + operator + " " + number + ", Rs. " + t.amountText() + ". Txn Id " + t.id
                + ", Operator ref " + ref + ". Balance Rs. " + u.balanceText());
    }

    // The biller's bill of that number and account: bills.postpaid in data.json, else a landline
    // bill (BsnlPostpaidViewActivity fetches MTNL landline bills here); null if none.
    static JsonObject bill(Data d, String number, String account) {
        JsonElement bills = d.seed("bills");
        for (String kind : new String[] {"postpaid", "landline"}) {
            JsonElement l = bills == null ? null : bills.getAsJsonObject().get(kind);
            if (l == null) continue;
            for (JsonElement e : l.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "telephoneNo").equals(number) && str(o, "accNo").equalsIgnoreCase(account)) return o;
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // The keys of both screens that read GPRSPostpaidView; a bill with nothing due reads as status Failure.
    static Map<String, Object> billRow(JsonObject o) {
        String due = str(o, "dueAmount");
        boolean open = new BigDecimal(due).signum() > 0;
        return row("accNo", str(o, "accNo"), "status", open ? "Success" : "Failure",
                "telephoneNo", str(o, "telephoneNo"), "PostpaidNo", str(o, "telephoneNo"),
                "custName", str(o, "custName"), "circle", str(o, "circle"), "dueAmount", due, "dueDate", str(o, "dueDate"),
                "desc", open ? str(o, "desc") : "No amount due",
                "serviceType", o.has("serviceType") ? str(o, "serviceType") : str(o, "operatorName"));
    }

    // Every key of a report row (Json/ReportPojo). A refund is shown as a Success row with RefundStat REFUNDED.
    static Map<String, Object> reportRow(Txn t) {
        String s = t.status.toUpperCase();
        String shown = s.equals("SUCCESS") || s.equals("REFUNDED") ? "Success" : s.equals("FAILURE") ? "Failure" : s;
        BigDecimal before = s.equals("FAILURE") ? t.balance : t.balance.add(t.amount);
        String refund = t.extra.getOrDefault("RefundStat", "");
        return row("statement_id", t.id, "tx_id", t.id, "REQUEST_DATE", t.date,
                "available_amount", Data.money(before), "sp_discount", "0.00", "amount_after_trans", t.balanceText(),
                "doc", t.date, "RECEIVED_THU", "GPRS", "mobile_no", t.number, "OPEARTOR", t.operator,
                "TRANS_AMOUNT", t.amountText(), "status_detail", t.message,
                "RefundStat", s.equals("REFUNDED") ? "REFUNDED" : refund, "SMS_Sent", "No", "status", shown);
    }

    // The user's transaction with that TX_ID, of any service; null if none.
    static Txn own(Data d, Map<String, String> p) {
        Txn t = d.transaction(get(p, "TX_ID"));
        return t == null || !t.ccId.equals(get(p, "CCID")) ? null : t;
    }

    static String ticketReply(Txn t, String msg) {
        return rows(row("Status", msg, "TX_ID", t.id, "Operator_ref", t.extra.getOrDefault("OperatorRef", ""),
                "Date", Data.now(), "StatusCheck", t.status));
    }

    // A successful transaction becomes DISPUTED under a new ticket; others are told why not.
    static String dispute(Data d, Map<String, String> p) {
        Txn t = own(d, p);
        if (t == null) return EMPTY;
        if (t.status.equalsIgnoreCase("DISPUTED")) return ticketReply(t, "Dispute already raised. Ticket " + t.extra.get("Ticket"));
        if (!t.status.equalsIgnoreCase("SUCCESS")) return ticketReply(t, "Dispute not allowed on a transaction with status " + t.status);
        t.status = "DISPUTED";
        t.extra.put("RefundStat", "DISPUTED");
        t.extra.put("Ticket", "TKT" + t.id);
        return ticketReply(t, "Dispute raised. Ticket " + t.extra.get("Ticket"));
    }

    // An open ticket is settled with the operator: a recharge it confirmed (an operator ref) stays
    // paid and the ticket closes with RefundStat SUCCESS; one it never confirmed is refunded.
    static String recheck(Data d, Map<String, String> p) {
        Txn t = own(d, p);
        if (t == null) return EMPTY;
        String ticket = t.extra.get("Ticket");
        if (ticket == null) return ticketReply(t, "No dispute raised on this transaction");
        if (!t.status.equalsIgnoreCase("DISPUTED")) return ticketReply(t, "Ticket " + ticket + " closed: " + t.extra.get("RefundStat"));
        if (!t.extra.getOrDefault("OperatorRef", "").isEmpty()) {
            t.status = "SUCCESS";
            t.extra.put("RefundStat", "SUCCESS");
            return ticketReply(t, "Ticket " + ticket + " closed: recharge confirmed by the operator");
        }
        d.credit(t.ccId, t.amount);
        t.status = "REFUNDED";
        t.extra.put("RefundStat", "REFUNDED");
        Txn r = d.record(t.ccId, "REFUND", t.number, t.operator, t.amount, "SUCCESS", "Refund of txn " + t.id + ", ticket " + ticket);
        r.extra.put("RefundOf", t.id);
        return ticketReply(t, "Ticket " + ticket + " closed: Rs. " + t.amountText() + " refunded. Balance Rs. " + d.user(t.ccId).balanceText());
    }
}
