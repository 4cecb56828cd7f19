/*
 * Checks that the three cards on the main screen's results tab open the blood, stress and training
 * result screens when matching records exist, and show a no-data toast when none do. setUp stores
 * member Kim and opens the start screen; resultsTab then picks Kim, opens the main screen, moves
 * to the third page and returns that page's fragment view. measure and a hand-built RSAResult give
 * each card a record to show, all tied to Kim's id.
 */
package com.fenmedor.rnd.newsmartpulse;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.fenmedor.rnd.newsmartpulse.Activity.BloodResultActivity;
import com.fenmedor.rnd.newsmartpulse.Activity.RsaResultActivity;
import com.fenmedor.rnd.newsmartpulse.Activity.SelectUserActivity;
import com.fenmedor.rnd.newsmartpulse.Activity.StressResultActivity;
import com.fenmedor.rnd.newsmartpulse.VO.PPGResult;
import com.fenmedor.rnd.newsmartpulse.VO.RSAResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The results tab's cards open their result screens, or say there is no data. */
@RunWith(RobolectricTestRunner.class)
public class ResultsTabJobTest {

    /**
     * Kept from setUp so that resultsTab picks Kim on this same start screen.
     */
    private SelectUserActivity start;
    /**
     * Kim's member id; every stored result is tied to it through setMid.
     */
    private int id;

    @Before
    public void setUp() {
        AppReset.freshLaunch();
        id = MembersJobTest.addMember("Kim", 1980);
        start = MembersJobTest.startScreen();
    }

    private View resultsTab() {
        ViewPager pager = (ViewPager) MembersJobTest.openMainScreen(start, "Kim").findViewById(R.id.pager);
        // Page index 2 is the results tab; false switches without the scroll animation, and the
        // idle lets the page's fragment be created.
        pager.setCurrentItem(2, false);
        MembersJobTest.idle();
        // instantiateItem returns the fragment already made for page 2, and its view holds the
        // cards.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, 2)).getView();
    }

    /** A 150 s pulse analysed and stored as the measurement screens do. */
    private void measure(int mode) {
        double[] x = AnalysisTest.ppg(AnalysisTest.intervals(1000, 50, 0.25, 150), AnalysisTest.ELASTIC);
        // The three numbers after the length sit where StoredResults.measure passes age, gender
        // and race, here 44, 0 and 0.
        PPGResult r = MainActivity.putdataWrapper(x, x.length, 44, 0, 0);
        r.setDate(System.currentTimeMillis());
        r.setMid(id);
        r.setMode(mode);
        MembersJobTest.db().insertPPGResult(r);
    }

    private static Activity open(View tab, int card, Class<? extends Activity> screen) {
        tab.findViewById(card).performClick();
        // The started intent is taken from the application's shadow; its target class must match
        // the expected screen before that screen is built from it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void eachCardOpensItsResultsScreen() {
        // Stores one PPG record for each of modes 1, 2 and 3, so every card has data.
        measure(1);
        measure(2);
        measure(3);
        StringBuilder psd = new StringBuilder();
        // The spectrum of the last analysis, the mode 3 one, is stored as text with a space before
        // each value, the same format that train in RsaResultJobTest writes.
        for (double v : MainActivity.getRsaPsdDataWrapper()) psd.append(' ').append(v);
        RSAResult rsa = new RSAResult();
        rsa.setMid(id);
        rsa.setDate(System.currentTimeMillis());
        rsa.setMode(3);
        rsa.setTime(2);
        rsa.setTargetBC(30);
        rsa.setRealBC(28);
        rsa.setRsaScore(60);
        rsa.setPsdData(psd.toString());
        MembersJobTest.db().insertRSAResult(rsa);

        View tab = resultsTab();
        // cards and screens are paired by index.
        int[] cards = {R.id.card_blood_result, R.id.card_stress_result, R.id.card_trainning_result};
        Class[] screens = {BloodResultActivity.class, StressResultActivity.class, RsaResultActivity.class};
        for (int i = 0; i < cards.length; i++) {
            Activity screen = open(tab, cards[i], screens[i]);
            // Each screen must show the member's name and stay open rather than finish for lack of
            // data.
            assertEquals("Kim", ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void cardsWithoutResultsSayThereIsNoData() {
        View tab = resultsTab();
        String noData = tab.getContext().getString(R.string.st_no_data);
        for (int card : new int[]{R.id.card_blood_result, R.id.card_stress_result, R.id.card_trainning_result}) {
            // The toast record is reset for each card, so the latest toast can only come from this
            // click.
            ShadowToast.reset();
            tab.findViewById(card).performClick();
            assertEquals(noData, ShadowToast.getTextOfLatestToast());
        }
    }
}
