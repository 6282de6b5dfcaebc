/*
 * Draws the fifteen numbers of one bingo letter as a grid of circles, five across and three down,
 * and lets the user tap one to put it in the selected card cell. Before the view draws numbers or
 * takes touches, the owner must hand in the number table, the card's cells, the selected cell and
 * the activity. onMeasure then fixes the cell size and text offsets that onDraw and getCellAtPoint
 * share. A finger going down or moving highlights the number under it. Lifting it on a free number
 * sets the cell and asks the activity to close the dialog.
 */
package br.com.elsato.android.bingodroid.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import br.com.elsato.android.bingodroid.Cell;
import br.com.elsato.android.bingodroid.CellCollection;

public class NumberBoardView extends View {

	public static final String TAG = "NumberBoardView";

	/**
	 * The grid is five columns by three rows, and the tables here are indexed [row][col].
	 */
	private static final int COL_SIZE = 5;
	private static final int ROW_SIZE = 3;

	/**
	 * This is the upper bound, in pixels, on the measured width.
	 */
	public static final int WIDTH_BOARD_SIZE = 450;

	private float mCellSize;

	private CellCollection mCells;
	
	private TicketBoardActivity boardActivity;

	/**
	 * Each letter's table covers fifteen consecutive numbers, from B with 1 to 15 through O with
	 * 61 to 75, laid out in rows of five.
	 */
	public static final int[][] B = { { 1, 2, 3, 4, 5 },
			{ 6, 7, 8, 9, 10 }, { 11, 12, 13, 14, 15 } };

	public static final int[][] I = { { 16, 17, 18, 19, 20 },
			{ 21, 22, 23, 24, 25 }, { 26, 27, 28, 29, 30 } };

	public static final int[][] N = { { 31, 32, 33, 34, 35 },
			{ 36, 37, 38, 39, 40 }, { 41, 42, 43, 44, 45 } };

	public static final int[][] G = { { 46, 47, 48, 49, 50 },
			{ 51, 52, 53, 54, 55 }, { 56, 57, 58, 59, 60 } };

	public static final int[][] O = { { 61, 62, 63, 64, 65 },
			{ 66, 67, 68, 69, 70 }, { 71, 72, 73, 74, 75 } };

	public static final int[][][] NUMBERS = { B, I, N, G, O };

	/**
	 * Holds the table shown now, and onDraw draws nothing while it is null.
	 */
	private int[][] numbers = null;

	private Paint mCellValuePaint;
	private Paint mBackgroundColorField;
	private Paint mBackgroundColorTouched;
	private Paint mBackgroundColorSelected;
	private Paint mBackgroundColorDisabled;

	/**
	 * Holds the offsets from a cell's top-left corner that center one-digit or two-digit text,
	 * plus the vertical gap above the text. onMeasure sets them from the cell size.
	 */
	private float mNumberLeft = 0;
	private float mNumberDoubleLeft = 0;
	private float mNumberTop = 0;
	
	/**
	 * Holds the number under the finger, highlighted while touching. 0 means none, and the -1 from
	 * a touch off the grid matches no number.
	 */
	private int mTouchedNumber = 0;
	
	private Cell mSelectedCell;

	/** Construtor. */
	public NumberBoardView(Context context, AttributeSet attrs) {
		// Setting alpha after the colour replaces its alpha, so touched and selected circles draw
		// translucent at 100 and 150 out of 255.
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		mCellValuePaint = new Paint();
		mBackgroundColorField = new Paint();
		mBackgroundColorTouched = new Paint();
		mBackgroundColorSelected = new Paint();
		mBackgroundColorDisabled = new Paint();
		mCellValuePaint.setAntiAlias(true);
		mBackgroundColorField.setColor(0xFFFFFFFF);
		mBackgroundColorTouched.setColor(0xFFA8DCFF);
		mBackgroundColorSelected.setColor(0xFFFFFFAA);
		mBackgroundColorDisabled.setColor(0xFFAAAAAA);
		mBackgroundColorTouched.setAlpha(100);
		mBackgroundColorSelected.setAlpha(150);
	}

	public void setCells(CellCollection cells) {
		mCells = cells;
		postInvalidate();
	}
	
	public void setActivity(TicketBoardActivity board) {
		boardActivity = board;
	}

	public void setNumberCollection(int[][] numbers) {
		this.numbers = numbers;
	}
	
	public void setSelectedCell(Cell selectedCell) {
		mSelectedCell = selectedCell;
	}

	/**
	 * Splits the leftover width into six equal gaps, one before each column and one after the
	 * last, rounded to whole pixels. With a width of 450 and a cell size of 80, (450 - 400) / 6 is
	 * 8.33, so the gap is 8. If the cells fill the width, the gap is 0.
	 */
	private float getSeparacao() {
		return getWidth() > (mCellSize * COL_SIZE) ? Math.round((getWidth() - (mCellSize * COL_SIZE)) / 6f) : 0;
	}

	private int getCellAtPoint(int x, int y) {
		// onDraw draws from the view's edge with a gap before each column, so the touch is taken
		// the same way; a point before the first circle or past the grid gives -1.
		float separacao = getSeparacao();
		// With a cell of 80 and a gap of 8, x = 100 gives floor(92 / 88) = 1, and y = 170 gives
		// row 2. A hit reads numbers, so it must be set by then.
		int col = (int) Math.floor((x - separacao) / (mCellSize + separacao));
		int row = (int) Math.floor(y / mCellSize);

		Log.v(TAG, "x: " + x + " y: " + y + " col: " + col + " row: " + row);

		if ((col >= 0) && (col < COL_SIZE) && (row >= 0) && (row < ROW_SIZE))
			return numbers[row][col];
		return -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Um quadrado-padrão do bingo é 5x5... mas o tabuleiro de números é 5x3...
		int boardWidth = widthSize > WIDTH_BOARD_SIZE ? WIDTH_BOARD_SIZE : widthSize;
		// With a width of 600, boardWidth is capped at 450 and boardHeight is 270. With no padding,
		// each cell is 450/5 = 90 wide and 270/3 = 90 high, so the cell size is 90.
		int boardHeight = ROW_SIZE * boardWidth / COL_SIZE;
		// A short parent can cut the height. The cell size then follows the smaller of width/5 and
		// height/3 after padding, so the circles stay round and may not fill the width, and
		// getSeparacao spreads the rest as gaps.
		boardHeight = boardHeight > heightSize ? heightSize : boardHeight;
		mCellSize = (boardWidth - getPaddingLeft() - getPaddingRight())/(float) COL_SIZE;
		float fHeight = (boardHeight - getPaddingTop() - getPaddingBottom())/(float) ROW_SIZE;
		mCellSize = mCellSize > fHeight ? fHeight : mCellSize;
		mCellSize = Math.round(mCellSize);
		setMeasuredDimension(boardWidth, boardHeight);
		Log.v(TAG, "boardWidth: " + boardWidth + " boardHeight: " + boardHeight);

		// Text is half the cell size. The left offsets center the widest one-digit and two-digit
		// text, measured with 9 and 99.
		float cellTextSize = mCellSize * 0.5f;
		mCellValuePaint.setTextSize(cellTextSize);
		mNumberLeft = (mCellSize - mCellValuePaint.measureText("9")) / 2f;
		mNumberDoubleLeft = (mCellSize - mCellValuePaint.measureText("99")) / 2f;
		mNumberTop = (mCellSize - mCellValuePaint.getTextSize()) / 2f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (numbers != null) {

			int width = getWidth();
			int height = getHeight();
			float separacao = getSeparacao();

			Log.v(TAG, "width: " + width + " height: " + height + " mCellSize: " + mCellSize + " separacao: " + separacao);

			float circleCX = 0;
			float circleCY = 0;
			float circleRadius = 0;

			float numberAscent = mCellValuePaint.ascent();
			
			for (int col = 0; col < COL_SIZE; col++) {
				for (int row = 0; row < ROW_SIZE; row++) {

					int cellLeft = Math.round(col * (mCellSize + separacao) + separacao);
					int cellTop = Math.round(row * mCellSize);

					circleRadius = mCellSize / 2f;
					
					circleCX = cellLeft + circleRadius;
					circleCY = cellTop + circleRadius;

					int value = this.numbers[row][col];
					Paint backgroundAtualPaint = null;
					
					// Colours have a priority order. A number already used by another cell is
					// grey, even under the finger; next comes the number being touched, then the
					// selected cell's own number, and otherwise white. mCells and mSelectedCell
					// must both be set by now.
					if (mCells.exists(value) && value != mSelectedCell.getValue()) {
						backgroundAtualPaint = mBackgroundColorDisabled;
					} else if (value == mTouchedNumber) { // Se é o número sendo tocado pelo usuário
						backgroundAtualPaint = mBackgroundColorTouched;
					} else if (value == mSelectedCell.getValue()) { // Se é o número selecionado
						backgroundAtualPaint = mBackgroundColorSelected;
					} else {
						backgroundAtualPaint = mBackgroundColorField;
					}

					canvas.drawCircle(circleCX, circleCY, circleRadius, backgroundAtualPaint);

					if (value > 0) {
						mCellValuePaint.setColor(0xFF000000);
						float numberLeftAtual = value < 10 ? mNumberLeft
								: mNumberDoubleLeft;
						// ascent is negative, so subtracting it moves the baseline down by the
						// text's height above it, which puts the top of the text mNumberTop below
						// the cell top.
						canvas.drawText(Integer.toString(value), cellLeft
								+ numberLeftAtual, cellTop + mNumberTop
								- numberAscent, mCellValuePaint);
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int selected = getCellAtPoint(x, y);

		int action = event.getAction();

		switch (action) {

		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The highlight follows the finger and becomes -1 when the finger leaves the grid.
			mTouchedNumber = selected;
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger off the numbers picks nothing. On one it accepts only a number not
			// already used, or the cell's current number. It then stores the number in the selected
			// cell and closes the dialog.
			if (selected != -1 && (!mCells.exists(selected) || selected == mSelectedCell.getValue())) {
				mSelectedCell.setValue(selected);
				boardActivity.closeNumberDialog();
				mTouchedNumber = 0;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture clears the highlight without choosing anything.
			mTouchedNumber = 0;
			break;
		}

		// Redraws after every event so the highlight tracks the finger. Returning true claims the
		// gesture, so MOVE and UP keep arriving.
		postInvalidate();

		return true;
	}
}
