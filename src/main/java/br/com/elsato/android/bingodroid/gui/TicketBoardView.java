/*
 * Draws a five-by-five ticket grid under a header row and turns taps into cell selections.
 * onMeasure sizes the view and stores cell sizes and text offsets in the m* layout fields, which
 * onDraw then reads, so drawing depends on a prior measure pass. Cells come from setCells and
 * drawn numbers from setNumbers; a cell whose value is among those numbers gets the marked
 * background. When not read-only, onTouchEvent tracks the cell under the finger while it moves
 * and, on release, stores the selected cell and asks the activity given to setActivity to show its
 * number dialog.
 */
package br.com.elsato.android.bingodroid.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import br.com.elsato.android.bingodroid.Cell;
import br.com.elsato.android.bingodroid.CellCollection;

import java.util.ArrayList;

public class TicketBoardView extends View
{
    /**
     * Inset in pixels kept on each side of a body cell, so the primary background shows between
     * cells as grid lines.
     */
    public static final int LINE_WIDTH = 1;
    /**
     * Side in pixels used when the parent gives no exact size; see onMeasure.
     */
    public static final int DEFAULT_BOARD_SIZE = 130;

    public static final String TAG = "TicketBoardView";
    
    /**
     * Layout values computed in onMeasure: cell size, plus the offsets inside a cell for one- and
     * two-digit numbers and for header letters, with "I" centered from its own measured width.
     */
    private float mCellWidth;
    private float mCellHeight;
    private float mNumberLeft;
    private float mNumberDoubleLeft;
    private float mNumberTop;
    private float mHeaderLeft;
    private float mHeaderLeftI;
    private float mHeaderTop;

    private Paint mCellValuePaint;
    private Paint mCellHeaderPaint;

    private Paint mBackgroundColorPrimary;
    private Paint mBackgroundColorHeader;
    private Paint mBackgroundColorField;
    private Paint mBackgroundColorMarked;
    private Paint mBackgroundColorTouched;

    private Paint mBackgroundColorSelected;
    private Paint mBackgroundColorEditable;
    
    /**
     * Starts read-only, so touches are ignored and cells use the field color until
     * setReadOnly(false).
     */
    private boolean mReadonly = true;
    /**
     * mTouchedCell is the cell under the finger during a press, drawn as a row and column band;
     * mSelectedCell is the cell picked on release, drawn with its own overlay.
     */
    private Cell mTouchedCell = null;
    private Cell mSelectedCell = null;

    private CellCollection mCells = null;
    /**
     * Numbers already drawn; while null, no cell is marked.
     */
    private ArrayList<Integer> mNumbers = null;
    
    /**
     * Asked to show the number dialog; must be set before an editable board is tapped.
     */
    private Activity boardActivity;

    public TicketBoardView( Context context, AttributeSet attrs )
    {
        super( context, attrs );

        setFocusable(true);
        setFocusableInTouchMode(true);

        mCellValuePaint = new Paint();
        mCellHeaderPaint = new Paint();

        // Generics color to board.
        mBackgroundColorPrimary = new Paint();
        mBackgroundColorHeader = new Paint();
        mBackgroundColorField = new Paint();
        mBackgroundColorMarked = new Paint();
        mBackgroundColorTouched = new Paint();
        
        mBackgroundColorSelected = new Paint();
        mBackgroundColorEditable = new Paint();

        mCellValuePaint.setAntiAlias( true );
        mCellHeaderPaint.setAntiAlias( true );

        mCellHeaderPaint.setColor( Color.BLACK );
        mCellHeaderPaint.setTypeface( Typeface.DEFAULT_BOLD );

        mBackgroundColorPrimary.setColor( 0xFFB2BCD7 );
        mBackgroundColorHeader.setColor( 0xFFFFF79B );
        mBackgroundColorField.setColor( 0xFF9BFFD4 );
        mBackgroundColorMarked.setColor( Color.RED );
        mBackgroundColorTouched.setColor( 0xFFA8DCFF );
        
        mBackgroundColorSelected.setColor( 0xFFFFFFC4 );
        mBackgroundColorEditable.setColor( Color.WHITE );

        // Partial alpha makes the touch and selection overlays translucent, so cell numbers stay
        // visible beneath them.
        mBackgroundColorTouched.setAlpha( 100 );
        mBackgroundColorSelected.setAlpha( 150 );

        // Padding feeds the cell size in onMeasure and the offsets used in onDraw and
        // getCellAtPoint.
        this.setPadding( 5, 5, 5, 5 );

        Log.v( TAG, "Starting..." );
    }

    public void setCells( CellCollection cells )
    {
        mCells = cells;
        // postInvalidate schedules a redraw and may be called off the UI thread.
        postInvalidate();
    }

    public void setNumbers(ArrayList<Integer> numbers)
    {
    	// No redraw is requested; the new numbers show on the next draw, such as the one setCells
    	// schedules.
    	mNumbers = numbers;
    }

    public void setActivity(Activity board)
    {
    	boardActivity = board;
    }

    public CellCollection getCells()
    {
    	return mCells;
    }
    
    public Cell getSelectedCell()
    {
        return mSelectedCell;
    }

    public void setSelectedCell(Cell selectedCell)
    {
        // No redraw is requested; the overlay moves on the next draw.
        mSelectedCell = selectedCell;
    }

    public void setReadOnly( boolean readOnly )
    {
        mReadonly = readOnly;

        // Clearing both cells drops highlights left from editing when the mode changes.
        mTouchedCell = null;
        mSelectedCell = null;

        postInvalidate();
    }

    public boolean isReadOnly()
    {
        return mReadonly;
    }

    /**
     * Maps a touch point to a body cell, or null for the header row, the free center cell or
     * anything outside the grid. Row 0 of the view is the header, hence the minus one: with
     * padding 5, cell width 18 and height 15, point (50, 40) gives lx 45, col 2, ly 35, row 2 - 1
     * = 1, so cell (2, 1).
     */
    private Cell getCellAtPoint( int x, int y )
    {
        // Calculating column and lineNumber of the point pressed.
        int lx = x - this.getPaddingLeft();
        int ly = y - this.getPaddingTop();
        // The cast truncates toward zero, so a point in the left padding still yields column 0.
        int col = (int)( lx / mCellWidth );
        int row = (int)( ly / mCellHeight ) - 1;
        
        Log.v(TAG, "x: " + x + " y: " + y + " col: " + col + " row: " + row);

        if( ( col >= 0 && col < 5 && row >= 0 && row < 5 ) && !( row == 2 && col == 2 ) )
        {
            return mCells.getCell(col, row);
        }

        return null;
    }

    /**
     * Takes the exact size when given, else DEFAULT_BOARD_SIZE capped by an AT_MOST limit, then
     * copies a non-exact side from the other to keep the board square. Width AT_MOST 200 and
     * height AT_MOST 100 give 130 and 100, then width becomes 100, so 100 by 100; width EXACTLY
     * 300 with height UNSPECIFIED gives 300 by 300.
     */
    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
    {
        int widthMode = MeasureSpec.getMode( widthMeasureSpec );
        int widthSize = MeasureSpec.getSize( widthMeasureSpec );

        int heightMode = MeasureSpec.getMode( heightMeasureSpec );
        int heightSize = MeasureSpec.getSize( heightMeasureSpec );

        int boardWidth = DEFAULT_BOARD_SIZE;
        int boardHeight = DEFAULT_BOARD_SIZE;

        if( widthMode == MeasureSpec.EXACTLY )
        {
            boardWidth = widthSize;
        }
        else if( widthMode == MeasureSpec.AT_MOST )
        {
            if( boardWidth > widthSize )
            {
                boardWidth = widthSize;
            }
        }

        if( heightMode == MeasureSpec.EXACTLY )
        {
            boardHeight = heightSize;
        }
        else if( heightMode == MeasureSpec.AT_MOST )
        {
            if( boardHeight > heightSize )
            {
                boardHeight = heightSize;
            }
        }

        if( widthMode != MeasureSpec.EXACTLY )
        {
            boardWidth = boardHeight;
        }

        if( heightMode != MeasureSpec.EXACTLY )
        {
            boardHeight = boardWidth;
        }

        // Squaring can push a side over its AT_MOST limit, so the caps are applied again.
        if( widthMode == MeasureSpec.AT_MOST )
        {
            if( boardWidth > widthSize )
            {
                boardWidth = widthSize;
            }
        }

        if( heightMode == MeasureSpec.AT_MOST )
        {
            if( boardHeight > heightSize )
            {
                boardHeight = heightSize;
            }
        }

        // Five columns across and six rows down, a header plus five body rows; a 100 by 100 board
        // with padding 5 gives cells 18 wide and 15 high.
        mCellWidth = ( boardWidth - this.getPaddingLeft() - this.getPaddingRight() ) / 5f;
        mCellHeight = ( boardHeight - this.getPaddingTop() - this.getPaddingBottom() ) / 6f;

        setMeasuredDimension( boardWidth, boardHeight );
        
        // Digits take three quarters of the cell height and header letters 1.2 times that: 11.25
        // and 13.5 for a cell height of 15.
        float fontSizeCell = 0.75f * mCellHeight;

        mCellValuePaint.setTextSize( fontSizeCell );
        mCellHeaderPaint.setTextSize( 1.2f * fontSizeCell );

        // Centering offsets: "9" and "99" give widths for one- and two-digit values, and the top
        // offset centers a line one text size high, 1.875 in the example above.
        mNumberLeft = ( mCellWidth - mCellValuePaint.measureText( "9" ) ) / 2f;
        mNumberDoubleLeft = ( mCellWidth - mCellValuePaint.measureText( "99" ) ) / 2f;
        mNumberTop = ( mCellHeight - mCellValuePaint.getTextSize() ) / 2f;

        mHeaderLeft = ( mCellWidth - mCellHeaderPaint.measureText( "O" ) ) / 2f;
        mHeaderLeftI = ( mCellWidth - mCellHeaderPaint.measureText( "I" ) ) / 2f;
        mHeaderTop = ( mCellHeight - mCellHeaderPaint.getTextSize() ) / 2f;
    }

    @Override
    protected void onDraw( Canvas canvas )
    {
        // Paints the background, then for each column the header cell at lin 0 and each body cell
        // one row lower, then the touch and selection overlays on top when editable. Every body
        // cell is read from mCells, so setCells must have supplied a collection.
        super.onDraw( canvas );

        int boardWidth = this.getWidth();
        int boardHeight = this.getHeight();
        int paddingLeft = this.getPaddingLeft();
        int paddingTop = this.getPaddingTop();

        canvas.drawRect( 0, 0, boardWidth, boardHeight, mBackgroundColorPrimary );

        for( int col = 0; col < 5; col++ )
        {
            // ascent is negative, so subtracting it below turns a top offset into a baseline that
            // puts the glyph top at that offset.
            float ascentCellHeaderOnY = mCellHeaderPaint.ascent();
            float ascentCellValueOnY = mCellValuePaint.ascent();

            for( int lin = 0; lin < 5; lin++ )
            {
                if( lin == 0 )
                {
                    // The header ( Pointing the "BINGO" letters ).
                    int cellLeft = 2 + Math.round( paddingLeft + ( col * mCellWidth ) );
                    int cellTop = 2 + Math.round( paddingTop + ( lin * mCellHeight ) );
                    float cellRight = paddingLeft + ( ( col + 1 ) * mCellWidth ) - 2f;
                    float cellBottom = paddingTop + ( ( lin + 1 ) * mCellHeight ) - 2f;

                    canvas.drawRect( cellLeft, cellTop, cellRight, cellBottom, mBackgroundColorHeader );

                    canvas.drawText( Cell.LETRAS[ col ],
                            (Cell.LETRAS[ col ].equals( "I" ) ? mHeaderLeftI : mHeaderLeft) + cellLeft - 2f,
                            cellTop + mHeaderTop - ascentCellHeaderOnY - 3f, mCellHeaderPaint );
                }

                // The free cell ( 2, 2 ) is not drawn.
                if( lin != 2 || col != 2 )
                {
                    // The body ( Pointing the "numbers of BINGO" ).

                    int cellLeft = LINE_WIDTH + Math.round( paddingLeft + ( col * mCellWidth ) );
                    int cellTop = LINE_WIDTH + Math.round( paddingTop + ( ( lin + 1 ) * mCellHeight ) );
                    float cellRight = paddingLeft + ( ( col + 1 ) * mCellWidth ) - LINE_WIDTH;
                    float cellBottom = paddingTop + ( ( lin + 2 ) * mCellHeight ) - LINE_WIDTH;

                    // This body was divide in two.
                    Cell cell = mCells.getCell(col, lin);
                    int num = cell.getValue();

                    // First part: Point a cells with draw numbers on bingo.
                    Paint backgroundColorAtualField;

                    // Background priority: a drawn number wins, then the read-only field color,
                    // else the editable color.
                    if( mNumbers != null && mNumbers.contains(num) )
                    {
                        backgroundColorAtualField = mBackgroundColorMarked;
                    }
                    else if( isReadOnly() )
                    {
                        backgroundColorAtualField = mBackgroundColorField;
                    }
                    else
                    {
                        backgroundColorAtualField = mBackgroundColorEditable;
                    }

                    canvas.drawRect( cellLeft, cellTop, cellRight, cellBottom, backgroundColorAtualField );

                    // Second part: Point a cells with a number of ticket.
                    if( num > 0 )
                    {
                        // If the number is major than 9 case is a two digits.
                        float offsetX = ( num > 9 ? mNumberDoubleLeft : mNumberLeft );

                        // Numbers are gray while editing and black when read-only.
                        if( isReadOnly() )
                        {
                            mCellValuePaint.setColor( Color.BLACK );
                        }
                        else
                        {
                            mCellValuePaint.setColor( Color.GRAY );
                        }

                        canvas.drawText( Integer.toString( num ), cellLeft + offsetX - LINE_WIDTH,
                                cellTop + mNumberTop - ascentCellValueOnY - ( 2f * LINE_WIDTH ), mCellValuePaint );

                    }
                }
            }
        }

        // The column band runs from below the header to the bottom and the row band from the left
        // padding to the right edge; both use the translucent paint, so the touched cell where
        // they cross is tinted twice.
        if( !mReadonly && mTouchedCell != null )
        {
            // Pointing the cells where the touch occurred.
            int cellTouchedLeft = Math.round( mTouchedCell.getColIndex() * mCellWidth + paddingLeft );
            int cellTouchedTop = Math.round( ( mTouchedCell.getRowIndex() + 1 ) * mCellHeight + paddingTop );

            // Highlight the column of the touched cell.
            canvas.drawRect( cellTouchedLeft, Math.round( mCellHeight + paddingTop ), cellTouchedLeft + mCellWidth, boardHeight, mBackgroundColorTouched );
            // Highlight the row of the touched cell.
            canvas.drawRect( paddingLeft, cellTouchedTop, boardWidth, cellTouchedTop + mCellHeight, mBackgroundColorTouched );
        }

        if( !mReadonly && mSelectedCell != null )
        {
            // Pointing the selected cell.
            int cellSelectedLeft = Math.round( mSelectedCell.getColIndex() * mCellWidth + paddingLeft );
            int cellSelectedTop = Math.round( ( mSelectedCell.getRowIndex() + 1 ) * mCellHeight + paddingTop );

            canvas.drawRect( cellSelectedLeft, cellSelectedTop, cellSelectedLeft + mCellWidth, cellSelectedTop + mCellHeight, mBackgroundColorSelected );
        }
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        // When read-only the method returns false, so the event is not consumed and nothing is
        // tracked.
        if( !mReadonly )
        {
            // Pointing the cells where the touch occurred.
            int x = (int)event.getX();
            int y = (int)event.getY();

            switch( event.getAction() )
            {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                {
                    // Down and move only track the cell under the finger; a null result from the
                    // header, the free center or outside clears the band.
                    mTouchedCell = getCellAtPoint( x, y );
                }
                break;
                case MotionEvent.ACTION_UP:
                {
                    // Release makes the cell under the finger the selection; releasing off the
                    // grid clears it and no dialog opens.
                    mSelectedCell = getCellAtPoint( x, y );
                    
                    if (mSelectedCell != null)
                    {
                    	boardActivity.showDialog( TicketBoardActivity.DIALOG_NUMBER );
                    }

                    invalidate();

                    // Clearing after invalidate still takes effect, because the redraw runs later,
                    // so the bands are gone in the next frame.
                    mTouchedCell = null;
                }
                break;
                case MotionEvent.ACTION_CANCEL:
                    mTouchedCell = null;
                    break;
            }

            // Every handled event schedules a redraw so highlights follow the finger.
            postInvalidate();
        }

        return !mReadonly;
    }
}
