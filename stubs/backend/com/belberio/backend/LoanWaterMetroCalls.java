// Stand-in for the app's backend server: general insurance premium payment, loan EMI payment,
// water bills and metro card recharges, with the water and metro reports. Seed records: "policies"
// (general insurers 126, 128-130), "loans", "bills"."water" and "metroCards" in data.json; the codes
// are UserInfo's *_sectioncode.
package com.belberio.backend;

import com.belberio.backend.Data.Txn;
import com.belberio.backend.Data.User;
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

public class LoanWaterMetroCalls {

    public static void register(Backend b) {
        Data d = b.data();
        // The policy lookup (InsuranceBillInfo.asmx/GPRS_InsuranceInfo) is GasInsuranceCalls', on the same "policies".
        b.route("GeneralInsurancePayment.asmx/generalInsurancePay", p -> insurancePay(d, p));
        b.route("GPRSLoanPayment.asmx/GPRS_LoanInfo", p -> {
            JsonObject l = find(d.list("loans"), "LoanAccountNo", get(p, "LoanAccountNo"), "Company", get(p, "Company"));
            if (l == null) return EMPTY;
            BigDecimal due = new BigDecimal(s(l, "Amount"));
            return rows(row("Amount", Data.money(due), "LoanAccountNo", s(l, "LoanAccountNo"), "CustomerName", s(l, "CustomerName"),
                    "status", due.signum() > 0 ? "SUCCESS" : "FAILURE", "desc", due.signum() > 0 ? s(l, "desc") : "No EMI due"));
        });
        b.route("GPRSLoanPayment.asmx/LoanPay", p -> loanPay(d, p));
        b.route("waterBillPayment.asmx/GPRSWaterBillView", p -> {
            JsonObject w = find(water(d), "ccnNo", get(p, "ccnNo"), "serviceCode", get(p, "serviceCode"));
            if (w == null) return EMPTY;
            BigDecimal due = new BigDecimal(s(w, "amount"));
            return rows(row("amount", Data.money(due), "ccnNo", s(w, "ccnNo"), "name", s(w, "name"),
                    "status", due.signum() > 0 ? "SUCCESS" : "FAILURE", "desc", s(w, "desc")));
        });
        b.route("waterBillPayment.asmx/PaidWaterBill", p -> waterPay(d, p));
        b.route("waterBillPayment.asmx/waterBillReport", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Txn t : report(d, p, "WATER", get(p, "ccnNo"))) {
                l.add(row("Mobno", t.extra.get("MobileNumber"), "ServiceType", t.operator, "CCNNo", t.number, "STATUS", t.status,
                        "DOC", t.date, "amount", t.amountText(), "trnsid", t.id, "Reason", t.message));
            }
            return rows(l);
        });
        b.route("MetroCardRecharge.asmx/GPRSMetroCardRechargeView", p -> {
            JsonObject c = find(d.list("metroCards"), "metroCardNo", get(p, "metroCardNo"), "serviceCode", get(p, "serviceCode"));
            if (c == null) return EMPTY;
            BigDecimal max = reload(c);
            return rows(row("maxReloadAmount", Data.money(max), "currentBalance", s(c, "balance"), "expiryDate", s(c, "expiryDate"),
                    "errorMessage", max.signum() > 0 ? "" : "Card balance is at its limit"));
        });
        b.route("MetroCardRecharge.asmx/metroCardPayment", p -> metroPay(d, p));
        b.route("MetroCardRecharge.asmx/metroCardRechargeReport", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Txn t : report(d, p, "METRO", get(p, "cardNo"))) {
                l.add(row("MobileNumber", t.extra.get("MobileNumber"), "emailId", t.extra.get("EmailId"), "metroName", t.operator,
                        "CardNumber", t.number, "STATUS", t.status, "DOC", t.date, "amount", t.amountText(), "trnsid", t.id,
                        "Reason", t.message));
            }
            return rows(l);
        });
    }

    // The premium due (PremiumAmount + LateFee) is paid at once; the policy is then marked Paid, as
    // GasInsuranceCalls (the lookup, the insurance report) reads it.
    static String insurancePay(Data d, Map<String, String> p) {
        User u = payer(d, p);
        JsonObject pol = find(d.list("policies"), "PolicyNo", get(p, "policyNo"), "Company", get(p, "companyCode"));
        BigDecimal amount = Data.amount(get(p, "amount"));
        BigDecimal due = pol == null ? null : new BigDecimal(s(pol, "PremiumAmount")).add(new BigDecimal(s(pol, "LateFee")));
        String error = u == null ? "Invalid login details"
                : pol == null ? "Invalid policy number"
                : "true".equals(s(pol, "Paid")) ? "Premium already paid"
                : amount == null || amount.compareTo(due) != 0 ? "Amount does not match the premium of Rs. " + Data.money(due)
                : !d.debit(u.ccId, amount) ? "Insufficient balance" : null;
        if (error != null) return "Failed: " + error;
        Txn t = d.record(u.ccId, "GENERALINSURANCE", s(pol, "PolicyNo"), s(pol, "CompanyName"), amount, "SUCCESS",
                "Premium paid for " + s(pol, "CustomerName"));
        pol.addProperty("Paid", true);
        pol.addProperty("PaidOn", t.date);
        pol.addProperty("TransactionId", t.id);
        t.extra.put("MobileNumber", get(p, "mobileNumber"));
        t.extra.put("DueTo", s(pol, "DueTo"));
        return "Premium of Rs. " + t.amountText() + " for policy " + t.number + " paid. Transaction Id " + t.id
                + ". Your balance is Rs. " + u.balanceText();
    }

    // Partial payments allowed, up to the EMI due; the due goes down by what is paid.
    static String loanPay(Data d, Map<String, String> p) {
        User u = payer(d, p);
        JsonObject l = find(d.list("loans"), "LoanAccountNo", get(p, "LoanAccountNo"), "Company", get(p, "CompanyCode"));
        BigDecimal amount = Data.amount(get(p, "Amount"));
        BigDecimal due = l == null ? null : new BigDecimal(s(l, "Amount"));
        String error = u == null ? "Invalid login details"
                : l == null ? "Invalid loan account number"
                : amount == null ? "Invalid amount"
                : amount.compareTo(due) > 0 ? "Amount is more than the EMI due of Rs. " + Data.money(due)
                : !d.debit(u.ccId, amount) ? "Insufficient balance" : null;
        if (error != null) return "Failed: " + error;
        l.addProperty("Amount", Data.money(due.subtract(amount)));
        Txn t = d.record(u.ccId, "LOAN", s(l, "LoanAccountNo"), get(p, "CompanyName"), amount, "SUCCESS",
                "Loan payment received for " + s(l, "CustomerName"));
        t.extra.put("MobileNumber", get(p, "MobileNumber"));
        return "Loan payment of Rs. " + t.amountText() + " for account " + t.number + " successful. Transaction Id " + t.id
                + ". Your balance is Rs. " + u.balanceText();
    }

    // The whole bill is paid at once.
    static String waterPay(Data d, Map<String, String> p) {
        User u = payer(d, p);
        JsonObject w = find(water(d), "ccnNo", get(p, "ccnNo"), "serviceCode", get(p, "serviceCode"));
        BigDecimal amount = Data.amount(get(p, "amount"));
        BigDecimal due = w == null ? null : new BigDecimal(s(w, "amount"));
        String error = u == null ? "Invalid login details"
                : w == null ? "Invalid CCN number"
                : due.signum() <= 0 ? "No bill due"
                : amount == null || amount.compareTo(due) != 0 ? "Amount does not match the bill of Rs. " + Data.money(due)
                : !d.debit(u.ccId, amount) ? "Insufficient balance" : null;
        if (error != null) return "Failed: " + error;
        w.addProperty("amount", "0.00");
        w.addProperty("desc", "No bill due");
        Txn t = d.record(u.ccId, "WATER", s(w, "ccnNo"), get(p, "serviceName"), amount, "SUCCESS",
                "Water bill paid for " + s(w, "name"));
        t.extra.put("MobileNumber", get(p, "mobileNumber"));
        t.extra.put("EmailId", get(p, "emailId"));
        return "Water bill of Rs. " + t.amountText() + " for CCN " + t.number + " paid. Transaction Id " + t.id
                + ". Your balance is Rs. " + u.balanceText();
    }

    // Up to the card's maximum reload amount; the card balance goes up by it.
    static String metroPay(Data d, Map<String, String> p) {
        User u = payer(d, p);
        JsonObject c = find(d.list("metroCards"), "metroCardNo", get(p, "metroCardNo"), "serviceCode", get(p, "serviceCode"));
        BigDecimal amount = Data.amount(get(p, "amount"));
        BigDecimal max = c == null ? null : reload(c);
        String error = u == null ? "Invalid login details"
                : c == null ? "Invalid metro card number"
                : amount == null ? "Invalid amount"
                : amount.compareTo(max) > 0 ? "Amount is more than the maximum reload amount of Rs. " + Data.money(max)
                : !d.debit(u.ccId, amount) ? "Insufficient balance" : null;
        if (error != null) return "Failed: " + error;
        c.addProperty("balance", Data.money(new BigDecimal(s(c, "balance")).add(amount)));
        Txn t = d.record(u.ccId, "METRO", s(c, "metroCardNo"), get(p, "serviceName"), amount, "SUCCESS",
                "Card recharged; card balance Rs. " + s(c, "balance"));
        t.extra.put("MobileNumber", get(p, "mobileNo"));
        t.extra.put("EmailId", get(p, "emailId"));
        return "Metro card " + t.number + " recharged with Rs. " + t.amountText() + ". Card balance Rs. " + s(c, "balance")
                + ". Transaction Id " + t.id + ". Your balance is Rs. " + u.balanceText();
    }

    // The user's transactions of the service, those of one number if given; none for a bad login.
    static List<Txn> report(Data d, Map<String, String> p, String service, String number) {
        List<Txn> l = new ArrayList<>();
        if (payer(d, p) == null) return l;
        for (Txn t : d.transactions(get(p, "ccid"), service)) if (number.isEmpty() || t.number.equalsIgnoreCase(number)) l.add(t);
        return l;
    }

    /** The user of ttkLoginId/ttkPassword/ttkPin if that is the ccid sent; else null. */
    static User payer(Data d, Map<String, String> p) {
        User u = d.auth(get(p, "ttkLoginId"), get(p, "ttkPassword"), get(p, "ttkPin"));
        return u != null && u.ccId.equals(get(p, "ccid")) ? u : null;
    }

    static Iterable<JsonElement> water(Data d) {
        JsonElement bills = d.seed("bills");
        JsonElement w = bills != null && bills.isJsonObject() ? bills.getAsJsonObject().get("water") : null;
        return w != null && w.isJsonArray() ? w.getAsJsonArray() : new ArrayList<>();
    }

    static BigDecimal reload(JsonObject card) {
        return new BigDecimal(s(card, "maxBalance")).subtract(new BigDecimal(s(card, "balance"))).max(BigDecimal.ZERO);
    }

    /** The record whose key equals number (ignoring case) and whose code key equals code. */
    static JsonObject find(Iterable<JsonElement> records, String key, String number, String codeKey, String code) {
        for (JsonElement e : records) {
            JsonObject o = e.getAsJsonObject();
            if (!number.isEmpty() && s(o, key).equalsIgnoreCase(number) && s(o, codeKey).equals(code)) return o;
        }
        return null;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
