/*
 * Lists saved tickets from BingoDatabase, showing each as a small read-only TicketBoardView with
 * drawn numbers marked, plus its name and creation date. updateList reloads the cursor on create,
 * on each resume and after every delete or rename, and the adapter renders rows through
 * TicketListViewBinder. Taps and the context edit item open TicketBoardActivity; the options menu
 * creates a ticket or deletes all. Rename and delete go through dialogs built once in
 * onCreateDialog and retitled in onPrepareDialog, with the chosen list position kept in fields
 * that survive recreation through the instance state.
 */
package br.com.elsato.android.bingodroid.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import br.com.elsato.android.bingodroid.CellCollection;
import br.com.elsato.android.bingodroid.R;
import br.com.elsato.android.bingodroid.db.BingoDatabase;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Date;

/**
 *  Class responsible for tickets dealings. Allows user to create new one, edit an
 *  existing one, rename the ticket and delete tickets.
 */
public class TicketList extends ListActivity
{

    public static final String TAG = "TicketList";

    /**
     * Item ids dispatched on by onOptionsItemSelected and onContextItemSelected.
     */
    public static final int MENU_ITEM_EDIT = Menu.FIRST;
    public static final int MENU_ITEM_RENAME = Menu.FIRST + 1;
    public static final int MENU_ITEM_DELETE = Menu.FIRST + 2;
    public static final int MENU_ITEM_INSERT = Menu.FIRST + 4;
    public static final int MENU_ITEM_DELETE_ALL = Menu.FIRST + 5;

    /**
     * Ids passed to showDialog and dispatched on in onCreateDialog and onPrepareDialog.
     */
    private static final int DIALOG_RENAME = 0;
    private static final int DIALOG_DELETE = 1;
    private static final int DIALOG_WARNING = 2;
    private static final int DIALOG_DELETE_ALL = 3;

    private Cursor mCursor;
    private SimpleCursorAdapter mAdapter;
    /**
     * Name field of the rename dialog, set when that dialog is created and read by its save
     * button.
     */
    private TextView mRenameInput;

    /**
     * List positions saved when a context item is chosen and read back later, when the dialog is
     * prepared or confirmed. They are kept in the instance state.
     */
    private int mRenamePositionCursor;
    private int mDeletePositionCursor;

    /**
     * Opened in onCreate and closed in onDestroy.
     */
    private BingoDatabase mDatabase;
    /**
     * Drawn numbers read once in onCreate and shared with every row through the binder; updateList
     * does not reload them.
     */
    private ArrayList<Integer> mNumbers;

    private AdView adView;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        Log.v( TAG, "Activity State: onCreate()" );

        // A dialog open before a rotation comes back with the ticket it was opened for.
        if( savedInstanceState != null )
        {
            // Keys match those written in onSaveInstanceState.
            mRenamePositionCursor = savedInstanceState.getInt( "renamePosition" );
            mDeletePositionCursor = savedInstanceState.getInt( "deletePosition" );
        }

        setContentView( R.layout.ticket_list );
        // Keys typed without opening a menu trigger menu shortcuts, such as '1' or 'a' for a new
        // ticket.
        setDefaultKeyMode( DEFAULT_KEYS_SHORTCUT );
        // Long presses on rows now call onCreateContextMenu.
        getListView().setOnCreateContextMenuListener( this );

        mDatabase = new BingoDatabase( getApplicationContext() );
        mNumbers = mDatabase.getNumbers();

        // Built with no cursor; updateList supplies it. Each column is paired with the view at the
        // same index and handed to the binder.
        mAdapter = new SimpleCursorAdapter( this, R.layout.ticket_list_item, null,
                new String[] { "numbers", "name", "created" }, new int[] { R.id.ticket_board, R.id.name, R.id.created } );

        // The binder draws every mapped view itself, in place of the adapter's default text
        // binding.
        mAdapter.setViewBinder( new TicketListViewBinder( this, mNumbers ) );

        this.updateList();
        
        setListAdapter( mAdapter );         
        
        // Create the adView
        adView = new AdView(this, AdSize.BANNER, getString(R.string.ad_unit_id));

        // Lookup the ticket list layout
        LinearLayout layout = (LinearLayout)findViewById(R.id.ticketLayout);

        // Add the adView to it
        layout.addView(adView);
        
        // Initiate a generic request to load it with an ad
        adView.loadAd(new AdRequest());          

        this.setTitle( R.string.title_ticket_list );        
        
        Log.v( TAG, "End onCreate()" );
    }

    /**
     * Swaps in a fresh query. The old cursor is released from activity management first, since
     * changeCursor closes it, and the new one is managed so the activity deactivates, requeries
     * and closes it along with its own lifecycle.
     */
    private void updateList()
    {
        if( mCursor != null )
        {
            this.stopManagingCursor( mCursor );
        }

        mCursor = mDatabase.getTicketList();
        this.startManagingCursor( mCursor );
        mAdapter.changeCursor( mCursor );
    }

    @Override
    protected void onListItemClick( ListView l, View v, int position, long id )
    {
        // id is the row's _id, and false opens the ticket in view mode.
        this.showTicket( id, false );
    }

    private void showTicket( long ticketId, boolean editMode )
    {
        // Call the class to show the ticket.
        Intent i = new Intent( this, TicketBoardActivity.class );
        i.putExtra( TicketBoardActivity.EXTRA_TICKET_ID, ticketId );
        i.putExtra( TicketBoardActivity.EXTRA_TICKET_EDITING, editMode );
        // Show the ticket.
        this.startActivity( i );
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        super.onCreateOptionsMenu( menu );

        // setShortcut takes a numeric key, then an alphabetic one.
        menu.add( 0, MENU_ITEM_INSERT, 0, R.string.add_ticket ).setShortcut( '1', 'a' ).setIcon( android.R.drawable.ic_menu_add );
        menu.add( 0, MENU_ITEM_DELETE_ALL, 1, R.string.del_all_ticket ).setShortcut( '2', 'e' ).setIcon( android.R.drawable.ic_menu_delete );

        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        boolean retorn;

        switch( item.getItemId() )
        {
            case MENU_ITEM_INSERT:
            {
                //Create a new ticket.
                Intent i = new Intent( this, TicketBoardActivity.class );
                // Passes -1 in place of a stored id, with no editing flag.
                i.putExtra( TicketBoardActivity.EXTRA_TICKET_ID, -1 );
                this.startActivity( i );

                retorn = true;
            }
            break;
            case MENU_ITEM_DELETE_ALL:
            {
                // Deletion waits for confirmation in that dialog.
                this.showDialog( DIALOG_DELETE_ALL );
                retorn = true;
            }
            break;
            default :
            {
                retorn = super.onOptionsItemSelected( item );
            }
            break;
        }

        return retorn;
    }

    @Override
    public void onCreateContextMenu( ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo )
    {
        // Builds the long-press menu titled with the ticket name; returns without items if the
        // menu info is not an adapter one or the row has no cursor.
        AdapterView.AdapterContextMenuInfo info;

        try
        {
            info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        }
        catch( ClassCastException e )
        {
            Log.e( TAG, "Menu incorreto", e );
            return;
        }

        // A cursor adapter returns its shared cursor moved to that position, so values are read
        // from it right away.
        Cursor cursor = (Cursor)this.getListAdapter().getItem(info.position);

        if( cursor == null )
        {
            return;
        }

        menu.setHeaderTitle( cursor.getString( cursor.getColumnIndex( "name" ) ) );
        menu.add( 0, MENU_ITEM_EDIT, 0, R.string.edit_ticket );
        menu.add( 0, MENU_ITEM_RENAME, 1, R.string.rename_ticket );
        menu.add( 0, MENU_ITEM_DELETE, 2, R.string.del_ticket );

    }

    @Override
    public boolean onContextItemSelected( MenuItem item )
    {
        boolean retorn;

        AdapterView.AdapterContextMenuInfo info;

        try
        {
            info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        }
        catch( ClassCastException e )
        {
            Log.e( TAG, "bad menuInfo", e );

            return false;
        }

        switch( item.getItemId() )
        {
            //Case Edit selected.
            case MENU_ITEM_EDIT:
            {
                Cursor cursor = (Cursor)this.getListAdapter().getItem(info.position);

                // Same board as a tap, but in edit mode.
                this.showTicket(cursor.getLong(cursor.getColumnIndex("_id")), true);

                retorn = true;
            }
            break;
            //Case Rename selected.
            case MENU_ITEM_RENAME:
            {
                // The position is stored, not the id; the dialog title and its confirm action both
                // look the row up again at this position.
                mRenamePositionCursor = info.position;
                this.showDialog( DIALOG_RENAME );

                retorn = true;
            }
            break;
            //Case Delete selected.
            case MENU_ITEM_DELETE:
            {
                mDeletePositionCursor = info.position;
                this.showDialog( DIALOG_DELETE );

                retorn = true;
            }
            break;
            default :
            {
                retorn = false;
            }
        }

        return retorn;
    }

    @Override
    protected Dialog onCreateDialog( final int id )
    {
        // Runs once per id; showDialog then reuses the dialog, so per-ticket text is set in
        // onPrepareDialog. Unknown ids give null.
        Dialog dialog;
        AlertDialog.Builder alert;
        LayoutInflater factory = LayoutInflater.from( this );
        View renameView;

        switch( id )
        {
            case DIALOG_DELETE_ALL:
            {
                alert =
                        new AlertDialog.Builder( this ).setIcon( android.R.drawable.ic_delete ).setTitle( R.string.del_all_ticket ).setMessage( R.string.del_all_ticket_confirm ).setPositiveButton( android.R.string.yes,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick( DialogInterface dialog, int whichButton )
                                    {
                                        mDatabase.deleteAllTickets();
                                        updateList();
                                    }
                                } ).setNegativeButton( android.R.string.no, null );
                dialog = alert.create();
            }
            break;
            case DIALOG_DELETE:
            {
                alert =
                        new AlertDialog.Builder( this ).setIcon( android.R.drawable.ic_delete ).setTitle( R.string.del_ticket ).setMessage( R.string.del_ticket_confirm ).setPositiveButton( android.R.string.yes,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick( DialogInterface dialog, int whichButton )
                                    {
                                        // The row is read at the saved position when the user
                                        // confirms.
                                        Cursor cursor = (Cursor) getListAdapter().getItem(mDeletePositionCursor);
                                        mDatabase.deleteTicket(cursor.getLong(cursor.getColumnIndex("_id")));
                                        updateList();
                                    }
                                } ).setNegativeButton( android.R.string.no, null );
                dialog = alert.create();
            }
            break;
            case DIALOG_RENAME:
            {
                // The inflated view and mRenameInput are made once with the dialog, so the field
                // keeps its text between showings.
                renameView = factory.inflate( R.layout.ticket_name, null );
                mRenameInput = (TextView)renameView.findViewById( R.id.name );

                // The title gets an empty name here; onPrepareDialog fills in the real one.
                alert =
                        new AlertDialog.Builder( this ).setIcon( android.R.drawable.ic_menu_edit ).setView( renameView ).setTitle( getString( R.string.rename_title, "" ) ).setPositiveButton( R.string.save_ticket,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick( DialogInterface dialog, int whichButton )
                                    {
                                        // Trimmed, so a name of only spaces counts as empty and
                                        // brings up the warning instead of saving.
                                        String name = mRenameInput.getText().toString().trim();

                                        if( name.equals( "" ) )
                                        {
                                            showDialog( DIALOG_WARNING );
                                        }
                                        else
                                        {
                                            Cursor cursor = (Cursor)getListAdapter().getItem(mRenamePositionCursor);
                                            mDatabase.updateNameTicket(cursor.getLong(cursor.getColumnIndex("_id")), name);
                                            updateList();
                                        }
                                    }
                                } ).setNegativeButton( android.R.string.cancel, null );
                dialog = alert.create();
            }
            break;
            case DIALOG_WARNING:
            {
                alert =
                        new AlertDialog.Builder( this ).setIcon( android.R.drawable.ic_dialog_alert ).setTitle( R.string.rename_erro_title ).setMessage( R.string.rename_erro_msg ).setPositiveButton( android.R.string.ok,
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick( DialogInterface dialog, int whichButton )
                                    {
                                        // OK goes back to the rename dialog, which still holds the
                                        // earlier input.
                                        showDialog( DIALOG_RENAME );
                                    }
                                } );
                dialog = alert.create();
            }
            break;
            default :
            {
                dialog = null;
            }
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog( int id, Dialog dialog )
    {
        // Runs before each showing: the row at the saved position supplies the name for the title,
        // or an empty name if no row is found.
        super.onPrepareDialog( id, dialog );

        /*
         * Customize the dialog each time it is shown. The dialog already exists
         * and has previously been created.
         */
        switch( id )
        {
            /*
             * Ticket name to show in the title.
             */
            case DIALOG_RENAME:
            {
                Cursor cursor = (Cursor)this.getListAdapter().getItem(mRenamePositionCursor);
                String ticketName = ( cursor != null ? cursor.getString( cursor.getColumnIndex( "name" ) ) : "" );

                dialog.setTitle( getString( R.string.rename_title, ticketName ) );
            }
            break;
            /*
             * Ticket name to show in the title.
             */
            case DIALOG_DELETE:
            {
                Cursor cursor = (Cursor)this.getListAdapter().getItem(mDeletePositionCursor);
                String ticketName = ( cursor != null ? cursor.getString( cursor.getColumnIndex( "name" ) ) : "" );

                dialog.setTitle( getString( R.string.del_ticket_dialog_title, ticketName ) );
            }
            break;
        }
    }

    @Override
    protected void onSaveInstanceState( Bundle outState )
    {
        super.onSaveInstanceState( outState );
        // Saved so a dialog recreated after a configuration change reads the same row in
        // onPrepareDialog.
        outState.putInt( "renamePosition", mRenamePositionCursor );
        outState.putInt( "deletePosition", mDeletePositionCursor );
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
        Log.v( TAG, "TicketList.onPostResume()" );

        // Requeries each time the activity returns, so changes made in TicketBoardActivity show in
        // the list.
        this.updateList();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mDatabase.close();
    }

    /**
     * Fills each row: deserializes the numbers column into a board, hides blank names and formats
     * the creation time. Returns true for every view, so the adapter never applies its own
     * binding.
     */
    private static class TicketListViewBinder implements SimpleCursorAdapter.ViewBinder
    {
        private Context mContext;
        private ArrayList<Integer> mNumbers;

        public TicketListViewBinder( Context context, ArrayList<Integer> numbers )
        {
            mContext = context;
            mNumbers = numbers;
        }

        public boolean setViewValue( View view, Cursor cursor, int columnIndex )
        {
            String text;
            
            switch( view.getId() )
            {
            	case R.id.ticket_board:
            	{
            		String serialized = cursor.getString(cursor.getColumnIndex("numbers"));
            		CellCollection cells = null;
            		
            		try
            		{
            			cells = CellCollection.deserialize(serialized);
            		}
            		catch (Exception e)
            		{
            			// On a deserialization failure the row's _id is logged and cells stays
            			// null when handed to the board.
            			long id = cursor.getLong(cursor.getColumnIndex("_id"));
            			Log.e(TAG, String.format("Exception occurred when deserializing ticket with id %s.", id), e);
            		}
            		
            		TicketBoardView board = (TicketBoardView)view;
            		// Not focusable, so the embedded board does not take focus from the list row;
            		// it also keeps its read-only default and ignores touches.
            		board.setFocusable(false);
            		board.setCells(cells);
            		// The same shared list for every row, so each board marks the drawn numbers.
            		board.setNumbers(mNumbers);
            	}
            	break;
            	case R.id.name:
            	{
            		text = cursor.getString( columnIndex );
            		
 	                // Visibility the text.
	                TextView textView = (TextView)view;	                
	                // A blank name is GONE, so the row keeps no space for it.
	                textView.setVisibility(text == null || text.trim().equals( "" ) ? View.GONE : View.VISIBLE);
	                textView.setText(text);
            	}
            	break;
            	case R.id.created:
            		long createdAt = cursor.getLong(columnIndex);
                    
                    // A zero timestamp counts as unknown and gets no date text.
                    if (createdAt != 0)
                    {
                    	text = mContext.getString(R.string.created_at, getDateAndTimeForHumans(createdAt));
                    }              	
                    else
                    {
                    	text = null;
                    }
                    // Visibility the text.
	                TextView textView = (TextView)view;
	                // INVISIBLE rather than GONE, so the date keeps its space in the row.
	                textView.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
	                textView.setText(text);
            		break;
            }

            return true;
        }

        /**
         * Formats a millisecond timestamp as day/month/year in the default time zone, padding day
         * and month to two digits: a day of 7 becomes "07" and a getMonth() of 10 becomes "11".
         * The year is getYear() plus 1900, since Date counts years from 1900.
         */
        @SuppressWarnings( "deprecation" )
        private String getDateAndTimeForHumans( long datetime )
        {
            Date data = new Date( datetime );

            int day = data.getDate();
            // Date.getMonth() is zero-based.
            int month = data.getMonth() + 1;
            int year = ( data.getYear() + 1900 );

            String formatedDate = "";

            if( day < 10 )
            {
                formatedDate += "0";
            }

            formatedDate += day + "/";

            if( month < 10 )
            {
                formatedDate += "0";
            }

            formatedDate += month + "/" + year;


            return formatedDate;
        }
    }
}
