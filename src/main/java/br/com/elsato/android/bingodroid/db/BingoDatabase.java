package br.com.elsato.android.bingodroid.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;

import br.com.elsato.android.bingodroid.CellCollection;
import br.com.elsato.android.bingodroid.TicketData;

import java.util.ArrayList;

/**
 * Access to the tickets and numbers tables. Each write method opens the writable database and
 * closes it before returning. Read methods open the readable one and leave it to the helper.
 */
public class BingoDatabase {

	/** Nome da base de dados do bingo. */
	public static final String DATABASE_NAME = "bingodroid";
	
	/** Nome da tabela que guarda as cartelas dos jogos. */
	public static final String TICKET_TABLE_NAME = "tickets";
		
	/** Nome da tabela que guarda os numeros dos jogos. */
	public static final String NUMBER_TABLE_NAME = "numbers";
	
	
	private DatabaseHelper mOpenHelper;

	/**
	 * Método construtor padrão.
	 * 
	 * @param context o contexto desta aplicação no Android.
	 */	
	public BingoDatabase(Context context){
		mOpenHelper = new DatabaseHelper(context);
	}
	

	/**
	 * Método que retorna a lista de todas as cartelas cadastradas.
	 * 
	 * @return um objeto do tipo cursor.
	 */
	public Cursor getTicketList() {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TICKET_TABLE_NAME);

		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		// The cursor is returned open and the caller must close it. Rows come oldest first, by the
		// created column.
		return qb.query(db, null, null, null, null, null, "created ASC");
	}
	
	
	/**
	 * Método que retorna uma cartela específica.
	 * 
	 * @param ticketID identificador da cartela.
	 * @return a cartela procurada.
	 */
	public TicketData getTicket(long ticketID) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(TICKET_TABLE_NAME);
		// The id is a long, so concatenating it into the WHERE clause needs no quoting.
		qb.appendWhere(TicketColumns._ID + "=" + ticketID);
		
		TicketData ticket = null;
		Cursor c = null;
		
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			c = qb.query(db, null, null, null, null, null, null);
	
			// If no row has this id, the method returns null.
			if (c.moveToFirst()) {
				long id = c.getLong(c.getColumnIndex(TicketColumns._ID));
				long created = c.getLong(c.getColumnIndex(TicketColumns.CREATED));
				String data = c.getString(c.getColumnIndex(TicketColumns.NUMBERS));
				String name = c.getString(c.getColumnIndex(TicketColumns.NAME));
				
				ticket = new TicketData();
				ticket.setId(id);
				ticket.setCreated(created);
				// The NUMBERS column holds the text written by CellCollection.serialize, and
				// deserialize turns it back into cells.
				ticket.setCells(CellCollection.deserialize(data));
				ticket.setName(name);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return ticket;
	}
	
	
	/**
	 * Método que atualiza uma cartela.
	 * 
	 * @param ticket objeto contendo os dados da cartela que será atualizada.
	 */
	public void updateTicket(TicketData ticket) {
		ContentValues cv = new ContentValues();
		cv.put(TicketColumns.CREATED, ticket.getCreated());
		cv.put(TicketColumns.NUMBERS, ticket.getCells().serialize());
		cv.put(TicketColumns.NAME, ticket.getName());

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// If no row has this id, no row is changed and no error is raised.
		db.update(TICKET_TABLE_NAME, cv, TicketColumns._ID + "=" + ticket.getId(), null);
		db.close();
	}

	
	/**
	 * Método para atualizar o nome de um jogador de uma determinada cartela.
	 * 
	 * @param id identificador da cartela que será atualizada.
	 * @param newPlayerName Novo nome do jogador que será atualizado.
	 */
	public void updateNameTicket(long id, String newPlayerName) {
		ContentValues cv = new ContentValues();
		// The name is stored upper-cased here, while insertTicket and updateTicket store it as
		// given. A null name throws before the database is opened.
		cv.put(TicketColumns.NAME, newPlayerName.toUpperCase());

		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.update(TICKET_TABLE_NAME, cv, TicketColumns._ID + "=" + id, null);
		db.close();
	}
	
	
	/**
	 * Método para inserir uma cartela.
	 * 
	 * @param ticket objeto que será inserido na tabela de cartelas.
	 * @return o id que identifica a cartela inserida.
	 */
	public long insertTicket(TicketData ticket) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		cv.put(TicketColumns.CREATED, ticket.getCreated());
		cv.put(TicketColumns.NUMBERS, ticket.getCells().serialize());
		cv.put(TicketColumns.NAME, ticket.getName());

		long ticketId = db.insert(TICKET_TABLE_NAME, null, cv);
		db.close();
		
		// SQLiteDatabase.insert returns -1 on failure. The ticket's id is set only when the insert
		// succeeds.
		if (ticketId <= 0) {
			throw new SQLException("Failed to insert ticket.");
		} else {
			ticket.setId(ticketId);
		}

		return ticketId;
	}
	
	
	/**
	 * Método que remove uma cartela específica.
	 * 
	 * @param ticketID identificador da cartela.
	 */
	public void deleteTicket(long ticketID) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.delete(TICKET_TABLE_NAME, TicketColumns._ID + "=" + ticketID, null);
		db.close();
	}
	
	
	/**
	 * Método para remover todas as cartelas da base de dados.
	 */
	public void deleteAllTickets() {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.delete(TICKET_TABLE_NAME, null, null);
		db.close();
	}
	
	
	/**
	 * Método para recuperar a lista de números já sorteados.
	 * 
	 * @return vetor com os números sorteados.
	 */
	public ArrayList<Integer> getNumbers() {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(NUMBER_TABLE_NAME);
		
		Cursor c = null;
		ArrayList<Integer> numbers = new ArrayList<Integer>();
		
		try {
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();
			// Numbers come back sorted by value, not in the order they were drawn. An empty table
			// gives an empty list.
			c = qb.query(db, null, null, null, null, null, "number asc");
			
			while(c.moveToNext()) {
				int number = c.getInt(c.getColumnIndex(NumberColumns.NUMBER));
				numbers.add(number);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		
		return numbers;
	}
	
	
	/**
	 * Método que insere um número na base de dados.
	 * 
	 * @param number número que será inserido na base de dados.
	 * @return o indice do número que foi inserido.
	 */
	public long insertNumber(int number){
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		
		ContentValues cv = new ContentValues();
		cv.put(NumberColumns.CREATED, System.currentTimeMillis());
		cv.put(NumberColumns.NUMBER, number);

		long id = db.insert(NUMBER_TABLE_NAME, null, cv);
		db.close();

		// Same rule as insertTicket: -1 from insert becomes an SQLException. The database is
		// already closed at that point.
		if (id <= 0) {
			throw new SQLException("Failed to insert number.");
		}
		
		return id;
	}
	

	/**
	 * Método para remover um número específico da base de dados.
	 * 
	 * @param number número a ser removido.
	 */
	public void deleteNumber(int number) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// Every row holding this value is deleted, so duplicate rows go together.
		db.delete(NUMBER_TABLE_NAME, NumberColumns.NUMBER + "=" + number, null);
		db.close();
	}
	
	
	/**
	 * Método para remover todos os números sorteados.
	 */
	public void deleteAllNumbers() {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		db.delete(NUMBER_TABLE_NAME, null, null);
		db.close();
	}
	
	
	/**
	 * Fecha a base de dados.
	 */
	public void close() {
		mOpenHelper.close();
	}
}
