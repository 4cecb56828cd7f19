/*
 * Builds MainActivity for a member inserted straight into the database, with the extras
 * SelectUserActivity's Next sends. It checks the statics the activity sets: user id, main context
 * and screen size. It also checks that the pager holds four pages titled with the section strings
 * in upper case, each showing its fragment's view when selected.
 */
package com.fenmedor.rnd.newsmartpulse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.VO.Member;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensTheMembersFourTabs() {
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        Member m = new Member();
        m.setEmail("Kim");
        m.setGender(1);
        m.setRace(0);
        m.setBirth(1980);
        db.insertMember(m);
        // The member just inserted is the most recent one, so this is its id.
        int id = db.selectRecentMember();

        // the intent SelectUserActivity's Next sends
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("index", false).putExtra("id", id);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        assertEquals(id, MainActivity.userId);
        assertSame(activity, MainActivity.mainContext);
        assertTrue(MainActivity.displayInches > 0);

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        PagerAdapter adapter = pager.getAdapter();
        assertEquals(4, adapter.getCount());
        int[] titles = {R.string.title_section1, R.string.title_section2, R.string.title_section3, R.string.title_section4};
        for (int i = 0; i < 4; i++) {
            assertEquals(activity.getString(titles[i]).toUpperCase(), adapter.getPageTitle(i));
            // Switches without smooth scrolling and idles the looper so the page's fragment gets
            // its view before the checks.
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            // Fetches page i's fragment from the adapter after the pager has shown it.
            Fragment page = (Fragment) adapter.instantiateItem(pager, i);
            assertNotNull("page " + i, page.getView());
            assertTrue("page " + i, page.getView().isShown());
        }
    }
}
