/*
 * Keeps every small value under a fixed key in one private SharedPreferences file. Each write uses
 * apply(), so a read in the same process right after a write already sees the new value while the
 * disk write may still be pending. Lists go through Gson: tap counts are stored as JSON strings
 * inside the preferences, and zones and the action log are files read whole on each call. Clearing
 * is spread over separate methods, so a caller must pick the ones matching what it means to reset.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrivio.valdenia.v2.data.model.taxi_log.TaxiLog;
import com.ralrivio.valdenia.v2.data.model.zone.Zone;
import com.ralrivio.valdenia.v2.utils.DataUtils;
import com.ralrivio.valdenia.v2.utils.DateTimeUtils;
import com.ralrivio.valdenia.v2.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * What the app keeps on the device: session values, the saved user id and PIN, the push token, the
 * zones, the tap counts that trigger the captcha, and the action log sent with a problem report.
 * Small values live in preferences; the zones and the action log are files written by DataUtils.
 */
public class InternalStorageManager {
    /**
     * clearZones removes it with Context.deleteFile, which only looks in the app's private files
     * directory. getZones checks for it through DataUtils instead.
     */
    private static final String ZONES_FILE = "zones.json";
    private static final String LOGS_FILE = "action_logs.json";

    private final Context context;
    private final DataUtils dataUtils;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public InternalStorageManager(Context context, DataUtils dataUtils) {
        this.context = context;
        this.dataUtils = dataUtils;
        // All keys below share this one file. MODE_PRIVATE keeps it readable by this app only.
        this.preferences = context.getSharedPreferences("job_bid", Context.MODE_PRIVATE);
    }

    /**
     * Stored as given, in seconds. clearSession removes it.
     */
    public void setRefreshInterval(int seconds) {
        preferences.edit().putInt("refresh_interval", seconds).apply();
    }

    public void setRecordCount(int count) {
        preferences.edit().putInt("record_count", count).apply();
    }

    public void clearSession() {
        // Removing user_id is what makes isUserLoggedIn false. The access token, driver, vehicle,
        // username, PIN, push token, tap counts, zones and log all stay until their own clear
        // methods run.
        preferences.edit().remove("refresh_interval").remove("record_count").remove("user_id").apply();
    }

    /**
     * A driver is signed in from a successful login until the session is cleared at logout.
     */
    public boolean isUserLoggedIn() {
        // Only checks that the key exists, so any saved user id, even an empty one, counts as
        // signed in.
        return preferences.contains("user_id");
    }

    public void clearAccessToken() {
        preferences.edit().remove("access_token").apply();
    }

    public void clearDriver() {
        preferences.edit().remove("driver").apply();
    }

    public void clearVehicle() {
        preferences.edit().remove("vehicle").apply();
    }

    public void saveUserId(String userId) {
        // logEvent also stamps this value into every action log entry.
        preferences.edit().putString("user_id", userId).apply();
    }

    public void saveUsername(String username) {
        preferences.edit().putString("username", username).apply();
    }

    public String getSavedUsername() {
        // Null until saveUsername runs, and again after clearUsername.
        return preferences.getString("username", null);
    }

    public void clearUsername() {
        preferences.edit().remove("username").apply();
    }

    public void savePin(String pin) {
        preferences.edit().putString("pin", pin).apply();
    }

    public String getSavedPin() {
        // Null until savePin runs, and again after clearPin.
        return preferences.getString("pin", null);
    }

    public void clearPin() {
        preferences.edit().remove("pin").apply();
    }

    /**
     * A new sign-in starts with no taps counted.
     */
    public void loadDefaults() {
        // With both keys gone, readTaps falls back to "{}" and returns empty maps. last_tap_time
        // is left as it was.
        preferences.edit().remove("refresh_taps").remove("bid_taps").apply();
    }

    public void saveFcmToken(String token) {
        preferences.edit().putString("fcm_token", token).apply();
    }

    /**
     * The push token identifies this device as the bidder.
     */
    public String bidderId() {
        // Null until saveFcmToken has run.
        return preferences.getString("fcm_token", null);
    }

    public ArrayList<Zone> getZones() {
        // No file yet gives an empty list, never null.
        if (!dataUtils.isExist(ZONES_FILE)) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken keeps Zone as the element type at run time; a raw ArrayList type
        // would make Gson fill the list with maps. Gson returns null for an empty document, which
        // the next line turns into an empty list.
        ArrayList<Zone> zones = gson.fromJson(dataUtils.readObject(ZONES_FILE), new TypeToken<ArrayList<Zone>>() {}.getType());
        return zones == null ? new ArrayList<>() : zones;
    }

    public void setZones(ArrayList<Zone> zones) {
        dataUtils.writeObject(ZONES_FILE, zones);
    }

    public void clearZones() {
        // deleteFile returns false when the file is absent, and the result is ignored, so clearing
        // twice does no harm.
        context.deleteFile(ZONES_FILE);
    }

    public HashMap<String, Integer> refreshTapCounts() {
        return readTaps("refresh_taps");
    }

    public void saveRefreshTapCounts(HashMap<String, Integer> taps) {
        // The whole map is serialized on each save, so callers must pass back every key, not only
        // the changed one.
        preferences.edit().putString("refresh_taps", gson.toJson(taps)).apply();
    }

    public HashMap<String, Integer> bidTapCounts() {
        return readTaps("bid_taps");
    }

    public void saveBidTapCounts(HashMap<String, Integer> taps) {
        preferences.edit().putString("bid_taps", gson.toJson(taps)).apply();
    }

    public void saveLastTapTime(long time) {
        // Neither clearSession nor loadDefaults removes this value.
        preferences.edit().putLong("last_tap_time", time).apply();
    }

    private HashMap<String, Integer> readTaps(String key) {
        // A missing key reads as "{}", giving an empty map. Stored text that parses to null also
        // becomes an empty map.
        HashMap<String, Integer> taps = gson.fromJson(preferences.getString(key, "{}"), new TypeToken<HashMap<String, Integer>>() {}.getType());
        return taps == null ? new HashMap<>() : taps;
    }

    /**
     * Adds one entry to the action log; status is "1" for a normal step and "2" for a failure.
     */
    public void logEvent(String event, String status, String message) {
        // Each call reads the whole log file, appends one entry and writes the whole list back, so
        // the work grows with the log until clearLogs.
        ArrayList<TaxiLog> logs = readLogs();
        // After clearSession, the user id falls back to "", so entries logged while signed out
        // carry no user.
        logs.add(new TaxiLog(
                DateTimeUtils.INSTANCE.formatDate(new Date(), DateTimeUtils.dd_MM_yyyy_HH_mm_ss),
                SystemUtils.INSTANCE.getIPAddress(),
                event,
                status,
                String.valueOf(SystemUtils.INSTANCE.getAppVersion(context)),
                SystemUtils.INSTANCE.getUUID(context),
                preferences.getString("user_id", ""),
                "ANDROID",
                message));
        dataUtils.writeObject(LOGS_FILE, logs);
    }

    /**
     * The whole action log as JSON, the text a problem report carries.
     */
    public String getActionLogs() {
        // With no log file this returns "[]", since readLogs gives an empty list.
        return gson.toJson(readLogs());
    }

    public void clearLogs() {
        // Only removes the file; the next logEvent starts a new log from one entry.
        context.deleteFile(LOGS_FILE);
    }

    private ArrayList<TaxiLog> readLogs() {
        if (!dataUtils.isExist(LOGS_FILE)) {
            return new ArrayList<>();
        }
        // Same parsing as getZones: the TypeToken keeps TaxiLog as the element type, and a null
        // parse becomes an empty list.
        ArrayList<TaxiLog> logs = gson.fromJson(dataUtils.readObject(LOGS_FILE), new TypeToken<ArrayList<TaxiLog>>() {}.getType());
        return logs == null ? new ArrayList<>() : logs;
    }
}
