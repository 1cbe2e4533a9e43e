// Stand-in for the app's backend server: its state (users, balances, transactions, SMS sent, and
// the records an outside biller would hold), loaded from stubs/backend/data.json.
package com.belberio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Data {

    public static class User {
        @SerializedName("UserName") public String name = "";
        @SerializedName("Password") public String password = "";
        @SerializedName("Pin") public String pin = "";
        @SerializedName("CCId") public String ccId = "";
        @SerializedName("UserId") public String userId = "";
        @SerializedName("CCName") public String ccName = "";
        @SerializedName("MobileNo") public String mobile = "";
        @SerializedName("EmailId") public String email = "";
        @SerializedName("ParentCCId") public String parent = "";
        @SerializedName("UserType") public String userType = "";
        @SerializedName("IsSuperAdmin") public String isSuperAdmin = "false";
        @SerializedName("IsAdmin") public String isAdmin = "false";
        @SerializedName("Is_Distributor") public String isDistributor = "false";
        @SerializedName("Is_Agent") public String isAgent = "false";
        @SerializedName("Is_Franchacis") public String isFranchise = "false";
        @SerializedName("Balance") public BigDecimal balance = BigDecimal.ZERO;

        public String balanceText() { return money(balance); }
    }

    /** One transaction of any service; areas put their own fields in extra. */
    public static class Txn {
        public String id = "";
        public String ccId = "";
        public String date = "";      // "dd/MM/yyyy HH:mm:ss", as the report screens parse it
        public String service = "";   // MOBILE, DTH, DATACARD, POSTPAID, LANDLINE, ELECTRICITY, INSURANCE, GAS, ...
        public String number = "";    // mobile / card / consumer / policy / account number
        public String operator = "";
        public BigDecimal amount = BigDecimal.ZERO;
        public String status = "";    // SUCCESS, FAILURE, PENDING, DISPUTED, REFUNDED ...
        public String message = "";
        public BigDecimal balance = BigDecimal.ZERO; // the user's balance after it
        public Map<String, String> extra = new LinkedHashMap<>();

        public String amountText() { return money(amount); }
        public String balanceText() { return money(balance); }
    }

    /** GPRSStatusReports' Services value -> the services it covers. Areas may add theirs. */
    public static final Map<String, List<String>> STATUS_GROUPS = new HashMap<>(Map.of(
            "RECHARGE", new ArrayList<>(List.of("MOBILE", "DTH", "DATACARD", "POSTPAID")),
            "LANDLINE", new ArrayList<>(List.of("LANDLINE")),
            "ELECTRICITY", new ArrayList<>(List.of("ELECTRICITY")),
            "INSURANCE", new ArrayList<>(List.of("INSURANCE", "GENERALINSURANCE")),
            "GAS", new ArrayList<>(List.of("GAS"))));

    static final Random RANDOM = new Random();

    private final File file = locate();
    private JsonObject seed;
    public List<User> users;
    public List<Txn> transactions;
    /** SMS the server "sent": {mobile, text, date}. */
    public List<Map<String, String>> outbox;

    Data() { load(); }

    public File file() { return file; }

    /** (Re)reads the seed file; everything changed since is forgotten. */
    public synchronized void load() {
        try {
            seed = JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + file, e);
        }
        users = Backend.GSON.fromJson(seed.get("users"), new TypeToken<ArrayList<User>>() {}.getType());
        transactions = seed.has("transactions")
                ? Backend.GSON.fromJson(seed.get("transactions"), new TypeToken<ArrayList<Txn>>() {}.getType())
                : new ArrayList<>();
        outbox = new ArrayList<>();
    }

    // -Dbackend.data=..., else stubs/backend/data.json under the working directory or a parent of
    // it or of the classes' folder.
    private static File locate() {
        String prop = System.getProperty("backend.data");
        if (prop != null) return new File(prop);
        List<File> starts = new ArrayList<>();
        starts.add(new File("").getAbsoluteFile());
        try {
            starts.add(new File(Data.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
        }
        for (File d : starts) {
            for (; d != null; d = d.getParentFile()) {
                File f = new File(d, "stubs/backend/data.json");
                if (f.isFile()) return f;
            }
        }
        throw new IllegalStateException("stubs/backend/data.json not found; set -Dbackend.data");
    }

    // ---- seed records of the other areas ----

    /** A top-level section of the seed file as loaded (e.g. "bills", "banks"); null if absent. Mutable until reset. */
    public synchronized JsonElement seed(String key) { return seed.get(key); }

    /** A top-level array section; an empty array if absent. */
    public synchronized JsonArray list(String key) {
        JsonElement e = seed.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    // ---- users ----

    public synchronized User user(String ccId) {
        for (User u : users) if (u.ccId.equals(ccId == null ? null : ccId.trim())) return u;
        return null;
    }

    /** By login name, ignoring case. */
    public synchronized User userByName(String name) {
        for (User u : users) if (u.name.equalsIgnoreCase(name == null ? "" : name.trim())) return u;
        return null;
    }

    /** By mobile, with or without the leading 91. */
    public synchronized User userByMobile(String mobile) {
        String m = mobile10(mobile);
        for (User u : users) if (!m.isEmpty() && mobile10(u.mobile).equals(m)) return u;
        return null;
    }

    /** The user if name and password match, and the PIN too unless pin is null; else null. */
    public synchronized User auth(String name, String password, String pin) {
        User u = userByName(name);
        if (u == null || !u.password.equals(password)) return null;
        if (pin != null && !u.pin.equals(pin.trim())) return null;
        return u;
    }

    /** The counters whose parent is ccId. */
    public synchronized List<User> downline(String ccId) {
        List<User> l = new ArrayList<>();
        for (User u : users) if (u.parent.equals(ccId)) l.add(u);
        return l;
    }

    /** Adds a user with the next free CCId (and UserId "TTK<CCId>" if none). */
    public synchronized User addUser(User u) {
        int max = 0;
        for (User x : users) max = Math.max(max, toInt(x.ccId));
        u.ccId = String.valueOf(max + 1);
        if (u.userId.isEmpty()) u.userId = "TTK" + u.ccId;
        users.add(u);
        return u;
    }

    // ---- balances ----

    public synchronized BigDecimal balance(String ccId) {
        User u = user(ccId);
        return u == null ? null : u.balance;
    }

    /** Takes amount off the balance; false (and nothing changes) if no such user or too little. */
    public synchronized boolean debit(String ccId, BigDecimal amount) {
        User u = user(ccId);
        if (u == null || amount == null || amount.signum() < 0 || u.balance.compareTo(amount) < 0) return false;
        u.balance = u.balance.subtract(amount);
        return true;
    }

    /** Adds amount to the balance; false if no such user. */
    public synchronized boolean credit(String ccId, BigDecimal amount) {
        User u = user(ccId);
        if (u == null || amount == null || amount.signum() < 0) return false;
        u.balance = u.balance.add(amount);
        return true;
    }

    // ---- transactions ----

    /** Records a transaction now, with the next id and the user's current balance; returns it (add extra fields to it). */
    public synchronized Txn record(String ccId, String service, String number, String operator,
                                   BigDecimal amount, String status, String message) {
        Txn t = new Txn();
        int max = 100000;
        for (Txn x : transactions) max = Math.max(max, toInt(x.id));
        t.id = String.valueOf(max + 1);
        t.ccId = ccId;
        t.date = now();
        t.service = service;
        t.number = number == null ? "" : number;
        t.operator = operator == null ? "" : operator;
        t.amount = amount == null ? BigDecimal.ZERO : amount;
        t.status = status;
        t.message = message == null ? "" : message;
        BigDecimal b = balance(ccId);
        t.balance = b == null ? BigDecimal.ZERO : b;
        transactions.add(t);
        return t;
    }

    public synchronized Txn transaction(String id) {
        for (Txn t : transactions) if (t.id.equals(id == null ? null : id.trim())) return t;
        return null;
    }

    /** The user's transactions of the given services (none given = all), newest first. */
    public synchronized List<Txn> transactions(String ccId, String... services) {
        List<Txn> l = new ArrayList<>();
        for (Txn t : transactions) {
            if (!t.ccId.equals(ccId)) continue;
            boolean ok = services.length == 0;
            for (String s : services) ok |= t.service.equalsIgnoreCase(s);
            if (ok) l.add(0, t);
        }
        return l;
    }

    // ---- SMS ----

    public synchronized void sms(String mobile, String text) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("mobile", mobile10(mobile));
        m.put("text", text);
        m.put("date", now());
        outbox.add(m);
    }

    // ---- small helpers ----

    public static String now() { return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()); }

    /** "1500" -> 1500.00; null if not a number or not above 0. */
    public static BigDecimal amount(String s) {
        try {
            BigDecimal a = new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
            return a.signum() > 0 ? a : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String money(BigDecimal a) { return a.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** The 10-digit number from "9876543210", "919876543210" or "+91 98765 43210"; "" if not one. */
    public static String mobile10(String s) {
        String d = s == null ? "" : s.replaceAll("\\D", "");
        if (d.length() == 12 && d.startsWith("91")) d = d.substring(2);
        return d.length() == 10 ? d : "";
    }

    /** n random digits, not starting with 0. */
    public static String digits(int n) {
        StringBuilder b = new StringBuilder().append(1 + RANDOM.nextInt(9));
        while (b.length() < n) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
