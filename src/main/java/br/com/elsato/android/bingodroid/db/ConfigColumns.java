package br.com.elsato.android.bingodroid.db;

import android.provider.BaseColumns;

/**
 * Column names for the alert configuration. _ID comes from BaseColumns.
 */
public abstract class ConfigColumns implements BaseColumns {

	/** Nome da coluna que indica a data de criação da configuração. */
	public static final String CREATED = "created";
	
	/** Indica se o alerta da cartela cheia deve estar ligado. */
	public static final String FULL = "full";

	/** Indica se o alerta nas colunas ou linhas deve estar ligado. */	
	public static final String WARNING = "warning";
}
