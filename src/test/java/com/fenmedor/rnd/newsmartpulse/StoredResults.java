package com.fenmedor.rnd.newsmartpulse;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.fenmedor.rnd.newsmartpulse.Activity.SelectUserActivity;
import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.VO.Member;
import com.fenmedor.rnd.newsmartpulse.VO.PPGResult;
import com.fenmedor.rnd.newsmartpulse.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app started for a 40-year-old member, and results stored the way the measurement screens store them. */
final class StoredResults {
    private StoredResults() {
    }

    static int thisYear() {
        return Integer.parseInt(Utils.yDate(System.currentTimeMillis()));
    }

    /** The start screen (it makes the sensor connector), a new member, and the main screen opened for them. */
    static void startAs(String name) {
        Robolectric.buildActivity(SelectUserActivity.class).setup();
        Intent main = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("id", MembersJobTest.addMember(name, thisYear() - 40));
        Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    /** As MeasurementActivity (mode 1, 2) and RsaMeasurementActivity (mode 3) store a finished recording. */
    static PPGResult measure(double[] samples, int mode) {
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        Member member = db.selectMemberInfo(MainActivity.userId);
        PPGResult r = MainActivity.putdataWrapper(samples, samples.length, thisYear() - member.getBirth(), member.getGender(), member.getRace());
        r.setDate(System.currentTimeMillis());
        r.setMid(MainActivity.userId);
        r.setMode(mode);
        r.setGender(member.getGender());
        db.insertPPGResult(r);
        db.close();
        return r;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
