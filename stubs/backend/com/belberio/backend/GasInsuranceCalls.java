// Stand-in for the app's backend server: the gas and life-insurance calls (bill and policy look-ups
// answered from the biller records in data.json "bills"/"gas", "bills"/"bharatGas" and "policies",
// payments, and the two reports).
package com.belberio.backend;

import com.belberio.backend.Data.Txn;
import com.belberio.backend.Data.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.belberio.backend.Backend.EMPTY;
import static com.belberio.backend.Backend.get;
import static com.belberio.backend.Backend.row;
import static com.belberio.backend.Backend.rows;
import static com.belberio.backend.Backend.status;

public class GasInsuranceCalls {

    public static void register(Backend b) {
        Data d = b.data();
        b.route("GPRSgasbill.asmx/ViewGasBill", p -> viewGasBill(d, p));
        b.route("GPRSgasbill.asmx/PayGasBill", p -> payGasBill(d, p));
        b.route("GPRSgasbill.asmx/BharatGasView", p -> bharatGasView(d, p));
        b.route("GPRSgasbill.asmx/BharatGasPay", p -> bharatGasPay(d, p));
        b.route("GPRSgasbill.asmx/gasBillReport", p -> report(d, p, "consumerNo", "GAS"));
        // GeneralInsurance (another area) looks its policies up here too: they go in "policies".
        b.route("InsuranceBillInfo.asmx/GPRS_InsuranceInfo", p -> insuranceInfo(d, p));
        b.route("InsuranceBillInfo.asmx/PayBill", p -> payPolicy(d, p));
        b.route("GPRSInssurance.asmx/Insurance", p -> payInsurance(d, p));
        b.route("InsuranceBillInfo.asmx/insuranceBillReport", p -> report(d, p, "policyNo", "INSURANCE", "GENERALINSURANCE"));
    }

    // ---- gas ----

    // One row with the keys of every reader: MahaNagarGasView (PaymentAmount, BillGroupMember,
    // CustomerAccountNo, BillNumber, BillDueDate), IndraprastaGasView (CustomerNumber), GujratGasView
    // (Amount, AddCRNNo). Unknown consumer or nothing due: status FAILURE, no amount (Pay disabled).
    static String viewGasBill(Data d, Map<String, String> p) {
        String no = get(p, "ConsumerNo");
        JsonObject bill = find(bills(d, "gas"), "ConsumerNo", no, "serviceCode", get(p, "serviceCode"));
        boolean due = bill != null && !paid(bill);
        String amount = due ? str(bill, "Amount") : "";
        String desc = bill == null ? "Invalid consumer number " + no + " for this gas agency"
                : due ? "Bill " + str(bill, "BillNumber") + " due on " + str(bill, "BillDueDate")
                : "No bill due: bill " + str(bill, "BillNumber") + " paid on " + str(bill, "PaidOn");
        return rows(row("PaymentAmount", amount, "Amount", amount,
                "BillGroupMember", str(bill, "BillGroupMember"), "CustomerAccountNo", no, "CustomerNumber", no,
                "AddCRNNo", no, "InvoiceNumber", str(bill, "BillNumber"), "CustomerName", str(bill, "CustomerName"),
                "BillNumber", str(bill, "BillNumber"), "BillDueDate", str(bill, "BillDueDate"),
                "status", due ? "SUCCESS" : "FAILURE", "desc", desc));
    }

    // Plain text, shown as it is by MahaNagarGaspayFinal.
    static String payGasBill(Data d, Map<String, String> p) {
        String no = get(p, "ConsumerNo");
        User u = payer(d, get(p, "CCID"), get(p, "UserName"), get(p, "Password"), get(p, "userpinid"));
        JsonObject bill = find(bills(d, "gas"), "ConsumerNo", no, "serviceCode", get(p, "serviceCode"));
        BigDecimal amount = Data.amount(get(p, "Amount"));
        String error = u == null ? "Wrong login details, password or PIN"
                : bill == null ? "Invalid consumer number " + no
                : paid(bill) ? "Bill " + str(bill, "BillNumber") + " is already paid"
                : amount == null || amount.compareTo(Data.amount(str(bill, "Amount"))) != 0 ? "Amount must be the bill amount Rs. " + str(bill, "Amount")
                : !d.debit(u.ccId, amount) ? "Insufficient balance" : null;
        if (error != null) return "FAILURE: " + error;
        Txn t = gasTxn(d, u, bill, no, p, amount, "Gas bill paid. Bill " + str(bill, "BillNumber"));
        return "SUCCESS: Gas bill of Rs. " + t.amountText() + " paid for consumer " + no + " (" + t.operator
                + "). Transaction Id " + t.id + ". Your balance is Rs. " + u.balanceText();
    }

    // The pending booking of a mobile (or consumer) number. None: a row without the booking keys,
    // which BharatGasBillView answers with "Please check the number".
    static String bharatGasView(Data d, Map<String, String> p) {
        JsonObject b = booking(d, get(p, "MobileNo", "ConsumerNo"));
        if (b == null) return status("FAILURE: no pending Bharat Gas booking for " + get(p, "MobileNo", "ConsumerNo"));
        return rows(row("ConsumerName", str(b, "ConsumerName"), "DistributorName", str(b, "DistributorName"),
                "Amount", str(b, "Amount"), "ConsumerNumber", str(b, "ConsumerNumber"), "OrderNo", str(b, "OrderNo"),
                "BookDate", str(b, "BookDate"), "RefillID", str(b, "RefillID"), "Address", str(b, "Address")));
    }

    static String bharatGasPay(Data d, Map<String, String> p) {
        String no = get(p, "ConsumerNo");
        User u = payer(d, get(p, "CCID"), get(p, "UserName"), get(p, "Password"), get(p, "userpinid"));
        JsonObject b = find(bills(d, "bharatGas"), "ConsumerNumber", no, null, null);
        BigDecimal amount = Data.amount(get(p, "Amount"));
        String error = u == null ? "Wrong login details, password or PIN"
                : b == null ? "Invalid consumer number " + no
                : paid(b) ? "Refill " + str(b, "OrderNo") + " is already paid"
                : amount == null || amount.compareTo(Data.amount(str(b, "Amount"))) != 0 ? "Amount must be the refill price Rs. " + str(b, "Amount")
                : !d.debit(u.ccId, amount) ? "Insufficient balance" : null;
        if (error != null) return status("FAILURE: " + error);
        Txn t = gasTxn(d, u, b, no, p, amount, "Bharat Gas refill paid. Order " + str(b, "OrderNo"));
        t.extra.put("OrderNo", str(b, "OrderNo"));
        return status("SUCCESS: Bharat Gas refill order " + str(b, "OrderNo") + " of Rs. " + t.amountText()
                + " paid. Transaction Id " + t.id + ". Your balance is Rs. " + u.balanceText());
    }

    static Txn gasTxn(Data d, User u, JsonObject bill, String no, Map<String, String> p, BigDecimal amount, String message) {
        String agency = get(p, "AgencyName");
        Txn t = d.record(u.ccId, "GAS", no, agency.isEmpty() ? get(p, "extra") : agency, amount, "SUCCESS", message);
        t.extra.put("Mobno", get(p, "MobileNo"));
        t.extra.put("ConsumerName", get(p, "ConsumerName"));
        t.extra.put("serviceCode", get(p, "serviceCode"));
        markPaid(bill, t);
        return t;
    }

    static JsonObject booking(Data d, String number) {
        if (number.isEmpty()) return null;
        for (JsonElement e : bills(d, "bharatGas")) {
            JsonObject b = e.getAsJsonObject();
            boolean mine = number.equalsIgnoreCase(str(b, "ConsumerNumber"))
                    || !Data.mobile10(number).isEmpty() && Data.mobile10(number).equals(Data.mobile10(str(b, "MobileNo")));
            if (mine && !paid(b)) return b;
        }
        return null;
    }

    // ---- insurance ----

    // One row with the keys of every reader: the common 14 (InsurenceLICRelience, InsuranceTataView,
    // InsurenceBajaj), SbiInsuranceView's PolicyHolderName/DueDate/status and InsurenceSBI's page
    // state keys (empty here). Unknown policy or nothing due: Ins_status FAILURE, no amount.
    static String insuranceInfo(Data d, Map<String, String> p) {
        String no = get(p, "PolicyNo");
        JsonObject pol = policy(d, no, get(p, "Company"));
        boolean due = pol != null && !paid(pol);
        String amount = due ? Data.money(premium(pol)) : "";
        String state = due ? "SUCCESS" : "FAILURE";
        String desc = pol == null ? "Policy " + no + " not found for this company"
                : due ? "Premium due on " + str(pol, "DueTo")
                : "Premium due on " + str(pol, "DueTo") + " already paid on " + str(pol, "PaidOn");
        return rows(row("Amount", amount, "Date", str(pol, "Date"), "PolicyNo", no,
                "CustomerMobileNumber", str(pol, "CustomerMobileNumber"), "BillerName", str(pol, "CompanyName"),
                "CustomerName", str(pol, "CustomerName"), "DueTo", str(pol, "DueTo"), "BillRefNo", str(pol, "BillRefNo"),
                "NextDue", str(pol, "NextDue"), "TotalPremium", amount, "LateFee", str(pol, "LateFee"),
                "PremiumAmount", str(pol, "PremiumAmount"), "Ins_status", state, "desc", desc,
                "PolicyHolderName", str(pol, "CustomerName"), "DueDate", str(pol, "DueTo"), "status", state,
                "strVIEWSTATE", "", "strPREVIOUSPAGE1", "", "str_EVENTVALIDATION1", "", "Ins_session", "", "str_ASPXAUTH", ""));
    }

    // InsurenceLICRelienceFinal: plain text, shown as it is. CompanyCode and CompanyName both carry the name.
    static String payPolicy(Data d, Map<String, String> p) {
        User u = payer(d, get(p, "CCId"), "", get(p, "ttkPassword"), get(p, "ttkPin"));
        return premiumPaid(d, u, u == null ? "Wrong login details, password or PIN" : null, get(p, "PolicyNumber"),
                get(p, "CompanyCode", "CompanyName"), get(p, "Policy_Amount"), get(p, "MobileNumber"), get(p, "CustomerName"));
    }

    // InsuranceActivity: no password or PIN is sent; [{"Status": ...}].
    static String payInsurance(Data d, Map<String, String> p) {
        User u = d.user(get(p, "CCID"));
        return status(premiumPaid(d, u, u == null ? "Invalid CCID" : null, get(p, "PolicyNo"), get(p, "CompanyName"),
                get(p, "Amount"), get(p, "Mobno"), get(p, "PolicyHolderName")));
    }

    static String premiumPaid(Data d, User u, String error, String no, String company, String sent, String mobile, String name) {
        JsonObject pol = policy(d, no, company);
        BigDecimal amount = Data.amount(sent);
        if (error == null) {
            error = pol == null ? "Policy " + no + " not found for " + company
                    : paid(pol) ? "Premium of policy " + no + " is already paid"
                    : amount == null || amount.compareTo(premium(pol)) != 0 ? "Amount must be the premium due Rs. " + Data.money(premium(pol))
                    : !d.debit(u.ccId, amount) ? "Insufficient balance" : null;
        }
        if (error != null) return "FAILURE: " + error;
        Txn t = d.record(u.ccId, "INSURANCE", str(pol, "PolicyNo"), str(pol, "CompanyName"), amount, "SUCCESS",
                "Premium paid. Bill " + str(pol, "BillRefNo"));
        t.extra.put("Mobno", mobile);
        t.extra.put("CustomerName", name);
        t.extra.put("Company", str(pol, "Company"));
        markPaid(pol, t);
        return "SUCCESS: Premium of Rs. " + t.amountText() + " paid for policy " + t.number + " (" + t.operator
                + "). Transaction Id " + t.id + ". Your balance is Rs. " + u.balanceText();
    }

    // By number, and by company code or name when one is sent.
    static JsonObject policy(Data d, String no, String company) {
        for (JsonElement e : d.list("policies")) {
            JsonObject pol = e.getAsJsonObject();
            if (no.isEmpty() || !no.equalsIgnoreCase(str(pol, "PolicyNo"))) continue;
            if (company.isEmpty() || company.equals(str(pol, "Company")) || company.equalsIgnoreCase(str(pol, "CompanyName"))) return pol;
        }
        return null;
    }

    static BigDecimal premium(JsonObject pol) {
        BigDecimal late = Data.amount(str(pol, "LateFee"));
        return Data.amount(str(pol, "PremiumAmount")).add(late == null ? BigDecimal.ZERO : late);
    }

    // ---- reports (LastGas, LastInsurance) ----

    // The user's payments of the services, newest first; only those of one number if sent. Wrong login: [].
    static String report(Data d, Map<String, String> p, String numberParam, String... services) {
        User u = payer(d, get(p, "ccid"), get(p, "ttkLoginId"), get(p, "ttkPassword"), get(p, "ttkPin"));
        if (u == null) return EMPTY;
        String number = get(p, numberParam);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Txn t : d.transactions(u.ccId, services)) {
            if (!number.isEmpty() && !number.equalsIgnoreCase(t.number)) continue;
            l.add(row("STATUS", t.status, "DOC", t.date, "ServiceType", t.operator, "amount", t.amountText(),
                    "ConsumerNo", t.number, "PolicyNo", t.number, "trnsid", t.id,
                    "Mobno", t.extra.getOrDefault("Mobno", t.extra.get("MobileNumber"))));
        }
        return rows(l);
    }

    // ---- helpers ----

    // The user of ccId if the password and PIN (and the login name, when sent) are theirs; else null.
    static User payer(Data d, String ccId, String name, String password, String pin) {
        User u = d.user(ccId);
        if (u == null || !name.isEmpty() && !u.name.equalsIgnoreCase(name)) return null;
        return d.auth(u.name, password, pin) == u ? u : null;
    }

    static JsonArray bills(Data d, String key) {
        JsonElement all = d.seed("bills");
        JsonElement l = all != null && all.isJsonObject() ? all.getAsJsonObject().get(key) : null;
        return l != null && l.isJsonArray() ? l.getAsJsonArray() : new JsonArray();
    }

    static JsonObject find(JsonArray l, String key, String value, String key2, String value2) {
        for (JsonElement e : l) {
            JsonObject o = e.getAsJsonObject();
            if (!value.isEmpty() && value.equalsIgnoreCase(str(o, key)) && (key2 == null || value2.equals(str(o, key2)))) return o;
        }
        return null;
    }

    static boolean paid(JsonObject o) {
        return o.has("Paid") && o.get("Paid").getAsBoolean();
    }

    static void markPaid(JsonObject o, Txn t) {
        o.addProperty("Paid", true);
        o.addProperty("PaidOn", t.date);
        o.addProperty("TransactionId", t.id);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
