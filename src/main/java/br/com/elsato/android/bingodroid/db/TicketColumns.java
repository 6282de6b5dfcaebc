package br.com.elsato.android.bingodroid.db;

import android.provider.BaseColumns;

/**
 * Ticket columns. NUMBERS holds the serialized cell collection as TEXT.
 */
public abstract class TicketColumns implements BaseColumns {
	
	/** Nome da coluna que identifica a cartela. */
	public static final String NAME = "name";
	
	/** Nome da coluna que identifica a data de criacao da cartela. */
	public static final String CREATED = "created";
	
	/** Nome da coluna que guarda os dados serializados das celulas da cartela. */
	public static final String NUMBERS = "numbers";
}
