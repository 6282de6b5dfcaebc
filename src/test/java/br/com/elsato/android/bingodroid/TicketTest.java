/*
 * Drives TicketList and TicketBoardActivity through Robolectric against a real BingoDatabase.
 * Tickets are created from the number pad, listed, opened, edited, renamed and deleted, and kept
 * across rotations. Each touch is a DOWN then an UP at one point, followed by running the main
 * looper; touchCell and pick turn a ticket cell or a pad number into that point from the view's
 * size. Dialogs are read from the latest one Robolectric recorded, and stored results are read
 * back from the database.
 */
package br.com.elsato.android.bingodroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import br.com.elsato.android.bingodroid.db.BingoDatabase;
import br.com.elsato.android.bingodroid.gui.NumberBoardView;
import br.com.elsato.android.bingodroid.gui.TicketBoardActivity;
import br.com.elsato.android.bingodroid.gui.TicketBoardView;
import br.com.elsato.android.bingodroid.gui.TicketList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The ticket list and the ticket editor, run as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {

	private BingoDatabase mDatabase;
	private ActivityController<TicketList> mListController;
	private TicketList mList;
	private ActivityController<TicketBoardActivity> mEditorController;
	private TicketBoardActivity mEditor;
	private TicketBoardView mBoard;

	@Before
	public void setUp() {
		mDatabase = new BingoDatabase(RuntimeEnvironment.getApplication());
	}

	private void openList() {
		mListController = Robolectric.buildActivity(TicketList.class).setup();
		mList = mListController.get();
		ShadowLooper.idleMainLooper();
	}

	/** Opens the editor the way the given activity asked for it. */
	private void openEditor(Intent intent) {
		mEditorController = Robolectric.buildActivity(TicketBoardActivity.class, intent).setup();
		mEditor = mEditorController.get();
		mBoard = (TicketBoardView) mEditor.findViewById(R.id.ticket_board);
		ShadowLooper.idleMainLooper();
	}

	/** Turns the device with the editor open: Android saves it and makes it anew. */
	private void rotateEditor() {
		// recreate saves the instance state, destroys the activity and builds a new one from that
		// state; the board is a new view, so it is looked up again.
		mEditor = mEditorController.recreate().get();
		mBoard = (TicketBoardView) mEditor.findViewById(R.id.ticket_board);
		ShadowLooper.idleMainLooper();
	}

	private void openEditor(long id) {
		openEditor(new Intent().putExtra(TicketBoardActivity.EXTRA_TICKET_ID, id));
	}

	static void touch(View view, float x, float y) {
		// BingoBoardView acts only when the finger is lifted; the DOWN comes first, as it would
		// from a real finger, with times and meta state left at 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// Runs what the touch posted before the test checks.
		ShadowLooper.idleMainLooper();
	}

	/** Touches a ticket cell: 5 columns and a header row over 5 rows, inside a 5 pixel padding. */
	private void touchCell(int col, int row) {
		// The column centre is 5 plus (col + 0.5) fifths of the inner width; for the row, + 1.5
		// skips the header band of the six. A 310 by 370 board puts column 0, row 0 at (35, 95).
		touch(mBoard, 5 + (col + 0.5f) * (mBoard.getWidth() - 10) / 5f,
				5 + (row + 1.5f) * (mBoard.getHeight() - 10) / 6f);
	}

	private static Dialog dialog() {
		return ShadowAlertDialog.getLatestDialog();
	}

	private static String title() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	/** Lifts the finger on a number of the open number pad: its column's 15 numbers, 5 a row. */
	private static void pick(int number) {
		NumberBoardView pad = (NumberBoardView) dialog().findViewById(R.id.number_board);
		// Treats the pad as a grid of square cells of this size, five across and three down, with
		// no gaps.
		float size = Math.round(Math.min(pad.getWidth() / 5f, pad.getHeight() / 3f));
		int index = (number - 1) % 15;
		// 7 gives index 6, so column 1, row 1, touched at (1.5 * size, 1.5 * size); 15 gives
		// column 4, row 2.
		touch(pad, (index % 5 + 0.5f) * size, (index / 5 + 0.5f) * size);
	}

	/** Types a name in the open name dialog and presses its save button. */
	private static void typeName(String name) {
		((TextView) dialog().findViewById(R.id.name)).setText(name);
		MainTest.press(DialogInterface.BUTTON_POSITIVE);
	}

	private int countTickets() {
		Cursor tickets = mDatabase.getTicketList();
		int count = tickets.getCount();
		tickets.close();
		return count;
	}

	private String storedNumbers(long id) {
		return mDatabase.getTicket(id).getCells().serialize();
	}

	@Test
	public void newTicketIsFilledFromThePadNamedAndInserted() {
		openList();
		shadowOf(mList).clickMenuItem(TicketList.MENU_ITEM_INSERT);
		openEditor(shadowOf(mList).getNextStartedActivity());
		// The intent the list started opens the editor in editing mode under the new ticket title.
		assertTrue(mEditor.isEditing());
		assertEquals(mEditor.getString(R.string.new_ticket), mEditor.getTitle());

		touchCell(Cell.B, Cell.L1);
		assertEquals(mEditor.getString(R.string.numpad_title), title());
		pick(1);
		assertFalse(dialog().isShowing());
		shadowOf(mEditor).clickMenuItem(TicketBoardActivity.MENU_ITEM_SAVE);
		// With only one cell filled, save shows the invalid ticket dialog instead of asking for a
		// name.
		assertEquals(mEditor.getString(R.string.invalid_ticket_title), title());
		MainTest.press(DialogInterface.BUTTON_POSITIVE);

		// A number used in another cell is refused and the pad stays open.
		touchCell(Cell.B, Cell.L2);
		pick(1);
		// 1 already fills B L1, so B L2 refuses it.
		assertTrue(dialog().isShowing());
		for (int i = 1; i < BingoBoardTest.TICKET.length; i++) {
			int number = BingoBoardTest.TICKET[i];
			// TICKET runs column by column and cell index 12 is the free centre (column 2, row 2),
			// so from the 12th number on the index moves one further. 33, TICKET[12], goes to cell
			// 13: column 2, row 3.
			int cell = i < 12 ? i : i + 1;
			touchCell(cell / 5, cell % 5);
			pick(number);
		}

		shadowOf(mEditor).clickMenuItem(TicketBoardActivity.MENU_ITEM_SAVE);
		// A blank name is refused with the rename error dialog, which is dismissed before the next
		// try.
		typeName(" ");
		assertEquals(mEditor.getString(R.string.rename_erro_title), title());
		MainTest.press(DialogInterface.BUTTON_POSITIVE);
		long before = System.currentTimeMillis();
		typeName("Joana");

		Cursor tickets = mDatabase.getTicketList();
		assertTrue(tickets.moveToFirst());
		assertEquals(1, tickets.getCount());
		assertEquals("Joana", tickets.getString(tickets.getColumnIndex("name")));
		// The numbers come back in TICKET's two-digit form.
		assertEquals("010203040516171819203132333446474849506162636465",
				tickets.getString(tickets.getColumnIndex("numbers")));
		assertTrue(tickets.getLong(tickets.getColumnIndex("created")) >= before);
		tickets.close();
		assertFalse(mEditor.isEditing());
		assertEquals("Joana", mEditor.getTitle());

		// Stored, it is saved as an existing ticket: no name asked again, no second row.
		shadowOf(mEditor).clickMenuItem(TicketBoardActivity.MENU_ITEM_EDIT);
		shadowOf(mEditor).clickMenuItem(TicketBoardActivity.MENU_ITEM_SAVE);
		assertFalse(mEditor.isEditing());
		assertEquals(1, countTickets());
	}

	/**
	 * Native graphics mode makes draw paint real pixels into the bitmap, which the colour checks
	 * below read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listShowsEachTicketWithCalledNumbersNameAndDateAndOpensItReadOnly() {
		long id = BingoBoardTest.insertTicket(mDatabase, "A");
		mDatabase.insertNumber(1);
		openList();

		ListView list = mList.getListView();
		View row = list.getChildAt(0);
		assertEquals("A", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// The ticket was stored moments ago, so today's date in day/month/year form is expected.
		String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		assertEquals(mList.getString(R.string.created_at, today),
				((TextView) row.findViewById(R.id.created)).getText().toString());
		TicketBoardView board = (TicketBoardView) row.findViewById(R.id.ticket_board);
		assertTrue(board.isReadOnly());
		Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
		board.draw(new Canvas(bitmap));
		// The same 5 pixel padding and 5 by 6 grid as touchCell; a height of 1.1 cells lies just
		// inside row 1, below the header band, and 2.1 inside row 2.
		float cellWidth = (board.getWidth() - 10) / 5f;
		float cellHeight = (board.getHeight() - 10) / 6f;
		// 1 (B, row 1) is called and marked red; 2 below it is not.
		assertEquals(Color.RED, bitmap.getPixel(Math.round(5 + cellWidth / 2), Math.round(5 + cellHeight * 1.1f)));
		assertFalse(Color.RED == bitmap.getPixel(Math.round(5 + cellWidth / 2), Math.round(5 + cellHeight * 2.1f)));

		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(mList).getNextStartedActivity();
		openEditor(intent);
		// The started intent carries the stored id, and the editor opens read only.
		assertEquals(id, intent.getLongExtra(TicketBoardActivity.EXTRA_TICKET_ID, 0));
		assertFalse(mEditor.isEditing());
		assertTrue(mBoard.isReadOnly());
		assertEquals("A", mEditor.getTitle());
	}

	/** Long-presses a list row and picks an entry of its context menu. */
	private void contextMenu(int position, int entry) {
		ListView list = mList.getListView();
		// The long press shows the context menu as an alert dialog whose items are picked by
		// index: the tests use 0 to edit, 1 to rename and 2 to delete.
		list.getChildAt(position).performLongClick();
		ShadowLooper.idleMainLooper();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listContextMenuEditsRenamesAndDeletesAndTheMenuDeletesAll() {
		long first = BingoBoardTest.insertTicket(mDatabase, "A");
		long second = BingoBoardTest.insertTicket(mDatabase, "B");
		openList();

		contextMenu(1, 0);
		Intent intent = shadowOf(mList).getNextStartedActivity();
		assertEquals(second, intent.getLongExtra(TicketBoardActivity.EXTRA_TICKET_ID, 0));
		// Edit from the list opens the second ticket with the editing flag set.
		assertTrue(intent.getBooleanExtra(TicketBoardActivity.EXTRA_TICKET_EDITING, false));

		contextMenu(0, 1);
		assertEquals(mList.getString(R.string.rename_title, "A"), title());
		typeName(" ");
		assertEquals(mList.getString(R.string.rename_erro_title), title());
		MainTest.press(DialogInterface.BUTTON_POSITIVE);
		typeName("Carla");
		// The typed name is stored in upper case.
		assertEquals("CARLA", mDatabase.getTicket(first).getName());

		contextMenu(0, 2);
		assertEquals(mList.getString(R.string.del_ticket_dialog_title, "CARLA"), title());
		MainTest.press(DialogInterface.BUTTON_POSITIVE);
		assertNull(mDatabase.getTicket(first));
		// The list's adapter loses the deleted row at once.
		assertEquals(1, mList.getListAdapter().getCount());

		shadowOf(mList).clickMenuItem(TicketList.MENU_ITEM_DELETE_ALL);
		MainTest.press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, mList.getListAdapter().getCount());
		assertEquals(0, countTickets());
	}

	@Test
	public void aRotationKeepsTheTicketThatTheRenameDialogIsFor() {
		BingoBoardTest.insertTicket(mDatabase, "A");
		long second = BingoBoardTest.insertTicket(mDatabase, "B");
		openList();
		contextMenu(1, 1);

		// Recreates the list while the rename dialog for ticket B is open; the restored dialog
		// still renames B.
		mList = mListController.recreate().get();
		ShadowLooper.idleMainLooper();
		assertEquals(mList.getString(R.string.rename_title, "B"), title());
		typeName("Carla");
		assertEquals("CARLA", mDatabase.getTicket(second).getName());
	}

	@Test
	public void editorEditsSavesAndCancels() {
		long id = BingoBoardTest.insertTicket(mDatabase, "A");
		openEditor(id);
		String stored = storedNumbers(id);

		shadowOf(mEditor).clickMenuItem(TicketBoardActivity.MENU_ITEM_EDIT);
		touchCell(Cell.B, Cell.L1);
		pick(15);
		shadowOf(mEditor).clickMenuItem(TicketBoardActivity.MENU_ITEM_SAVE);
		assertFalse(mEditor.isEditing());
		// Only the first two characters, B L1, change.
		assertEquals("15" + stored.substring(2), storedNumbers(id));

		shadowOf(mEditor).clickMenuItem(TicketBoardActivity.MENU_ITEM_EDIT);
		touchCell(Cell.B, Cell.L1);
		pick(14);
		shadowOf(mEditor).clickMenuItem(TicketBoardActivity.MENU_ITEM_CANCEL);
		assertFalse(mEditor.isEditing());
		// Cancel restores the last saved value on the board and leaves the stored row as it was.
		assertEquals(15, mBoard.getCells().getCell(Cell.B, Cell.L1).getValue());
		assertEquals("15" + stored.substring(2), storedNumbers(id));
	}

	@Test
	public void backWhileEditingAsksToSaveOrCancel() {
		long id = BingoBoardTest.insertTicket(mDatabase, "A");
		openEditor(id);
		shadowOf(mEditor).clickMenuItem(TicketBoardActivity.MENU_ITEM_EDIT);
		touchCell(Cell.B, Cell.L1);
		pick(15);

		mEditor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		mEditor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
		// Back while editing asks to save instead of finishing.
		assertFalse(mEditor.isFinishing());
		assertEquals(mEditor.getString(R.string.save_erro_title), title());
		MainTest.press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(mEditor.isFinishing());
		// Saving from the back dialog stores the edit before the editor finishes.
		assertEquals(15, mDatabase.getTicket(id).getCells().getCell(Cell.B, Cell.L1).getValue());
	}

	@Test
	public void editorRenamesAndDeletes() {
		long id = BingoBoardTest.insertTicket(mDatabase, "A");
		openEditor(id);

		shadowOf(mEditor).clickMenuItem(TicketBoardActivity.MENU_ITEM_RENAME);
		typeName("");
		assertEquals(mEditor.getString(R.string.rename_erro_title), title());
		MainTest.press(DialogInterface.BUTTON_POSITIVE);
		typeName("Bia");
		assertEquals("BIA", mDatabase.getTicket(id).getName());

		shadowOf(mEditor).clickMenuItem(TicketBoardActivity.MENU_ITEM_DELETE);
		assertEquals(mEditor.getString(R.string.del_ticket_dialog_title, "Bia"), title());
		MainTest.press(DialogInterface.BUTTON_POSITIVE);
		assertNull(mDatabase.getTicket(id));
		assertTrue(mEditor.isFinishing());
	}

	@Test
	public void numberPadPicksTheCircleUnderTheFingerAndNothingOffIt() {
		// An id of -1 opens an editor whose B L1 cell starts at 0.
		openEditor(-1);
		touchCell(Cell.B, Cell.L1);
		NumberBoardView pad = (NumberBoardView) dialog().findViewById(R.id.number_board);
		// Dragged off the grid and lifted below it: nothing is picked and the pad stays open.
		touch(pad, 10, pad.getHeight() + 10);
		assertTrue(dialog().isShowing());
		assertEquals(0, mBoard.getCells().getCell(Cell.B, Cell.L1).getValue());

		// A short pad: circles of 50 with a gap of (450 - 250) / 6 = 33 before each; the second is 2.
		pad.measure(MeasureSpec.makeMeasureSpec(450, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(150, MeasureSpec.AT_MOST));
		pad.layout(0, 0, 450, 150);
		// x = 33 + 50 + 33 + 25 = 141 is the centre of the second circle in the top row.
		touch(pad, 33 + 50 + 33 + 25, 25);
		assertEquals(2, mBoard.getCells().getCell(Cell.B, Cell.L1).getValue());
	}

	@Test
	public void aRotationKeepsTheOpenNumberPadOnItsCell() {
		openEditor(-1);
		touchCell(Cell.B, Cell.L3);
		rotateEditor();
		pick(7);
		// The pad made before the rotation still writes to B L3.
		assertEquals(7, mBoard.getCells().getCell(Cell.B, Cell.L3).getValue());

		// Saved, the ticket has no cell selected; the pad made before is restored all the same.
		long id = BingoBoardTest.insertTicket(mDatabase, "A");
		openEditor(id);
		shadowOf(mEditor).clickMenuItem(TicketBoardActivity.MENU_ITEM_EDIT);
		touchCell(Cell.B, Cell.L1);
		pick(15);
		shadowOf(mEditor).clickMenuItem(TicketBoardActivity.MENU_ITEM_SAVE);
		rotateEditor();
		assertFalse(mEditor.isEditing());
	}
}
