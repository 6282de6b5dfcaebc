package br.com.elsato.android.bingodroid;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.elsato.android.bingodroid.gui.AboutDialog;
import br.com.elsato.android.bingodroid.gui.BingoBoardActivity;
import br.com.elsato.android.bingodroid.gui.ConfigAlert;
import br.com.elsato.android.bingodroid.gui.TicketList;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Main menu of the application.
 */
public class Main extends ListActivity {
	private final static String TAG = "Main";
	/**
	 * Id passed to showDialog; the Activity calls onCreateDialog only the first time and reuses
	 * that dialog afterwards.
	 */
	private final static int DIALOG_ABOUT = 0;
	private List<String[]> mMenu;
	private AdView adView;
	private ConfigAlert mConfig;

	/**
	 * Initialization of the Activity after it is first created. Must at least
	 * call {@link android.app.Activity#setContentView setContentView()} to
	 * describe what is to be displayed in the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Be sure to call the super class.
		super.onCreate(savedInstanceState);

		Log.v(TAG, "Activity State: onCreate()");
		// Set the main menu layout as the content of our screen.
		setContentView(R.layout.main_menu);

		// setup the shortcut key behavior
		setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);

		// Register the ListView for Context menu creation.
		getListView().setOnCreateContextMenuListener(this);

		// Initialize data.
		mMenu = new ArrayList<String[]>();
		// Each entry is a pair of title and detail; MenuArrayAdapter shows index 0 and index 1, so
		// every entry needs both.
		mMenu.add(new String[] { getString(R.string.bingo),
				getString(R.string.start_bingo) });
		mMenu.add(new String[] { getString(R.string.tickets),
				getString(R.string.manager_ticket) });
		mMenu.add(new String[] { getString(R.string.config),
				getString(R.string.what_warnings) });
		mMenu.add(new String[] { getString(R.string.about),
				getString(R.string.development_by) });
		mMenu.add(new String[] { getString(R.string.exit),
				getString(R.string.exit_app) });

		mConfig = new ConfigAlert(this);
		
		Log.v(TAG, "criando adapter");
		// Supply a menu adapter for the list. This will populate the view.
		setListAdapter(new MenuArrayAdapter<String>(this,
				R.layout.main_menu_item, mMenu));

		// Create a banner ad.
		adView = new AdView(this,
				AdSize.BANNER, getString(R.string.ad_unit_id));

		// Add the adView to it
		LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
		layout.addView(adView);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
		
		setTitle(R.string.app_name);
		
		Log.v(TAG, "End onCreate()");
	}

	/**
	 * Called when an item is clicked.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Log.v(TAG, "onListItemClick() "+ position +" "+ id);
		// Positions follow the order entries are added to mMenu in onCreate; reordering or
		// inserting a menu entry means changing these cases too.
		switch (position) {
		// @formatter:off
		case 0:
			// start bingo board
			Intent i = new Intent(this, BingoBoardActivity.class);
			startActivity(i);
			break;
		case 1:
			i = new Intent(this, TicketList.class);
			startActivity(i);
			break;
		case 2:
			mConfig.showConfigDialog();
			break;
		case 4:
			finish();
			break;
		case 3:
			showDialog(DIALOG_ABOUT);
			break;
		}
		// @formatter:on
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids other than DIALOG_ABOUT return null.
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ABOUT:
			dialog = AboutDialog.getAboutDialog(this);
			break;
		}

		return dialog;
	}
}
