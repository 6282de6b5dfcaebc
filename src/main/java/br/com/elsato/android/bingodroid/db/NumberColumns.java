package br.com.elsato.android.bingodroid.db;

import android.provider.BaseColumns;

/**
 * Columns of the numbers table: one row per drawn number, with the time in milliseconds when it
 * was stored.
 */
public abstract class NumberColumns implements BaseColumns {
	
	/** Nome da coluna que identifica o numero. */
	public static final String NUMBER = "number";
	
	/** Nome da coluna que identifica a data de criacao do numero. */
	public static final String CREATED = "created";
}
