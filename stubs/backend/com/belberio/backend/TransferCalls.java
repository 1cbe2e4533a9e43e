// Stand-in for the app's backend server: the transfer calls (receiver lookup and wallet-to-wallet
// transfer on GPRSMobileCounter.asmx; bank list, bank transfer and the three transfer reports on
// GPRSWalletToBankTransfer.asmx).
package com.belberio.backend;

import com.belberio.backend.Data.Txn;
import com.belberio.backend.Data.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.belberio.backend.Backend.EMPTY;
import static com.belberio.backend.Backend.get;
import static com.belberio.backend.Backend.row;
import static com.belberio.backend.Backend.rows;
import static com.belberio.backend.Backend.status;

public class TransferCalls {

    static final String WALLET = "WALLET_TO_WALLET", BANK = "WALLET_TO_BANK";
    /** The OTP the bank transfers are confirmed with: the one the app's code sends. */
    static final String OTP = "123777";

    public static void register(Backend b) {
        Data d = b.data();
        b.route("GPRSMobileCounter.asmx/BindMobileDetails", p -> {
            User u = d.userByMobile(get(p, "MobileNumber"));
            return u == null ? EMPTY : rows(row("CCId", u.ccId, "UserName", u.ccName, "MobileNo", u.mobile));
        });
        b.route("GPRSMobileCounter.asmx/WalletToWalletTransfer", p -> walletTransfer(d, p));
        b.route("GPRSWalletToBankTransfer.asmx/GetDefaultIFSC", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (JsonElement e : d.list("banks")) {
                JsonObject o = e.getAsJsonObject();
                l.add(row("BankName", o.get("BankName").getAsString(), "IFSC", o.get("IFSC").getAsString()));
            }
            return rows(l);
        });
        b.route("GPRSWalletToBankTransfer.asmx/ConfirmTransfer", p -> bankTransfer(d, p));
        b.route("GPRSWalletToBankTransfer.asmx/ConfirmTransferV2", p -> bankTransfer(d, p));
        b.route("GPRSWalletToBankTransfer.asmx/WalletToWalletTransferReport", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Txn t : onDay(d, get(p, "CCID"), get(p, "date"), WALLET)) {
                BigDecimal open = "DEBIT".equals(t.extra.get("Type")) ? t.balance.add(t.amount) : t.balance.subtract(t.amount);
                l.add(row("SR NO", String.valueOf(l.size() + 1), "CCOWNERNAME", t.extra.get("SenderName"),
                        "TRANSFER TO", t.extra.get("ReceiverName"), "OPENING BAL", Data.money(open),
                        "AMOUNT", t.amountText(), "CLOSING BAL", t.balanceText(), "CREDIT/DEBIT", t.extra.get("Type"),
                        "REASON", t.message, "TRANS ID", t.id, "DATE", t.date));
            }
            return rows(l);
        });
        b.route("GPRSWalletToBankTransfer.asmx/WalletToBankTransferReport", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Txn t : onDay(d, get(p, "CCID"), get(p, "date"), BANK)) {
                l.add(row("op_bal", Data.money(t.balance.add(t.amount)), "CL_BAL", t.balanceText(), "DISCOUNT_AMT", "0.00",
                        "Reason", t.message, "STATUS", t.status, "AMOUNT", t.amountText(), "TRANSACTION_ID", t.id,
                        "ADDLESS", "LESS", "ccname", t.extra.get("CCName"), "Trans_Desc", t.extra.get("Remark"),
                        "doc", t.date, "DmrId", Integer.valueOf(t.extra.get("ClientRef")), "IFSCCode", t.operator,
                        "SenderName", t.extra.get("SenderName"), "ReceiverName", t.extra.get("ReceiverName"),
                        "AccNo", t.number, "PaymentType", t.extra.get("PaymentType")));
            }
            return rows(l);
        });
        b.route("GPRSWalletToBankTransfer.asmx/MoneyTransferReport", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Txn t : onDay(d, get(p, "CCID"), get(p, "date"), BANK)) {
                l.add(row("RowNumber", String.valueOf(l.size() + 1), "op_bal", Data.money(t.balance.add(t.amount)),
                        "CL_BAL", t.balanceText(), "DISCOUNT_AMT", "0.00", "Reason", t.message, "STATUS", t.status,
                        "AMOUNT", t.amountText(), "GIREFID", t.extra.get("BankRef"), "ADDLESS", "LESS",
                        "TRANSACTION_ID", Integer.valueOf(t.id), "ccname", t.extra.get("CCName"),
                        "CHANNELPARTNERREFID", t.extra.get("ClientRef"), "DOC", t.date, "Trans_Desc", t.message));
            }
            return rows(l);
        });
    }

    // Moves TRANSFERAMOUNT from SENDERCCID (its PIN in USERPIN) to RECEIVERCCID, whose mobile must match.
    static String walletTransfer(Data d, Map<String, String> p) {
        User from = d.user(get(p, "SENDERCCID")), to = d.user(get(p, "RECEIVERCCID"));
        String mobile = Data.mobile10(get(p, "RECEIVERMOBILENUMBER"));
        BigDecimal amount = Data.amount(get(p, "TRANSFERAMOUNT"));
        String error = from == null ? "Invalid sender"
                : !from.pin.equals(get(p, "USERPIN")) ? "Wrong PIN"
                : to == null || !mobile.equals(Data.mobile10(to.mobile)) ? mobile + " is not registered"
                : to == from ? "Sender and receiver should not be same"
                : amount == null ? "Invalid amount"
                : !d.debit(from.ccId, amount) ? "Insufficient balance" : null;
        if (error != null) return status(error);
        d.credit(to.ccId, amount);
        String desc = get(p, "DESCRIPTION");
        Txn out = d.record(from.ccId, WALLET, to.mobile, to.ccName, amount, "SUCCESS",
                desc.isEmpty() ? "Transferred to " + to.ccName + " [" + to.ccId + "]" : desc);
        Txn in = d.record(to.ccId, WALLET, from.mobile, from.ccName, amount, "SUCCESS",
                desc.isEmpty() ? "Received from " + from.ccName + " [" + from.ccId + "]" : desc);
        for (Txn t : new Txn[] {out, in}) {
            t.extra.put("Type", t == out ? "DEBIT" : "CREDIT");
            t.extra.put("SenderName", from.ccName);
            t.extra.put("ReceiverName", to.ccName);
        }
        return status("Rs. " + Data.money(amount) + " transferred to " + to.ccName + " (" + to.mobile + "). Transaction Id "
                + out.id + ". Your balance is Rs. " + from.balanceText());
    }

    // Sends Amount from CCID's wallet to BankAccountNo at IFSCCode; ConfirmTransferV2 sends no Remark and PaymentType.
    static String bankTransfer(Data d, Map<String, String> p) {
        User u = d.user(get(p, "CCID"));
        String ifsc = get(p, "IFSCCode").toUpperCase(), account = get(p, "BankAccountNo"), ref = get(p, "TransactionID");
        String type = get(p, "PaymentType").isEmpty() ? "Instant" : get(p, "PaymentType");
        BigDecimal amount = Data.amount(get(p, "Amount"));
        String error = u == null ? "Invalid CCID"
                : !OTP.equals(get(p, "OTP")) ? "Invalid OTP"
                : !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}") ? "Invalid IFSC code " + ifsc
                : !account.matches("\\d{6,18}") ? "Invalid account number"
                : !ref.matches("\\d{1,9}") ? "Invalid transaction id"
                : amount == null ? "Invalid amount"
                : !d.debit(u.ccId, amount) ? "Insufficient balance" : null;
        if (error != null) return status(error);
        String bank = "Other Bank";
        for (JsonElement e : d.list("banks")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("Code") && ifsc.startsWith(o.get("Code").getAsString())) bank = o.get("BankName").getAsString();
        }
        String mode = type.equalsIgnoreCase("Normal") ? "NEFT" : "IMPS";
        Txn t = d.record(u.ccId, BANK, account, ifsc, amount, "SUCCESS",
                mode + " to " + get(p, "ReceiverName") + " A/c " + account + ", " + bank);
        t.extra.put("Bank", bank);
        t.extra.put("PaymentType", type);
        t.extra.put("ClientRef", ref);
        t.extra.put("BankRef", Data.digits(12));
        t.extra.put("CCName", u.ccName);
        t.extra.put("SenderName", get(p, "SenderName"));
        t.extra.put("SenderMobileNo", get(p, "SenderMobileNo"));
        t.extra.put("ReceiverName", get(p, "ReceiverName"));
        t.extra.put("ReceiverMobileNo", get(p, "ReceiverMobileNo"));
        t.extra.put("Remark", get(p, "Remark"));
        return status("Transaction Successful. Rs. " + Data.money(amount) + " sent by " + mode + " to " + get(p, "ReceiverName")
                + ", A/c " + account + " (" + bank + ", " + ifsc + "). Bank ref " + t.extra.get("BankRef")
                + ", Transaction Id " + t.id + ". Your balance is Rs. " + u.balanceText());
    }

    // The user's transactions of the service on the day asked ("dd/MM/yy"; "" = today), newest first.
    static List<Txn> onDay(Data d, String ccId, String date, String service) {
        List<Txn> l = new ArrayList<>();
        String prefix;
        try {
            prefix = new SimpleDateFormat("dd/MM/yyyy").format(date.isEmpty() ? new Date() : new SimpleDateFormat("dd/MM/yy").parse(date));
        } catch (ParseException e) {
            return l;
        }
        for (Txn t : d.transactions(ccId, service)) if (t.date.startsWith(prefix)) l.add(t);
        return l;
    }
}
