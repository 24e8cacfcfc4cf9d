// Stand-in for the account SDK's silent (UI-less) API: keeps the accounts registered through it in SharedPreferences and answers logins by them.
package com.unipay.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Results reach the listeners on the main thread. SMS codes are not sent anywhere: each is kept
 * for its phone and purpose, and lastSMSCode tells what the phone would have received.
 */
public class AccountSilentAPI {
    static final int SUCCESS = 0;
    static final int FAILURE = -1;
    static final int ERR_PARAMETER = -10;
    static final int ERR_NOT_LOGGED_IN = 1001;
    static final int ERR_PHONE_INVALID = 1101;
    static final int ERR_PHONE_REGISTERED = 1102;
    static final int ERR_PASSWORD_INVALID = 1103;
    static final int ERR_SMS_CODE_INVALID = 1104;
    static final int ERR_SMS_CODE_EXPIRED = 1105;
    static final int ERR_ACCOUNT_UNAVAILABLE = 1118;

    private static final int STATE_VERIFIED = 1;
    private static final int STATE_COMPLETED = 2;
    private static final long SMS_CODE_LIFETIME_MS = 5 * 60 * 1000L;

    private static final String PREFS = "unipay_account_stand_in";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_LAST = "last_account";
    private static final String KEY_NEXT_ID = "next_user_id";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The shape of every plain result; each operation has its own listener type below. */
    interface Result2 {
        void onResult(int code, String errmsg);
    }

    public interface OnLoginLastAccountResultListener extends Result2 {
    }

    public interface OnExternalAccountLoginResultListener extends Result2 {
    }

    public interface OnImsiLoginResultListener extends Result2 {
    }

    public interface OnAccountLoginResultListener extends Result2 {
    }

    public interface OnSMSCodeLoginResultListener extends Result2 {
    }

    public interface OnAutoRegisterResultListener extends Result2 {
    }

    public interface OnGetSMSCodeResultListener extends Result2 {
    }

    public interface OnAccountRegisterResultListener extends Result2 {
    }

    public interface OnResetPasswdResultListener extends Result2 {
    }

    public interface OnLogoutResultListener extends Result2 {
    }

    public interface OnRefreshAccountResultListener extends Result2 {
    }

    public interface OnChangePasswdResultListener extends Result2 {
    }

    public interface OnBoundPhoneResultListener {
        void onStateChanged(int state);

        void onResult(int code, String errmsg, int lastState);
    }

    public interface OnChangeNicknameResultListener {
        void onResult(int code, String errmsg, String newNickName);
    }

    public interface OnUploadPortraitResultListener {
        void onResult(int code, String errmsg, String url);
    }

    public interface OnQueryPointAddRecordsResultListener {
        void onResult(int code, String errmsg, List<PointAddRecord> result, RecordPagingParam param);
    }

    public interface OnQueryPointConsumeRecordsResultListener {
        void onResult(int code, String errmsg, List<PointConsumeRecord> result, RecordPagingParam param);
    }

    public interface OnQueryUserOrderBizResultListener {
        void onResult(int code, String errmsg, List<UserOrderBiz> bizList);
    }

    public static class PointAddRecord {
        PointAddRecord() {
        }
    }

    public static class PointConsumeRecord {
        PointConsumeRecord() {
        }
    }

    public static class RecordPagingParam {
        RecordPagingParam() {
        }
    }

    private final Context context;
    private final SharedPreferences prefs;
    private final SecureRandom random = new SecureRandom();
    /** purpose + ":" + phone -> {code, time sent}. */
    private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
    private UserInfo current;

    AccountSilentAPI(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static void post(Runnable r) {
        MAIN.post(r);
    }

    private static void answer(final Result2 l, final int code, final String msg) {
        if (l != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onResult(code, msg);
                }
            });
        }
    }

    // ---- login ----

    public void loginLastAccount(OnLoginLastAccountResultListener l) {
        String last = prefs.getString(KEY_LAST, null);
        int code = last != null && account(last) != null ? login(last) : ERR_NOT_LOGGED_IN;
        answer(l, code, code == SUCCESS ? "" : "no account has logged in on this device");
    }

    /** No other application shares its login here, so there is never an external account. */
    public void externalAccountLogin(OnExternalAccountLoginResultListener l) {
        answer(l, FAILURE, "no external account");
    }

    public UserInfo getExternalUserInfo() {
        return null;
    }

    /** Logs in the account that autoRegister bound to this SIM. */
    public void imsiLogin(OnImsiLoginResultListener l) {
        int code;
        String msg = "";
        String imsi = imsi();
        if (imsi == null) {
            code = ERR_PARAMETER;
            msg = "no valid SIM card";
        } else {
            String bound = accountByImsi(imsi);
            code = bound == null ? ERR_ACCOUNT_UNAVAILABLE : login(bound);
            if (bound == null) {
                msg = "no account is bound to this SIM card";
            }
        }
        answer(l, code, msg);
    }

    /** Registers (or reuses) the account of the SIM's own phone number, binds the SIM to it and logs it in. */
    public void autoRegister(OnAutoRegisterResultListener l) {
        int code;
        String msg = "";
        String imsi = imsi();
        String phone = simPhoneNumber();
        if (imsi == null) {
            code = ERR_PARAMETER;
            msg = "no valid SIM card";
        } else if (phone == null) {
            code = FAILURE;
            msg = "the SIM card reports no phone number";
        } else {
            JSONObject acc = account(phone);
            if (acc == null) {
                acc = newAccount(null);
            }
            put(acc, "imsi", imsi);
            saveAccount(phone, acc);
            code = login(phone);
        }
        answer(l, code, msg);
    }

    public void accountLogin(String account, String password, OnAccountLoginResultListener l) {
        int code;
        String msg = "";
        JSONObject acc = account == null ? null : account(account);
        if (acc == null) {
            code = ERR_ACCOUNT_UNAVAILABLE;
            msg = "account does not exist";
        } else if (!passwordMatches(acc, password)) {
            code = ERR_PASSWORD_INVALID;
            msg = "wrong password";
        } else {
            code = login(account);
        }
        answer(l, code, msg);
    }

    public void getSMSCodeForLogin(String phone, OnGetSMSCodeResultListener l) {
        int code = !validPhone(phone) ? ERR_PHONE_INVALID
                : account(phone) == null ? ERR_ACCOUNT_UNAVAILABLE : send("login", phone);
        answer(l, code, message(code));
    }

    public void smsCodeLogin(String account, String smsCode, OnSMSCodeLoginResultListener l) {
        int code = account == null || account(account) == null ? ERR_ACCOUNT_UNAVAILABLE
                : check("login", account, smsCode);
        if (code == SUCCESS) {
            code = login(account);
        }
        answer(l, code, message(code));
    }

    // ---- register and password ----

    public void getSMSCodeForRegister(String phone, OnGetSMSCodeResultListener l) {
        int code = !validPhone(phone) ? ERR_PHONE_INVALID
                : account(phone) != null ? ERR_PHONE_REGISTERED : send("register", phone);
        answer(l, code, message(code));
    }

    /** Registers the phone with the password and logs it in. */
    public void accountRegister(String phone, String password, String smsCode,
            OnAccountRegisterResultListener l) {
        int code = !validPhone(phone) ? ERR_PHONE_INVALID
                : account(phone) != null ? ERR_PHONE_REGISTERED
                : !validPassword(password) ? ERR_PASSWORD_INVALID
                : check("register", phone, smsCode);
        if (code == SUCCESS) {
            saveAccount(phone, newAccount(password));
            code = login(phone);
        }
        answer(l, code, message(code));
    }

    public void getSMSCodeForResetPasswd(String phone, OnGetSMSCodeResultListener l) {
        int code = !validPhone(phone) ? ERR_PHONE_INVALID
                : account(phone) == null ? ERR_ACCOUNT_UNAVAILABLE : send("reset", phone);
        answer(l, code, message(code));
    }

    public void resetPasswd(String phone, String password, String smsCode,
            OnResetPasswdResultListener l) {
        JSONObject acc = validPhone(phone) ? account(phone) : null;
        int code = !validPhone(phone) ? ERR_PHONE_INVALID
                : acc == null ? ERR_ACCOUNT_UNAVAILABLE
                : !validPassword(password) ? ERR_PASSWORD_INVALID
                : check("reset", phone, smsCode);
        if (code == SUCCESS) {
            put(acc, "pwd", hash(password));
            saveAccount(phone, acc);
        }
        answer(l, code, message(code));
    }

    public void changePasswd(String oldPassword, String newPassword, OnChangePasswdResultListener l) {
        int code;
        JSONObject acc = current == null ? null : account(current.getAccount());
        if (acc == null) {
            code = ERR_NOT_LOGGED_IN;
        } else if (!passwordMatches(acc, oldPassword) || !validPassword(newPassword)) {
            code = ERR_PASSWORD_INVALID;
        } else {
            put(acc, "pwd", hash(newPassword));
            saveAccount(current.getAccount(), acc);
            code = SUCCESS;
        }
        answer(l, code, message(code));
    }

    public void logout(OnLogoutResultListener l) {
        current = null;
        prefs.edit().remove(KEY_LAST).apply();
        answer(l, SUCCESS, "");
    }

    public void refreshAccount(OnRefreshAccountResultListener l) {
        int code = current == null ? ERR_NOT_LOGGED_IN : login(current.getAccount());
        answer(l, code, message(code));
    }

    // ---- phone binding ----

    /** Sends the code to the phone the current account is registered with. */
    public void getOldSMSCodeForBoundNewPhone(OnGetSMSCodeResultListener l) {
        int code = current == null ? ERR_NOT_LOGGED_IN : send("bound_old", current.getAccount());
        answer(l, code, message(code));
    }

    public void getSMSCodeForBoundPhone(String phone, OnGetSMSCodeResultListener l) {
        int code = current == null ? ERR_NOT_LOGGED_IN
                : !validPhone(phone) ? ERR_PHONE_INVALID
                : account(phone) != null ? ERR_PHONE_REGISTERED : send("bound_new", phone);
        answer(l, code, message(code));
    }

    /** Moves the current account to the new phone; a null password skips the password check. */
    public void boundNewPhone(final String phone, String oldSmsCode, String newSmsCode, String password,
            final OnBoundPhoneResultListener l) {
        int code;
        int state = 0;
        JSONObject acc = current == null ? null : account(current.getAccount());
        if (acc == null) {
            code = ERR_NOT_LOGGED_IN;
        } else if (password != null && !passwordMatches(acc, password)) {
            code = ERR_PASSWORD_INVALID;
        } else if (!validPhone(phone)) {
            code = ERR_PHONE_INVALID;
        } else if (account(phone) != null) {
            code = ERR_PHONE_REGISTERED;
        } else {
            code = check("bound_old", current.getAccount(), oldSmsCode);
            if (code == SUCCESS) {
                state = STATE_VERIFIED;
                code = check("bound_new", phone, newSmsCode);
            }
            if (code == SUCCESS) {
                removeAccount(current.getAccount());
                saveAccount(phone, acc);
                login(phone);
                state = STATE_COMPLETED;
            }
        }
        if (l != null) {
            final int c = code;
            final int s = state;
            post(new Runnable() {
                @Override
                public void run() {
                    if (s >= STATE_VERIFIED) {
                        l.onStateChanged(STATE_VERIFIED);
                    }
                    if (s == STATE_COMPLETED) {
                        l.onStateChanged(STATE_COMPLETED);
                    }
                    l.onResult(c, message(c), s);
                }
            });
        }
    }

    // ---- profile ----

    public UserInfo getCurrentUserInfo() {
        return current;
    }

    /** The account that logged in last on this device, or null. */
    public String getCurrentUserAccount(String appId, String appKey) {
        return prefs.getString(KEY_LAST, null);
    }

    public String getSDKVersion() {
        return "stand-in-1.0";
    }

    public void changeNickname(final String nickname, final OnChangeNicknameResultListener l) {
        int code;
        JSONObject acc = current == null ? null : account(current.getAccount());
        if (acc == null) {
            code = ERR_NOT_LOGGED_IN;
        } else if (nickname == null || nickname.trim().length() == 0) {
            code = ERR_PARAMETER;
        } else {
            put(acc, "nickname", nickname);
            saveAccount(current.getAccount(), acc);
            login(current.getAccount());
            code = SUCCESS;
        }
        if (l != null) {
            final int c = code;
            final String nick = code == SUCCESS ? nickname : null;
            post(new Runnable() {
                @Override
                public void run() {
                    l.onResult(c, message(c), nick);
                }
            });
        }
    }

    /** Keeps the picture in the app's files and answers its file URL. */
    public void uploadPortrait(byte[] data, final OnUploadPortraitResultListener l) {
        int code;
        String url = null;
        JSONObject acc = current == null ? null : account(current.getAccount());
        if (acc == null) {
            code = ERR_NOT_LOGGED_IN;
        } else if (data == null || data.length == 0) {
            code = ERR_PARAMETER;
        } else {
            File file = new File(context.getFilesDir(), "portrait_" + current.getUserId());
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(data);
                url = Uri.fromFile(file).toString();
                put(acc, "portrait", url);
                saveAccount(current.getAccount(), acc);
                code = SUCCESS;
            } catch (IOException e) {
                code = FAILURE;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        if (l != null) {
            final int c = code;
            final String u = url;
            post(new Runnable() {
                @Override
                public void run() {
                    l.onResult(c, message(c), u);
                }
            });
        }
    }

    /** The stand-in keeps no point records, so a logged-in user gets an empty page. */
    public void queryPointAddRecords(int pageSize, int pageNo, final OnQueryPointAddRecordsResultListener l) {
        final int c = current == null ? ERR_NOT_LOGGED_IN : SUCCESS;
        if (l != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onResult(c, message(c), new ArrayList<PointAddRecord>(), new RecordPagingParam());
                }
            });
        }
    }

    public void queryPointConsumeRecords(int pageSize, int pageNo,
            final OnQueryPointConsumeRecordsResultListener l) {
        final int c = current == null ? ERR_NOT_LOGGED_IN : SUCCESS;
        if (l != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onResult(c, message(c), new ArrayList<PointConsumeRecord>(), new RecordPagingParam());
                }
            });
        }
    }

    /** Nothing can be ordered through the stand-in, so a logged-in user has no orders. */
    public void queryUserOrderBiz(String bizCode, final OnQueryUserOrderBizResultListener l) {
        final int c = current == null ? ERR_NOT_LOGGED_IN : SUCCESS;
        if (l != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    l.onResult(c, message(c), new ArrayList<UserOrderBiz>());
                }
            });
        }
    }

    /** The code the phone would have received for its latest request, or null. For tests. */
    public synchronized String lastSMSCode(String phone) {
        String[] latest = null;
        for (Map.Entry<String, String[]> e : smsCodes.entrySet()) {
            if (e.getKey().endsWith(":" + phone)
                    && (latest == null || Long.parseLong(e.getValue()[1]) >= Long.parseLong(latest[1]))) {
                latest = e.getValue();
            }
        }
        return latest == null ? null : latest[0];
    }

    // ---- store ----

    private int login(String account) {
        JSONObject acc = account(account);
        if (acc == null) {
            return ERR_ACCOUNT_UNAVAILABLE;
        }
        String nickname = acc.optString("nickname", null);
        current = new UserInfo(account, acc.optString("userId"), nickname,
                acc.optInt("point"), acc.optInt("level"), UUID.randomUUID().toString());
        prefs.edit().putString(KEY_LAST, account).apply();
        return SUCCESS;
    }

    private JSONObject newAccount(String password) {
        long id = prefs.getLong(KEY_NEXT_ID, 10000001L);
        prefs.edit().putLong(KEY_NEXT_ID, id + 1).apply();
        JSONObject acc = new JSONObject();
        put(acc, "userId", String.valueOf(id));
        put(acc, "pwd", password == null ? "" : hash(password));
        return acc;
    }

    private synchronized JSONObject accounts() {
        try {
            return new JSONObject(prefs.getString(KEY_ACCOUNTS, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private JSONObject account(String account) {
        return accounts().optJSONObject(account);
    }

    private String accountByImsi(String imsi) {
        JSONObject all = accounts();
        java.util.Iterator<String> keys = all.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject acc = all.optJSONObject(key);
            if (acc != null && imsi.equals(acc.optString("imsi"))) {
                return key;
            }
        }
        return null;
    }

    private synchronized void saveAccount(String account, JSONObject acc) {
        JSONObject all = accounts();
        put(all, account, acc);
        prefs.edit().putString(KEY_ACCOUNTS, all.toString()).apply();
    }

    private synchronized void removeAccount(String account) {
        JSONObject all = accounts();
        all.remove(account);
        prefs.edit().putString(KEY_ACCOUNTS, all.toString()).apply();
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---- SMS codes ----

    private synchronized int send(String purpose, String phone) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        smsCodes.put(purpose + ":" + phone, new String[] {code, String.valueOf(System.currentTimeMillis())});
        return SUCCESS;
    }

    /** A code is good for one use, within its lifetime. */
    private synchronized int check(String purpose, String phone, String smsCode) {
        String[] sent = smsCodes.get(purpose + ":" + phone);
        if (sent == null || smsCode == null || !sent[0].equals(smsCode.trim())) {
            return ERR_SMS_CODE_INVALID;
        }
        smsCodes.remove(purpose + ":" + phone);
        if (System.currentTimeMillis() - Long.parseLong(sent[1]) > SMS_CODE_LIFETIME_MS) {
            return ERR_SMS_CODE_EXPIRED;
        }
        return SUCCESS;
    }

    // ---- checks ----

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean validPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    private static boolean passwordMatches(JSONObject acc, String password) {
        String stored = acc.optString("pwd");
        return stored.length() > 0 && password != null && stored.equals(hash(password));
    }

    private static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String imsi() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null || imsi.length() == 0 ? null : imsi;
        } catch (SecurityException e) {
            return null;
        }
    }

    private String simPhoneNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            if (number == null) {
                return null;
            }
            number = number.replaceAll("[^0-9]", "");
            if (number.startsWith("86") && number.length() == 13) {
                number = number.substring(2);
            }
            return validPhone(number) ? number : null;
        } catch (SecurityException e) {
            return null;
        }
    }

    private static String message(int code) {
        switch (code) {
            case SUCCESS: return "";
            case ERR_PARAMETER: return "invalid parameter";
            case ERR_NOT_LOGGED_IN: return "not logged in";
            case ERR_PHONE_INVALID: return "invalid phone number";
            case ERR_PHONE_REGISTERED: return "phone number already registered";
            case ERR_PASSWORD_INVALID: return "invalid password";
            case ERR_SMS_CODE_INVALID: return "wrong verification code";
            case ERR_SMS_CODE_EXPIRED: return "verification code expired";
            case ERR_ACCOUNT_UNAVAILABLE: return "account does not exist";
            default: return "failed";
        }
    }
}
