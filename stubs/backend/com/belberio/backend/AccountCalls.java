// Stand-in for the app's backend server: the account calls (login, balance, forgotten login, sign-up,
// activation, password and PIN change, downline balance transfer, transaction status).
package com.belberio.backend;

import com.belberio.backend.Data.Txn;
import com.belberio.backend.Data.User;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.belberio.backend.Backend.EMPTY;
import static com.belberio.backend.Backend.get;
import static com.belberio.backend.Backend.row;
import static com.belberio.backend.Backend.rows;
import static com.belberio.backend.Backend.status;

public class AccountCalls {

    /** The parent of self-registered free users (FreeUserActivation also sends CCID=5). */
    static final String FREE_PARENT = "5";

    public static void register(Backend b) {
        Data d = b.data();
        b.route("frmCheckUser.asmx/ValidateUser", p -> validateUser(d, p));
        b.route("frmCheckUser.asmx/CheckCurrentBalance", p -> {
            User u = d.user(get(p, "CCID"));
            return u == null ? EMPTY : rows(row("Balance", u.balanceText()));
        });
        b.route("GPRSForgotLoginDetails.asmx/LoginDetails", p -> forgot(d, p));
        b.route("GPRSActiveFreeUser.asmx/ActiveFreeUser", p -> signUp(d, p));
        b.route("GPRSRegistrationGetFee.asmx/ActivationUser", p -> activate(d, p));
        b.route("UpdateSetting.asmx/ChangePassword", p -> changePassword(d, p));
        b.route("UpdateSetting.asmx/ChangePin", p -> changePin(d, p));
        b.route("GPRSMobileCounter.asmx/BindCounter", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (User u : d.downline(get(p, "CCId"))) l.add(row("UserName", u.ccName + " [" + u.ccId + "]"));
            return rows(l);
        });
        b.route("GPRSMobileCounter.asmx/BindInfo", p -> {
            User u = d.user(get(p, "CCId"));
            return u == null ? EMPTY : rows(row("CCId", u.ccId, "UserName", u.ccName,
                    "MobileNo", u.mobile, "CURRENT_BALANCE", u.balanceText()));
        });
        b.route("GPRSMobileCounter.asmx/BalaceTransfer", p -> transfer(d, p));
        b.route("GPRSStatusReports.asmx/GetStatus", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Txn t : d.transactions(get(p, "CCId"), services(get(p, "Services")))) l.add(row("TransactionId", t.id));
            return rows(l);
        });
        b.route("GPRSStatusReports.asmx/GetStatusDetails", p -> {
            Txn t = d.transaction(get(p, "TransactionId"));
            if (t == null || !d.transactions(get(p, "CCId"), services(get(p, "Services"))).contains(t)) return EMPTY;
            return rows(row("STATUS", t.status, "DOC", t.date, "OPERATOR", t.operator, "MESSAGE", t.message));
        });
    }

    // Services "0" or empty = all services.
    static String[] services(String group) {
        if (group.isEmpty() || group.equals("0")) return new String[0];
        List<String> l = Data.STATUS_GROUPS.get(group.toUpperCase());
        return l == null ? new String[] {group} : l.toArray(new String[0]);
    }

    // Unknown user: []; wrong password or PIN: Status "false" (the screen's "Wrong UserName & Password").
    static String validateUser(Data d, Map<String, String> p) {
        User u = d.userByName(get(p, "UserName"));
        if (u == null) return EMPTY;
        boolean ok = d.auth(u.name, get(p, "Password"), get(p, "userpinid")) != null;
        return rows(row("Status", ok ? "true" : "false",
                "CCId", ok ? u.ccId : "", "UserId", ok ? u.userId : "",
                "IsSuperAdmin", ok ? u.isSuperAdmin : "false", "IsAdmin", ok ? u.isAdmin : "false",
                "Is_Distributor", ok ? u.isDistributor : "false", "Is_Agent", ok ? u.isAgent : "false",
                "Is_Franchacis", ok ? u.isFranchise : "false",
                "CCName", ok ? u.ccName : "", "MobileNo", ok ? u.mobile : ""));
    }

    static String forgot(Data d, Map<String, String> p) {
        User u = d.userByMobile(get(p, "MobileNumber"));
        if (u == null) return EMPTY;
        d.sms(u.mobile, "Tatkal login details. User name: " + u.name + ", Password: " + u.password + ", PIN: " + u.pin);
        return status("Login details of your account have been sent by SMS to " + u.mobile);
    }

    // Self sign-up of a free user; success = non-empty PinNo.
    static String signUp(Data d, Map<String, String> p) {
        String name = get(p, "UserName"), password = get(p, "Password"), mobile = Data.mobile10(get(p, "MobileNo"));
        String error = name.isEmpty() || password.isEmpty() ? "User name and password are required"
                : mobile.isEmpty() ? "Invalid mobile number"
                : d.userByName(name) != null ? "User name " + name + " is already taken"
                : d.userByMobile(mobile) != null ? "Mobile number " + mobile + " is already registered" : null;
        if (error != null) return rows(row("Status", error, "PinNo", ""));
        User u = new User();
        u.name = name;
        u.password = password;
        u.pin = Data.digits(4);
        u.mobile = mobile;
        u.ccName = name;
        u.email = get(p, "EmailId");
        u.parent = FREE_PARENT;
        u.userType = "FREE";
        u.isAgent = "true";
        d.addUser(u);
        d.sms(mobile, "Welcome to Tatkal. User name: " + name + ", PIN: " + u.pin);
        return rows(row("Status", "Registration successful. Your PIN is " + u.pin, "PinNo", u.pin));
    }

    // CCID activates MobileNo as a new counter under it; a fee in Amount is taken from CCID's balance.
    // The new login name is the mobile number; password and PIN are generated and told in Status.
    static String activate(Data d, Map<String, String> p) {
        User parent = d.user(get(p, "CCID"));
        String name = get(p, "UserName"), mobile = Data.mobile10(get(p, "MobileNo"));
        String type = get(p, "UserType").toUpperCase(), fee = get(p, "Amount");
        BigDecimal amount = fee.isEmpty() || fee.matches("0*(\\.0*)?") ? BigDecimal.ZERO : Data.amount(fee);
        String error = parent == null ? "Invalid CCID"
                : name.isEmpty() ? "Please enter the user name"
                : mobile.isEmpty() ? "Invalid mobile number"
                : d.userByMobile(mobile) != null || d.userByName(mobile) != null ? "Mobile number " + mobile + " is already registered"
                : amount == null ? "Invalid amount"
                : !d.debit(parent.ccId, amount) ? "Insufficient balance" : null;
        if (error != null) return status(error);
        User u = new User();
        u.name = mobile;
        u.password = Data.digits(6);
        u.pin = Data.digits(4);
        u.mobile = mobile;
        u.ccName = name;
        u.parent = parent.ccId;
        u.userType = type.isEmpty() ? "FREE" : type;
        u.isAgent = "true";
        d.addUser(u);
        if (amount.signum() > 0) {
            Txn t = d.record(parent.ccId, "ACTIVATION", mobile, u.userType, amount, "SUCCESS", "Activation of " + name);
            t.extra.put("NewCCId", u.ccId);
        }
        String details = "User name: " + u.name + ", Password: " + u.password + ", PIN: " + u.pin;
        d.sms(mobile, "Your Tatkal account is active. " + details);
        return status("Account of " + name + " (" + mobile + ") activated as " + u.userType + " user. " + details);
    }

    // Unknown user: [] (the screen's "Failed! Try after some time").
    static String changePassword(Data d, Map<String, String> p) {
        User u = d.userByName(get(p, "uname"));
        if (u == null) return EMPTY;
        String next = get(p, "newpassword");
        if (!u.password.equals(get(p, "password"))) return status("Old password is wrong");
        if (next.isEmpty()) return status("New password is empty");
        u.password = next;
        return status("Password changed successfully");
    }

    // A new PIN is made and answered (the screen shows Status under the title "New Pin").
    static String changePin(Data d, Map<String, String> p) {
        User u = d.userByName(get(p, "uname"));
        if (u == null) return EMPTY;
        if (!u.password.equals(get(p, "password"))) return status("Wrong password");
        String pin;
        do pin = Data.digits(4); while (pin.equals(u.pin));
        u.pin = pin;
        d.sms(u.mobile, "Your new Tatkal PIN is " + pin);
        return status("Your new PIN is " + pin);
    }

    // Moves AMOUNT from SENDERCCID to its counter RECEIVERCCID (a super admin may send to anyone).
    static String transfer(Data d, Map<String, String> p) {
        User from = d.user(get(p, "SENDERCCID")), to = d.user(get(p, "RECEIVERCCID"));
        String mobile = Data.mobile10(get(p, "RECEIVERMOBILENUMBER"));
        BigDecimal amount = Data.amount(get(p, "AMOUNT"));
        String error = from == null ? "Invalid sender"
                : to == null || to == from ? "Invalid receiver"
                : !to.parent.equals(from.ccId) && !"true".equalsIgnoreCase(from.isSuperAdmin) ? to.ccName + " is not your counter"
                : !mobile.isEmpty() && !mobile.equals(Data.mobile10(to.mobile)) ? "Receiver mobile number does not match"
                : amount == null ? "Invalid amount"
                : !d.debit(from.ccId, amount) ? "Insufficient balance" : null;
        if (error != null) return status(error);
        d.credit(to.ccId, amount);
        Txn out = d.record(from.ccId, "BALANCE_TRANSFER", to.mobile, to.ccName, amount, "SUCCESS",
                "Transferred to " + to.ccName + " [" + to.ccId + "]");
        out.extra.put("Type", "DEBIT");
        out.extra.put("OtherCCId", to.ccId);
        Txn in = d.record(to.ccId, "BALANCE_TRANSFER", from.mobile, from.ccName, amount, "SUCCESS",
                "Received from " + from.ccName + " [" + from.ccId + "]");
        in.extra.put("Type", "CREDIT");
        in.extra.put("OtherCCId", from.ccId);
        return status("Rs. " + Data.money(amount) + " transferred to " + to.ccName + ". Transaction Id " + out.id
                + ". Your balance is Rs. " + from.balanceText());
    }
}
