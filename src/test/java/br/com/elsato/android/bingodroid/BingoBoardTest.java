/*
 * Drives BingoBoardActivity through Robolectric and checks the database, the toasts and the
 * dialogs after each touch. Each test stores tickets and called numbers in BingoDatabase, opens
 * the activity, then lifts a finger on the centre of a number's circle. The helpers use the same
 * geometry as BingoBoardView, so touch(number) finds a circle from the view's own size in either
 * orientation. The toast count is reset before every touch, so each count belongs to the last
 * touch alone.
 */
package br.com.elsato.android.bingodroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import br.com.elsato.android.bingodroid.db.BingoDatabase;
import br.com.elsato.android.bingodroid.gui.BingoBoardActivity;
import br.com.elsato.android.bingodroid.gui.BingoBoardView;
import br.com.elsato.android.bingodroid.gui.TicketList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The bingo board's jobs, run from touches on the board as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public class BingoBoardTest {

	/** A ticket's numbers column by column: B 1-5, I 16-20, N 31 32 (free) 33 34, G 46-50, O 61-65. */
	static final int[] TICKET = { 1, 2, 3, 4, 5, 16, 17, 18, 19, 20, 31, 32, 33, 34, 46, 47, 48, 49,
			50, 61, 62, 63, 64, 65 };

	private BingoDatabase mDatabase;
	private ActivityController<BingoBoardActivity> mController;
	private BingoBoardActivity mBoard;
	private BingoBoardView mView;

	@Before
	public void setUp() throws Exception {
		MainTest.resetConfig();
		// The field is static and outlives the activity of an earlier test; setting it to -1 here
		// gives every test the same start.
		BingoBoardActivity.LAST_CALL_NUMBER = -1;
		mDatabase = new BingoDatabase(RuntimeEnvironment.getApplication());
	}

	/** Stores a ticket holding TICKET's numbers. */
	static long insertTicket(BingoDatabase database, String name) {
		StringBuilder data = new StringBuilder();
		for (int number : TICKET) {
			// Two digits per number, so 5 becomes "05" and the 24 numbers make the 48 characters
			// that CellCollection.deserialize reads.
			data.append(number < 10 ? "0" : "").append(number);
		}
		TicketData ticket = new TicketData();
		ticket.setName(name);
		ticket.setCreated(System.currentTimeMillis());
		ticket.setCells(CellCollection.deserialize(data.toString()));
		return database.insertTicket(ticket);
	}

	/** Calls every number of TICKET but the ones given. */
	private void callTicketBut(Integer... left) {
		for (int number : TICKET) {
			// The int is boxed before contains, so it matches the Integer values given; with (1,
			// 2, 3, 4) the other 20 numbers are called.
			if (!Arrays.asList(left).contains(number)) {
				mDatabase.insertNumber(number);
			}
		}
	}

	private void open() {
		mController = Robolectric.buildActivity(BingoBoardActivity.class).setup();
		mBoard = mController.get();
		mView = (BingoBoardView) mBoard.findViewById(R.id.bingo_board);
		// Runs what the activity posted to the main looper before any touch reaches the view.
		ShadowLooper.idleMainLooper();
	}

	/** Lifts a finger at a point of the board; along runs with the letter's numbers. */
	private void touch(float across, float along) {
		boolean landscape = mView.getWidth() > mView.getHeight();
		float x = landscape ? along : across;
		float y = landscape ? across : along;
		// Clears the toasts of earlier touches, so assertAlert counts only what this touch shows.
		ShadowToast.reset();
		TicketTest.touch(mView, x, y);
	}

	/** The distance from one circle to the next: a sixth of the short side and its gap. */
	private float step() {
		float diameter = Math.min(mView.getWidth(), mView.getHeight()) / 6f;
		// The short side less five circles leaves exactly one diameter, so the view's gap is
		// round(diameter / 6). A short side of 600 gives circles of 100, a gap of round(16.67) =
		// 17 and a step of 117.
		return diameter + Math.round(diameter / 6f);
	}

	/** Touches the centre of a number's circle. */
	private void touch(int number) {
		float radius = Math.min(mView.getWidth(), mView.getHeight()) / 12f;
		// The letter is (number - 1) / 15 and the position under the header (number - 1) % 15 + 1.
		// A centre at gap + k * step + radius equals step * (k + 1) - radius. With a step of 117
		// and radius 50, 20 (letter 1, position 5) is touched at across 184, along 652.
		touch(step() * ((number - 1) / 15 + 1) - radius, step() * ((number - 1) % 15 + 2) - radius);
	}

	private void assertAlert(int toasts, String alert) {
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(alert, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void touchingANumberCallsItAndTellsHowManyTicketsHoldIt() {
		insertTicket(mDatabase, "A");
		insertTicket(mDatabase, "B");
		open();

		touch(5);
		assertEquals(Arrays.asList(5), mDatabase.getNumbers());
		assertAlert(1, "2 cartelas possuem o número 5");

		touch(70);
		assertAlert(1, "0 cartela possui o número 70");

		// The header's letter B, and the gap between the circles of 1 and 2.
		touch(step() / 2, step() / 2);
		// Along is one pixel past the end of 1's circle at 2 * step, so the point falls in the gap
		// and yields no number.
		touch(step() / 2, 2 * step() + 1);
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(Arrays.asList(5, 70), mDatabase.getNumbers());
	}

	@Test
	@Config(qualifiers = "land")
	public void inLandscapeTheLettersRunDownTheLeftSide() {
		open();
		assertTrue(mView.getWidth() > mView.getHeight());

		touch(20);
		assertEquals(Arrays.asList(20), mDatabase.getNumbers());
	}

	@Test
	public void fullTicketAlertsAtTwoLeftAndWhenComplete() {
		insertTicket(mDatabase, "A");
		// Leaves 1, 2, 3 and 4 uncalled, so the ticket completes on the fourth touch.
		callTicketBut(1, 2, 3, 4);
		open();

		touch(1);
		assertAlert(1, "1 cartela possui o número 1");
		touch(2);
		assertAlert(2, "(1/1) Cartela 'A':\n- por 2 para completar");
		touch(3);
		// Column B and row 4 are complete too, but their alerts are off by default.
		touch(4);
		assertAlert(2, "(1/1) Cartela 'A':\n- COMPLETA");
	}

	@Test
	public void columnAndRowAlertsFollowTheSettings() {
		// commit writes synchronously, so the values are in place before the activity opens;
		// alertFull is off so only the column and row alerts show.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("alertFull", false).putBoolean("alertB", true)
				.putBoolean("alertR3", true).commit();
		insertTicket(mDatabase, "A");
		// 1 and 3 keep column B open, 3 and 48 keep row 3 open; that row's centre is free and 63
		// is called.
		callTicketBut(1, 3, 48);
		open();

		touch(1);
		assertAlert(2, "(1/1) Cartela 'A':\n- por 1 na coluna B");
		touch(3);
		assertAlert(2, "(1/1) Cartela 'A':\n- coluna 'B' completa\n- por 1 na linha 3");
		touch(48);
		assertAlert(2, "(1/1) Cartela 'A':\n- linha 3 completa");
	}

	@Test
	public void touchingACalledNumberRemovesItAfterConfirming() {
		mDatabase.insertNumber(7);
		mDatabase.insertNumber(8);
		open();

		touch(7);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(mBoard.getString(R.string.del_bingo_number_confirm_title),
				shadowOf(dialog).getTitle().toString());
		MainTest.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(8), mDatabase.getNumbers());

		// Removed, 7 can be called again.
		touch(7);
		assertEquals(Arrays.asList(7, 8), mDatabase.getNumbers());
	}

	@Test
	public void clearAllEmptiesTheBoardAfterConfirming() {
		mDatabase.insertNumber(7);
		mDatabase.insertNumber(8);
		open();

		shadowOf(mBoard).clickMenuItem(BingoBoardActivity.MENU_CLEAR_ALL);
		MainTest.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(mDatabase.getNumbers().isEmpty());

		touch(8);
		// After the clear, 8 is called anew and gets the count toast, not the remove dialog.
		assertAlert(1, "0 cartela possui o número 8");
	}

	@Test
	public void showLastMessageIsOfferedOnceANumberIsCalled() {
		open();
		RoboMenu menu = new RoboMenu(mBoard);
		mBoard.onCreateOptionsMenu(menu);
		mBoard.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(BingoBoardActivity.MENU_SHOW_LAST_MESSAGE).isVisible());

		touch(9);
		mBoard.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(BingoBoardActivity.MENU_SHOW_LAST_MESSAGE).isVisible());
		// Drops the toast of touch(9), so the one counted comes from the menu entry.
		ShadowToast.reset();
		shadowOf(mBoard).clickMenuItem(BingoBoardActivity.MENU_SHOW_LAST_MESSAGE);
		assertAlert(1, "0 cartela possui o número 9");
	}

	@Test
	public void ticketsEntryOpensTheTicketList() {
		open();
		shadowOf(mBoard).clickMenuItem(BingoBoardActivity.MENU_TICKETS);
		assertEquals(TicketList.class.getName(),
				shadowOf(mBoard).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void calledNumbersAreShownAgainAfterARestart() {
		open();
		touch(9);
		// The second open builds a new activity, which can only know 9 from the database.
		mController.pause().stop().destroy();

		open();
		touch(9);
		assertEquals(0, ShadowToast.shownToastCount());
		// No toast and a remove dialog show that 9 came back as called.
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
	}
}
