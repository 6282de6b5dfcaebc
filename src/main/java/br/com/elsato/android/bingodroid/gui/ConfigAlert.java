/*
 * Keeps eleven on/off alert choices for a bingo card in the default shared preferences: one for a
 * full card, one for each of the five letter columns and one for each of five rows. It lets the
 * user edit them in a multi-choice dialog. The constructor loads every flag into fields, and the
 * dialog's ticks write straight into those fields. OK saves them all back, while Cancel, Back or a
 * touch outside reloads them and throws the ticks away. isAlertCol and isAlertRow let callers ask
 * for a flag by zero-based index.
 */
package br.com.elsato.android.bingodroid.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import br.com.elsato.android.bingodroid.R;

public class ConfigAlert {

	/**
	 * These are the preference keys. Each flag's position in the dialog is fixed by the
	 * checked-items array and by the listener's switch, and both must follow the item order of
	 * R.array.config.
	 */
	private static final String ALERT_FULL = "alertFull";
	private static final String ALERT_COL_B = "alertB";
	private static final String ALERT_COL_I = "alertI";
	private static final String ALERT_COL_N = "alertN";
	private static final String ALERT_COL_G = "alertG";
	private static final String ALERT_COL_O = "alertO";
	private static final String ALERT_ROW_1 = "alertR1";
	private static final String ALERT_ROW_2 = "alertR2";
	private static final String ALERT_ROW_3 = "alertR3";
	private static final String ALERT_ROW_4 = "alertR4";
	private static final String ALERT_ROW_5 = "alertR5";

	/**
	 * The field is static, so the preferences object taken from the first context is shared by
	 * every later instance, and all instances read and write the same keys.
	 */
	private static SharedPreferences settings = null;
	private static final String TAG = "ConfigDialog";

	/**
	 * The dialog listener edits these flags live, so while a dialog is open the getters return
	 * unsaved ticks until OK saves them or cancelling reloads them.
	 */
	private boolean alertFull;

	private boolean alertColB;

	private boolean alertColI;

	private boolean alertColN;

	private boolean alertColG;

	private boolean alertColO;

	private boolean alertRow1;

	private boolean alertRow2;

	private boolean alertRow3;

	private boolean alertRow4;

	private boolean alertRow5;
	
	private Context mContext;

	public ConfigAlert(Context context) {
		mContext = context;
		if (settings == null) {
			settings = PreferenceManager.getDefaultSharedPreferences(mContext);
		}
		updateVars();
	}

	/**
	 * Reads every flag from preferences. A key never written gives the default, so a fresh install
	 * alerts only on a full card. It runs again on cancel to undo ticks made in the dialog.
	 */
	private void updateVars() {
		alertFull = settings.getBoolean(ALERT_FULL, true);
		alertColB = settings.getBoolean(ALERT_COL_B, false);
		alertColI = settings.getBoolean(ALERT_COL_I, false);
		alertColN = settings.getBoolean(ALERT_COL_N, false);
		alertColG = settings.getBoolean(ALERT_COL_G, false);
		alertColO = settings.getBoolean(ALERT_COL_O, false);
		alertRow1 = settings.getBoolean(ALERT_ROW_1, false);
		alertRow2 = settings.getBoolean(ALERT_ROW_2, false);
		alertRow3 = settings.getBoolean(ALERT_ROW_3, false);
		alertRow4 = settings.getBoolean(ALERT_ROW_4, false);
		alertRow5 = settings.getBoolean(ALERT_ROW_5, false);
	}

	public void showConfigDialog() {
		// The boolean array sets the initial ticks by position: index 0 is the full card, 1 to 5
		// are columns B to O, and 6 to 10 are rows 1 to 5. This matches the switch in
		// getMultiChoiceClickListener.
		AlertDialog infoDialog = new AlertDialog.Builder(mContext)
				.setIcon(android.R.drawable.ic_menu_view)
				.setTitle(R.string.what_warnings)
				.setMultiChoiceItems(
						R.array.config,
						new boolean[] { alertFull, alertColB, alertColI,
								alertColN, alertColG, alertColO, alertRow1,
								alertRow2, alertRow3, alertRow4, alertRow5 },
						getMultiChoiceClickListener())
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Saves all eleven flags in one edit, and commit writes them to
								// storage before returning.
								settings.edit()
										.putBoolean(ALERT_FULL, alertFull)
										.putBoolean(ALERT_COL_B, alertColB)
										.putBoolean(ALERT_COL_I, alertColI)
										.putBoolean(ALERT_COL_N, alertColN)
										.putBoolean(ALERT_COL_G, alertColG)
										.putBoolean(ALERT_COL_O, alertColO)
										.putBoolean(ALERT_ROW_1, alertRow1)
										.putBoolean(ALERT_ROW_2, alertRow2)
										.putBoolean(ALERT_ROW_3, alertRow3)
										.putBoolean(ALERT_ROW_4, alertRow4)
										.putBoolean(ALERT_ROW_5, alertRow5)
										.commit();
							}
						})
				.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Log.d(TAG, "Cancelado");
								// Reloading restores the values as last saved, which undoes any
								// ticks made since the dialog opened.
								updateVars();
							}
						})
				// Back or a touch outside drops the ticks the same way.
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						updateVars();
					}
				}).create();
		infoDialog.show();
	}

	/**
	 * Copies each tick into its field as it happens. An index outside 0 to 10 falls through the
	 * switch and changes nothing.
	 */
	private DialogInterface.OnMultiChoiceClickListener getMultiChoiceClickListener() {
		return new DialogInterface.OnMultiChoiceClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton, boolean isChecked) {
				switch (whichButton) {
				case 0:
					alertFull = isChecked;
					break;
				case 1:
					alertColB = isChecked;
					break;
				case 2:
					alertColI = isChecked;
					break;
				case 3:
					alertColN = isChecked;
					break;
				case 4:
					alertColG = isChecked;
					break;
				case 5:
					alertColO = isChecked;
					break;
				case 6:
					alertRow1 = isChecked;
					break;
				case 7:
					alertRow2 = isChecked;
					break;
				case 8:
					alertRow3 = isChecked;
					break;
				case 9:
					alertRow4 = isChecked;
					break;
				case 10:
					alertRow5 = isChecked;
					break;
				}
			}
		};
	}
	
	/**
	 * Maps a zero-based column to its flag: 0 is B, 1 is I, 2 is N, 3 is G and 4 is O. Any other
	 * value, negatives included, gives false, and isAlertCol(2), for example, returns alertColN.
	 */
	public boolean isAlertCol(int col) {
		return (col == 0 ? isAlertColB() : (col == 1 ? isAlertColI() : col == 2 ? isAlertColN() : col == 3 ? isAlertColG() : col == 4 ? isAlertColO() : false));
	}
	
	/**
	 * Uses the same mapping for rows: 0 to 4 give rows 1 to 5, and anything else gives false.
	 */
	public boolean isAlertRow(int row) {
		return (row == 0 ? isAlertRow1() : (row == 1 ? isAlertRow2() : row == 2 ? isAlertRow3() : row == 3 ? isAlertRow4() : row == 4 ? isAlertRow5() : false));
	}
	
	public boolean isAlertColB() {
		return alertColB;
	}

	/**
	 * The setters change only the in-memory flag. Nothing reaches preferences until OK is pressed
	 * in a dialog, and cancelling a dialog reloads the saved values over them.
	 */
	public void setAlertColB(boolean alertColB) {
		this.alertColB = alertColB;
	}

	public boolean isAlertColI() {
		return alertColI;
	}

	public void setAlertColI(boolean alertColI) {
		this.alertColI = alertColI;
	}

	public boolean isAlertColN() {
		return alertColN;
	}

	public void setAlertColN(boolean alertColN) {
		this.alertColN = alertColN;
	}

	public boolean isAlertColG() {
		return alertColG;
	}

	public void setAlertColG(boolean alertColG) {
		this.alertColG = alertColG;
	}

	public boolean isAlertColO() {
		return alertColO;
	}

	public void setAlertColO(boolean alertColO) {
		this.alertColO = alertColO;
	}

	public boolean isAlertRow1() {
		return alertRow1;
	}

	public void setAlertRow1(boolean alertRow1) {
		this.alertRow1 = alertRow1;
	}

	public boolean isAlertRow2() {
		return alertRow2;
	}

	public void setAlertRow2(boolean alertRow2) {
		this.alertRow2 = alertRow2;
	}

	public boolean isAlertRow3() {
		return alertRow3;
	}

	public void setAlertRow3(boolean alertRow3) {
		this.alertRow3 = alertRow3;
	}

	public boolean isAlertRow4() {
		return alertRow4;
	}

	public void setAlertRow4(boolean alertRow4) {
		this.alertRow4 = alertRow4;
	}

	public boolean isAlertRow5() {
		return alertRow5;
	}

	public void setAlertRow5(boolean alertRow5) {
		this.alertRow5 = alertRow5;
	}

	public boolean isAlertFull() {
		return alertFull;
	}

	public void setAlertFull(boolean alertFull) {
		this.alertFull = alertFull;
	}

}
