// Stand-in for the app's backend server: adding balance. The Atom payment gateway's calls that the
// app makes (its details on PaymentIntegrationAtom.asmx, the fund-transfer token and page on
// paynetz/epi/fts, the answers the gateway reports to the return URL mobilesdk/param) and the
// balance credit for a paid gateway transaction; Aadhaar Pay's secure token and balance credit on
// AadharPay.asmx, and the LannoNex SDK server's calls on LannoNexSdk.asmx (app login with the bank
// list, the service charge, the transaction of the fingerprint step); the quick-transfer portal
// page PortalLogin.aspx. Billing is not rebuilt: the gateway's page answers unpaid, and only the
// stand-ins' test switches (PayActivity.paid, cbm.CaptureActivity.paid) make a paid transaction.
// Configuration and state live in the "addBalance" section of data.json.
package com.belberio.backend;

import com.belberio.backend.Data.Txn;
import com.belberio.backend.Data.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.belberio.backend.Backend.EMPTY;
import static com.belberio.backend.Backend.get;
import static com.belberio.backend.Backend.row;
import static com.belberio.backend.Backend.rows;
import static com.belberio.backend.Backend.status;

public class AddBalanceCalls {

    static final String PAID = "SUCCESS_00";

    public static void register(Backend b) {
        Data d = b.data();
        // ---- Atom payment gateway ----
        b.route("PaymentIntegrationAtom.asmx/AndroidAtomDetails", p -> {
            JsonObject a = section(d, "atomGateway");
            return rows(row("LoginId", str(a, "LoginId"), "PassWord", str(a, "PassWord"), "ProductId", str(a, "ProductId"),
                    "ChargeAmt", str(a, "ChargeAmt"), "ClientCode", str(a, "ClientCode"),
                    "ResponseUrl", b.url() + str(a, "ResponseUrl")));
        });
        b.route("paynetz/epi/fts", p -> get(p, "token").isEmpty() ? fundTransfer(d, b, p) : gatewayPage(d, p));
        b.route("mobilesdk/param", p -> {
            JsonObject r = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) r.addProperty(e.getKey().toLowerCase(), e.getValue());
            r.addProperty("credited", false);
            state(d, "gatewayReports").add(r);
            return "OK";
        });
        b.route("PaymentIntegrationAtom.asmx/BalUpdateforAddedPayment", p -> gatewayCredit(d, p));
        // ---- Aadhaar Pay ----
        b.route("AadharPay.asmx/GenerateKey", p -> generateKey(d, p));
        b.route("AadharPay.asmx/UpdateBalanceAdhar", p -> aadhaarCredit(d, p));
        b.route("LannoNexSdk.asmx/AppLogin", p -> {
            JsonObject a = section(d, "aadhaarPay");
            if (!get(p, "mid").equals(str(a, "merchantId")) || !get(p, "appId").equals(str(a, "appId")))
                return sdk(201, "Invalid app credentials", null);
            JsonObject body = new JsonObject();
            body.add("banks", a.get("banks").deepCopy());
            return sdk(200, "OK", body);
        });
        b.route("LannoNexSdk.asmx/GetServiceCharges", p -> {
            String error = checkHash(d, p);
            if (error != null) return sdk(400, error, null);
            JsonObject body = new JsonObject();
            body.addProperty("serviceCharge", Data.money(serviceCharge(d, Data.amount(get(p, "amount")))));
            return sdk(200, "OK", body);
        });
        b.route("LannoNexSdk.asmx/AadhaarPay", p -> aadhaarPay(d, p));
        // ---- quick-transfer portal ----
        b.route("PortalLogin.aspx", p -> {
            String message = "";
            if (p.containsKey("UserName")) {
                User u = d.auth(get(p, "UserName"), get(p, "Password"), null);
                if (u != null) return page("Tatkal portal", "Welcome " + u.ccName + " [" + u.ccId + "]. Your balance is Rs. " + u.balanceText() + ".");
                message = "<p>Wrong user name or password</p>";
            }
            return page("Tatkal portal login", message + "<form method=\"post\" action=\"PortalLogin.aspx\">"
                    + "<p>User name <input name=\"UserName\"></p><p>Password <input name=\"Password\" type=\"password\"></p>"
                    + "<p><input type=\"submit\" value=\"Login\"></p></form>");
        });
    }

    // Atom's fund-transfer request: checks the merchant login the app was given, keeps the request
    // under a new temporary transaction id and token, and answers them in Atom's XML.
    static String fundTransfer(Data d, Backend b, Map<String, String> p) {
        JsonObject a = section(d, "atomGateway");
        BigDecimal amount = Data.amount(get(p, "amt"));
        String error = !get(p, "login").equals(str(a, "LoginId")) || !get(p, "pass").equals(str(a, "PassWord"))
                ? "Invalid login" : !get(p, "prodid").equals(str(a, "ProductId")) ? "Invalid product"
                : amount == null ? "Invalid amount" : get(p, "txnid").isEmpty() ? "Invalid transaction id" : null;
        if (error != null) return "<RESPONSE><ERROR>" + error + "</ERROR></RESPONSE>";
        JsonObject t = new JsonObject();
        t.addProperty("tempTxnId", Data.digits(10));
        t.addProperty("token", token());
        t.addProperty("txnid", get(p, "txnid"));
        t.addProperty("amt", Data.money(amount));
        t.addProperty("clientcode", get(p, "clientcode"));
        t.addProperty("ru", get(p, "ru"));
        state(d, "fundTransfers").add(t);
        return "<RESPONSE><url>" + b.url() + "paynetz/epi/fts</url><param name=\"ttype\">" + get(p, "ttype")
                + "</param><param name=\"tempTxnId\">" + str(t, "tempTxnId") + "</param><param name=\"token\">"
                + str(t, "token") + "</param><param name=\"txnStage\">1</param></RESPONSE>";
    }

    // The gateway's payment page for a token it gave out. Billing is not rebuilt: nothing is paid.
    static String gatewayPage(Data d, Map<String, String> p) {
        JsonObject t = find(state(d, "fundTransfers"), "tempTxnId", get(p, "tempTxnId"));
        if (t == null || !str(t, "token").equals(get(p, "token")))
            return page("Atom payment", "Invalid or expired transaction");
        return page("Atom payment", "Transaction " + str(t, "txnid") + ", amount Rs. " + str(t, "amt")
                + "</p><p>Payment not completed: net banking is not available here.");
    }

    // Credits the amount of a gateway transaction that the gateway reported paid to mobilesdk/param.
    // TransactionId is the gateway's mer_txn, bank_name and f_code run together.
    static String gatewayCredit(Data d, Map<String, String> p) {
        User u = d.userByName(get(p, "UserName"));
        if (u == null) return EMPTY;
        if (d.auth(u.name, get(p, "Password"), get(p, "userpinid")) == null) return status("Wrong password or PIN");
        if (!u.ccId.equals(get(p, "CCID"))) return status("Invalid CCID");
        JsonObject r = null;
        for (JsonElement e : state(d, "gatewayReports")) {
            JsonObject x = e.getAsJsonObject();
            if ((str(x, "mer_txn") + str(x, "bank_name") + str(x, "f_code")).equals(get(p, "TransactionId"))) r = x;
        }
        BigDecimal amount = r == null ? null : Data.amount(str(r, "amt"));
        if (r == null || !PAID.equals(str(r, "f_code")) || amount == null)
            return status("The payment gateway has no paid transaction " + get(p, "TransactionId"));
        if (r.get("credited").getAsBoolean()) return status("Transaction " + str(r, "mer_txn") + " is already credited");
        r.addProperty("credited", true);
        d.credit(u.ccId, amount);
        Txn t = d.record(u.ccId, "ADD_BALANCE", get(p, "MobileNo"), str(r, "bank_name"), amount, "SUCCESS",
                "Added through the payment gateway, transaction " + str(r, "mer_txn"));
        t.extra.put("GatewayTxnId", str(r, "mer_txn"));
        t.extra.put("Discriminator", str(r, "discriminator"));
        return status("Rs. " + t.amountText() + " added to your balance. Transaction Id " + t.id
                + ". Your balance is Rs. " + u.balanceText());
    }

    // A secure token bound to the amount and merchant transaction number; each number is bound once.
    static String generateKey(Data d, Map<String, String> p) {
        BigDecimal amount = Data.amount(get(p, "Amount"));
        String txn = get(p, "MerchantTxnNo");
        if (amount == null || txn.isEmpty() || !get(p, "MerchantID").equals(str(section(d, "aadhaarPay"), "merchantId"))
                || find(state(d, "secureTokens"), "merchantTxnNo", txn) != null) return "{}";
        JsonObject t = new JsonObject();
        t.addProperty("merchantTxnNo", txn);
        t.addProperty("amount", Data.money(amount));
        t.addProperty("currencyCode", get(p, "CurrencyCode"));
        t.addProperty("token", token());
        state(d, "secureTokens").add(t);
        return Backend.GSON.toJson(Map.of("data", str(t, "token")));
    }

    // The fingerprint step's transaction (sent only when a fingerprint was captured).
    static String aadhaarPay(Data d, Map<String, String> p) {
        JsonObject a = section(d, "aadhaarPay");
        String error = checkHash(d, p);
        JsonObject bank = find(a.getAsJsonArray("banks"), "bankIIN", get(p, "bankIIN"));
        if (error == null && bank == null) error = "Invalid bank";
        if (error == null && !get(p, "uid").matches("\\d{12}")) error = "Invalid Aadhaar number";
        if (error == null && find(state(d, "aadhaarPayments"), "merchantTxnNo", get(p, "merchantTxnNo")) != null)
            error = "Duplicate transaction";
        JsonObject body = new JsonObject();
        if (error != null) {
            body.addProperty("responseCode", "1002");
            body.addProperty("respDescription", error);
            body.addProperty("txnStatus", "FAILED");
            return sdk(200, "OK", body);
        }
        // This stub approves the transaction on the hash, bank, twelve-digit number and duplicate
        // checks alone and reads no fingerprint data from the request, whereas a real Aadhaar Pay
        // payment goes through only after UIDAI authenticates the holder's biometric against the
        // Aadhaar number.
        JsonObject t = new JsonObject();
        t.addProperty("txnID", "LNX" + Data.digits(12));
        t.addProperty("paymentID", "AEPS" + Data.digits(10));
        for (String k : new String[] {"merchantTxnNo", "amount", "serviceCharge", "uid", "bankIIN", "addlParam1"})
            t.addProperty(k, get(p, k));
        t.addProperty("bankName", str(bank, "bankName"));
        t.addProperty("credited", false);
        state(d, "aadhaarPayments").add(t);
        body.addProperty("responseCode", "0000");
        body.addProperty("txnID", str(t, "txnID"));
        body.addProperty("paymentID", str(t, "paymentID"));
        body.addProperty("respDescription", "Transaction successful");
        body.addProperty("txnStatus", "SUCCESS");
        return sdk(200, "OK", body);
    }

    // Credits a successful Aadhaar Pay transaction of this counter once; unknown: "{}".
    static String aadhaarCredit(Data d, Map<String, String> p) {
        JsonObject t = find(state(d, "aadhaarPayments"), "txnID", get(p, "TransactionId"));
        User u = d.user(get(p, "CCID"));
        if (t == null || u == null || !u.ccId.equals(str(t, "addlParam1"))) return "{}";
        String msg;
        if (t.get("credited").getAsBoolean()) {
            msg = "Transaction " + str(t, "txnID") + " is already credited";
        } else {
            t.addProperty("credited", true);
            BigDecimal amount = Data.amount(str(t, "amount"));
            d.credit(u.ccId, amount);
            String uid = str(t, "uid");
            Txn r = d.record(u.ccId, "AADHAAR_PAY", "XXXXXXXX" + uid.substring(8), str(t, "bankName"), amount, "SUCCESS",
                    "Aadhaar Pay " + str(t, "txnID"));
            r.extra.put("MerchantTxnNo", str(t, "merchantTxnNo"));
            r.extra.put("ServiceCharge", str(t, "serviceCharge"));
            msg = "Rs. " + r.amountText() + " added to your balance. Transaction Id " + r.id + ". Your balance is Rs. " + u.balanceText();
        }
        return Backend.GSON.toJson(Map.of("data", msg));
    }

    // The SDK's requests carry secureHash: HMAC-SHA256 (hex) keyed by the secure token over the other
    // fields' values in key order (the SDK's Utility.prepareSecureHash). The amount must be the bound one.
    static String checkHash(Data d, Map<String, String> p) {
        JsonObject t = find(state(d, "secureTokens"), "merchantTxnNo", get(p, "merchantTxnNo"));
        if (t == null) return "Unknown merchant transaction";
        if (!get(p, "merchantID").equals(str(section(d, "aadhaarPay"), "merchantId"))) return "Invalid merchant";
        BigDecimal amount = Data.amount(get(p, "amount"));
        if (amount == null || amount.compareTo(Data.amount(str(t, "amount"))) != 0) return "Amount differs from the secure token's";
        StringBuilder text = new StringBuilder();
        Map<String, String> sorted = new TreeMap<>(); // the names as sent, in their natural order
        sorted.putAll(p);
        for (Map.Entry<String, String> e : sorted.entrySet())
            if (!e.getKey().equalsIgnoreCase("secureHash")) text.append(e.getValue());
        return hmac(str(t, "token"), text.toString()).equals(get(p, "secureHash")) ? null : "Invalid secure hash";
    }

    static BigDecimal serviceCharge(Data d, BigDecimal amount) {
        JsonObject a = section(d, "aadhaarPay");
        BigDecimal c = amount.multiply(new BigDecimal(str(a, "chargePercent"))).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
        return c.max(new BigDecimal(str(a, "minCharge")));
    }

    // ---- helpers ----

    static String sdk(int code, String message, JsonObject body) {
        JsonObject o = new JsonObject(), h = new JsonObject();
        h.addProperty("responseCode", code);
        h.addProperty("responseMessage", message);
        o.add("respHeader", h);
        o.add("respBody", body == null ? new JsonObject() : body);
        return o.toString();
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
    }

    static JsonObject section(Data d, String key) {
        return d.seed("addBalance").getAsJsonObject().getAsJsonObject(key);
    }

    /** A list of the section's state, kept until the next reset. */
    static JsonArray state(Data d, String key) {
        JsonObject s = d.seed("addBalance").getAsJsonObject();
        if (!s.has(key)) s.add(key, new JsonArray());
        return s.getAsJsonArray(key);
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String token() {
        StringBuilder s = new StringBuilder();
        while (s.length() < 32) s.append(Integer.toHexString(Data.RANDOM.nextInt(16)));
        return s.toString();
    }

    static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte x : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", x & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
