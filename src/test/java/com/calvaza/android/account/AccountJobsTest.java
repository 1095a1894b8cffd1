/*
 * Account flows run against a GuideServer on a local port, to which the app is pointed through the
 * calvaza.server.url property: registering, logging in and out, password reset, backing up and
 * retrieving user changes, renewing an expired session, and premium from the account. Tests drive
 * the real screens through AppFlow and pass activity results across by hand. Background replies
 * are awaited by polling with the main looper idled. seedUser and post talk to the server
 * directly, so a test can start with an account the server already knows.
 */
package com.calvaza.android.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvaza.android.AppFlow;
import com.calvaza.android.entity.City;
import com.calvaza.android.entity.Sight;
import com.calvaza.android.entity.Tour;
import com.calvaza.android.entity.Upgrade;
import com.calvaza.android.guide.main.MainActivity;
import com.calvaza.android.guide.main.self_guided.SfgWalkInfoViewActivity;
import com.calvaza.android.guide.settings.SettingsActivity;
import com.calvaza.android.u102.R;
import com.calvaza.android.ui.CustomDialogView;
import com.calvaza.android.util.Utils;
import com.calvaza.server.GuideServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.backup.AppPreferences;
import app.backup.TourDatabase;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    GuideServer server;
    String premiumExpiry; // test code only: the server's premium answer

    @Before
    public void setUp() throws Exception {
        // Each test starts with the full version off, since the premium test checks that only the
        // server's answer turns it on.
        Upgrade.setFullVersionApp(false);
        // The real port is read back with getPort() below; the override lets a test choose the
        // premium expiry answer, which is null until a test sets it.
        server = new GuideServer(0) {
            @Override
            protected String premiumExpiry(String email) {
                return premiumExpiry;
            }
        }.start();
        // backUp later expects this guide's second number, 502, as the location id of the
        // backed-up item.
        server.addGuide(1021, 502, "Marvenna");
        // Set before any screen starts, so every request the app makes goes to this server.
        System.setProperty("calvaza.server.url", "http://127.0.0.1:" + server.getPort() + "/inapp/index.php");
    }

    @After
    public void tearDown() throws Exception {
        // the app's message dialogs close themselves later from a timer: close them while their looper runs
        for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
        // Lets the dismissals and any posted work finish before the server goes away.
        ShadowLooper.idleMainLooper();
        server.stop();
        // Cleared so that a later test class does not reach a stopped server.
        System.clearProperty("calvaza.server.url");
    }

    /**
     * Polls up to 500 times with 30 ms sleeps, about 15 s, idling the main looper after each pass
     * so replies handed back to the UI thread are handled; fails with "timed out" if the condition
     * never holds.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * The title of the latest dialog when it is the app's own message dialog, else null; waits
     * compare against it.
     */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof CustomDialogView ? ((TextView) d.findViewById(R.id.tvtitle)).getText().toString() : null;
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static SignInUpActivity openSync(MainActivity main) {
        // Expanding the group whose idx is 4 is what opens sign in / up here; its list position is
        // looked up rather than assumed.
        for (int i = 0; i < main.listHeaders.size(); i++)
            if (main.listHeaders.get(i).getIdx() == 4) main.expandableListView.expandGroup(i);
        return AppFlow.next(main, SignInUpActivity.class);
    }

    @Test
    public void registerLogsIn() throws Exception {
        MainActivity main = AppFlow.start();
        SignInUpActivity sign = openSync(main);
        sign.registerButton.performClick();
        RegisterActivity reg = AppFlow.next(sign, RegisterActivity.class);
        type(reg, R.id.etUsername, "walker");
        type(reg, R.id.etEmail, "walker@example.org");
        type(reg, R.id.etPassword, "secret1");
        type(reg, R.id.etRePassword, "secret1");
        // Registration runs in the background, and the screen finishing marks its end.
        reg.registerButton.performClick();
        await(reg::isFinishing);
        // Robolectric does not route results between separately built screens, so the register
        // result is handed to sign in / up by hand, which then opens the account screen.
        shadowOf(sign).receiveResult(shadowOf(sign).getNextStartedActivityForResult().intent,
                shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        AccountActivity acc = AppFlow.next(sign, AccountActivity.class);
        assertEquals(1, new AppPreferences(acc).getUserLoggedIn());
        assertEquals("walker", new AppPreferences(acc).getUserName());
    }

    // a user the server already knows: auth, then acc_register with that session
    void seedUser(String name, String email, String password) throws Exception {
        // The server's reply arrives in the X-WS header; the regex keeps only its sid value.
        String sid = post("do=auth").replaceAll(".*\"sid\":\"(\\w+)\".*", "$1");
        // Only the password is URL-encoded, as UTF-8, so a non-Latin password reaches the server
        // intact; the names and emails used here need no encoding.
        post("do=acc_register&sid=" + sid + "&user_email=" + email + "&user_password=" + URLEncoder.encode(password, "UTF-8") + "&screen_name=" + name);
    }

    String post(String form) throws Exception {
        // A plain POST of the form body; getResponseCode sends it and waits, and the reply is read
        // from the X-WS header.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("calvaza.server.url")).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes());
        c.getResponseCode();
        return c.getHeaderField("X-WS");
    }

    static AccountActivity logIn(SignInUpActivity sign, String name, String password, String wrong) throws Exception {
        sign.signInButton.performClick();
        return logIn(sign, AppFlow.next(sign, LoginActivity.class), name, password, wrong);
    }

    static AccountActivity logIn(SignInUpActivity sign, LoginActivity login, String name, String password, String wrong) throws Exception {
        // When a wrong password is given, it is tried first and must be refused with the server's
        // message before the right one is typed.
        if (wrong != null) {
            type(login, R.id.etUsername, name);
            type(login, R.id.etPassword, wrong);
            login.signInButton.performClick();
            await(() -> "Invalid login or password".equals(dialogText()));
        }
        type(login, R.id.etUsername, name);
        type(login, R.id.etPassword, password);
        login.signInButton.performClick();
        await(login::isFinishing);
        // As in registerLogsIn, the login result is passed to sign in / up by hand.
        shadowOf(sign).receiveResult(shadowOf(sign).getNextStartedActivityForResult().intent,
                shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        return AppFlow.next(sign, AccountActivity.class);
    }

    @Test
    public void logInAndOut() throws Exception {
        seedUser("walker", "walker@example.org", "\u0441\u0435\u043a\u0440\u0435\u04421"); // a password with letters beyond Latin-1
        SignInUpActivity sign = openSync(AppFlow.start());
        sign.signInButton.performClick();
        LoginActivity login = AppFlow.next(sign, LoginActivity.class);
        // Password reset is tried for a known email and for an unknown one, each checked by the
        // title of the dialog it brings up.
        for (String[] c : new String[][]{{"walker@example.org", "Done."}, {"nobody@example.org", "Email/Username not found"}}) {
            login.forgotPasswordText.performClick();
            Dialog form = ShadowDialog.getLatestDialog();
            ((EditText) form.findViewById(R.id.etmessage)).setText(c[0]);
            form.findViewById(R.id.btnok).performClick();
            await(() -> c[1].equals(dialogText()));
        }
        // A zeroed session time makes the login below start from an expired session.
        expireSid(login, "");
        AccountActivity acc = logIn(sign, login, "walker@example.org", "\u0441\u0435\u043a\u0440\u0435\u04421", "wrong12");
        AppPreferences prefs = new AppPreferences(acc);
        assertEquals("walker", prefs.getUserName());
        assertEquals(1, prefs.getUserLoggedIn());
        // No premium expiry is set on the server, so logging in must not unlock the guide.
        assertFalse(Upgrade.isGuideUnlocked());
        // Logging out clears the stored login and name and moves on to settings.
        acc.logoutText.performClick();
        await(acc::isFinishing);
        assertEquals(0, prefs.getUserLoggedIn());
        assertEquals("", prefs.getUserName());
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(acc).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Message of the latest AlertDialog, or null when none has been shown.
     */
    static String alertText() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage().toString();
    }

    // one change of each kind, made through the app's own database layer
    static void makeChanges() throws Exception {
        // Sights 1001 to 1004 and tour 201 are read from the installed guide;
        // retrieveOnFreshInstall checks each change made here after a restore.
        TourDatabase db = TourDatabase.getInstance();
        Sight spot = new Sight();
        spot.setName("My bench");
        spot.setSightDesc("By the sea");
        spot.setLocationLat(40.03f);
        spot.setLocationLon(-40.03f);
        db.saveSight(spot);
        Tour walk = new Tour();
        walk.setTourName("My walk");
        walk.setTourSights(new ArrayList<>(Arrays.asList(db.getSight(1001), db.getSight(1002))));
        db.saveTour(walk);
        db.markSightAsStamped(1003, 1);
        db.markSightAsBookMarked(1004, 1);
        db.markTourAsWalked(db.getTour(201), true);
        // Written to disk so that the restore can be checked to bring the file back.
        File photo = new File(Utils.ImagesCustomPath, "p1.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        db.addPhoto(db.getSight(1001), "", "p1.jpg", null, 3);
        Tour track = new Tour();
        track.setTourName("Morning");
        track.setTrackRoute("{\"path\":[[40.03,-40.03],[40.031,-40.031]]}");
        // the track's first photo was removed from the phone, its second one is there
        Files.write(new File(Utils.ImagesCustomPath, "t2.jpg").toPath(), new byte[]{4, 5, 6});
        // Track photos are listed by file name with their coordinates, and only t2.jpg exists on
        // disk.
        track.setTrackSights("[{\"imgName\":\"t1.jpg\",\"skCoordinate\":{\"latitude\":40.03,\"longitude\":-40.03}},"
                + "{\"imgName\":\"t2.jpg\",\"skCoordinate\":{\"latitude\":40.031,\"longitude\":-40.031}}]");
        db.saveTrack(track, 0);
    }

    static void select(RecyclerView list, int position) {
        // Measuring and laying out at 1000×1000 makes the RecyclerView create its view holders,
        // without which findViewHolderForAdapterPosition returns null; the click goes to the row's
        // mainContainer.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.mainContainer).performClick();
    }

    @Test
    public void backUp() throws Exception {
        seedUser("walker", "walker@example.org", "secret1");
        MainActivity main = AppFlow.start();
        makeChanges();
        AccountActivity acc = logIn(openSync(main), "walker", "secret1", null);
        acc.backupContainer.performClick();
        BackupActivity backup = AppFlow.next(acc, BackupActivity.class);
        // All the changes belong to the one installed guide, so they make up a single backup item.
        assertEquals(1, backup.backupAdapter.getItemCount());
        assertEquals("Marvenna", backup.backupItems.get(0).getLocationName());
        // Submitting with nothing selected must only warn.
        backup.findViewById(R.id.submitButton).performClick();
        assertEquals(backup.getString(R.string.select_atleast_one_item_to_backup), alertText());
        select(backup.recyclerView, 0);
        backup.findViewById(R.id.submitButton).performClick();
        await(() -> backup.getString(R.string.backup_sucessfull).equals(alertText()));
        // A successful backup leaves nothing pending, so the list shows its empty view.
        assertEquals(0, TourDatabase.getInstance().getBackUpItems().size());
        assertEquals(View.VISIBLE, backup.noDataView.getVisibility());
        // A new account screen asks the server for the list of backups, which fills TourDatabase's
        // temporary list in the background.
        acc = Robolectric.buildActivity(AccountActivity.class).setup().get();
        await(() -> TourDatabase.getTempBackupList() != null && TourDatabase.getTempBackupList().size() == 1);
        City listed = TourDatabase.getTempBackupList().get(0);
        assertEquals(502, listed.getLocationId());
        // The date the server lists must match the one stored for the downloaded guide.
        assertEquals(TourDatabase.getInstance().getDownloadedCityGuides().get(0).getBk_unix_date(), listed.getBk_unix_date());
    }

    @Test
    public void retrieveOnFreshInstall() throws Exception {
        seedUser("walker", "walker@example.org", "secret1");
        MainActivity main = AppFlow.start();
        makeChanges();
        AccountActivity acc = logIn(openSync(main), "walker", "secret1", null);
        acc.backupContainer.performClick();
        BackupActivity backup = AppFlow.next(acc, BackupActivity.class);
        select(backup.recyclerView, 0);
        backup.findViewById(R.id.submitButton).performClick();
        await(() -> backup.getString(R.string.backup_sucessfull).equals(alertText()));
        // a fresh install: the app's databases, files and settings are gone, the server keeps the backup
        for (File dir : new File[]{main.getDatabasePath("x").getParentFile(), main.getFilesDir(), main.getExternalFilesDir(null)})
            Utils.deleteDir(dir);
        // Clearing the preferences also drops the login and the session.
        new AppPreferences(main).getEditor().clear().commit();
        // The static backup list would otherwise survive the wipe in this process.
        TourDatabase.cleanTempBackupList();
        main = AppFlow.start();
        TourDatabase db = TourDatabase.getInstance();
        // Shows that the custom place really went with the wipe before anything is retrieved.
        assertTrue(db.getCsSights().isEmpty());
        AccountActivity fresh = logIn(openSync(main), "walker", "secret1", null);
        // The account screen shows how many backups are waiting, here one.
        await(() -> "(1)".equals(fresh.retrieveItemCountView.getText().toString()));
        fresh.retrieveContainer.performClick();
        RetrieveActivity retrieve = AppFlow.next(fresh, RetrieveActivity.class);
        assertEquals("Marvenna", retrieve.retrievedCities.get(0).getLocationName());
        select(retrieve.recyclerView, 0);
        retrieve.findViewById(R.id.submitButton).performClick();
        await(() -> "Retrieve successful".equals(alertText()));
        assertEquals(View.VISIBLE, retrieve.noDataView.getVisibility());
        Sight spot = db.getCsSights().get(0);
        assertEquals("My bench", spot.getName());
        assertTrue(db.getSight(1003).isStamped());
        assertTrue(db.getSight(1004).isBookMarked());
        assertTrue(db.getTour(201).isWalked());
        assertEquals("p1.jpg", db.loadPhotos(db.getSight(1001)).get(0).getPhoto_file());
        assertTrue(new File(Utils.ImagesCustomPath, "p1.jpg").exists());
        // The track's photo that was on disk comes back with the restore.
        assertTrue(new File(Utils.ImagesCustomPath, "t2.jpg").exists());
        // A fresh main screen reads the restored walk and track into its list.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < main.expandableAdapter.getGroupCount(); g++)
            for (int c = 0; c < main.expandableAdapter.getChildrenCount(g); c++)
                rows.add(main.expandableAdapter.getChild(g, c).getTourName());
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("My walk", "Morning")));
        // The restored custom walk keeps both of its sights.
        assertEquals(2, db.getTour(db.getTours().stream().filter(Tour::isCustomTour).findFirst().get().getTourId()).getTourSights().size());
    }

    @Test
    public void likeAndWalkATour() throws Exception {
        MainActivity main = AppFlow.start();
        // Group 0 is expanded so that its walks become list items.
        main.expandableListView.expandGroup(0);
        main.expandableListView.performItemClick(null, 2, 0); // the header view, then the first walk's row
        SfgWalkInfoViewActivity walk = AppFlow.next(main, SfgWalkInfoViewActivity.class);
        int tourId = walk.tour.getTourId();
        walk.optionsButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.likeButtContainer).performClick();
        // The like's alert is answered with its negative button; the vote is still stored, as
        // asserted below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // the vote is stored and sent, then the app asks for a rating
        await(() -> "We Need Your Help".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertTrue(TourDatabase.getInstance().getTour(tourId).getVoted());
        // The options button is usable again once the vote is done.
        assertTrue(walk.optionsButton.isEnabled());
        walk.optionsButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.markedAsWalkedContainer).performClick();
        // Marking a walk as walked takes effect at once, with no wait.
        assertTrue(TourDatabase.getInstance().getTour(tourId).isWalked());
    }

    @Test
    public void registerChecksFieldsAndServerRefusesTakenNameOrEmail() throws Exception {
        seedUser("walker", "walker@example.org", "secret1");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each case gives name, email, password, repeated password and the start of the expected
        // dialog title; the last two are refused by the server, one with a name that differs from
        // the seeded one only in case.
        String[][] cases = {
                {"", "a@b.org", "secret1", "secret1", "User name is empty"},
                {"ab", "a@b.org", "secret1", "secret1", "Username must be minimum 3 characters"},
                {"bad name", "a@b.org", "secret1", "secret1", "Invalid \"Username\", it should contain only letters and/or digits."},
                {"walker2", "", "secret1", "secret1", "E-mail address is empty"},
                {"walker2", "a@b", "secret1", "secret1", "E-mail address is invalid"},
                {"walker2", "a@b.org", "sec ret1", "sec ret1", "Invalid \"Password\", it should contain only letters and/or digits."},
                {"walker2", "a@b.org", "abc", "abc", "Password must be minimum 6 characters"},
                {"walker2", "a@b.org", "secret1", "secret2", "Password fields do not match"},
                {"Walker", "other@example.org", "secret1", "secret1", "This screen name has been taken. Please choose a different one."},
                {"walker3", "walker@example.org", "secret1", "secret1", "This email already exists in our database."}};
        for (String[] c : cases) {
            type(reg, R.id.etUsername, c[0]);
            type(reg, R.id.etEmail, c[1]);
            type(reg, R.id.etPassword, c[2]);
            type(reg, R.id.etRePassword, c[3]);
            // Remembering the previous dialog makes the wait hold out for this case's dialog
            // instead of passing on the last one.
            Dialog before = ShadowDialog.getLatestDialog();
            reg.registerButton.performClick();
            await(() -> ShadowDialog.getLatestDialog() != before && dialogText() != null);
            assertTrue(dialogText(), dialogText().startsWith(c[4]));
        }
        // No case may leave the user logged in.
        assertEquals(0, new AppPreferences(reg).getUserLoggedIn());
    }

    /**
     * Two ways to spoil the session: an empty sid zeroes its stored time, and any other value
     * replaces the stored sid with that value.
     */
    static void expireSid(Activity a, String sid) {
        if (sid.isEmpty()) new AppPreferences(a).getEditor().putString("SID_TIME", "0").commit();
        else new AppPreferences(a).persistSid(sid);
    }

    @Test
    public void expiredSessionIsRenewedAndTheCallRepeated() throws Exception {
        seedUser("walker", "walker@example.org", "walkingthecity2026"); // 16 characters or more
        MainActivity main = AppFlow.start();
        // Even the login starts from an unknown sid.
        expireSid(main, "gone");
        AccountActivity acc = logIn(openSync(main), "walker", "walkingthecity2026", null);
        // Backup is run once with each kind of spoiled session.
        for (String sid : new String[]{"gone", ""}) {
            // A new bookmark on each pass, 1005 and then 1006, gives each backup something to
            // send.
            TourDatabase.getInstance().markSightAsBookMarked(sid.isEmpty() ? 1005 : 1006, 1);
            acc.backupContainer.performClick();
            BackupActivity backup = AppFlow.next(acc, BackupActivity.class);
            select(backup.recyclerView, 0);
            expireSid(main, sid);
            backup.findViewById(R.id.submitButton).performClick();
            // The empty view shows that the backup went through despite the spoiled session.
            await(() -> backup.noDataView.getVisibility() == View.VISIBLE);
            assertEquals(backup.getString(R.string.backup_sucessfull), alertText());
        }
        // Listing backups is likewise tried with each kind of spoiled session.
        for (String sid : new String[]{"gone", ""}) {
            TourDatabase.cleanTempBackupList();
            expireSid(main, sid);
            Robolectric.buildActivity(AccountActivity.class).setup();
            await(() -> TourDatabase.getTempBackupList() != null && TourDatabase.getTempBackupList().size() == 1);
        }
        // The retrieve screen is given the fetched list directly, as "retrievedItems" inside its
        // "bundle" extra.
        Bundle bundle = new Bundle();
        bundle.putSerializable("retrievedItems", new ArrayList<>(TourDatabase.getTempBackupList()));
        RetrieveActivity retrieve = Robolectric.buildActivity(RetrieveActivity.class,
                new Intent(main, RetrieveActivity.class).putExtra("bundle", bundle)).setup().get();
        select(retrieve.recyclerView, 0);
        expireSid(main, "");
        retrieve.findViewById(R.id.submitButton).performClick();
        await(() -> "Retrieve successful".equals(alertText()));
    }

    @Test
    public void premiumFromTheAccountUnlocksUntilItsExpiry() throws Exception {
        seedUser("walker", "walker@example.org", "secret1");
        AccountActivity acc = logIn(openSync(AppFlow.start()), "walker", "secret1", null);
        // Expiry times are Unix seconds: one hour ahead first, then 60 s in the past.
        long now = System.currentTimeMillis() / 1000;
        premiumExpiry = "" + (now + 3600);
        // Spoiling the session makes the new account screen go back to the server, where it reads
        // the premium answer.
        expireSid(acc, "");
        Robolectric.buildActivity(AccountActivity.class).setup();
        await(Upgrade::isGuideUnlocked);
        premiumExpiry = "" + (now - 60);
        expireSid(acc, "");
        Robolectric.buildActivity(AccountActivity.class).setup();
        // An expiry already passed must lock the guide again.
        await(() -> !Upgrade.isGuideUnlocked());
    }
}
