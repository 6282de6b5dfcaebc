/*
 * Shows one bingo ticket's grid and lets the user create, edit, rename or delete it, storing it
 * through BingoDatabase. onCreate either builds a blank new ticket or loads a stored one by its id
 * extra, then gives its cells and the database's numbers to the TicketBoardView. The editing flag
 * is kept in the intent's extras, so it is still there after the activity is recreated, and it
 * drives both the board's read-only state and which menu group is visible. Saving a new ticket
 * goes through a name dialog that inserts it, while saving an existing one updates it. Back while
 * editing asks whether to save or discard, and the number pad dialog is built once and pointed at
 * the selected cell each time it is shown.
 */
package br.com.elsato.android.bingodroid.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.elsato.android.bingodroid.Cell;
import br.com.elsato.android.bingodroid.CellCollection;
import br.com.elsato.android.bingodroid.R;
import br.com.elsato.android.bingodroid.TicketData;
import br.com.elsato.android.bingodroid.db.BingoDatabase;

public class TicketBoardActivity extends Activity {
	public static final int MENU_ITEM_INSERT = Menu.FIRST;
	public static final int MENU_ITEM_EDIT = Menu.FIRST + 1;
	public static final int MENU_ITEM_RENAME = Menu.FIRST + 2;
	public static final int MENU_ITEM_DELETE = Menu.FIRST + 3;
	public static final int MENU_ITEM_SAVE = Menu.FIRST + 4;
	public static final int MENU_ITEM_CANCEL = Menu.FIRST + 5;
	
	public static final String EXTRA_TICKET_ID = "ticket_id";
	public static final String EXTRA_TICKET_EDITING = "ticket_editing";

	public static final String TAG = "TicketBoardActivity";
	
	/**
	 * Ids passed to showDialog; onCreateDialog builds each dialog once per id, so anything that
	 * depends on the current ticket is refreshed in onPrepareDialog.
	 */
	private static final int DIALOG_SET_NAME = 0;
	private static final int DIALOG_RENAME = 1;
	private static final int DIALOG_DELETE = 2;
	public static final int DIALOG_NUMBER = 3;
	private static final int DIALOG_WARNING_NEW_NAME = 4;
	private static final int DIALOG_WARNING_RENAME = 5;
	private static final int DIALOG_WARNING_SAVE = 6;
	private static final int DIALOG_WARNING_NUMBER = 7;
	private static final int DIALOG_WARNING_NUMBER_COL = 8;
	private static final int DIALOG_WARNING_NUMBER_EXISTS = 9;
	private static final int DIALOG_INVALID_TICKET = 10;


	/**
	 * Assigned only when the DIALOG_NUMBER dialog is first created, and null before that.
	 */
	private NumberBoardView mNumberBoard;
	/**
	 * Kept so that closeNumberDialog can dismiss the pad.
	 */
	private AlertDialog mNumberAlertDialog;
	private TicketBoardView mTicketBoard;
	private TicketData mTicket;
	private TextView mRenameInput;
	private TextView mNewNameInput;
	private BingoDatabase mDatabase;
	/**
	 * True from onCreate for a blank ticket until the name dialog inserts it; save and cancel
	 * branch on it.
	 */
	private boolean mNew = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "Activity State: onCreate()");

		setContentView(R.layout.ticket_board);
		mTicketBoard = (TicketBoardView) findViewById(R.id.ticket_board);
		mDatabase = new BingoDatabase(getApplicationContext());
		
		// A missing id extra reads as the default -1 and means a new ticket.
		if (getIntent().getLongExtra(EXTRA_TICKET_ID, -1) == -1) {
			// Ticket novo
			mTicket = new TicketData();
			mTicket.setCells(
					CellCollection.deserialize(
							"000000000000000000000000000000000000000000000000"));
			mNew = true;
			setEditing(true);
			setTitle(R.string.new_ticket);
		} else {
			// Ticket existente
			mTicket = mDatabase.getTicket(getIntent().getLongExtra(EXTRA_TICKET_ID, 0));
			// Reapplies the flag kept in the intent: false for a ticket just opened, or the
			// previous mode when the activity is recreated.
			setEditing(isEditing());
			setTitle(mTicket.getName());
		}
		
		if(savedInstanceState != null) {
			// recuperando as células preenchidas
			String serialized = savedInstanceState.getString("cells");
			int selectedPlace = savedInstanceState.getInt("selected");
			
			mTicket.setCells(CellCollection.deserialize(serialized));
			
			// The place is col * 5 + row, so a saved 13 gives 13 / 5 = 2 and 13 % 5 = 3; -1 means
			// no cell was selected.
			if(selectedPlace != -1)
				mTicketBoard.setSelectedCell(mTicket.getCells().getCell(selectedPlace / 5, selectedPlace % 5));
		}
		// Runs after the restore so that the board receives the restored cells and not the loaded
		// ones.
		mTicketBoard.setCells(mTicket.getCells());
		mTicketBoard.setNumbers(mDatabase.getNumbers());
		mTicketBoard.setActivity(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cells", mTicket.getCells().serialize());
		// The selected cell is kept by its place, col * 5 + row: empty cells share the value 0.
		outState.putInt("selected",
				mTicketBoard.getSelectedCell() == null ? -1 :
					mTicketBoard.getSelectedCell().getColIndex() * 5 + mTicketBoard.getSelectedCell().getRowIndex());
	}

	/**
	 * Cria as opções de menu do ticket.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Group 0 holds the viewing actions and group 1 the editing ones; the third argument
		// orders the items within each group.
		menu.add(0, MENU_ITEM_EDIT, 0, R.string.edit_ticket).setShortcut('1',
				'e').setIcon(android.R.drawable.ic_menu_edit);
		menu.add(0, MENU_ITEM_RENAME, 1, R.string.rename_ticket).setShortcut(
				'2', 'n').setIcon(android.R.drawable.ic_menu_set_as);
		menu.add(0, MENU_ITEM_DELETE, 2, R.string.del_ticket).setShortcut('3',
				'd').setIcon(android.R.drawable.ic_menu_delete);
		menu.add(0, MENU_ITEM_INSERT, 3, R.string.add_ticket).setShortcut('4',
				'a').setIcon(android.R.drawable.ic_menu_add);
		menu.add(1, MENU_ITEM_SAVE, 0, R.string.save_ticket).setShortcut('1',
				's').setIcon(android.R.drawable.ic_menu_save);
		menu.add(1, MENU_ITEM_CANCEL, 1, R.string.cancel_ticket).setShortcut(
				'2', 'c').setIcon(android.R.drawable.ic_menu_close_clear_cancel);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// Verificando estado da view
		menu.findItem(MENU_ITEM_EDIT).setVisible(!isEditing());
		menu.findItem(MENU_ITEM_RENAME).setVisible(!isEditing());
		menu.findItem(MENU_ITEM_DELETE).setVisible(!isEditing());
		menu.findItem(MENU_ITEM_INSERT).setVisible(!isEditing());

		menu.findItem(MENU_ITEM_SAVE).setVisible(isEditing());
		menu.findItem(MENU_ITEM_CANCEL).setVisible(isEditing());

		return true;
	}

	/**
	 * Responde aos eventos de seleção de opções de menu: Editar, Excluir,
	 * Alterar Nome
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
		case MENU_ITEM_EDIT:
			setEditing(true);
			break;

		case MENU_ITEM_RENAME:
			showDialog(DIALOG_RENAME);
			break;

		case MENU_ITEM_DELETE:
			showDialog(DIALOG_DELETE);
			break;

		case MENU_ITEM_INSERT:
			// Opens a fresh instance with no stored ticket and finishes this one, so Back does not
			// return here.
			Intent i = new Intent(this, TicketBoardActivity.class);
			i.putExtra(EXTRA_TICKET_ID, -1);
			startActivity(i);
			finish();
			break;

		case MENU_ITEM_SAVE:
			save(false);
			break;

		case MENU_ITEM_CANCEL:
			cancel(false);
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog;
		LayoutInflater factory = LayoutInflater.from(this);

		switch (id) {
		case DIALOG_SET_NAME:
			final View newNameView = factory.inflate(R.layout.ticket_name, null);
			mNewNameInput = (TextView) newNameView.findViewById(R.id.name);

			dialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_menu_edit)
			.setTitle(R.string.new_ticket)
			.setView(newNameView)
			.setPositiveButton(R.string.save_ticket,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					/*
					 * Se o nome digitado for vazio, será apresentado um
					 * dialog de aviso.
					 */

					String name = mNewNameInput.getText().toString().trim();

					if (name.equals("")) {
						showDialog(DIALOG_WARNING_NEW_NAME);
					} else {
						/*
						 * Caso o nome não seja vazio o ticket é inserido
						 * no banco de dados
						 */

						mTicket.setName(name);
						// The creation time is set just before the first insert.
						mTicket.setCreated(System.currentTimeMillis());
						mDatabase.insertTicket(mTicket);
						// Stored now, it is saved as an existing ticket from here on.
						mNew = false;

						// Once inserted, the ticket leaves edit mode and the title shows its new
						// name.
						setEditing(false);
						setTitle(mTicket.getName());
					}
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.create();
			break;

		case DIALOG_RENAME:
			final View renameView = factory.inflate(R.layout.ticket_name, null);
			mRenameInput = (TextView) renameView.findViewById(R.id.name);

			dialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_menu_edit)
			.setTitle(getString(R.string.rename_title, mTicket.getName()))
			.setView(renameView)
			.setPositiveButton(R.string.save_ticket,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					/*
					 * Se o nome digitado for vazio, será apresentado um
					 * dialog de aviso.
					 */

					String name = mRenameInput.getText().toString().trim();

					if (name.equals("")) {
						showDialog(DIALOG_WARNING_RENAME);
					} else {
						/*
						 * Caso o nome não seja vazio ele é atualizado
						 * no banco de dados
						 */

						mTicket.setName(name);
						// Only the name is written; the stored cells are left as they were.
						mDatabase.updateNameTicket(mTicket.getId(), mTicket
								.getName());

						setTitle(mTicket.getName());
					}
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.create();
			break;

			/*
			 * Questionando se Realmente deseja remover o TICKET
			 */
		case DIALOG_DELETE:
			dialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_delete)
			.setTitle(R.string.del_ticket)
			.setMessage(R.string.del_ticket_confirm)
			.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					/* Ao confimar é removido do banco de dados */
					mDatabase.deleteTicket(mTicket.getId());

					// The ticket no longer exists, so the activity closes instead of showing it.
					finish();
				}
			})
			.setNegativeButton(android.R.string.no, null)
			.create();
			break;
			
		case DIALOG_NUMBER:
			View numberView = factory.inflate(R.layout.number_board, null);
			mNumberBoard = (NumberBoardView) numberView.findViewById(R.id.number_board);
			
			mNumberAlertDialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_menu_add)
				.setTitle(R.string.numpad_title)
				.setView(numberView)
				.create();
			
			dialog = mNumberAlertDialog;
			
			break;

		case DIALOG_WARNING_NEW_NAME:
			/* Aviso de nome vazio */
			dialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.rename_erro_title)
			.setMessage(R.string.rename_erro_msg)
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
				// Reopens the same name dialog instance, because onCreateDialog is not called
				// again for that id.
				public void onClick(DialogInterface dialog,
						int whichButton) {
					showDialog(DIALOG_SET_NAME);
				}
			}).create();
			break;

		case DIALOG_WARNING_RENAME:
			/* Aviso de nome vazio */
			dialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.rename_erro_title)
			.setMessage(R.string.rename_erro_msg)
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					showDialog(DIALOG_RENAME);
				}
			}).create();
			break;

		case DIALOG_WARNING_SAVE:
			dialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.save_erro_title)
			.setMessage(R.string.save_erro_msg)
			.setPositiveButton(R.string.save_ticket,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					// Back's warning saves and closes, except for a new ticket, where save turns
					// finish off so that the name dialog can be shown.
					save(true);
				}
			})
			.setNegativeButton(R.string.cancel_ticket,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					// Discarding from the warning always finishes.
					cancel(true);
				}
			}).create();
			break;

		case DIALOG_WARNING_NUMBER:
		case DIALOG_WARNING_NUMBER_COL:
		case DIALOG_WARNING_NUMBER_EXISTS:
			int msg = R.string.invalid_number_msg;
			int title = R.string.invalid_number_title;

			// The three number warnings share one builder and differ only in their message; OK
			// returns to the number pad.
			if (id == DIALOG_WARNING_NUMBER_COL) {
				msg = R.string.invalid_number_col_msg;
			} else if (id == DIALOG_WARNING_NUMBER_EXISTS) {
				msg = R.string.invalid_number_exists_msg;
			}

			dialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(title)
			.setMessage(msg)
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					showDialog(DIALOG_NUMBER);
				}
			}).create();
			break;

		case DIALOG_INVALID_TICKET:
			dialog = new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.invalid_ticket_title)
			.setMessage(R.string.invalid_ticket_msg)
			.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
				// OK only dismisses the dialog; the ticket stays in edit mode so it can be
				// corrected.
				public void onClick(DialogInterface dialog,
						int whichButton) {
				}
			}).create();
			break;

		default:
			dialog = null;
		break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		switch (id) {
		case DIALOG_RENAME:
			dialog.setTitle(getString(R.string.rename_title, mTicket.getName()));
			break;

		case DIALOG_DELETE:
			dialog.setTitle(getString(R.string.del_ticket_dialog_title, mTicket
					.getName()));
			break;
			
		// onPrepareDialog runs on every showDialog, while onCreateDialog runs once per id, so the
		// number pad is retargeted here each time. The selected cell's column picks the allowed
		// numbers. A pad restored after a rotation of a read-only ticket has no cell and is left.
		case DIALOG_NUMBER:
			Cell c = mTicketBoard.getSelectedCell();
			if (c == null)
				break;
			// NUMBERS is indexed by column, so the pad offers only that column's numbers.
			mNumberBoard.setNumberCollection(NumberBoardView.NUMBERS[c
					.getColIndex()]);
			mNumberBoard.setSelectedCell(c);
			// The pad gets the board's own cell collection, not a copy made here.
			mNumberBoard.setCells(mTicketBoard.getCells());
			mNumberBoard.setActivity(this);
			break;
		}
	}

	/**
	 * Writes the flag into the activity's intent so that isEditing reads it back; the menu picks
	 * it up the next time onPrepareOptionsMenu runs.
	 */
	public void setEditing(boolean editing) {
		mTicketBoard.setReadOnly(!editing);
		getIntent().putExtra(EXTRA_TICKET_EDITING, editing);
	}

	public boolean isEditing() {
		return getIntent().getBooleanExtra(EXTRA_TICKET_EDITING, false);
	}

	/**
	 * Stores the board's cells; finish asks for the activity to close afterwards.
	 */
	private void save(boolean finish) {
		CellCollection cell = mTicketBoard.getCells();

		if (mNew) {
			// A new ticket has to be named before it is stored, so it never closes here.
			finish = false;

			// A grid that fails isOk shows the invalid ticket warning and stays in edit mode
			// without being stored.
			if (cell.isOk()) {
				mTicket.setCells(cell);
				showDialog(DIALOG_SET_NAME);
			} else {
				showDialog(DIALOG_INVALID_TICKET);
			}
		} else {
			// An existing ticket is updated and leaves edit mode at once.
			mTicket.setCells(cell);
			mDatabase.updateTicket(mTicket);

			setEditing(false);
		}

		if (finish) {
			finish();
		}
	}

	/**
	 * Cancela a edição do ticket. O ticket volta ao estado original.
	 * 
	 * @param finish
	 *            true se deve parar a execução da view.
	 */
	private void cancel(boolean finish) {
		// Cancelando
		if (mNew) {
			// Cancelando um novo ticket não é necessário manter a edição
			setEditing(false);
			// A new ticket has nothing stored to go back to, so cancelling always closes the
			// activity.
			finish = true;
		} else {
			// Cancelando um ticket existente: the number pad changed the cells in place, so the
			// stored ones are read back.
			mTicket.setCells(mDatabase.getTicket(mTicket.getId()).getCells());
			mTicketBoard.setCells(mTicket.getCells());
			setEditing(false);
		}

		if (finish) {
			finish();
		}
	}

	/**
	 * Fecha a caixa de número.
	 */
	public void closeNumberDialog() {
		// Expects that the number dialog was already created by showDialog(DIALOG_NUMBER).
		mNumberAlertDialog.dismiss();

		// postInvalidate queues a redraw so the board shows the number just chosen.
		mTicketBoard.postInvalidate();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Log.v(TAG, "onKeyDown(): Back button pressed");
			// While editing, Back shows the save or discard warning instead of leaving.
			if (isEditing()) {
				// Giving a possibility to cancel the edition (changes will be lost)
				showDialog(DIALOG_WARNING_SAVE);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		mDatabase.close();
	}
}
