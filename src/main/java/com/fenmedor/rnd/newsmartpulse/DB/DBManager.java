/*
 * Stores members, PPG measurement results and RSA results in one local SQLite database, reached
 * through a single shared SQLiteOpenHelper instance that getInstance returns. onCreate builds the
 * MEMBER, PPGRESULT and RSAResult tables the first time the file is opened. isRsaResult and
 * isPpgResult probe older files for columns added later, and when a probe fails they run the ALTER
 * TABLE helpers. Insert methods copy value-object getters into ContentValues. Select methods run
 * SQL on the writable database, walk the Cursor and copy columns back into Member, PPGResult,
 * RSAResult or ScoreValue objects. Aggregate helpers reduce a member id and date window to one
 * number, using 0 or -1 where SQLite yields NULL for an empty set.
 */
package com.fenmedor.rnd.newsmartpulse.DB;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenmedor.rnd.newsmartpulse.VO.Member;
import com.fenmedor.rnd.newsmartpulse.VO.PPGResult;
import com.fenmedor.rnd.newsmartpulse.VO.RSAResult;
import com.fenmedor.rnd.newsmartpulse.VO.ScoreValue;
import com.fenmedor.rnd.newsmartpulse.util.Utils;

import java.util.ArrayList;

/**
 * Process-wide helper around the single database file named "NewSmartPulse". Every public method
 * calls getWritableDatabase, including the read-only queries. SQLiteOpenHelper caches the opened
 * database after the first call, so repeated calls reuse one connection rather than reopening the
 * file. Only getInstance is synchronized; the query methods carry no locking of their own.
 */
public class DBManager extends SQLiteOpenHelper {

    /**
     * Log tag used by isPpgResult when its column probe fails; the other methods log under literal
     * tags such as "db", "DBman" and "avgData".
     */
    private static final String TAG = "DBManager";

    /**
     * Passed to the SQLiteOpenHelper constructor, which compares it with the version stored in the
     * file. Because onUpgrade has an empty body, raising this number runs no migration here. A
     * lower stored version is simply relabelled, and any column additions still depend on
     * isRsaResult and isPpgResult being called.
     */
    private static final int DB_VERSION = 7;

    /**
     * Lazily created singleton. It lives for the rest of the process once getInstance has built
     * it, and it is never reset to null in this class.
     */
    private static DBManager instance = null;

    SharedPreferences mPref;
    SharedPreferences.Editor mEditor;

    /**
     * Being synchronized ensures that two threads racing on the first call cannot both see null
     * and build two helpers for the same file. The application context is stored rather than the
     * caller's context, so a short-lived Activity passed in as c is not held for the life of the
     * process.
     */
    public static synchronized DBManager getInstance(Context c) {
        if (instance == null)
            instance = new DBManager(c.getApplicationContext());
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a helper. The null factory gives default
     * cursors. Constructing the helper does not open the file; that happens on the first
     * getWritableDatabase call, which runs onCreate when the file does not exist yet.
     */
    private DBManager(Context context) {
        super(context, "NewSmartPulse", null, DB_VERSION);
    }

    /**
     * Called once by SQLiteOpenHelper when the database file is first created. It is not called
     * again for an existing file, even if DB_VERSION changes.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite applies type affinity from the declared names. "job String" contains none of INT,
        // CHAR, TEXT, BLOB, REAL, FLOA or DOUB, so it gets NUMERIC affinity, and a job value that
        // looks like a number is stored as a number. drink, smoke and birth use "int" and get
        // INTEGER affinity.
        db.execSQL("CREATE TABLE MEMBER ( id INTEGER PRIMARY KEY  AUTOINCREMENT," +
                "sid integer," +
                "email text," +
                "password text," +
                "gender integer," +
                "nation integer," +
                "location text," +
                "height real," +
                "weight real," +
                "bmi real," +
                "drink int," +
                "smoke int," +
                "active integer," +
                "birth int," +
                "race integer," +
                "eat integer," +
                "job String )");

        // The column names here must stay in step with the keys in insertPPGResult and with every
        // getColumnIndex call in the PPG select methods. SQLite matches column names
        // case-insensitively, which is why insert keys such as "hrtState" or "ptgIndex" still
        // reach the lowercase columns. date is declared "long", which gives NUMERIC affinity, so
        // millisecond integers are stored as INTEGER values.
        db.execSQL(
                "CREATE TABLE PPGRESULT (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "mid integer," +
                        "date long," +
                        "measurementAttitude integer," +
                        "mode integer," +
                        "meanNN real," +
                        "maxhrt real," +
                        "minhrt real," +
                        "sdnn real," +
                        "rmssd real," +
                        "psi real," +
                        "rrv real," +
                        "apen real," +
                        "srd real," +
                        "tsrd real," +
                        "artifact integer," +
                        "mhrt real," +
                        "vlf real," +
                        "lf real," +
                        "hf real," +
                        "lfNorm real," +
                        "hfNorm real," +
                        "ratio real," +
                        "hrtstate integer," +
                        "sdnnstate integer," +
                        "msistate integer," +
                        "psistate integer," +
                        "stressscore real," +
                        "type1 real," +
                        "type2 real," +
                        "type3 real," +
                        "type4 real," +
                        "type5 real," +
                        "type6 real," +
                        "type7 real," +
                        "ptgindex integer," +
                        "bpa real," +
                        "cpa real," +
                        "dpa real," +
                        "epa real," +
                        "atoe integer," +
                        "wavetype integer," +
                        "tpstate integer," +
                        "ratiostate integer," +
                        "lfstate integer," +
                        "hfstate integer," +
                        "age integer," +
                        "gender integer," +
                        "isSend integer)"
        );

        // On a fresh install psdData, rsaScore and isSend are created here already. isRsaResult's
        // probe therefore succeeds on such a file, and upgradeRsaResult is only reached for files
        // built before these columns existed.
        db.execSQL(
                "CREATE TABLE RSAResult (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "mid integer," +
                        "date long," +
                        "time integer," +
                        "mode integer," +
                        "sound integer," +
                        "voice integer," +
                        "image integer," +
                        "targetbc integer," +
                        "realbc integer," +
                        "psdData text," +
                        "rsaScore real," +
                        "isSend integer)"
        );
    }

    /**
     * Left empty, so a file at an older version is marked with DB_VERSION without any schema
     * change. Older files pick up their missing columns only through the isRsaResult and
     * isPpgResult probes.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Adds the three columns that later RSA code reads. Each ALTER TABLE throws if its column
     * already exists, and a throw on the first statement prevents the other two from running. Rows
     * that exist before the ALTER hold NULL in the new columns; the Cursor getters read that NULL
     * as 0 for numbers and null for text.
     */
    public void upgradeRsaResult() {
        Log.i("DBman", "upGradeAddEmailVersion");
        // SQLite's ADD COLUMN appends the column at the end of the table, and column order does
        // not matter here because every reader looks columns up by name.
        String query1 = "ALTER TABLE RSAResult ADD COLUMN psdData TEXT;";
        getWritableDatabase().execSQL(query1);
        String query2 = "ALTER TABLE RSAResult ADD COLUMN rsaScore real;";
        getWritableDatabase().execSQL(query2);
        String query3 = "ALTER TABLE RSAResult ADD COLUMN isSend integer;";
        getWritableDatabase().execSQL(query3);


    }

    /**
     * Adds isSend to PPGRESULT for files created before that column existed. Existing rows get
     * NULL there, which getInt in the select methods reads back as 0.
     */
    public void upgradePpgResult() {
        Log.i("DBman", "isEmailAttr");
        String query5 = "ALTER TABLE PPGRESULT ADD COLUMN isSend integer;";
        getWritableDatabase().execSQL(query5);

    }

    /**
     * Returns true when RSAResult already has a psdData column. Otherwise it calls
     * upgradeRsaResult and returns false, so a false result means the schema has just been
     * changed. If upgradeRsaResult itself throws, for example because psdData is missing but
     * rsaScore is present, that exception leaves this method from inside the catch block.
     */
    public boolean isRsaResult() {
        // Comparing with = null is never true in SQL, so the statement selects no rows. Only
        // whether SQLite can resolve the psdData column matters.
        String sql = "SELECT psdData FROM RSAResult where psdData = null;";
        boolean find = true;

        try {
            // Any exception lands in the catch below, not only a missing column. Any failure of
            // this statement therefore triggers the ALTER statements.
            getWritableDatabase().execSQL(sql);
        } catch (Exception e) {
            upgradeRsaResult();
            find = false;
        }
        return find;
    }



    /**
     * Overwrites psi with 100 and ratio with 61 on every PPGRESULT row whose mid is 2, whatever
     * their date or mode. The two statements run separately with no transaction, so if the second
     * one throws, the psi change stays applied.
     */
    public void updateData() {
        // Backtick-quoted identifiers are accepted by SQLite. The lowercase table name matches
        // PPGRESULT because table names are case-insensitive.
        String sql = "UPDATE `ppgresult` SET `psi`=100 WHERE  `mid`=2";
        getWritableDatabase().execSQL(sql);
        String sql2 = "UPDATE `ppgresult` SET `ratio`=61 WHERE  `mid`=2";
        getWritableDatabase().execSQL(sql2);

    }

    public void deleteColumn() {

    }

    /**
     * Same probe pattern as isRsaResult, but for PPGRESULT.isSend. It returns true if the column
     * is present. Otherwise it logs the exception, adds the column and returns false. Until this
     * has run on an older file, insertPPGResult and every PPG select that reads isSend cannot work
     * with that table.
     */
    public boolean isPpgResult() {
        // The quoted '0' is converted to an integer by the column's INTEGER affinity. The rows
        // themselves are never used; only the compile step matters.
        String sql = "SELECT isSend FROM PPGRESULT where isSend = '0';";
        boolean find = true;

        try {
            // rawQuery prepares the statement at once, so a missing column throws here rather than
            // on a later move. The cursor is closed immediately because its rows are not needed.
            getWritableDatabase().rawQuery(sql, null).close();
        } catch (Exception e) {
            Log.i(TAG, "error : " + e.toString());
            upgradePpgResult();
            find = false;
        }
        return find;
    }

    /**
     * Walks every RSAResult row for all members and overwrites rsaResult on each pass, so the
     * result is the rsaScore of the last row the cursor yields. With no ORDER BY, that order is
     * whatever SQLite returns. For example, rows yielded as 1.5 then 2.0 give 2.0. An empty table
     * gives 0.0, and a NULL score is also read as 0.0.
     */
    public double rsaScoreFind() {
        double rsaResult = 0.0;
        String sql = "SELECT rsaScore from rsaResult";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        // The result of this first moveToFirst is not used; the if below repeats the call and
        // tests it. Positioning twice has no other effect on the cursor.
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                rsaResult = cursor.getDouble(cursor.getColumnIndex("rsaScore"));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return rsaResult;
    }

    /**
     * Builds one row from the Member getters. id is left out so that AUTOINCREMENT assigns the
     * next key, which selectRecentMember can read afterwards. SQLiteDatabase.insert returns the
     * new row id, or -1 when the insert fails; that value is discarded here, so callers get no
     * signal either way.
     */
    public void insertMember(Member m) {
        ContentValues values = new ContentValues();
        values.put("sid", m.getSid());

        values.put("email", m.getEmail());
        values.put("password", m.getPassword());
        values.put("gender", m.getGender());
        values.put("nation", m.getNation());
        values.put("location", m.getLocation());
        values.put("height", m.getHeight());
        values.put("weight", m.getWeight());
        values.put("bmi", m.getBmi());
        // isDrink and isSmoke go into the drink and smoke columns, which have INTEGER affinity.
        // The select methods read them back with getInt and pass ints to setDrink and setSmoke.
        values.put("drink", m.isDrink());
        values.put("smoke", m.isSmoke());
        values.put("active", m.getActive());
        values.put("birth", m.getBirth());
        values.put("race", m.getRace());
        values.put("eat", m.getEat());
        values.put("job", m.getJob());

        // "member" matches the MEMBER table because SQLite table names are case-insensitive.
        getWritableDatabase().insert("member", null, values);
    }

    /**
     * Removes only the member row with this primary key. PPGRESULT and RSAResult rows whose mid
     * equals this id are left in place; deleteRsaData removes the RSA side separately. An id that
     * matches nothing deletes nothing and raises no error.
     */
    public void deleteMember(int id) {
        // The int is concatenated into the SQL text. Because it is an int, the statement always
        // ends up as a plain numeric comparison.
        String sql = "delete from member where id = " + id + ";";
        getWritableDatabase().execSQL(sql);
    }

    /**
     * Deletes every RSAResult row whose mid equals id, across all dates. PPGRESULT rows for the
     * same member are not touched.
     */
    public void deleteRsaData(int id) {
        String sql = "delete from rsaresult where mid = " + id + ";";
        getWritableDatabase().execSQL(sql);
    }


    /**
     * Returns every member row as a new Member, in the order SQLite yields them, since there is no
     * ORDER BY. The list is empty rather than null when the table has no rows.
     */
    public ArrayList<Member> selectAllMemberInfo() {
        ArrayList<Member> result = new ArrayList<>();
        String sql = "SELECT * from member";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                Member member = new Member();
                // Columns are located by name with getColumnIndex, so the column order of SELECT *
                // does not matter. A name that the table lacks gives -1, and the getter that
                // follows then throws.
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int sid = cursor.getInt(cursor.getColumnIndex("sid"));
                String email = cursor.getString(cursor.getColumnIndex("email"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                int gender = cursor.getInt(cursor.getColumnIndex("gender"));
                int nation = cursor.getInt(cursor.getColumnIndex("nation"));
                String location = cursor.getString(cursor.getColumnIndex("location"));
                // NULL in a real column reads as 0.0 and NULL in a text column reads as null.
                // Members inserted without height, for example, come back with height 0.0.
                double height = cursor.getDouble(cursor.getColumnIndex("height"));
                double weight = cursor.getDouble(cursor.getColumnIndex("weight"));
                double bmi = cursor.getDouble(cursor.getColumnIndex("bmi"));
                int drink = cursor.getInt(cursor.getColumnIndex("drink"));
                int smoke = cursor.getInt(cursor.getColumnIndex("smoke"));
                int active = cursor.getInt(cursor.getColumnIndex("active"));
                int birth = cursor.getInt(cursor.getColumnIndex("birth"));
                int race = cursor.getInt(cursor.getColumnIndex("race"));
                int eat = cursor.getInt(cursor.getColumnIndex("eat"));
                String job = cursor.getString(cursor.getColumnIndex("job"));

                // The Member is filled only after all columns have been read, so a getter that
                // throws leaves nothing half-added to result.
                member.setId(id);
                member.setSid(sid);
                member.setEmail(email);
                member.setPassword(password);
                member.setGender(gender);
                member.setNation(nation);
                member.setLocation(location);
                member.setHeight(height);
                member.setWeight(weight);
                member.setBmi(bmi);
                member.setDrink(drink);
                member.setSmoke(smoke);
                member.setActive(active);
                member.setBirth(birth);
                member.setRace(race);
                member.setEat(eat);
                member.setJob(job);

                result.add(member);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }


    /**
     * Copies a PPGResult into one PPGRESULT row, with the id assigned by AUTOINCREMENT. Keys
     * written in mixed case, such as "hrtState", "stressScore" and "waveType", reach the lowercase
     * columns because SQLite column names are case-insensitive. On a file created before isSend
     * existed, the isSend key makes the insert fail and return -1 until isPpgResult has added the
     * column.
     */
    public void insertPPGResult(PPGResult r) {
        ContentValues values = new ContentValues();

        values.put("mid", r.getMid());
        values.put("date", r.getDate());
        values.put("measurementAttitude", r.getMeasurementAttitude());
        values.put("mode", r.getMode());
        values.put("meanNN", r.getMeanNN());
        values.put("maxhrt", r.getMaxHrt());
        values.put("minhrt", r.getMinHrt());
        values.put("sdnn", r.getSdnn());
        values.put("rmssd", r.getRmssd());
        values.put("psi", r.getPsi());
        values.put("rrv", r.getRrv());
        values.put("apen", r.getApen());
        values.put("srd", r.getSrd());
        values.put("tsrd", r.getTsrd());
        values.put("artifact", r.getArtifact());
        values.put("mhrt", r.getMhrt());
        values.put("vlf", r.getVlf());
        values.put("lf", r.getLf());
        values.put("hf", r.getHf());
        values.put("lfNorm", r.getLfNorm());
        values.put("hfNorm", r.getHfNorm());
        values.put("ratio", r.getRatio());
        values.put("hrtState", r.getHrtState());
        values.put("sdnnState", r.getSdnnState());
        values.put("msiState", r.getMsiState());
        values.put("psiState", r.getPsiState());
        values.put("stressScore", r.getStressScore());
        values.put("type1", r.getType1());
        values.put("type2", r.getType2());
        values.put("type3", r.getType3());
        values.put("type4", r.getType4());
        values.put("type5", r.getType5());
        values.put("type6", r.getType6());
        values.put("type7", r.getType7());
        // The value is boxed as a Double and sent to the integer ptgindex column. INTEGER affinity
        // stores a whole-valued real such as 3.0 as the integer 3, and the select methods read it
        // back with getInt.
        values.put("ptgIndex", Double.valueOf(r.getPtgIndex()));
        values.put("bpa", r.getBpa());
        values.put("cpa", r.getCpa());
        values.put("dpa", r.getDpa());
        values.put("epa", r.getEpa());
        values.put("atoe", r.getAtoe());
        values.put("waveType", r.getWaveType());
        values.put("tpState", r.getTpState());
        values.put("ratioState", r.getRatioState());
        values.put("lfState", r.getLfState());
        values.put("hfState", r.getHfState());
        values.put("age", r.getAge());
        values.put("gender", r.getGender());
        // Stored under the same isSend column that isPpgResult checks for. The value read back
        // later comes from setIssend in the select methods.
        values.put("isSend", r.getIssend());
        getWritableDatabase().insert("ppgresult", null, values);

    }

    /**
     * Looks up one member by primary key. The quoted '5' is converted to 5 by the INTEGER PRIMARY
     * KEY affinity, so the match is numeric. At most one row can match, so the loop runs at most
     * once. When nothing matches, the returned Member is the one built by its no-argument
     * constructor, with no setter called.
     */
    public Member selectMemberInfo(int mid) {
        Member member = new Member();
        // Concatenating an int keeps the quoted literal purely numeric.
        String sql = "SELECT * from member where id = " + "'" + mid + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int sid = cursor.getInt(cursor.getColumnIndex("sid"));
                String email = cursor.getString(cursor.getColumnIndex("email"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                int gender = cursor.getInt(cursor.getColumnIndex("gender"));
                int nation = cursor.getInt(cursor.getColumnIndex("nation"));
                String location = cursor.getString(cursor.getColumnIndex("location"));
                double height = cursor.getDouble(cursor.getColumnIndex("height"));
                double weight = cursor.getDouble(cursor.getColumnIndex("weight"));
                double bmi = cursor.getDouble(cursor.getColumnIndex("bmi"));
                int drink = cursor.getInt(cursor.getColumnIndex("drink"));
                int smoke = cursor.getInt(cursor.getColumnIndex("smoke"));
                int active = cursor.getInt(cursor.getColumnIndex("active"));
                int birth = cursor.getInt(cursor.getColumnIndex("birth"));
                int race = cursor.getInt(cursor.getColumnIndex("race"));
                int eat = cursor.getInt(cursor.getColumnIndex("eat"));
                String job = cursor.getString(cursor.getColumnIndex("job"));

                member.setId(id);
                member.setSid(sid);
                member.setEmail(email);
                member.setPassword(password);
                member.setGender(gender);
                member.setNation(nation);
                member.setLocation(location);
                member.setHeight(height);
                member.setWeight(weight);
                member.setBmi(bmi);
                member.setDrink(drink);
                member.setSmoke(smoke);
                member.setActive(active);
                member.setBirth(birth);
                member.setRace(race);
                member.setEat(eat);
                member.setJob(job);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return member;
    }

    /**
     * Copies an RSAResult into one RSAResult row, with the id assigned by AUTOINCREMENT. On a file
     * that predates psdData, rsaScore and isSend, this insert fails and returns -1 until
     * isRsaResult has run upgradeRsaResult. The log line below is written whether or not the
     * insert succeeded.
     */
    public void insertRSAResult(RSAResult r) {
        ContentValues values = new ContentValues();
        values.put("mid", r.getMid());
        values.put("date", r.getDate());
        values.put("time", r.getTime());
        values.put("mode", r.getMode());
        values.put("sound", r.getSound());
        values.put("voice", r.getVoice());
        values.put("image", r.getImage());
        values.put("targetbc", r.getTargetBC());
        values.put("realbc", r.getRealBC());
        // psdData goes into a TEXT column and is stored exactly as the getter returns it;
        // selectAllRSAResult hands the same string back unchanged.
        values.put("psdData", r.getPsdData());
        values.put("rsaScore", r.getRsaScore());
        values.put("isSend", r.getIsSend());
        getWritableDatabase().insert("RSAResult", null, values);
        Log.i("db", "rsa insert finish");
    }

    /**
     * Returns every RSA result for one member in SQLite's row order, since there is no ORDER BY,
     * or an empty list. Here mid is compared with an unquoted number, while the other queries
     * quote it; both forms match numerically against the integer column.
     */
    public ArrayList<RSAResult> selectAllRSAResult(int id) {
        ArrayList<RSAResult> results = new ArrayList<>();
        String sql = "SELECT * from rsaresult where mid = " + id;
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                RSAResult rsaResult = new RSAResult();
                // Each field is read by column name, so adding columns to RSAResult does not
                // disturb this mapping.
                rsaResult.setId(cursor.getInt(cursor.getColumnIndex("id")));
                rsaResult.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                rsaResult.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                rsaResult.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                rsaResult.setTime(cursor.getInt(cursor.getColumnIndex("time")));
                rsaResult.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
                rsaResult.setSound(cursor.getInt(cursor.getColumnIndex("sound")));
                rsaResult.setVoice(cursor.getInt(cursor.getColumnIndex("voice")));
                rsaResult.setImage(cursor.getInt(cursor.getColumnIndex("image")));
                rsaResult.setTargetBC(cursor.getInt(cursor.getColumnIndex("targetbc")));
                rsaResult.setRealBC(cursor.getInt(cursor.getColumnIndex("realbc")));
                // Rows written before upgradeRsaResult added psdData return null here, and 0 for
                // rsaScore and isSend below.
                rsaResult.setPsdData(cursor.getString(cursor.getColumnIndex("psdData")));
                rsaResult.setRsaScore(cursor.getDouble(cursor.getColumnIndex("rsaScore")));
                rsaResult.setIsSend(cursor.getInt(cursor.getColumnIndex("isSend")));
                results.add(rsaResult);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }


    /**
     * PPG rows for one member whose mode is 2 or lower, in ascending id. AUTOINCREMENT keys only
     * grow, so ascending id is insertion order. A row with NULL mode is excluded because any
     * comparison with NULL is not true.
     */
    public ArrayList<PPGResult> selectAllPPGResult(int id) {
        ArrayList<PPGResult> results = new ArrayList<>();
        // The quoted mid and '2' are turned into integers by the columns' INTEGER affinity before
        // comparing, so '10' compares as 10, not as text.
        String sql = "SELECT * from ppgresult where mid = " + "'" + id + "'" + " and mode <= " + "'" + 2 + "'" + " order by id asc";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                PPGResult ppgResult = new PPGResult();
                ppgResult.setId(cursor.getInt(cursor.getColumnIndex("id")));
                ppgResult.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                ppgResult.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                ppgResult.setMeasurementAttitude(cursor.getInt(cursor.getColumnIndex("measurementAttitude")));
                ppgResult.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
                ppgResult.setMeanNN(cursor.getDouble(cursor.getColumnIndex("meanNN")));
                ppgResult.setMaxHrt(cursor.getDouble(cursor.getColumnIndex("maxhrt")));
                ppgResult.setMinHrt(cursor.getDouble(cursor.getColumnIndex("minhrt")));
                ppgResult.setSdnn(cursor.getDouble(cursor.getColumnIndex("sdnn")));
                ppgResult.setRmssd(cursor.getDouble(cursor.getColumnIndex("rmssd")));
                ppgResult.setPsi(cursor.getDouble(cursor.getColumnIndex("psi")));
                ppgResult.setRrv(cursor.getDouble(cursor.getColumnIndex("rrv")));
                ppgResult.setApen(cursor.getDouble(cursor.getColumnIndex("apen")));
                ppgResult.setSrd(cursor.getDouble(cursor.getColumnIndex("srd")));
                ppgResult.setTsrd(cursor.getDouble(cursor.getColumnIndex("tsrd")));
                // artifact is copied as an int without any filtering; rows of every artifact value
                // are returned.
                ppgResult.setArtifact(cursor.getInt(cursor.getColumnIndex("artifact")));
                ppgResult.setMhrt(cursor.getDouble(cursor.getColumnIndex("mhrt")));
                ppgResult.setVlf(cursor.getDouble(cursor.getColumnIndex("vlf")));
                ppgResult.setLf(cursor.getDouble(cursor.getColumnIndex("lf")));
                ppgResult.setHf(cursor.getDouble(cursor.getColumnIndex("hf")));
                ppgResult.setLfNorm(cursor.getDouble(cursor.getColumnIndex("lfNorm")));
                ppgResult.setHfNorm(cursor.getDouble(cursor.getColumnIndex("hfNorm")));
                ppgResult.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                ppgResult.setHrtState(cursor.getInt(cursor.getColumnIndex("hrtstate")));
                ppgResult.setSdnnState(cursor.getInt(cursor.getColumnIndex("sdnnstate")));
                ppgResult.setMsiState(cursor.getInt(cursor.getColumnIndex("msistate")));
                ppgResult.setPsiState(cursor.getInt(cursor.getColumnIndex("psistate")));
                ppgResult.setStressScore(cursor.getDouble(cursor.getColumnIndex("stressscore")));
                ppgResult.setType1(cursor.getDouble(cursor.getColumnIndex("type1")));
                ppgResult.setType2(cursor.getDouble(cursor.getColumnIndex("type2")));
                ppgResult.setType3(cursor.getDouble(cursor.getColumnIndex("type3")));
                ppgResult.setType4(cursor.getDouble(cursor.getColumnIndex("type4")));
                ppgResult.setType5(cursor.getDouble(cursor.getColumnIndex("type5")));
                ppgResult.setType6(cursor.getDouble(cursor.getColumnIndex("type6")));
                ppgResult.setType7(cursor.getDouble(cursor.getColumnIndex("type7")));
                // ptgindex is read with getInt, which matches the whole-number value
                // insertPPGResult stored through a Double.
                ppgResult.setPtgIndex(cursor.getInt(cursor.getColumnIndex("ptgindex")));
                ppgResult.setBpa(cursor.getDouble(cursor.getColumnIndex("bpa")));
                ppgResult.setCpa(cursor.getDouble(cursor.getColumnIndex("cpa")));
                ppgResult.setDpa(cursor.getDouble(cursor.getColumnIndex("dpa")));
                ppgResult.setEpa(cursor.getDouble(cursor.getColumnIndex("epa")));
                ppgResult.setAtoe(cursor.getInt(cursor.getColumnIndex("atoe")));
                ppgResult.setWaveType(cursor.getInt(cursor.getColumnIndex("wavetype")));
                ppgResult.setTpState(cursor.getInt(cursor.getColumnIndex("tpstate")));
                ppgResult.setRatioState(cursor.getInt(cursor.getColumnIndex("ratiostate")));
                ppgResult.setLfState(cursor.getInt(cursor.getColumnIndex("lfstate")));
                ppgResult.setHfState(cursor.getInt(cursor.getColumnIndex("hfstate")));
                ppgResult.setAge(cursor.getInt(cursor.getColumnIndex("age")));
                ppgResult.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                // On a PPGRESULT that lacks isSend, getColumnIndex returns -1 and this getInt
                // throws, so the table must have gone through isPpgResult first.
                ppgResult.setIssend(cursor.getInt(cursor.getColumnIndex("isSend")));
                results.add(ppgResult);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }

    /**
     * Same row set as selectAllPPGResult, mode 2 or lower for one member, but ordered by date
     * ascending instead of by id. Rows with equal dates come back in an order SQL does not define.
     */
    public ArrayList<PPGResult> selectBloodPPGResult(int id) {
        ArrayList<PPGResult> results = new ArrayList<>();
        // BETWEEN and ORDER BY on date compare numerically, because the "long" column holds
        // integer values.
        String sql = "SELECT * from ppgresult where mid = " + "'" + id + "'" + " and mode <= " + "'" + 2 + "'" + " order by date asc";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                PPGResult ppgResult = new PPGResult();
                ppgResult.setId(cursor.getInt(cursor.getColumnIndex("id")));
                ppgResult.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                ppgResult.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                // measurementAttitude is read by its mixed-case name; getColumnIndex matches it
                // against the same spelling used in onCreate.
                ppgResult.setMeasurementAttitude(cursor.getInt(cursor.getColumnIndex("measurementAttitude")));
                ppgResult.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
                ppgResult.setMeanNN(cursor.getDouble(cursor.getColumnIndex("meanNN")));
                ppgResult.setMaxHrt(cursor.getDouble(cursor.getColumnIndex("maxhrt")));
                ppgResult.setMinHrt(cursor.getDouble(cursor.getColumnIndex("minhrt")));
                ppgResult.setSdnn(cursor.getDouble(cursor.getColumnIndex("sdnn")));
                ppgResult.setRmssd(cursor.getDouble(cursor.getColumnIndex("rmssd")));
                ppgResult.setPsi(cursor.getDouble(cursor.getColumnIndex("psi")));
                ppgResult.setRrv(cursor.getDouble(cursor.getColumnIndex("rrv")));
                ppgResult.setApen(cursor.getDouble(cursor.getColumnIndex("apen")));
                ppgResult.setSrd(cursor.getDouble(cursor.getColumnIndex("srd")));
                ppgResult.setTsrd(cursor.getDouble(cursor.getColumnIndex("tsrd")));
                ppgResult.setArtifact(cursor.getInt(cursor.getColumnIndex("artifact")));
                ppgResult.setMhrt(cursor.getDouble(cursor.getColumnIndex("mhrt")));
                ppgResult.setVlf(cursor.getDouble(cursor.getColumnIndex("vlf")));
                ppgResult.setLf(cursor.getDouble(cursor.getColumnIndex("lf")));
                ppgResult.setHf(cursor.getDouble(cursor.getColumnIndex("hf")));
                ppgResult.setLfNorm(cursor.getDouble(cursor.getColumnIndex("lfNorm")));
                ppgResult.setHfNorm(cursor.getDouble(cursor.getColumnIndex("hfNorm")));
                ppgResult.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                ppgResult.setHrtState(cursor.getInt(cursor.getColumnIndex("hrtstate")));
                ppgResult.setSdnnState(cursor.getInt(cursor.getColumnIndex("sdnnstate")));
                ppgResult.setMsiState(cursor.getInt(cursor.getColumnIndex("msistate")));
                ppgResult.setPsiState(cursor.getInt(cursor.getColumnIndex("psistate")));
                ppgResult.setStressScore(cursor.getDouble(cursor.getColumnIndex("stressscore")));
                ppgResult.setType1(cursor.getDouble(cursor.getColumnIndex("type1")));
                ppgResult.setType2(cursor.getDouble(cursor.getColumnIndex("type2")));
                ppgResult.setType3(cursor.getDouble(cursor.getColumnIndex("type3")));
                ppgResult.setType4(cursor.getDouble(cursor.getColumnIndex("type4")));
                ppgResult.setType5(cursor.getDouble(cursor.getColumnIndex("type5")));
                ppgResult.setType6(cursor.getDouble(cursor.getColumnIndex("type6")));
                ppgResult.setType7(cursor.getDouble(cursor.getColumnIndex("type7")));
                ppgResult.setPtgIndex(cursor.getInt(cursor.getColumnIndex("ptgindex")));
                ppgResult.setBpa(cursor.getDouble(cursor.getColumnIndex("bpa")));
                ppgResult.setCpa(cursor.getDouble(cursor.getColumnIndex("cpa")));
                ppgResult.setDpa(cursor.getDouble(cursor.getColumnIndex("dpa")));
                ppgResult.setEpa(cursor.getDouble(cursor.getColumnIndex("epa")));
                ppgResult.setAtoe(cursor.getInt(cursor.getColumnIndex("atoe")));
                ppgResult.setWaveType(cursor.getInt(cursor.getColumnIndex("wavetype")));
                ppgResult.setTpState(cursor.getInt(cursor.getColumnIndex("tpstate")));
                ppgResult.setRatioState(cursor.getInt(cursor.getColumnIndex("ratiostate")));
                ppgResult.setLfState(cursor.getInt(cursor.getColumnIndex("lfstate")));
                ppgResult.setHfState(cursor.getInt(cursor.getColumnIndex("hfstate")));
                ppgResult.setAge(cursor.getInt(cursor.getColumnIndex("age")));
                ppgResult.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                ppgResult.setIssend(cursor.getInt(cursor.getColumnIndex("isSend")));
                results.add(ppgResult);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }


    /**
     * Only rows whose mode is exactly 2, ordered by date ascending. The result is a subset of what
     * selectBloodPPGResult returns for the same member.
     */
    public ArrayList<PPGResult> selectStressPPGResult(int id) {
        ArrayList<PPGResult> results = new ArrayList<>();
        // The equality with '2' is numeric after affinity conversion, so a row with mode 2 matches
        // whether it was inserted as an int or as a numeric string.
        String sql = "SELECT * from ppgresult where mid = " + "'" + id + "'" + " and mode = " + "'" + 2 + "'" + " order by date asc";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                PPGResult ppgResult = new PPGResult();
                ppgResult.setId(cursor.getInt(cursor.getColumnIndex("id")));
                ppgResult.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                ppgResult.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                ppgResult.setMeasurementAttitude(cursor.getInt(cursor.getColumnIndex("measurementAttitude")));
                ppgResult.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
                ppgResult.setMeanNN(cursor.getDouble(cursor.getColumnIndex("meanNN")));
                ppgResult.setMaxHrt(cursor.getDouble(cursor.getColumnIndex("maxhrt")));
                ppgResult.setMinHrt(cursor.getDouble(cursor.getColumnIndex("minhrt")));
                ppgResult.setSdnn(cursor.getDouble(cursor.getColumnIndex("sdnn")));
                ppgResult.setRmssd(cursor.getDouble(cursor.getColumnIndex("rmssd")));
                ppgResult.setPsi(cursor.getDouble(cursor.getColumnIndex("psi")));
                ppgResult.setRrv(cursor.getDouble(cursor.getColumnIndex("rrv")));
                ppgResult.setApen(cursor.getDouble(cursor.getColumnIndex("apen")));
                ppgResult.setSrd(cursor.getDouble(cursor.getColumnIndex("srd")));
                ppgResult.setTsrd(cursor.getDouble(cursor.getColumnIndex("tsrd")));
                ppgResult.setArtifact(cursor.getInt(cursor.getColumnIndex("artifact")));
                ppgResult.setMhrt(cursor.getDouble(cursor.getColumnIndex("mhrt")));
                ppgResult.setVlf(cursor.getDouble(cursor.getColumnIndex("vlf")));
                ppgResult.setLf(cursor.getDouble(cursor.getColumnIndex("lf")));
                ppgResult.setHf(cursor.getDouble(cursor.getColumnIndex("hf")));
                ppgResult.setLfNorm(cursor.getDouble(cursor.getColumnIndex("lfNorm")));
                ppgResult.setHfNorm(cursor.getDouble(cursor.getColumnIndex("hfNorm")));
                ppgResult.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                ppgResult.setHrtState(cursor.getInt(cursor.getColumnIndex("hrtstate")));
                ppgResult.setSdnnState(cursor.getInt(cursor.getColumnIndex("sdnnstate")));
                ppgResult.setMsiState(cursor.getInt(cursor.getColumnIndex("msistate")));
                ppgResult.setPsiState(cursor.getInt(cursor.getColumnIndex("psistate")));
                ppgResult.setStressScore(cursor.getDouble(cursor.getColumnIndex("stressscore")));
                ppgResult.setType1(cursor.getDouble(cursor.getColumnIndex("type1")));
                ppgResult.setType2(cursor.getDouble(cursor.getColumnIndex("type2")));
                ppgResult.setType3(cursor.getDouble(cursor.getColumnIndex("type3")));
                ppgResult.setType4(cursor.getDouble(cursor.getColumnIndex("type4")));
                ppgResult.setType5(cursor.getDouble(cursor.getColumnIndex("type5")));
                ppgResult.setType6(cursor.getDouble(cursor.getColumnIndex("type6")));
                ppgResult.setType7(cursor.getDouble(cursor.getColumnIndex("type7")));
                ppgResult.setPtgIndex(cursor.getInt(cursor.getColumnIndex("ptgindex")));
                ppgResult.setBpa(cursor.getDouble(cursor.getColumnIndex("bpa")));
                ppgResult.setCpa(cursor.getDouble(cursor.getColumnIndex("cpa")));
                ppgResult.setDpa(cursor.getDouble(cursor.getColumnIndex("dpa")));
                ppgResult.setEpa(cursor.getDouble(cursor.getColumnIndex("epa")));
                ppgResult.setAtoe(cursor.getInt(cursor.getColumnIndex("atoe")));
                ppgResult.setWaveType(cursor.getInt(cursor.getColumnIndex("wavetype")));
                ppgResult.setTpState(cursor.getInt(cursor.getColumnIndex("tpstate")));
                ppgResult.setRatioState(cursor.getInt(cursor.getColumnIndex("ratiostate")));
                ppgResult.setLfState(cursor.getInt(cursor.getColumnIndex("lfstate")));
                ppgResult.setHfState(cursor.getInt(cursor.getColumnIndex("hfstate")));
                ppgResult.setAge(cursor.getInt(cursor.getColumnIndex("age")));
                ppgResult.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                ppgResult.setIssend(cursor.getInt(cursor.getColumnIndex("isSend")));
                results.add(ppgResult);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }

    /**
     * All PPG rows of one member whatever their mode, newest date first. This is the only list
     * method here with no mode condition.
     */
    public ArrayList<PPGResult> selectAllPPGResultDesc(int id) {
        ArrayList<PPGResult> results = new ArrayList<>();
        // Descending date puts the largest timestamp at index 0 of the returned list.
        String sql = "SELECT * from ppgresult where mid = " + "'" + id + "'" + " order by date desc";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                PPGResult ppgResult = new PPGResult();
                ppgResult.setId(cursor.getInt(cursor.getColumnIndex("id")));
                ppgResult.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                ppgResult.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                ppgResult.setMeasurementAttitude(cursor.getInt(cursor.getColumnIndex("measurementAttitude")));
                ppgResult.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
                ppgResult.setMeanNN(cursor.getDouble(cursor.getColumnIndex("meanNN")));
                ppgResult.setMaxHrt(cursor.getDouble(cursor.getColumnIndex("maxhrt")));
                ppgResult.setMinHrt(cursor.getDouble(cursor.getColumnIndex("minhrt")));
                ppgResult.setSdnn(cursor.getDouble(cursor.getColumnIndex("sdnn")));
                ppgResult.setRmssd(cursor.getDouble(cursor.getColumnIndex("rmssd")));
                ppgResult.setPsi(cursor.getDouble(cursor.getColumnIndex("psi")));
                ppgResult.setRrv(cursor.getDouble(cursor.getColumnIndex("rrv")));
                ppgResult.setApen(cursor.getDouble(cursor.getColumnIndex("apen")));
                ppgResult.setSrd(cursor.getDouble(cursor.getColumnIndex("srd")));
                ppgResult.setTsrd(cursor.getDouble(cursor.getColumnIndex("tsrd")));
                ppgResult.setArtifact(cursor.getInt(cursor.getColumnIndex("artifact")));
                ppgResult.setMhrt(cursor.getDouble(cursor.getColumnIndex("mhrt")));
                ppgResult.setVlf(cursor.getDouble(cursor.getColumnIndex("vlf")));
                ppgResult.setLf(cursor.getDouble(cursor.getColumnIndex("lf")));
                ppgResult.setHf(cursor.getDouble(cursor.getColumnIndex("hf")));
                ppgResult.setLfNorm(cursor.getDouble(cursor.getColumnIndex("lfNorm")));
                ppgResult.setHfNorm(cursor.getDouble(cursor.getColumnIndex("hfNorm")));
                ppgResult.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                ppgResult.setHrtState(cursor.getInt(cursor.getColumnIndex("hrtstate")));
                ppgResult.setSdnnState(cursor.getInt(cursor.getColumnIndex("sdnnstate")));
                ppgResult.setMsiState(cursor.getInt(cursor.getColumnIndex("msistate")));
                ppgResult.setPsiState(cursor.getInt(cursor.getColumnIndex("psistate")));
                ppgResult.setStressScore(cursor.getDouble(cursor.getColumnIndex("stressscore")));
                ppgResult.setType1(cursor.getDouble(cursor.getColumnIndex("type1")));
                ppgResult.setType2(cursor.getDouble(cursor.getColumnIndex("type2")));
                ppgResult.setType3(cursor.getDouble(cursor.getColumnIndex("type3")));
                ppgResult.setType4(cursor.getDouble(cursor.getColumnIndex("type4")));
                ppgResult.setType5(cursor.getDouble(cursor.getColumnIndex("type5")));
                ppgResult.setType6(cursor.getDouble(cursor.getColumnIndex("type6")));
                ppgResult.setType7(cursor.getDouble(cursor.getColumnIndex("type7")));
                ppgResult.setPtgIndex(cursor.getInt(cursor.getColumnIndex("ptgindex")));
                ppgResult.setBpa(cursor.getDouble(cursor.getColumnIndex("bpa")));
                ppgResult.setCpa(cursor.getDouble(cursor.getColumnIndex("cpa")));
                ppgResult.setDpa(cursor.getDouble(cursor.getColumnIndex("dpa")));
                ppgResult.setEpa(cursor.getDouble(cursor.getColumnIndex("epa")));
                ppgResult.setAtoe(cursor.getInt(cursor.getColumnIndex("atoe")));
                ppgResult.setWaveType(cursor.getInt(cursor.getColumnIndex("wavetype")));
                ppgResult.setTpState(cursor.getInt(cursor.getColumnIndex("tpstate")));
                ppgResult.setRatioState(cursor.getInt(cursor.getColumnIndex("ratiostate")));
                ppgResult.setLfState(cursor.getInt(cursor.getColumnIndex("lfstate")));
                ppgResult.setHfState(cursor.getInt(cursor.getColumnIndex("hfstate")));
                ppgResult.setAge(cursor.getInt(cursor.getColumnIndex("age")));
                ppgResult.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                ppgResult.setIssend(cursor.getInt(cursor.getColumnIndex("isSend")));
                results.add(ppgResult);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }

    /**
     * Average mhrt over the member's mode-2 rows with date from yesterday to today; BETWEEN
     * includes both ends. An aggregate with no GROUP BY always returns exactly one row, holding
     * NULL when nothing matches. getFloat reads that NULL as 0, and the check below turns 0 into
     * -1. Example: mhrt values 70 and 80 give 75.0, while an empty window gives -1.
     */
    public float avgOnlyPPGResultMhrt(int id, long yesterday, long today) {
        float avgData = -1;
        // date was declared "long", which gives NUMERIC affinity, so the quoted bounds are
        // converted to numbers and compared numerically, not as text.
        String sql = "SELECT avg(mhrt) from ppgresult where mid = " + "'" + id + "'"
                + " and mode = " + "'" + 2 + "'" + " and date between " + "'" + yesterday + "'" + " and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        // For this single-row aggregate, getCount() > 0 is always true, so the do-while runs
        // exactly once.
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {
                avgData = cursor.getFloat(0);
                Log.i("avgData", "avgData : " + avgData + ", date : " + Utils.ymdDate(yesterday));
            } while (cursor.moveToNext());
        }
        // -1 therefore stands both for no matching rows and for a genuine average of exactly 0;
        // the return value cannot tell them apart.
        if (avgData == 0) {
            avgData = -1;
        }
        cursor.close();
        return avgData;
    }

    /**
     * Average stressscore over the member's mode-2 rows in the inclusive window, with 0 mapped to
     * -1. Example: scores 40, 50 and 60 give 50.0. avgBetweenPPGResult runs the same query.
     */
    public float avgOnlyPPGResult(int id, long yesterday, long today) {
        float avgData = -1;
        // Rows with NULL stressscore are skipped by avg() and do not pull the average toward 0.
        String sql = "SELECT avg(stressscore) from ppgresult where mid = " + "'" + id + "'"
                + " and mode = " + "'" + 2 + "'" + " and date between " + "'" + yesterday + "'" + " and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {
                avgData = cursor.getFloat(0);
                Log.i("avgData", "avgData : " + avgData + ", date : " + Utils.ymdDate(yesterday));
            } while (cursor.moveToNext());
        }
        if (avgData == 0) {
            avgData = -1;
        }
        cursor.close();
        return avgData;
    }

    /**
     * Average targetbc over all of the member's RSA rows in the inclusive window, with no mode
     * filter. An empty window or an average of 0 returns -1. Example: targetbc values 6 and 8 give
     * 7.0.
     */
    public float avgTbcOnlyRSAResult(int id, long yesterday, long today) {
        float avgData = -1;
        String sql = "SELECT avg(targetbc) from rsaresult where mid = " + "'" + id + "'" +
                " and date between " + "'" + yesterday + "'" + " and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {
                avgData = cursor.getFloat(0);
                Log.i("avgData", "RSAResultTbc : " + avgData + ", today : " + Utils.ymdDate(today));
            } while (cursor.moveToNext());
        }
        // Same 0-to-minus-one rule as the PPG averages, so callers can test for a value below 0 to
        // detect an empty window.
        if (avgData == 0) {
            avgData = -1;
        }
        Log.i("avgData", "RSAResultTbc : " + avgData);
        cursor.close();
        return avgData;
    }

    /**
     * Average rsaScore in the window. Unlike the neighbouring averages, this starts at 0 and keeps
     * 0 when nothing matches, so an empty window returns 0, not -1. Example: scores 2.0 and 3.0
     * give 2.5.
     */
    public float avgRsaScore(int id, long yesterday, long today) {
        float avgData = 0;
        String sql = "SELECT avg(rsaScore) from rsaresult where mid = " + "'" + id + "'" +
                " and date between " + "'" + yesterday + "'" + " and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {
                avgData = cursor.getFloat(0);
                Log.i("avgData", "RSAResultRsaScore : " + avgData + ", today : " + Utils.ymdDate(today));
            } while (cursor.moveToNext());
        }
        if (avgData == 0) {
            avgData = 0;
        }
        Log.i("avgData", "RSAResultRsaScore : " + avgData);
        cursor.close();
        return avgData;
    }

    /**
     * Average realbc over the member's RSA rows in the window, with 0 mapped to -1. Rows whose
     * realbc is 0 are still averaged in, so realbc values 0 and 10 give 5.0, not 10.
     */
    public float avgRbcOnlyRSAResult(int id, long yesterday, long today) {
        float avgData = -1;
        String sql = "SELECT avg(realbc) from rsaresult where mid = " + "'" + id + "'" +
                " and date between " + "'" + yesterday + "'" + " and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {

                avgData = cursor.getFloat(0);
                Log.i("avgData", "RSAResultRbc : " + avgData + ", today : " + Utils.ymdDate(today));
            } while (cursor.moveToNext());
        }
        if (avgData == 0) {
            avgData = -1;
        }
        Log.i("avgData", "RSAResultRbc : " + avgData);
        cursor.close();
        return avgData;
    }

    /**
     * Average mhrt over rows with mode 2 or lower, which is wider than the mode = 2 filter in
     * avgOnlyPPGResultMhrt. No -1 mapping is applied, so an empty window returns 0.
     */
    public float avgOnlyPPGResultBlood(int id, long yesterday, long today) {
        float avgData = 0;
        String sql = "SELECT avg(mhrt) from ppgresult where mid = " + "'" + id + "'" + " and mode <= " + "'" + 2 + "'" +
                " and date between " + "'" + yesterday + "'" + " and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {

                avgData = cursor.getFloat(0);
                Log.i("avgData", "avgData : " + avgData);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return avgData;
    }

    /**
     * Averages type1 through type7 in one aggregate row, rounds each average to the nearest whole
     * number, then weights them 1.0, 0.85, 0.7, 0.55, 0.4, 0.25 and 0.1 and truncates the sum.
     * Example: averages 2.4, 1.6 and 0.5 with the rest 0 round to 2, 2 and 1, giving 2 + 1.7 + 0.7
     * = 4.4, which truncates to 4. An empty window leaves every average NULL, read as 0, so the
     * method returns -1.
     */
    public double avgBloodScorePPGResultBlood(int id, long yesterday, long today) {
        double result = -1;
        String sql = "SELECT avg(type1), avg(type2), avg(type3), avg(type4), " +
                "avg(type5), avg(type6), avg(type7) from ppgresult where mid = " + "'" +
                id + "'" + " and mode <= " + "'" + 2 + "'" + " and date between " + "'" + yesterday + "'" + " and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                // Math.round on a float returns an int rounded half up, so 0.5 becomes 1 and 2.4
                // becomes 2; the int is widened to double.
                double type1 = Math.round(cursor.getFloat(0));
                double type2 = Math.round(cursor.getFloat(1));
                double type3 = Math.round(cursor.getFloat(2));
                double type4 = Math.round(cursor.getFloat(3));
                double type5 = Math.round(cursor.getFloat(4));
                double type6 = Math.round(cursor.getFloat(5));
                double type7 = Math.round(cursor.getFloat(6));
                // The int cast truncates toward zero, so result always holds a whole number even
                // though its type is double.
                result = (int) (type1 * 1.0 + type2 * 0.85 + type3 * 0.7 + type4 * 0.55 + type5 * 0.4 + type6 * 0.25 + type7 * 0.1);
                Log.i("avgData", "avgData : " + result +
                        ", blood today : " + today +
                        ", yesterday : " + yesterday +
                        ", type1 : " + type1 +
                        ", type2 : " + type2 +
                        ", type3 : " + type3 +
                        ", type4 : " + type4 +
                        ", type5 : " + type5 +
                        ", type6 : " + type6 +
                        ", type7 : " + type7 +
                        ", result : " + result +
                        ", id : " + id);
            } while (cursor.moveToNext());
        }
        // A weighted sum of 0, whether from an empty window or from all types rounding to 0, is
        // reported as -1.
        if (result == 0) {
            result = -1;
        }

        cursor.close();
        return result;
    }

    /**
     * Mean date over every PPG row of the member in the window, regardless of mode. getLong drops
     * the fractional part: dates 1000 and 2001 average 1500.5 and return 1500. An empty window
     * gives NULL, which is read as 0. The ORDER BY and LIMIT act on the single aggregate row and
     * do not change the value.
     */
    public long avgDateResult(int id, long yesterday, long today) {
        long avgData = 0;
        String sql = "SELECT avg(date) from ppgresult where mid = " + "'" + id + "'" +
                " and date between " + "'" + yesterday + "'" + " and " + "'" + today + "'" + " order by avg(date) asc limit 10";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {
                avgData = cursor.getLong(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return avgData;
    }

    /**
     * Same mean-date calculation as avgDateResult, but over the member's RSAResult rows; 0 when
     * the window holds none.
     */
    public long avgRSAResult(int id, long yesterday, long today) {
        long avgData = 0;
        String sql = "SELECT avg(date) from rsaresult where mid = " + "'" + id + "'" +
                " and date between " + "'" + yesterday + "'" + " and " + "'" + today + "'" + " order by avg(date) asc limit 10";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {
                avgData = cursor.getLong(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return avgData;
    }


    /**
     * Earliest date among the member's rows with mode 2 or lower. The filter is written into the
     * SQL as the literal 2. No matching rows give NULL, which getLong reads as 0.
     */
    public long selectMinDate(int id, int mode) {
        long result = 0;
        String sql = "SELECT min(date) from ppgresult where mid = " + "'" + id + "'" + " and mode <= " + "'" + 2 + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                result = cursor.getLong(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }


    /**
     * Latest date among the member's rows with mode 2 or lower, with 0 when there are none. The
     * value is also logged through Utils.ymdDate.
     */
    public long selectMaxDate(int id, int mode) {
        long result = 0;
        String sql = "SELECT max(date) from ppgresult where mid = " + "'" + id + "'" + " and mode <= " + "'" + 2 + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                result = cursor.getLong(0);
                Log.i("db", "maxdate : " + Utils.ymdDate(result));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Earliest date among the member's rows whose mode is exactly 2, with 0 when there are none.
     */
    public long selectStressMinDate(int id, int mode) {
        long result = 0;
        String sql = "SELECT min(date) from ppgresult where mid = " + "'" + id + "'" + " and mode = " + "'" + 2 + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                result = cursor.getLong(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }


    /**
     * Latest date among the member's rows whose mode is exactly 2, with 0 when there are none.
     */
    public long selectStressMaxDate(int id, int mode) {
        long result = 0;
        String sql = "SELECT max(date) from ppgresult where mid = " + "'" + id + "'" + " and mode = " + "'" + 2 + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                result = cursor.getLong(0);
                Log.i("db", "maxdate : " + Utils.ymdDate(result));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }


    /**
     * Earliest date among all of the member's RSAResult rows; RSA rows are not filtered by mode
     * here. 0 when the member has none.
     */
    public long selectRSAMinDate(int id, int mode) {
        long result = 0;
        String sql = "SELECT min(date) from rsaresult where mid = " + "'" + id + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                result = cursor.getLong(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }


    /**
     * Latest date among all of the member's RSAResult rows, with 0 when there are none. The
     * trailing space inside the SQL string has no effect.
     */
    public long selectRSAMaxDate(int id, int mode) {
        long result = 0;
        String sql = "SELECT max(date) from rsaresult where mid = " + "'" + id + "' ";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                result = cursor.getLong(0);
                Log.i("db", "maxdate : " + Utils.ymdDate(result));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Rows of one member whose mode is at most the given mode, in no defined order. Passing 1, for
     * example, returns every row with mode 1 or lower. Here the mode argument goes into the SQL,
     * unlike selectMinDate and selectMaxDate.
     */
    public ArrayList<PPGResult> selectAllPPGResultWithMode(int id, int mode) {
        ArrayList<PPGResult> results = new ArrayList<>();
        // The mode argument is quoted and converted by INTEGER affinity, so the comparison stays
        // numeric.
        String sql = "SELECT * from ppgresult where mid = " + "'" + id + "'" + " and mode <= " + "'" + mode + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                PPGResult ppgResult = new PPGResult();
                ppgResult.setId(cursor.getInt(cursor.getColumnIndex("id")));
                ppgResult.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                ppgResult.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                ppgResult.setMeasurementAttitude(cursor.getInt(cursor.getColumnIndex("measurementAttitude")));
                ppgResult.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
                ppgResult.setMeanNN(cursor.getDouble(cursor.getColumnIndex("meanNN")));
                ppgResult.setMaxHrt(cursor.getDouble(cursor.getColumnIndex("maxhrt")));
                ppgResult.setMinHrt(cursor.getDouble(cursor.getColumnIndex("minhrt")));
                ppgResult.setSdnn(cursor.getDouble(cursor.getColumnIndex("sdnn")));
                ppgResult.setRmssd(cursor.getDouble(cursor.getColumnIndex("rmssd")));
                ppgResult.setPsi(cursor.getDouble(cursor.getColumnIndex("psi")));
                ppgResult.setRrv(cursor.getDouble(cursor.getColumnIndex("rrv")));
                ppgResult.setApen(cursor.getDouble(cursor.getColumnIndex("apen")));
                ppgResult.setSrd(cursor.getDouble(cursor.getColumnIndex("srd")));
                ppgResult.setTsrd(cursor.getDouble(cursor.getColumnIndex("tsrd")));
                ppgResult.setArtifact(cursor.getInt(cursor.getColumnIndex("artifact")));
                ppgResult.setMhrt(cursor.getDouble(cursor.getColumnIndex("mhrt")));
                ppgResult.setVlf(cursor.getDouble(cursor.getColumnIndex("vlf")));
                ppgResult.setLf(cursor.getDouble(cursor.getColumnIndex("lf")));
                ppgResult.setHf(cursor.getDouble(cursor.getColumnIndex("hf")));
                ppgResult.setLfNorm(cursor.getDouble(cursor.getColumnIndex("lfNorm")));
                ppgResult.setHfNorm(cursor.getDouble(cursor.getColumnIndex("hfNorm")));
                ppgResult.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                ppgResult.setHrtState(cursor.getInt(cursor.getColumnIndex("hrtstate")));
                ppgResult.setSdnnState(cursor.getInt(cursor.getColumnIndex("sdnnstate")));
                ppgResult.setMsiState(cursor.getInt(cursor.getColumnIndex("msistate")));
                ppgResult.setPsiState(cursor.getInt(cursor.getColumnIndex("psistate")));
                ppgResult.setStressScore(cursor.getDouble(cursor.getColumnIndex("stressscore")));
                ppgResult.setType1(cursor.getDouble(cursor.getColumnIndex("type1")));
                ppgResult.setType2(cursor.getDouble(cursor.getColumnIndex("type2")));
                ppgResult.setType3(cursor.getDouble(cursor.getColumnIndex("type3")));
                ppgResult.setType4(cursor.getDouble(cursor.getColumnIndex("type4")));
                ppgResult.setType5(cursor.getDouble(cursor.getColumnIndex("type5")));
                ppgResult.setType6(cursor.getDouble(cursor.getColumnIndex("type6")));
                ppgResult.setType7(cursor.getDouble(cursor.getColumnIndex("type7")));
                ppgResult.setPtgIndex(cursor.getInt(cursor.getColumnIndex("ptgindex")));
                ppgResult.setBpa(cursor.getDouble(cursor.getColumnIndex("bpa")));
                ppgResult.setCpa(cursor.getDouble(cursor.getColumnIndex("cpa")));
                ppgResult.setDpa(cursor.getDouble(cursor.getColumnIndex("dpa")));
                ppgResult.setEpa(cursor.getDouble(cursor.getColumnIndex("epa")));
                ppgResult.setAtoe(cursor.getInt(cursor.getColumnIndex("atoe")));
                ppgResult.setWaveType(cursor.getInt(cursor.getColumnIndex("wavetype")));
                ppgResult.setTpState(cursor.getInt(cursor.getColumnIndex("tpstate")));
                ppgResult.setRatioState(cursor.getInt(cursor.getColumnIndex("ratiostate")));
                ppgResult.setLfState(cursor.getInt(cursor.getColumnIndex("lfstate")));
                ppgResult.setHfState(cursor.getInt(cursor.getColumnIndex("hfstate")));
                ppgResult.setAge(cursor.getInt(cursor.getColumnIndex("age")));
                ppgResult.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                ppgResult.setIssend(cursor.getInt(cursor.getColumnIndex("isSend")));
                results.add(ppgResult);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }

    /**
     * Rows of one member whose mode equals the given mode exactly, in no defined order; an empty
     * list when none match.
     */
    public ArrayList<PPGResult> selectAllPPGResultWithModeStress(int id, int mode) {
        ArrayList<PPGResult> results = new ArrayList<>();
        String sql = "SELECT * from ppgresult where mid = " + "'" + id + "'" + " and mode = " + "'" + mode + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                PPGResult ppgResult = new PPGResult();
                ppgResult.setId(cursor.getInt(cursor.getColumnIndex("id")));
                ppgResult.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                ppgResult.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                ppgResult.setMeasurementAttitude(cursor.getInt(cursor.getColumnIndex("measurementAttitude")));
                ppgResult.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
                ppgResult.setMeanNN(cursor.getDouble(cursor.getColumnIndex("meanNN")));
                ppgResult.setMaxHrt(cursor.getDouble(cursor.getColumnIndex("maxhrt")));
                ppgResult.setMinHrt(cursor.getDouble(cursor.getColumnIndex("minhrt")));
                ppgResult.setSdnn(cursor.getDouble(cursor.getColumnIndex("sdnn")));
                ppgResult.setRmssd(cursor.getDouble(cursor.getColumnIndex("rmssd")));
                ppgResult.setPsi(cursor.getDouble(cursor.getColumnIndex("psi")));
                ppgResult.setRrv(cursor.getDouble(cursor.getColumnIndex("rrv")));
                ppgResult.setApen(cursor.getDouble(cursor.getColumnIndex("apen")));
                ppgResult.setSrd(cursor.getDouble(cursor.getColumnIndex("srd")));
                ppgResult.setTsrd(cursor.getDouble(cursor.getColumnIndex("tsrd")));
                ppgResult.setArtifact(cursor.getInt(cursor.getColumnIndex("artifact")));
                ppgResult.setMhrt(cursor.getDouble(cursor.getColumnIndex("mhrt")));
                ppgResult.setVlf(cursor.getDouble(cursor.getColumnIndex("vlf")));
                ppgResult.setLf(cursor.getDouble(cursor.getColumnIndex("lf")));
                ppgResult.setHf(cursor.getDouble(cursor.getColumnIndex("hf")));
                ppgResult.setLfNorm(cursor.getDouble(cursor.getColumnIndex("lfNorm")));
                ppgResult.setHfNorm(cursor.getDouble(cursor.getColumnIndex("hfNorm")));
                ppgResult.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                ppgResult.setHrtState(cursor.getInt(cursor.getColumnIndex("hrtstate")));
                ppgResult.setSdnnState(cursor.getInt(cursor.getColumnIndex("sdnnstate")));
                ppgResult.setMsiState(cursor.getInt(cursor.getColumnIndex("msistate")));
                ppgResult.setPsiState(cursor.getInt(cursor.getColumnIndex("psistate")));
                ppgResult.setStressScore(cursor.getDouble(cursor.getColumnIndex("stressscore")));
                ppgResult.setType1(cursor.getDouble(cursor.getColumnIndex("type1")));
                ppgResult.setType2(cursor.getDouble(cursor.getColumnIndex("type2")));
                ppgResult.setType3(cursor.getDouble(cursor.getColumnIndex("type3")));
                ppgResult.setType4(cursor.getDouble(cursor.getColumnIndex("type4")));
                ppgResult.setType5(cursor.getDouble(cursor.getColumnIndex("type5")));
                ppgResult.setType6(cursor.getDouble(cursor.getColumnIndex("type6")));
                ppgResult.setType7(cursor.getDouble(cursor.getColumnIndex("type7")));
                ppgResult.setPtgIndex(cursor.getInt(cursor.getColumnIndex("ptgindex")));
                ppgResult.setBpa(cursor.getDouble(cursor.getColumnIndex("bpa")));
                ppgResult.setCpa(cursor.getDouble(cursor.getColumnIndex("cpa")));
                ppgResult.setDpa(cursor.getDouble(cursor.getColumnIndex("dpa")));
                ppgResult.setEpa(cursor.getDouble(cursor.getColumnIndex("epa")));
                ppgResult.setAtoe(cursor.getInt(cursor.getColumnIndex("atoe")));
                ppgResult.setWaveType(cursor.getInt(cursor.getColumnIndex("wavetype")));
                ppgResult.setTpState(cursor.getInt(cursor.getColumnIndex("tpstate")));
                ppgResult.setRatioState(cursor.getInt(cursor.getColumnIndex("ratiostate")));
                ppgResult.setLfState(cursor.getInt(cursor.getColumnIndex("lfstate")));
                ppgResult.setHfState(cursor.getInt(cursor.getColumnIndex("hfstate")));
                ppgResult.setAge(cursor.getInt(cursor.getColumnIndex("age")));
                ppgResult.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                ppgResult.setIssend(cursor.getInt(cursor.getColumnIndex("isSend")));
                results.add(ppgResult);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;

    }

    /**
     * Reads PPGRESULT, not RSAResult, with the same exact-mode query as
     * selectAllPPGResultWithModeStress, so the two methods return the same rows for the same
     * arguments.
     */
    public ArrayList<PPGResult> selectRSAPPGResultWithMode(int id, int mode) {
        ArrayList<PPGResult> results = new ArrayList<>();
        String sql = "SELECT * from ppgresult where mid = " + "'" + id + "'" + " and mode = " + "'" + mode + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                PPGResult ppgResult = new PPGResult();
                ppgResult.setId(cursor.getInt(cursor.getColumnIndex("id")));
                ppgResult.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                ppgResult.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                ppgResult.setMeasurementAttitude(cursor.getInt(cursor.getColumnIndex("measurementAttitude")));
                ppgResult.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
                ppgResult.setMeanNN(cursor.getDouble(cursor.getColumnIndex("meanNN")));
                ppgResult.setMaxHrt(cursor.getDouble(cursor.getColumnIndex("maxhrt")));
                ppgResult.setMinHrt(cursor.getDouble(cursor.getColumnIndex("minhrt")));
                ppgResult.setSdnn(cursor.getDouble(cursor.getColumnIndex("sdnn")));
                ppgResult.setRmssd(cursor.getDouble(cursor.getColumnIndex("rmssd")));
                ppgResult.setPsi(cursor.getDouble(cursor.getColumnIndex("psi")));
                ppgResult.setRrv(cursor.getDouble(cursor.getColumnIndex("rrv")));
                ppgResult.setApen(cursor.getDouble(cursor.getColumnIndex("apen")));
                ppgResult.setSrd(cursor.getDouble(cursor.getColumnIndex("srd")));
                ppgResult.setTsrd(cursor.getDouble(cursor.getColumnIndex("tsrd")));
                ppgResult.setArtifact(cursor.getInt(cursor.getColumnIndex("artifact")));
                ppgResult.setMhrt(cursor.getDouble(cursor.getColumnIndex("mhrt")));
                ppgResult.setVlf(cursor.getDouble(cursor.getColumnIndex("vlf")));
                ppgResult.setLf(cursor.getDouble(cursor.getColumnIndex("lf")));
                ppgResult.setHf(cursor.getDouble(cursor.getColumnIndex("hf")));
                ppgResult.setLfNorm(cursor.getDouble(cursor.getColumnIndex("lfNorm")));
                ppgResult.setHfNorm(cursor.getDouble(cursor.getColumnIndex("hfNorm")));
                ppgResult.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                ppgResult.setHrtState(cursor.getInt(cursor.getColumnIndex("hrtstate")));
                ppgResult.setSdnnState(cursor.getInt(cursor.getColumnIndex("sdnnstate")));
                ppgResult.setMsiState(cursor.getInt(cursor.getColumnIndex("msistate")));
                ppgResult.setPsiState(cursor.getInt(cursor.getColumnIndex("psistate")));
                ppgResult.setStressScore(cursor.getDouble(cursor.getColumnIndex("stressscore")));
                ppgResult.setType1(cursor.getDouble(cursor.getColumnIndex("type1")));
                ppgResult.setType2(cursor.getDouble(cursor.getColumnIndex("type2")));
                ppgResult.setType3(cursor.getDouble(cursor.getColumnIndex("type3")));
                ppgResult.setType4(cursor.getDouble(cursor.getColumnIndex("type4")));
                ppgResult.setType5(cursor.getDouble(cursor.getColumnIndex("type5")));
                ppgResult.setType6(cursor.getDouble(cursor.getColumnIndex("type6")));
                ppgResult.setType7(cursor.getDouble(cursor.getColumnIndex("type7")));
                ppgResult.setPtgIndex(cursor.getInt(cursor.getColumnIndex("ptgindex")));
                ppgResult.setBpa(cursor.getDouble(cursor.getColumnIndex("bpa")));
                ppgResult.setCpa(cursor.getDouble(cursor.getColumnIndex("cpa")));
                ppgResult.setDpa(cursor.getDouble(cursor.getColumnIndex("dpa")));
                ppgResult.setEpa(cursor.getDouble(cursor.getColumnIndex("epa")));
                ppgResult.setAtoe(cursor.getInt(cursor.getColumnIndex("atoe")));
                ppgResult.setWaveType(cursor.getInt(cursor.getColumnIndex("wavetype")));
                ppgResult.setTpState(cursor.getInt(cursor.getColumnIndex("tpstate")));
                ppgResult.setRatioState(cursor.getInt(cursor.getColumnIndex("ratiostate")));
                ppgResult.setLfState(cursor.getInt(cursor.getColumnIndex("lfstate")));
                ppgResult.setHfState(cursor.getInt(cursor.getColumnIndex("hfstate")));
                ppgResult.setAge(cursor.getInt(cursor.getColumnIndex("age")));
                ppgResult.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                ppgResult.setIssend(cursor.getInt(cursor.getColumnIndex("isSend")));
                results.add(ppgResult);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }

    /**
     * Prefix search on email. mEmail with % appended is passed as a bound argument, not spliced
     * into the SQL. SQLite's LIKE ignores ASCII case, so "ab" matches values starting with "ab" or
     * "AB". Any % or _ inside mEmail also act as wildcards, and an empty mEmail matches every
     * non-NULL email.
     */
    public ArrayList<Member> selectUserName(String mEmail) {
        ArrayList<Member> result = new ArrayList<>();
        String sql = "SELECT * from member where email like ?";
        // The bound argument is text, and LIKE compares it against the email column's text values.
        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{mEmail + "%"});
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                Member member = new Member();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                int sid = cursor.getInt(cursor.getColumnIndex("sid"));
                String email = cursor.getString(cursor.getColumnIndex("email"));
                String password = cursor.getString(cursor.getColumnIndex("password"));
                int gender = cursor.getInt(cursor.getColumnIndex("gender"));
                int nation = cursor.getInt(cursor.getColumnIndex("nation"));
                String location = cursor.getString(cursor.getColumnIndex("location"));
                double height = cursor.getDouble(cursor.getColumnIndex("height"));
                double weight = cursor.getDouble(cursor.getColumnIndex("weight"));
                double bmi = cursor.getDouble(cursor.getColumnIndex("bmi"));
                int drink = cursor.getInt(cursor.getColumnIndex("drink"));
                int smoke = cursor.getInt(cursor.getColumnIndex("smoke"));
                int active = cursor.getInt(cursor.getColumnIndex("active"));
                int birth = cursor.getInt(cursor.getColumnIndex("birth"));
                int race = cursor.getInt(cursor.getColumnIndex("race"));
                int eat = cursor.getInt(cursor.getColumnIndex("eat"));
                String job = cursor.getString(cursor.getColumnIndex("job"));

                member.setId(id);
                member.setSid(sid);
                member.setEmail(email);
                member.setPassword(password);
                member.setGender(gender);
                member.setNation(nation);
                member.setLocation(location);
                member.setHeight(height);
                member.setWeight(weight);
                member.setBmi(bmi);
                member.setDrink(drink);
                member.setSmoke(smoke);
                member.setActive(active);
                member.setBirth(birth);
                member.setRace(race);
                member.setEat(eat);
                member.setJob(job);

                result.add(member);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Rows of one member with exactly the given mode, in ascending id, which is insertion order
     * under AUTOINCREMENT.
     */
    public ArrayList<PPGResult> selectAllPPGResultWithModeAsc(int id, int mode) {
        ArrayList<PPGResult> results = new ArrayList<>();
        String sql = "SELECT * from ppgresult where mid = " + "'" + id + "'" + " and mode = " + "'" + mode + "'" + " order by id asc";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                PPGResult ppgResult = new PPGResult();
                ppgResult.setId(cursor.getInt(cursor.getColumnIndex("id")));
                ppgResult.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                ppgResult.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                ppgResult.setMeasurementAttitude(cursor.getInt(cursor.getColumnIndex("measurementAttitude")));
                ppgResult.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
                ppgResult.setMeanNN(cursor.getDouble(cursor.getColumnIndex("meanNN")));
                ppgResult.setMaxHrt(cursor.getDouble(cursor.getColumnIndex("maxhrt")));
                ppgResult.setMinHrt(cursor.getDouble(cursor.getColumnIndex("minhrt")));
                ppgResult.setSdnn(cursor.getDouble(cursor.getColumnIndex("sdnn")));
                ppgResult.setRmssd(cursor.getDouble(cursor.getColumnIndex("rmssd")));
                ppgResult.setPsi(cursor.getDouble(cursor.getColumnIndex("psi")));
                ppgResult.setRrv(cursor.getDouble(cursor.getColumnIndex("rrv")));
                ppgResult.setApen(cursor.getDouble(cursor.getColumnIndex("apen")));
                ppgResult.setSrd(cursor.getDouble(cursor.getColumnIndex("srd")));
                ppgResult.setTsrd(cursor.getDouble(cursor.getColumnIndex("tsrd")));
                ppgResult.setArtifact(cursor.getInt(cursor.getColumnIndex("artifact")));
                ppgResult.setMhrt(cursor.getDouble(cursor.getColumnIndex("mhrt")));
                ppgResult.setVlf(cursor.getDouble(cursor.getColumnIndex("vlf")));
                ppgResult.setLf(cursor.getDouble(cursor.getColumnIndex("lf")));
                ppgResult.setHf(cursor.getDouble(cursor.getColumnIndex("hf")));
                ppgResult.setLfNorm(cursor.getDouble(cursor.getColumnIndex("lfNorm")));
                ppgResult.setHfNorm(cursor.getDouble(cursor.getColumnIndex("hfNorm")));
                ppgResult.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                ppgResult.setHrtState(cursor.getInt(cursor.getColumnIndex("hrtstate")));
                ppgResult.setSdnnState(cursor.getInt(cursor.getColumnIndex("sdnnstate")));
                ppgResult.setMsiState(cursor.getInt(cursor.getColumnIndex("msistate")));
                ppgResult.setPsiState(cursor.getInt(cursor.getColumnIndex("psistate")));
                ppgResult.setStressScore(cursor.getDouble(cursor.getColumnIndex("stressscore")));
                ppgResult.setType1(cursor.getDouble(cursor.getColumnIndex("type1")));
                ppgResult.setType2(cursor.getDouble(cursor.getColumnIndex("type2")));
                ppgResult.setType3(cursor.getDouble(cursor.getColumnIndex("type3")));
                ppgResult.setType4(cursor.getDouble(cursor.getColumnIndex("type4")));
                ppgResult.setType5(cursor.getDouble(cursor.getColumnIndex("type5")));
                ppgResult.setType6(cursor.getDouble(cursor.getColumnIndex("type6")));
                ppgResult.setType7(cursor.getDouble(cursor.getColumnIndex("type7")));
                ppgResult.setPtgIndex(cursor.getInt(cursor.getColumnIndex("ptgindex")));
                ppgResult.setBpa(cursor.getDouble(cursor.getColumnIndex("bpa")));
                ppgResult.setCpa(cursor.getDouble(cursor.getColumnIndex("cpa")));
                ppgResult.setDpa(cursor.getDouble(cursor.getColumnIndex("dpa")));
                ppgResult.setEpa(cursor.getDouble(cursor.getColumnIndex("epa")));
                ppgResult.setAtoe(cursor.getInt(cursor.getColumnIndex("atoe")));
                ppgResult.setWaveType(cursor.getInt(cursor.getColumnIndex("wavetype")));
                ppgResult.setTpState(cursor.getInt(cursor.getColumnIndex("tpstate")));
                ppgResult.setRatioState(cursor.getInt(cursor.getColumnIndex("ratiostate")));
                ppgResult.setLfState(cursor.getInt(cursor.getColumnIndex("lfstate")));
                ppgResult.setHfState(cursor.getInt(cursor.getColumnIndex("hfstate")));
                ppgResult.setAge(cursor.getInt(cursor.getColumnIndex("age")));
                ppgResult.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                ppgResult.setIssend(cursor.getInt(cursor.getColumnIndex("isSend")));
                results.add(ppgResult);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }

    /**
     * Returns the largest member id, or -1 when MEMBER is empty. AUTOINCREMENT never reuses keys,
     * so this is the most recently inserted member still present. With ids 1, 2 and 3, deleting 3
     * makes this return 2.
     */
    public int selectRecentMember() {
        int mid = -1;
        String sql = "SELECT id from member order by id desc limit 1";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        // The query returns at most one row, so the loop body runs at most once.
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {
                mid = cursor.getInt(0);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return mid;
    }

    /**
     * Rows of one member with exactly the given mode, newest date first.
     */
    public ArrayList<PPGResult> selectStressPPGResultMode(int id, int mode) {
        ArrayList<PPGResult> results = new ArrayList<>();
        String sql = "SELECT * from ppgresult where mid = " + "'" + id + "'" + " and mode = " + "'" + mode + "'" + " order by date desc";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                PPGResult ppgResult = new PPGResult();
                ppgResult.setId(cursor.getInt(cursor.getColumnIndex("id")));
                ppgResult.setMid(cursor.getInt(cursor.getColumnIndex("mid")));
                ppgResult.setDate(cursor.getLong(cursor.getColumnIndex("date")));
                ppgResult.setMeasurementAttitude(cursor.getInt(cursor.getColumnIndex("measurementAttitude")));
                ppgResult.setMode(cursor.getInt(cursor.getColumnIndex("mode")));
                ppgResult.setMeanNN(cursor.getDouble(cursor.getColumnIndex("meanNN")));
                ppgResult.setMaxHrt(cursor.getDouble(cursor.getColumnIndex("maxhrt")));
                ppgResult.setMinHrt(cursor.getDouble(cursor.getColumnIndex("minhrt")));
                ppgResult.setSdnn(cursor.getDouble(cursor.getColumnIndex("sdnn")));
                ppgResult.setRmssd(cursor.getDouble(cursor.getColumnIndex("rmssd")));
                ppgResult.setPsi(cursor.getDouble(cursor.getColumnIndex("psi")));
                ppgResult.setRrv(cursor.getDouble(cursor.getColumnIndex("rrv")));
                ppgResult.setApen(cursor.getDouble(cursor.getColumnIndex("apen")));
                ppgResult.setSrd(cursor.getDouble(cursor.getColumnIndex("srd")));
                ppgResult.setTsrd(cursor.getDouble(cursor.getColumnIndex("tsrd")));
                ppgResult.setArtifact(cursor.getInt(cursor.getColumnIndex("artifact")));
                ppgResult.setMhrt(cursor.getDouble(cursor.getColumnIndex("mhrt")));
                ppgResult.setVlf(cursor.getDouble(cursor.getColumnIndex("vlf")));
                ppgResult.setLf(cursor.getDouble(cursor.getColumnIndex("lf")));
                ppgResult.setHf(cursor.getDouble(cursor.getColumnIndex("hf")));
                ppgResult.setLfNorm(cursor.getDouble(cursor.getColumnIndex("lfNorm")));
                ppgResult.setHfNorm(cursor.getDouble(cursor.getColumnIndex("hfNorm")));
                ppgResult.setRatio(cursor.getDouble(cursor.getColumnIndex("ratio")));
                ppgResult.setHrtState(cursor.getInt(cursor.getColumnIndex("hrtstate")));
                ppgResult.setSdnnState(cursor.getInt(cursor.getColumnIndex("sdnnstate")));
                ppgResult.setMsiState(cursor.getInt(cursor.getColumnIndex("msistate")));
                ppgResult.setPsiState(cursor.getInt(cursor.getColumnIndex("psistate")));
                ppgResult.setStressScore(cursor.getDouble(cursor.getColumnIndex("stressscore")));
                ppgResult.setType1(cursor.getDouble(cursor.getColumnIndex("type1")));
                ppgResult.setType2(cursor.getDouble(cursor.getColumnIndex("type2")));
                ppgResult.setType3(cursor.getDouble(cursor.getColumnIndex("type3")));
                ppgResult.setType4(cursor.getDouble(cursor.getColumnIndex("type4")));
                ppgResult.setType5(cursor.getDouble(cursor.getColumnIndex("type5")));
                ppgResult.setType6(cursor.getDouble(cursor.getColumnIndex("type6")));
                ppgResult.setType7(cursor.getDouble(cursor.getColumnIndex("type7")));
                ppgResult.setPtgIndex(cursor.getInt(cursor.getColumnIndex("ptgindex")));
                ppgResult.setBpa(cursor.getDouble(cursor.getColumnIndex("bpa")));
                ppgResult.setCpa(cursor.getDouble(cursor.getColumnIndex("cpa")));
                ppgResult.setDpa(cursor.getDouble(cursor.getColumnIndex("dpa")));
                ppgResult.setEpa(cursor.getDouble(cursor.getColumnIndex("epa")));
                ppgResult.setAtoe(cursor.getInt(cursor.getColumnIndex("atoe")));
                ppgResult.setWaveType(cursor.getInt(cursor.getColumnIndex("wavetype")));
                ppgResult.setTpState(cursor.getInt(cursor.getColumnIndex("tpstate")));
                ppgResult.setRatioState(cursor.getInt(cursor.getColumnIndex("ratiostate")));
                ppgResult.setLfState(cursor.getInt(cursor.getColumnIndex("lfstate")));
                ppgResult.setHfState(cursor.getInt(cursor.getColumnIndex("hfstate")));
                ppgResult.setAge(cursor.getInt(cursor.getColumnIndex("age")));
                ppgResult.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
                ppgResult.setIssend(cursor.getInt(cursor.getColumnIndex("isSend")));
                results.add(ppgResult);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return results;
    }


    /**
     * Builds one ScoreValue per PPG row with mode 2 or lower, pairing the row's date with a score
     * computed from its own type1 to type7 values. The weights and rounding match
     * avgBloodScorePPGResultBlood, but this version works per row and keeps 0 instead of mapping
     * it to -1. Rows come back in no defined order.
     */
    public ArrayList<ScoreValue> selectBloodGraphData(int id) {
        ArrayList<ScoreValue> result = new ArrayList<>();
        // Columns are selected in a fixed order, so they are read below by position 0 to 7 rather
        // than by name.
        String sql = "SELECT type1, type2, type3, type4, type5, type6, type7, date from ppgresult where mid = " + "'" + id + "'"
                + " and mode <= " + "'" + 2 + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                ScoreValue scoreValue = new ScoreValue();
                // Math.round returns an int, stored into a float; 2.5 becomes 3 and 2.4 becomes 2.
                float type1 = Math.round(cursor.getFloat(0));
                float type2 = Math.round(cursor.getFloat(1));
                float type3 = Math.round(cursor.getFloat(2));
                float type4 = Math.round(cursor.getFloat(3));
                float type5 = Math.round(cursor.getFloat(4));
                float type6 = Math.round(cursor.getFloat(5));
                float type7 = Math.round(cursor.getFloat(6));
                // The multiplications run in double and the int cast truncates. Example: type1 3.0
                // and type2 1.0 with the rest 0 give 3 + 0.85 = 3.85, stored as 3.
                scoreValue.setScore((int) (type1 * 1.0 + type2 * 0.85 + type3 * 0.7 + type4 * 0.55 + type5 * 0.4 + type6 * 0.25 + type7 * 0.1));
                scoreValue.setDate(cursor.getLong(7));
                result.add(scoreValue);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Returns false when some member has exactly this email and this birth value, and true
     * otherwise, including when no member matches. Both arguments are bound as strings; the
     * INTEGER affinity of birth converts its string back to a number for the comparison. Only the
     * first matching row is examined.
     */
    public Boolean checkUserName(String name, int birth) {
        boolean existName = true;
        String sql = "SELECT birth from member where email = ? and birth = ?";
        // String.valueOf turns a null name into the text "null", so a null argument searches for
        // that literal string.
        Cursor cursor = getWritableDatabase().rawQuery(sql, new String[]{String.valueOf(name), String.valueOf(birth)});
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            // The row already satisfied birth = ? in SQL, so this comparison checks the same value
            // again before existName is cleared.
            if (cursor.getInt(0) == birth) {
                existName = false;
            } else existName = true;
        }
        cursor.close();
        return existName;
    }

    /**
     * Returns true as soon as any RSA row of the member in the window has realbc 0; a NULL realbc
     * also reads as 0 and counts. Returns false when the window is empty or every row has a
     * nonzero realbc.
     */
    public boolean checkRealBC(int id, long yesterday, long today) {
        String sql = "SELECT realbc from rsaresult where mid = " + "'" + id + "'" +
                " and date between " + "'" + yesterday + "'" + " and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                if (cursor.getInt(cursor.getColumnIndex("realbc")) == 0) {
                    // The cursor is closed on this early-return path as well, because no finally
                    // block would do it.
                    cursor.close();
                    return true;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return false;
    }

    /**
     * Looks only at the first RSA row the cursor yields in the window, with no ORDER BY. Returns 1
     * when there is no row or that row's realbc is 0, 2 when realbc and rsaScore are both nonzero,
     * and 3 when realbc is nonzero but rsaScore is 0. Example: a first row with realbc 5 and
     * rsaScore 0 gives 3.
     */
    public int checkRealBcRSAScore(int id, long yesterday, long today) {
        int existRealBC = 1;
        String sql = "SELECT realbc, rsaScore from rsaresult where mid = " + "'" + id + "'" + " and date between "
                + "'" + yesterday + "'" + " and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            if (cursor.getInt(cursor.getColumnIndex("realbc")) == 0) {
                existRealBC = 1;
            } else {
                // A NULL rsaScore reads as 0.0, so rows written before the column existed fall
                // into the case that returns 3.
                if (cursor.getDouble(cursor.getColumnIndex("rsaScore")) != 0) {
                    cursor.close();
                    return 2;
                } else {
                    existRealBC = 3;
                }
            }
        }
        cursor.close();
        return existRealBC;
    }

    /**
     * Counts the member's RSA rows in the window whose realbc is nonzero. A NULL realbc is left
     * out, both by the != test and by count(). Example: realbc values 0, 4 and 6 give 2.
     */
    public int countRealBc(int id, long yesterday, long today) {
        int count = 0;
        String sql = "SELECT count(realbc) from rsaresult where mid = " + "'" + id + "'" +
                " and date between " + "'" + yesterday + "'" + " and " + "'" + today + "' and realbc != " + "'" + 0 + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                count = cursor.getInt(0);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return count;
    }

    /**
     * Counts rows whose rsaScore is nonzero. '0' is converted to 0.0 by the REAL column's
     * affinity, so rows holding 0.0 are excluded as well as NULLs.
     */
    public int countRSAScore(int id, long yesterday, long today) {
        int count = 0;
        String sql = "SELECT count(rsaScore) from rsaresult where mid = " + "'" + id + "'" +
                " and date between " + "'" + yesterday + "'" + " and " + "'" + today + "' and rsaScore != '0' ";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                count = cursor.getInt(0);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return count;
    }

    /**
     * Sum of rsaScore over the member's RSA rows in the window. NULL, returned when no rows match,
     * is read as 0. Example: scores 1.5 and 2.5 give 4.0.
     */
    public float sumRsaScore(int id, long yesterday, long today) {
        float sum = 0;
        String sql = "SELECT sum(rsaScore) from rsaresult where mid = " + "'" + id + "'" +
                " and date between " + "'" + yesterday + "'" + " and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {
                sum = cursor.getFloat(0);
            } while (cursor.moveToNext());
        }
        if (sum == 0) {
            sum = 0;
        }
        Log.i("avgData", "RSAResultRsaScore : " + sum);
        cursor.close();
        return sum;
    }

    /**
     * Sum of realbc over every RSA row in the window, including rows where realbc is 0. An empty
     * window gives 0.
     */
    public float sumRealBc(int id, long yesterday, long today) {
        float sum = 0;
        String sql = "SELECT sum(realbc) from rsaresult where mid = " + "'" + id + "'" +
                " and date between " + "'" + yesterday + "'" + " and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {
                sum = cursor.getFloat(0);
            } while (cursor.moveToNext());
        }
        if (sum == 0) {
            sum = 0;
        }
        Log.i("avgData", "RSAResultRsaScore : " + sum);
        cursor.close();
        return sum;
    }

    /**
     * Sum of targetbc over rows in the window whose realbc is nonzero. That is the same row set
     * countRealBc counts, so dividing this sum by that count gives the mean target over those
     * rows; for example, targets 10 and 20 give 30 / 2 = 15.
     */
    public float sumTargetBc(int id, long yesterday, long today) {
        float sum = 0;
        String sql = "SELECT sum(targetbc) from rsaresult where mid = " + "'" + id + "'" +
                " and date between " + "'" + yesterday + "'" + " and " + "'" + today + "' and realbc != '0'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {
                sum = cursor.getFloat(0);
            } while (cursor.moveToNext());
        }
        if (sum == 0) {
            sum = 0;
        }
        cursor.close();
        return sum;
    }

    /**
     * Same query and same 0-to-minus-one rule as avgOnlyPPGResult: average stressscore of mode-2
     * rows in the inclusive window.
     */
    public float avgBetweenPPGResult(int id, long yesterday, long today) {
        float avgData = -1;
        String sql = "SELECT avg(stressscore) from ppgresult where mid = " + "'" + id + "'"
                + " and mode = " + "'" + 2 + "'" + " and date between " + "'" + yesterday + "'" + " and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst() && cursor.getCount() > 0) {
            do {
                avgData = cursor.getFloat(0);
                Log.i("avgData", "avgData : " + avgData + ", date : " + Utils.ymdDate(yesterday));
            } while (cursor.moveToNext());
        }
        if (avgData == 0) {
            avgData = -1;
        }
        cursor.close();
        return avgData;
    }

    /**
     * Earliest date among the member's rows with mode 2 or lower inside the window, with no
     * condition on stressscore. No match gives 0.
     */
    public long selectBloodMinDateBetween(int id, int mode, long yesterday, long today) {
        long result = 0;
        String sql = "SELECT min(date) from ppgresult where mid = " + "'" + id + "'" + " and mode <= " + "'" + 2 + "'" +
                " and date between " + "'" + yesterday + "' and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                result = cursor.getLong(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Latest date inside the window among rows whose mode is exactly 1 and whose stressscore is
     * not 0. No match gives 0.
     */
    public long selectBloodMaxDateBetween(int id, int mode, long yesterday, long today) {
        long result = 0;
        String sql = "SELECT max(date) from ppgresult where mid = " + "'" + id + "'" + " and mode = " + "'" + 1 + "'" +
                " and stressscore != " + "'" + 0 + "'" + " and date between " + "'" + yesterday + "' and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                result = cursor.getLong(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Works on PPGRESULT: earliest date in the window among mode-2 rows with nonzero stressscore,
     * or 0 if there are none. The SQL is the same as selectStressMinDateBetween.
     */
    public long selectRsaScoreMinDateBetween(int id, int mode, long yesterday, long today) {
        long result = 0;
        String sql = "SELECT min(date) from ppgresult where mid = " + "'" + id + "'" + " and mode = " + "'" + 2 + "'" +
                " and stressscore != " + "'" + 0 + "'" + " and date between " + "'" + yesterday + "' and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                result = cursor.getLong(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Latest date in the window among mode-2 PPG rows with nonzero stressscore, or 0 if there are
     * none. The SQL is the same as selectStressMaxDateBetween.
     */
    public long selectRsaScoreMaxDateBetween(int id, int mode, long yesterday, long today) {
        long result = 0;
        String sql = "SELECT max(date) from ppgresult where mid = " + "'" + id + "'" + " and mode = " + "'" + 2 + "'" +
                " and stressscore != " + "'" + 0 + "'" + " and date between " + "'" + yesterday + "' and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                result = cursor.getLong(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Earliest date in the window among mode-2 PPG rows whose stressscore is not 0. A NULL
     * stressscore fails the != test and is skipped. No match gives 0.
     */
    public long selectStressMinDateBetween(int id, int mode, long yesterday, long today) {
        long result = 0;
        String sql = "SELECT min(date) from ppgresult where mid = " + "'" + id + "'" + " and mode = " + "'" + 2 + "'"
                + " and stressscore != " + "'" + 0 + "'" + " and date between " + "'" + yesterday + "' and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                result = cursor.getLong(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Latest date in the window among mode-2 PPG rows with nonzero stressscore, or 0 when none
     * match.
     */
    public long selectStressMaxDateBetween(int id, int mode, long yesterday, long today) {
        long result = 0;
        String sql = "SELECT max(date) from ppgresult where mid = " + "'" + id + "'" + " and mode = " + "'" + 2 + "'" +
                " and stressscore != " + "'" + 0 + "'" + " and date between " + "'" + yesterday + "' and " + "'" + today + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                result = cursor.getLong(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }


    /**
     * Returns a flat list that alternates psi and ratio for each mode-2 row of the member, so its
     * size is twice the row count. Index 2k holds psi and 2k+1 holds ratio of the k-th row.
     * Example: rows (10, 1.2) and (12, 0.9) give [10.0, 1.2, 12.0, 0.9]. Row order is not defined,
     * and date and artifact are read only for the log line.
     */
    public ArrayList<Double> selectPsiMsi(int id) {
        ArrayList<Double> result = new ArrayList<>();
        String sql = "SELECT psi, ratio, date, artifact from ppgresult where mid = " + "'" + id + "'" + " and mode = " + "'" + 2 + "'";
        Cursor cursor = getWritableDatabase().rawQuery(sql, null);
        cursor.moveToFirst();
        if (cursor.moveToFirst()) {
            do {
                double psi = cursor.getDouble(0);
                // The value called msi here is read from the ratio column, position 1 in the
                // SELECT list.
                double msi = cursor.getDouble(1);
                long date = cursor.getLong(2);
                int artifact = cursor.getInt(3);
                result.add(psi);
                result.add(msi);
                Log.i("Psi Msi", "mindate : " + Utils.ymdDate(date) + ", psi : " + psi + ", msi : " + msi + ", artifact : " + artifact);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return result;
    }

}
