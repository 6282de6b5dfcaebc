/*
 * Main bingo screen: it sizes the board view to the display, loads the drawn numbers and every
 * ticket from BingoDatabase, and gives the board the number list and this activity. Each newly
 * drawn number passed to addNumber is stored in memory and in the database and becomes the static
 * last call. It then triggers toasts that tell how many tickets hold the number and which tickets
 * are near a full card, column or row. Menu items open the ticket list, repeat the last message,
 * or clear all numbers after a confirm dialog.
 */
package br.com.elsato.android.bingodroid.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import br.com.elsato.android.bingodroid.Cell;
import br.com.elsato.android.bingodroid.CellCollection;
import br.com.elsato.android.bingodroid.R;
import br.com.elsato.android.bingodroid.TicketData;
import br.com.elsato.android.bingodroid.db.BingoDatabase;
import br.com.elsato.android.bingodroid.db.TicketColumns;

import java.util.ArrayList;

public class BingoBoardActivity extends Activity {

	public static final String TAG = "BingoBoardActivity";

	public static final int DIALOG_CONFIRM_DEL = 0;
	public static final int DIALOG_CONFIRM_CLEAR_ALL = 1;

	public static final int MENU_SHOW_LAST_MESSAGE = Menu.FIRST;
	public static final int MENU_TICKETS = Menu.FIRST + 1;
	public static final int MENU_CLEAR_ALL = Menu.FIRST + 2;
	
	/** Último número sorteado, ou -1 se não houver. */
	public static int LAST_CALL_NUMBER = -1;
	
	private BingoBoardView mBingoBoard;
	private BingoDatabase mDatabase;
	private ConfigAlert mConfig;
	
	/**
	 * In-memory list of drawn numbers; each add or remove here is mirrored in the database in the
	 * same step.
	 */
	private ArrayList<Integer> mNumbers;
	/**
	 * Tickets are loaded once in onCreate, and showMessage checks each drawn number against this
	 * list.
	 */
	private ArrayList<TicketData> mTickets;
	
	/**
	 * Método chamado quando a activity é criada.
	 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.v(TAG, "Activity State: onCreate()");
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bingo_board);
        
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		int newWidth = 0;
		int newHeight = 0;
		
		// In landscape the height is reduced by 40 pixels, the board is as tall as that, and its
		// width is derived from it. Example with height 480: height 440, in 73.33, margen
		// round(12.22) = 12, celula 85.33, newWidth round(85.33 * 16 + 12) = 1377.
		if (width > height) {
			// para os celulares que a orientacao padrao nao e pra baixo
			
			height = height - 40;
			
			float in = (height/6.0f);
			float margen = Math.round((height - in * 5f) / 6f);
			float celula = in + margen;
			
			newWidth = Math.round(celula * 16f + margen);
			newHeight = height;
		} else {
			// para os celulares que a orientacao padrao e pra baixo
			
			float in = (width/6.0f);
			// Portrait example with width 480: in = 80, margen = round((480 - 400) / 6) = 13,
			// celula = 93, so the board is 480 wide and round(93 * 16 + 13) = 1501 tall.
			float margen = Math.round((width - in * 5f) / 6f);
			float celula = in + margen;
			
			newWidth = width;
			newHeight = Math.round(celula * 16f + margen);
		}

		
		LinearLayout.LayoutParams params = 
			new LinearLayout.LayoutParams(newWidth, newHeight);
		
		Log.v(TAG, "display dimenssion --> width: " + newWidth + " - height: " + newHeight);
        
        mBingoBoard = (BingoBoardView)findViewById(R.id.bingo_board);
        mBingoBoard.setLayoutParams(params);
        
        mDatabase = new BingoDatabase(getApplicationContext());
        mConfig = new ConfigAlert(getApplicationContext());
        mNumbers = mDatabase.getNumbers();
        
		Cursor c = mDatabase.getTicketList();
		
		mTickets = new ArrayList<TicketData>();
		long id;
		String name;
		String data;
		long created;

		// Rebuilds each ticket row into a TicketData and deserializes the stored cell text back
		// into a CellCollection. The cursor is closed right after the loop.
		while(c.moveToNext()) {
			id = c.getLong(c.getColumnIndex(TicketColumns._ID));
            name = c.getString(c.getColumnIndex(TicketColumns.NAME));
            data = c.getString(c.getColumnIndex(TicketColumns.NUMBERS));
			created = c.getLong(c.getColumnIndex(TicketColumns.CREATED));

			TicketData ticket = new TicketData();
			ticket.setId(id);
			ticket.setName(name);
			ticket.setCreated(created);
			ticket.setCells(CellCollection.deserialize(data));
			mTickets.add(ticket);
		}
		c.close();
        
        setTitle(R.string.bingo);
        
        mBingoBoard.setNumbers(mNumbers);
        mBingoBoard.setActivity(this);
    }

    
    /**
     * Método que cria o menu para esta activity.
     */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		menu.add(Menu.NONE, MENU_SHOW_LAST_MESSAGE, Menu.NONE, R.string.show_last_message)
        .setShortcut('1', 's')
        .setIcon(android.R.drawable.ic_menu_info_details);
		
		menu.add(Menu.NONE, MENU_TICKETS, Menu.NONE, R.string.tickets)
        .setShortcut('2', 'c')
        .setIcon(android.R.drawable.ic_menu_slideshow);

		// Order 1, against Menu.NONE on the other two items, places the clear-all entry after
		// them.
		menu.add(Menu.NONE, MENU_CLEAR_ALL, 1, R.string.clear_all)
        .setShortcut('3', 'e')
        .setIcon(android.R.drawable.ic_menu_delete);
		
		return true;
	}


	/**
	 * Método que define a visibilidade dos itens do menu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// Repeat-last-message is visible only while a last call exists. -1 means none, and both
		// delete dialogs reset the value to -1.
		menu.findItem(MENU_SHOW_LAST_MESSAGE).setVisible(LAST_CALL_NUMBER != -1);
		
		return true;
	}


	/**
	 * Método que executa as ações de 'clicar' nos menus.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retorno = false;
		
	    switch (item.getItemId()) {
	    case MENU_TICKETS:
			Intent i = new Intent(BingoBoardActivity.this, TicketList.class);
			startActivity(i);
			
			retorno = true;
			break;

	    case MENU_CLEAR_ALL:
			showDialog(DIALOG_CONFIRM_CLEAR_ALL);
			
			retorno = true;
			break;

	    case MENU_SHOW_LAST_MESSAGE:
	    	showMessage(LAST_CALL_NUMBER);
			retorno = true;
			break;

	    default:
	    	retorno = super.onOptionsItemSelected(item);
			break;
	    }
	    
	    return retorno;
	}


	/**
	 * Método que trata a criação dos dialogs para confirmação das operações de remoção.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds a dialog for the two known ids and returns null for any other. Activity keeps a
		// built dialog per id and reuses it, so the listeners read state when the button is
		// clicked, not when the dialog is built.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CONFIRM_DEL:
			dialog = new AlertDialog.Builder(BingoBoardActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.del_bingo_number_confirm_title)
				.setMessage(R.string.del_bingo_number_confirm_msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The selected number is read when OK is pressed. Because it is an
						// Integer, remove(number) deletes by value, not by index, and the contains
						// check keeps a number that was never drawn from reaching the database.
						Integer number = mBingoBoard.getSelectedNumber();

						if (mNumbers.contains(number)) {
							mNumbers.remove(number);
							mDatabase.deleteNumber(number);
							mBingoBoard.invalidate();
							
							LAST_CALL_NUMBER = -1;
						}
					}
				})
				.setNegativeButton(R.string.cancel_ticket, null)
				.create();
			
			break;

		case DIALOG_CONFIRM_CLEAR_ALL:
			dialog = new AlertDialog.Builder(BingoBoardActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.del_all_bingo_number_confirm_title)
				.setMessage(R.string.del_all_bingo_number_confirm_msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Clears memory and database together, then redraws the board and forgets
						// the last call.
						mNumbers.clear();
						mDatabase.deleteAllNumbers();
						mBingoBoard.invalidate();
						
						LAST_CALL_NUMBER = -1;
					}
				})
				.setNegativeButton(R.string.cancel_ticket, null)
				.create();
			
			break;
		}

		return dialog;
	}
	
	
	/**
	 * Método que adiciona um número para ser exibido pelo bingo.
	 * 
	 * @param number número a ser adicionado.
	 */
	public void addNumber(int number) {
		// A number already drawn is ignored, so there is no duplicate row and no repeated message.
		// insertNumber throws SQLException when the row is not stored.
		if (!mNumbers.contains(number)) {
			mNumbers.add(number);
			mDatabase.insertNumber(number);
			
			LAST_CALL_NUMBER = number;
			
			showMessage(number);
		}
	}
	
	
	/**
	 * Método que mostra mensagens de alerta.
	 * 
	 * @param number número que está sendo usado como referência para as mensagens de alerta.
	 */
	private void showMessage(int number) {
		// Collects one alert text for each ticket that holds the number and is close to a win. It
		// then shows a count toast, followed by each alert as its own long toast.
		ArrayList<String> buffer = new ArrayList<String>();
		
		StringBuffer sb;
		int count = 0;
		int i;
		
		for (i = 0; i < mTickets.size(); i++) {
			TicketData ticket = mTickets.get(i);
			if (ticket.hasNumber(number)) {
				count++;

				sb = new StringBuffer("Cartela '");
				sb.append(ticket.getName());
				sb.append("':");

				int col = ticket.getCells().getCell(number).getColIndex();
				int row = ticket.getCells().getCell(number).getRowIndex();

				int qtd;
				boolean showAlert = false;
				// The full-card alert fires at 0 left or at most 2 left, and howManyLeft counts
				// against every drawn number. Example: 2 left appends 'por 2 para completar'.
				if (mConfig.isAlertFull()) {
					qtd = ticket.howManyLeft(mNumbers);

					if (qtd == 0) {
						sb.append("\n- COMPLETA");
						showAlert = true;
					} else if (qtd <= 2) {
						sb.append("\n- por ");
						sb.append(qtd);
						sb.append(" para completar");
						showAlert = true;
					}
				}
				
				// Column and row alerts are checked only for the column and row of the cell
				// holding this number, and fire only at 0 or 1 left.
				if (mConfig.isAlertCol(col)) {
					qtd = ticket.howManyLeftCol(col, mNumbers);

					if (qtd == 0) {
						sb.append("\n- coluna '");
						sb.append(Cell.LETRAS[col]);
						sb.append("' completa");
						showAlert = true;
					} else if (qtd == 1) {
						sb.append("\n- por 1 na coluna ");
						sb.append(Cell.LETRAS[col]);
						showAlert = true;
					}
				}

				if (mConfig.isAlertRow(row)) {
					qtd = ticket.howManyLeftRow(row, mNumbers);

					if (qtd == 0) {
						sb.append("\n- linha ");
						// Rows are shown counting from one, so row index 0 reads 'linha 1'.
						sb.append(row + 1);
						sb.append(" completa");
						showAlert = true;
					} else if (qtd == 1) {
						sb.append("\n- por 1 na linha ");
						sb.append(row + 1);
						showAlert = true;
					}
				}

				// A ticket that holds the number but raises no alert still counts toward the total
				// toast.
				if (showAlert) {
					buffer.add(sb.toString());
				}
			}
		}

		// The plural text is used only above one, so a count of 0 or 1 gets the singular wording.
		if (count > 1) {
			Toast.makeText(BingoBoardActivity.this,
					count + " cartelas possuem o número " + number,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(BingoBoardActivity.this,
					count + " cartela possui o número " + number,
					Toast.LENGTH_SHORT).show();
		}

		// Each alert gets an '(i/n)' prefix, for example '(1/3)' for the first of three, so the
		// queued long toasts can be told apart.
		for (i = 0; i < buffer.size(); i++) {
			Toast.makeText(BingoBoardActivity.this, "("+(i+1)+"/"+buffer.size()+") "+buffer.get(i),
					Toast.LENGTH_LONG).show();
		}
	}
}
