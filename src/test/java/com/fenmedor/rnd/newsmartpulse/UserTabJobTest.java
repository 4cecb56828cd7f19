/*
 * Checks the user tab's averages and graph bounds against rows put straight into the database.
 * Each test adds a member and stores PPGResult rows with a chosen mode, time and scores. It then
 * opens the main screen for that member and takes page 0 of its pager as the user tab. Term
 * spinners are changed, and the averages text and the graphs' private right bound, maxBX, are read
 * back. A last test checks the year start of a date.
 */
package com.fenmedor.rnd.newsmartpulse;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenmedor.rnd.newsmartpulse.Activity.SelectUserActivity;
import com.fenmedor.rnd.newsmartpulse.VO.PPGResult;
import com.fenmedor.rnd.newsmartpulse.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.GregorianCalendar;

import static java.util.Calendar.FEBRUARY;
import static java.util.Calendar.JANUARY;
import static java.util.Calendar.MARCH;
import static org.junit.Assert.assertEquals;

/** The user tab's stress, vessel and heart-rate averages from stored results. */
@RunWith(RobolectricTestRunner.class)
public class UserTabJobTest {

    @Before
    public void setUp() {
        AppReset.freshLaunch();
    }

    private static long at(int year, int month, int day, int hour) {
        // The month is 0-based, hence the Calendar constants; minutes and smaller fields are 0, in
        // the default time zone.
        return new GregorianCalendar(year, month, day, hour, 0).getTimeInMillis();
    }

    private static void store(int mid, int mode, long date, double stress, double mhrt, double type1, double type2) {
        PPGResult r = new PPGResult();
        r.setMid(mid);
        r.setMode(mode);
        r.setDate(date);
        r.setStressScore(stress);
        r.setMhrt(mhrt);
        r.setType1(type1);
        r.setType2(type2);
        MembersJobTest.db().insertPPGResult(r);
    }

    private static View userTab(SelectUserActivity start, String name) {
        ViewPager pager = (ViewPager) MembersJobTest.openMainScreen(start, name).findViewById(R.id.pager);
        // Asks the pager's adapter for page 0's fragment and returns that fragment's view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private static void selectTerm(View tab, int spinner, int term) {
        ((Spinner) tab.findViewById(spinner)).setSelection(term);
        // Idles the main looper so the spinner's selection handling has run before any text is
        // read.
        MembersJobTest.idle();
    }

    private static float rightBound(View tab, int graph) {
        // Reads the graph's private field by reflection; the Float is unboxed to the float return
        // type.
        return ReflectionHelpers.getField(tab.findViewById(graph), "maxBX");
    }

    @Test
    public void showsAveragesOfTheChosenTerm() {
        int id = MembersJobTest.addMember("Kim", 1980);
        SelectUserActivity start = MembersJobTest.startScreen();
        store(id, 2, at(2024, MARCH, 20, 12), 60, 70, 100, 0);
        store(id, 2, at(2024, MARCH, 20, 13), 70, 80, 100, 0);
        store(id, 2, at(2024, MARCH, 18, 12), 40, 60, 100, 0);
        store(id, 1, at(2024, MARCH, 18, 14), 0, 90, 0, 100);

        View tab = userTab(start, "Kim");
        // Each day averaged, then the days: stress (65 + 40) / 2, heart rate (75 + 60) / 2 over the
        // stress measurements, vessel score (100 + (50 + 0.85 * 50)) / 2 over both kinds.
        assertEquals("52", text(tab, R.id.tv_stress_avg));
        assertEquals("67", text(tab, R.id.tv_rsa_avg));
        assertEquals("96", text(tab, R.id.tv_blood_avg));
        assertEquals(11f, rightBound(tab, R.id.stress_graph_view1), 0);

        selectTerm(tab, R.id.sp_stress_term, 1);
        // Here the three rows are averaged without grouping by day, and 56.67 shows as 56.
        assertEquals("56", text(tab, R.id.tv_stress_avg));   // one week: (60 + 70 + 40) / 3
        assertEquals(4.5f, rightBound(tab, R.id.stress_graph_view1), 0);
        selectTerm(tab, R.id.sp_term, 1);
        assertEquals(4.5f, rightBound(tab, R.id.graph_view1), 0);
        selectTerm(tab, R.id.trinning_sp_term, 2);
        assertEquals("70", text(tab, R.id.tv_rsa_avg));   // March: (70 + 80 + 60) / 3
    }

    @Test
    public void stressTermsEndAtTheLastStressMeasurement() {
        int id = MembersJobTest.addMember("Kim", 1980);
        SelectUserActivity start = MembersJobTest.startScreen();
        // The last stress measurement is over a year before the last vessel one.
        store(id, 2, at(2023, FEBRUARY, 10, 12), 30, 70, 100, 0);
        store(id, 1, at(2024, MARCH, 20, 12), 0, 80, 100, 0);

        View tab = userTab(start, "Kim");
        // Both the widest term tried and the one-week term still show the 2023 row's 30. So the
        // window is placed from that row, not from the later 2024 vessel row.
        selectTerm(tab, R.id.sp_stress_term, 2);
        assertEquals("30", text(tab, R.id.tv_stress_avg));
        selectTerm(tab, R.id.sp_stress_term, 1);
        assertEquals("30", text(tab, R.id.tv_stress_avg));
    }

    @Test
    public void stressScoresOf0AverageTo0() {
        int id = MembersJobTest.addMember("Kim", 1980);
        SelectUserActivity start = MembersJobTest.startScreen();
        store(id, 2, at(2024, MARCH, 20, 12), 0, 70, 100, 0);

        assertEquals("0", text(userTab(start, "Kim"), R.id.tv_stress_avg));
    }

    @Test
    public void yearOfADateStartsOnJanuaryFirst() throws Exception {
        // Noon on March 20 maps to the midnight that starts January 1 of the same year.
        assertEquals(at(2024, JANUARY, 1, 0), Utils.dateConvertYear(at(2024, MARCH, 20, 12)));
    }
}
