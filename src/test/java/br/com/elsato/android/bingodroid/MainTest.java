/*
 * Opens the app's launcher activity with Robolectric and runs the entries of its main list: the
 * rows and their texts, exit, the alert settings dialog and the about page. The static helpers
 * serve other tests too: resetConfig is called by BingoBoardTest before each test, and press is
 * used by BingoBoardTest and TicketTest to answer their dialogs.
 */
package br.com.elsato.android.bingodroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.elsato.android.bingodroid.gui.ConfigAlert;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Starts the app as Android does, from the manifest's launcher entry, and runs the main menu's
 * entries. Run alone, it is the way to start the app here.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private Main mMain;
	private ListView mList;

	/** ConfigAlert keeps the preferences of the first context it gets; each test has its own. */
	public static void resetConfig() throws Exception {
		Field settings = ConfigAlert.class.getDeclaredField("settings");
		settings.setAccessible(true);
		// The field is static, so set takes null for the instance.
		settings.set(null, null);
	}

	@Before
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		resetConfig();
		Context context = RuntimeEnvironment.getApplication();
		// This is the intent the manifest's launcher entry declares, so the test starts whatever
		// activity that entry names.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher =
				(Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// The cast requires the launcher to be Main; setup takes the activity through create,
		// start and resume.
		mMain = (Main) Robolectric.buildActivity(launcher, launch).setup().get();
		mList = mMain.getListView();
		ShadowLooper.idleMainLooper();
	}

	private void click(int position) {
		shadowOf(mList).performItemClick(position);
		// Runs what the click posted to the main looper before the test checks the result.
		ShadowLooper.idleMainLooper();
	}

	/** Presses a button of the dialog on screen; its listener runs through the main looper. */
	static void press(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void showsTheFiveEntriesWithTheirDetails() {
		int[][] entries = { { R.string.bingo, R.string.start_bingo },
				{ R.string.tickets, R.string.manager_ticket }, { R.string.config, R.string.what_warnings },
				{ R.string.about, R.string.development_by }, { R.string.exit, R.string.exit_app } };

		// Counts the rows the list has laid out, one for each entry.
		assertEquals(entries.length, mList.getChildCount());
		for (int i = 0; i < entries.length; i++) {
			View row = mList.getChildAt(i);
			assertEquals(mMain.getString(entries[i][0]),
					((TextView) row.findViewById(R.id.name)).getText().toString());
			assertEquals(mMain.getString(entries[i][1]),
					((TextView) row.findViewById(R.id.detail)).getText().toString());
		}
	}

	@Test
	public void exitFinishes() {
		click(4);
		assertTrue(mMain.isFinishing());
	}

	@Test
	public void configStoresTheTicksOnOkAndDropsThemOnCancel() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mMain);

		click(2);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView items = dialog.getListView();
		// Eleven entries; the keys stored below show index 1 ticking the B column alert and index
		// 10 the row 5 alert.
		assertEquals(11, items.getCount());
		assertEquals("Cartela completa", items.getItemAtPosition(0));
		assertEquals("Linha 5", items.getItemAtPosition(10));
		shadowOf(items).performItemClick(1);
		shadowOf(items).performItemClick(10);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs.getBoolean("alertB", false));
		assertTrue(prefs.getBoolean("alertR5", false));

		click(2);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The full ticket alert starts ticked, so this click unticks it before Cancel.
		shadowOf(dialog.getListView()).performItemClick(0);
		press(DialogInterface.BUTTON_NEGATIVE);
		// What Cancel drops is not stored by a later OK either.
		click(2);
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs.getBoolean("alertFull", false));
	}

	@Test
	public void aboutShowsTheAboutPage() {
		click(3);
		ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		// The dialog's view is a WebView, and its last loaded data is the about page's HTML.
		String page = shadowOf((WebView) dialog.getView()).getLastLoadData().data;
		assertTrue(page.contains("<h3>BingoDroid</h3>"));
	}
}
