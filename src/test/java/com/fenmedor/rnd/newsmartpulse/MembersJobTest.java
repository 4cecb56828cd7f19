/*
 * Drives the member start screen, the add-member form and the main screen under Robolectric,
 * checking both what the widgets show and what DBManager stores. Each flow clicks a view, reads
 * the next started intent from the clicking activity's shadow and builds the target activity from
 * that same intent, which is how extras such as id reach the next screen. The static helpers
 * addMember, db, idle, startScreen and openMainScreen are also called from the result tests, so
 * changing them changes those tests too. Members inserted in a test stay in the DBManager
 * singleton that the activities read.
 */
package com.fenmedor.rnd.newsmartpulse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SearchView;
import android.widget.TextView;

import com.fenmedor.rnd.newsmartpulse.Activity.MemberActivity;
import com.fenmedor.rnd.newsmartpulse.Activity.SelectUserActivity;
import com.fenmedor.rnd.newsmartpulse.Adapter.InfoAdapter;
import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.VO.Member;
import com.fenmedor.rnd.newsmartpulse.VO.PPGResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding, finding and deleting members from the start screen. */
@RunWith(RobolectricTestRunner.class)
public class MembersJobTest {

    @Before
    public void setUp() {
        AppReset.freshLaunch();
    }

    /**
     * Every helper goes through this one instance, so the members inserted here are the ones the
     * activities list and load.
     */
    static DBManager db() {
        return DBManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Stores a member as MemberActivity does and returns its id. */
    static int addMember(String name, int birth) {
        // Every helper-made member is stored with gender 0 and race 0; its id is read back with
        // selectRecentMember straight after the insert rather than taken from insertMember.
        Member m = new Member();
        m.setEmail(name);
        m.setGender(0);
        m.setRace(0);
        m.setBirth(birth);
        db().insertMember(m);
        return db().selectRecentMember();
    }

    static void idle() {
        // Runs every task already queued on the main looper, such as posted list updates, before
        // the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SelectUserActivity startScreen() {
        // setup() takes the activity through create, start and resume, so its list is laid out and
        // its rows exist as child views.
        return Robolectric.buildActivity(SelectUserActivity.class).setup().get();
    }

    /** On the start screen, picks the row showing this name, then Next; returns the main screen. */
    static MainActivity openMainScreen(SelectUserActivity start, String name) {
        ListView list = (ListView) start.findViewById(R.id.listview);
        // Only laid-out rows are searched, because getChildCount counts child views, not adapter
        // items; if no row shows the name, Next is pressed with nothing picked.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_user_name)).getText().toString())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        start.findViewById(R.id.select_user_btn_next).performClick();
        Intent toMain = shadowOf(start).getNextStartedActivity();
        // Checking the target class makes a test fail here if Next did not lead to MainActivity,
        // rather than later on a wrong screen.
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
    }

    private static MemberActivity openMemberForm() {
        SelectUserActivity start = startScreen();
        start.findViewById(R.id.btn_user_insert).performClick();
        // The form is built from the intent the insert button started, so it sees any extras the
        // start screen put in.
        Intent toForm = shadowOf(start).getNextStartedActivity();
        assertEquals(MemberActivity.class.getName(), toForm.getComponent().getClassName());
        return Robolectric.buildActivity(MemberActivity.class, toForm).setup().get();
    }

    private static String finishAndReadDialogTitle(MemberActivity form) {
        form.findViewById(R.id.btn_finish_add_member).performClick();
        // getLatestDialog returns the most recently created dialog, which is the alert this click
        // raised.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String title = ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString();
        // Dismissing leaves the same form usable for the next attempt, as the refusal test tries
        // to finish it four times in a row.
        dialog.dismiss();
        return title;
    }

    /** The add form filled in for Park (female, west) with its birth-year dialog open. */
    private static MemberActivity openBirthYearOfParkWoman() {
        MemberActivity form = openMemberForm();
        // Female and west are stored as gender 1 and race 1, as the first test asserts.
        form.findViewById(R.id.btn_female).performClick();
        form.findViewById(R.id.tv_west).performClick();
        ((EditText) form.findViewById(R.id.et_editid)).setText("Park");
        // Clicking the year field opens the birth-year dialog that callers then fetch with
        // getLatestDialog.
        form.findViewById(R.id.date_picker).performClick();
        return form;
    }

    @Test
    public void newMemberIsStoredAndTheirMainScreenOpens() {
        MemberActivity form = openBirthYearOfParkWoman();
        Dialog birthDialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) birthDialog.findViewById(R.id.birthday_picker)).setValue(1990);
        // OK copies the picked year into the year field, which must then read "1990".
        birthDialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("1990", ((TextView) form.findViewById(R.id.date_picker)).getText().toString());

        form.findViewById(R.id.btn_finish_add_member).performClick();

        Intent toMain = shadowOf(form).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(form.isFinishing());
        // The form's id extra is the new member's key; -1 is used only when the extra is missing.
        Member stored = db().selectMemberInfo(toMain.getIntExtra("id", -1));
        assertEquals("Park", stored.getEmail());
        assertEquals(1, stored.getGender());
        assertEquals(1, stored.getRace());
        assertEquals(1990, stored.getBirth());
        Robolectric.buildActivity(MainActivity.class, toMain).setup();
        // MainActivity.userId is a static field the main screen sets from the id extra, and other
        // tests read it as the current member.
        assertEquals(stored.getId(), MainActivity.userId);
    }

    @Test
    public void birthYearScrolledToAndCancelledIsNotStored() {
        MemberActivity form = openBirthYearOfParkWoman();
        Dialog birthDialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = (NumberPicker) birthDialog.findViewById(R.id.birthday_picker);
        // setValue changes the picker without calling its change listener, so the next line calls
        // the listener by hand with 1980 as the old value and 1990 as the new one.
        picker.setValue(1990);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 1980, 1990);   // as a scroll tells it
        birthDialog.findViewById(R.id.btn_cancel).performClick();

        // After Cancel, the stored year must be 1980, the value the picker moved from, even though
        // the dialog was told about 1990.
        form.findViewById(R.id.btn_finish_add_member).performClick();
        Intent toMain = shadowOf(form).getNextStartedActivity();
        assertEquals(1980, db().selectMemberInfo(toMain.getIntExtra("id", -1)).getBirth());
    }

    @Test
    public void incompleteOrExistingMemberIsRefused() {
        // Kim is stored first so that the last attempt collides with an existing name and birth
        // year.
        addMember("Kim", 1980);
        MemberActivity form = openMemberForm();
        String insufficient = form.getString(R.string.i_insufficient_info);

        // Each attempt fills in one more field, so the same insufficient-info title must show
        // until gender, race and name are all set.
        assertEquals(insufficient, finishAndReadDialogTitle(form));   // no gender
        form.findViewById(R.id.btn_male).performClick();
        assertEquals(insufficient, finishAndReadDialogTitle(form));   // no race
        form.findViewById(R.id.tv_asia).performClick();
        assertEquals(insufficient, finishAndReadDialogTitle(form));   // no name
        // Same name and (default) birth year as a stored member.
        ((EditText) form.findViewById(R.id.et_editid)).setText("Kim");
        assertEquals(form.getString(R.string.i_existing_user), finishAndReadDialogTitle(form));

        // Refused attempts neither store a member nor close the form.
        assertEquals(1, db().selectAllMemberInfo().size());
        assertFalse(form.isFinishing());
    }

    /** Types the query into the start screen's search and waits until the list shows count rows. */
    private static void search(SelectUserActivity start, String query, int count) throws InterruptedException {
        ListView list = (ListView) start.findViewById(R.id.listview);
        ((SearchView) start.findViewById(R.id.searchview_find_user)).setQuery(query, false);
        // The filter runs on its own thread and publishes on the main looper.
        for (int i = 0; i < 100 && list.getAdapter().getCount() != count; i++) {
            // At most 100 rounds of a 20 ms sleep plus a looper run, about two seconds, pass
            // before the count is asserted.
            Thread.sleep(20);
            idle();
        }
        // If the filter never settles, this assert reports the count it did reach.
        assertEquals(count, list.getAdapter().getCount());
        // A last idle runs anything the filter result posted after the count changed.
        idle();
    }

    @Test
    public void searchPicksAMemberAndNextOpensTheirMainScreen() throws InterruptedException {
        addMember("Kim", 1980);
        int lee = addMember("Lee", 1975);
        SelectUserActivity start = startScreen();
        ListView list = (ListView) start.findViewById(R.id.listview);
        // Both stored members show before any search.
        assertEquals(2, list.getAdapter().getCount());

        // A pick made in the full list (row 1) does not carry over to the shorter searched list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Searching "Le" narrows the list to Lee alone, who is then row 0.
        search(start, "Le", 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        start.findViewById(R.id.select_user_btn_next).performClick();

        Intent toMain = shadowOf(start).getNextStartedActivity();
        // The id must be Lee's, which shows that the pick made after the search was sent and the
        // earlier row-1 pick was not.
        assertEquals(lee, toMain.getIntExtra("id", -1));
        Robolectric.buildActivity(MainActivity.class, toMain).setup();
        assertEquals(lee, MainActivity.userId);
        // Clearing the pick leaves nothing selected.
        assertEquals(-1, ((InfoAdapter) list.getAdapter()).setSelectable(-1));
    }

    @Test
    public void editModeDeletesAMember() {
        addMember("Kim", 1980);
        int lee = addMember("Lee", 1975);
        SelectUserActivity start = startScreen();
        ListView list = (ListView) start.findViewById(R.id.listview);

        // Edit switches the list into delete mode, and the button's label then reads the cancel
        // string.
        start.findViewById(R.id.btn_edit).performClick();
        idle();
        assertEquals(start.getString(R.string.st_cancle), ((TextView) start.findViewById(R.id.btn_edit)).getText().toString());
        // Row 0 holds Kim, the first member inserted, so Lee must be the one left in both the
        // database and the list.
        list.getChildAt(0).findViewById(R.id.btn_delete_user).performClick();
        idle();

        List<Member> left = db().selectAllMemberInfo();
        assertEquals(1, left.size());
        assertEquals(lee, left.get(0).getId());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Lee", ((TextView) list.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
    }

    @Test
    public void startScreenOpensOverAStoredUnsentResult() {
        // A database from before the one-time update check, already holding a measurement (isSend 0).
        PPGResult unsent = new PPGResult();
        // The member is stored first so that its id can be set as the measurement's mid.
        unsent.setMid(addMember("Kim", 1980));
        db().insertPPGResult(unsent);

        ListView list = (ListView) startScreen().findViewById(R.id.listview);
        // The start screen must still open and list the one member while this unsent row is
        // present.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void storedBmiKeepsItsFraction() {
        Member m = new Member();
        m.setEmail("Kim");
        // A value with a fraction is compared exactly, with delta 0, through three read paths: by
        // id, the full list, and the name search with the prefix "Ki".
        m.setBmi(22.5);
        db().insertMember(m);
        assertEquals(22.5, db().selectMemberInfo(db().selectRecentMember()).getBmi(), 0);
        assertEquals(22.5, db().selectAllMemberInfo().get(0).getBmi(), 0);
        assertEquals(22.5, db().selectUserName("Ki").get(0).getBmi(), 0);
    }

    @Test
    public void memberDeletedUnderASearchLeavesTheList() throws InterruptedException {
        int kim = addMember("Kim", 1980);
        addMember("Lee", 1975);
        SelectUserActivity start = startScreen();
        ListView list = (ListView) start.findViewById(R.id.listview);

        start.findViewById(R.id.btn_edit).performClick();
        idle();
        search(start, "Le", 1);
        // Row 0 is Lee, the only row the search left, so deleting it empties the filtered list.
        list.getChildAt(0).findViewById(R.id.btn_delete_user).performClick();
        idle();
        assertEquals(0, list.getAdapter().getCount());
        // With the search cleared, the full list no longer holds Lee either.
        search(start, "", 1);
        // With the query cleared, one row remains, and its id text must be Kim's.
        assertEquals(String.valueOf(kim), ((TextView) list.getChildAt(0).findViewById(R.id.tv_user_id)).getText().toString());
    }
}
