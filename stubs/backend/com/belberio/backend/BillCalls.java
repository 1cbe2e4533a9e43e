// Stand-in for the app's backend server: the landline and electricity bill calls (the biller's bill
// lookup, the payment, the reports and their searches), and the electricity board's MSEDCL bill
// amount lookup. The billers' records are the "landline" and "electricity" lists under "bills" in
// data.json; a payment takes its amount off the bill's due amount.
package com.belberio.backend;

import com.belberio.backend.Data.Txn;
import com.belberio.backend.Data.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.belberio.backend.Backend.EMPTY;
import static com.belberio.backend.Backend.GSON;
import static com.belberio.backend.Backend.get;
import static com.belberio.backend.Backend.row;
import static com.belberio.backend.Backend.rows;
import static com.belberio.backend.Backend.status;

public class BillCalls {

    /** The board that a lookup without a serviceCode is for (NewElectricityActivity's own form reads MSEDCL's keys). */
    static final String MSEDCL = "80";

    public static void register(Backend b) {
        Data d = b.data();
        b.route("GPRSTelephoneBill.asmx/GPRS_TelephoneBillerInfo", p -> telephoneBillerInfo(d, p));
        b.route("GPRSTelephoneBill.asmx/TelephoneBill", p -> telephoneBill(d, p));
        b.route("UtilityData.asmx/GetLastTelePhoneData", p -> lastTelephoneData(d, p));
        b.route("GPRSTelephoneBillLastTrans.asmx/TelephoneBillLastTrans",
                p -> report(d, get(p, "CCID"), "LANDLINE", null, BillCalls::landlineRow));
        b.route("GPRSTelephoneBillLastTrans.asmx/TelephoneLastTransSearch",
                p -> report(d, get(p, "CCID"), "LANDLINE", get(p, "Number"), BillCalls::landlineRow));
        b.route("GPRSElectricityBill.asmx/ElectricityBillShow", p -> electricityBillShow(d, p));
        b.route("GPRSElectricityBill.asmx/ElectricityBill", p -> electricityBill(d, p));
        b.route("GPRSElecticityLastTrans.asmx/ElecticityLastTrans",
                p -> report(d, get(p, "CCID"), "ELECTRICITY", null, BillCalls::electricityRow));
        b.route("GPRSElecticityLastTrans.asmx/ElectricitySearchByConsumerNo",
                p -> report(d, get(p, "CCID"), "ELECTRICITY", get(p, "consumerNo"), BillCalls::electricityRow));
        // The electricity board's own site (ElectricityActivity, through COMMON_URL).
        b.route("wss/wss", p -> msedclBillAmount(d, p));
    }

    // ---- landline ----

    // Unknown number (or account no. that does not match): []; a blocked or paid bill: status FAILURE.
    static String telephoneBillerInfo(Data d, Map<String, String> p) {
        if (d.user(get(p, "ccid")) == null) return EMPTY;
        JsonObject bill = landline(d, get(p, "serviceCode"), get(p, "telephoneNo"));
        String acc = get(p, "accountNo");
        if (bill == null || !acc.isEmpty() && !acc.equals(s(bill, "accNo"))) return EMPTY;
        BigDecimal due = new BigDecimal(s(bill, "dueAmount"));
        // Reliance asks for the amount the customer pays.
        BigDecimal asked = Data.amount(get(p, "amount"));
        boolean blocked = "FAILURE".equalsIgnoreCase(s(bill, "status"));
        boolean payable = !blocked && (asked != null || due.signum() > 0);
        return rows(row("accNo", s(bill, "accNo"), "status", payable ? "SUCCESS" : "FAILURE",
                "telephoneNo", s(bill, "telephoneNo"), "custName", s(bill, "custName"), "circle", s(bill, "circle"),
                "dueAmount", Data.money(asked != null ? asked : due), "dueDate", s(bill, "dueDate"),
                "desc", payable || blocked ? s(bill, "desc") : "No amount due", "serviceType", s(bill, "operatorName")));
    }

    static String telephoneBill(Data d, Map<String, String> p) {
        User u = d.user(get(p, "CCID"));
        if (u == null) return EMPTY;
        String phone = get(p, "PhoneNo"), acc = get(p, "AccountNo");
        JsonObject bill = landline(d, get(p, "Operator"), phone);
        BigDecimal amount = Data.amount(get(p, "Amount"));
        String error = !credentials(u, p) ? "Wrong password or PIN"
                : bill == null ? "Telephone number " + phone + " not found with this operator"
                : "FAILURE".equalsIgnoreCase(s(bill, "status")) ? s(bill, "desc")
                : !acc.isEmpty() && !acc.equals(s(bill, "accNo")) ? "Account number does not match"
                : amount == null ? "Invalid amount"
                : !d.debit(u.ccId, amount) ? "Insufficient balance" : null;
        if (error != null) return status("FAILURE: " + error);
        payOff(bill, "dueAmount", amount);
        Txn t = d.record(u.ccId, "LANDLINE", s(bill, "telephoneNo"), s(bill, "operatorName"), amount, "SUCCESS",
                "Bill paid. Operator ref TL" + Data.digits(8));
        t.extra.put("AccountNo", s(bill, "accNo"));
        t.extra.put("MobileNo", get(p, "MobileNo"));
        t.extra.put("Circle", get(p, "Circle"));
        return status("SUCCESS: Rs. " + t.amountText() + " paid for telephone no. " + t.number + ". Transaction Id "
                + t.id + ". Your balance is Rs. " + u.balanceText());
    }

    // The days since the number's last paid bill; the pay screen asks for this before it pays.
    static String lastTelephoneData(Data d, Map<String, String> p) {
        String phone = digits(get(p, "TelephoneNo"));
        Txn last = null;
        for (Txn t : d.transactions) {
            if (t.service.equals("LANDLINE") && t.status.equals("SUCCESS") && !phone.isEmpty() && digits(t.number).equals(phone)) last = t;
        }
        if (last == null) return rows(row("Message", "No earlier payment for telephone no. " + get(p, "TelephoneNo"), "DayDiff", 9999));
        String day = last.date.split(" ")[0];
        long days = ChronoUnit.DAYS.between(LocalDate.parse(day, DateTimeFormatter.ofPattern("dd/MM/yyyy")), LocalDate.now());
        return rows(row("Message", "Telephone no. " + last.number + " was paid Rs. " + last.amountText() + " on " + day
                + " (transaction " + last.id + ")", "DayDiff", days));
    }

    static JsonObject landline(Data d, String operator, String phone) {
        for (JsonElement e : bills(d, "landline")) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "operator").equals(operator) && !digits(phone).isEmpty() && digits(s(o, "telephoneNo")).equals(digits(phone))) return o;
        }
        return null;
    }

    static Map<String, Object> landlineRow(Txn t) {
        return row("status", t.status, "doc", t.date, "OPEARTOR", t.operator, "TRANS_AMOUNT", t.amountText(),
                "tx_id", t.id, "AVAILABLE_AMOUNT", t.balanceText(), "status_detail", t.message,
                "mobile_no", t.extra.get("MobileNo"), "TelePhoneNo", t.number);
    }

    // ---- electricity ----

    // Wrong login or unknown consumer: []. Answers every caller's keys (MSEDCL, Tata/Reliance, BEST).
    static String electricityBillShow(Data d, Map<String, String> p) {
        User u = d.auth(get(p, "UserName"), get(p, "Password"), get(p, "userpinid"));
        String board = get(p, "serviceCode");
        if (board.isEmpty() || board.equals("null")) board = MSEDCL;
        JsonObject bill = electricity(d, board, get(p, "ConsumerNo"));
        if (u == null || !u.ccId.equals(get(p, "CCID")) || bill == null) return EMPTY;
        String no = s(bill, "consumerNo"), name = s(bill, "consumerName"), due = s(bill, "billAmount"),
                date = s(bill, "dueDate"), desc = s(bill, "desc");
        return rows(row("consumerNumber", no, "ConsumerName", name, "bu", s(bill, "bu"),
                "processiongCycle", s(bill, "cycle"), "billAmounts", due, "billDueDate", date, "buDesc", desc,
                "ConsumerNo", no, "customerName", name, "BillRefNo", s(bill, "billRefNo"), "Amount", due,
                "dueDate", date, "desc", desc));
    }

    // ServiceType is the board's name as the app shows it.
    static String electricityBill(Data d, Map<String, String> p) {
        User u = d.user(get(p, "CCID"));
        if (u == null) return EMPTY;
        String board = get(p, "ServiceType"), no = get(p, "ConsumerNo");
        JsonObject bill = electricity(d, board, no);
        BigDecimal amount = Data.amount(get(p, "Amount"));
        String error = !credentials(u, p) ? "Wrong password or PIN"
                : bill == null ? "Consumer number " + no + " not found with " + board
                : amount == null ? "Invalid amount"
                : !d.debit(u.ccId, amount) ? "Insufficient balance" : null;
        if (error != null) return status("FAILURE: " + error);
        payOff(bill, "billAmount", amount);
        Txn t = d.record(u.ccId, "ELECTRICITY", s(bill, "consumerNo"), s(bill, "boardName"), amount, "SUCCESS",
                "Bill paid. Receipt EB" + Data.digits(8));
        String name = get(p, "ConsumerName");
        t.extra.put("ConsumerName", name.isEmpty() ? s(bill, "consumerName") : name);
        t.extra.put("MobileNo", get(p, "MobileNo"));
        t.extra.put("Units", get(p, "Units"));
        t.extra.put("PCycle", get(p, "PCycle"));
        return status("SUCCESS: Rs. " + t.amountText() + " paid for consumer no. " + t.number + ". Transaction Id "
                + t.id + ". Your balance is Rs. " + u.balanceText());
    }

    // The MSEDCL site: {billAmount} for a consumer no. (and billing unit, if given); else no billAmount.
    static String msedclBillAmount(Data d, Map<String, String> p) {
        JsonObject bill = electricity(d, MSEDCL, get(p, "ConsumerNo"));
        String bu = get(p, "BuNumber");
        if (bill == null || !bu.isEmpty() && !bu.equals(s(bill, "bu"))) {
            return GSON.toJson(row("errorMessage", "Consumer number not found"));
        }
        return GSON.toJson(row("billAmount", s(bill, "billAmount"), "consumerName", s(bill, "consumerName")));
    }

    // board: the code (serviceCode) or the name (ServiceType).
    static JsonObject electricity(Data d, String board, String consumerNo) {
        for (JsonElement e : bills(d, "electricity")) {
            JsonObject o = e.getAsJsonObject();
            if ((s(o, "board").equals(board) || s(o, "boardName").equalsIgnoreCase(board))
                    && !consumerNo.isEmpty() && s(o, "consumerNo").equals(consumerNo)) return o;
        }
        return null;
    }

    static Map<String, Object> electricityRow(Txn t) {
        return row("Mobno", t.extra.get("MobileNo"), "Status", t.status, "ServiceType", t.operator,
                "Unit", t.extra.get("Units"), "Cnumber", t.number, "TrnsID", t.id, "DOC", t.date,
                "Amount", t.amountText(), "Cname", t.extra.get("ConsumerName"));
    }

    // ---- shared ----

    // The user's transactions of the service, newest first; with a number searched, those whose number holds it.
    static String report(Data d, String ccId, String service, String number, Function<Txn, Map<String, Object>> rowOf) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Txn t : d.transactions(ccId, service)) {
            if (number == null || !digits(number).isEmpty() && digits(t.number).contains(digits(number))) l.add(rowOf.apply(t));
        }
        return rows(l);
    }

    /** The password and PIN, where the call sends them. */
    static boolean credentials(User u, Map<String, String> p) {
        return (!p.containsKey("ttkPassword") || u.password.equals(p.get("ttkPassword")))
                && (!p.containsKey("ttkPin") || u.pin.equals(p.get("ttkPin").trim()));
    }

    static void payOff(JsonObject bill, String key, BigDecimal amount) {
        BigDecimal left = new BigDecimal(s(bill, key)).subtract(amount);
        bill.addProperty(key, Data.money(left.signum() < 0 ? BigDecimal.ZERO : left));
    }

    static JsonArray bills(Data d, String kind) {
        JsonElement b = d.seed("bills");
        return b != null && b.isJsonObject() && b.getAsJsonObject().has(kind)
                ? b.getAsJsonObject().getAsJsonArray(kind) : new JsonArray();
    }

    static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** Digits only, without leading zeros: "020-2445 1234" -> "2024451234". */
    static String digits(String s) {
        return s.replaceAll("\\D", "").replaceFirst("^0+", "");
    }
}
