package br.com.elsato.android.bingodroid.gui;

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

import java.util.ArrayList;

/**
 * Draws the 75 numbers of the bingo, one circle each, under the B-I-N-G-O header: in portrait the
 * letters run across the top, in landscape down the left side. Called numbers are marked. Lifting
 * the finger on a number calls it, or asks to remove it when it is already called.
 */
public class BingoBoardView extends View {

	public static final String TAG = "BingoBoardView";

	/** Cells along the long side: the header and the 15 numbers of a letter. */
	private static final int LONG_SIZE = 16;
	/** Cells along the short side: one for each letter. */
	private static final int SHORT_SIZE = 5;

	private float mCellSize;
	private float mGap;
	private float mStep;
	private boolean mLandscape;

	private ArrayList<Integer> mNumbers;
	private BingoBoardActivity boardActivity;
	private int mSelectedNumber = 0;

	private Paint mCellValuePaint;
	private Paint mCellHeaderPaint;
	private Paint mBackgroundColorPrimary;
	private Paint mBackgroundColorHeader;
	private Paint mBackgroundColorField;
	private Paint mBackgroundColorCalled;

	/** Construtor. */
	public BingoBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setFocusableInTouchMode(true);
		mCellValuePaint = new Paint();
		mCellHeaderPaint = new Paint();
		mBackgroundColorPrimary = new Paint();
		mBackgroundColorHeader = new Paint();
		mBackgroundColorField = new Paint();
		mBackgroundColorCalled = new Paint();
		mCellValuePaint.setAntiAlias(true);
		mCellValuePaint.setTextAlign(Paint.Align.CENTER);
		mCellHeaderPaint.setAntiAlias(true);
		mCellHeaderPaint.setTextAlign(Paint.Align.CENTER);
		mCellHeaderPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mCellHeaderPaint.setColor(Color.BLACK);
		mBackgroundColorPrimary.setColor(0xFFB2BCD7);
		mBackgroundColorHeader.setColor(0xFFFFF79B);
		mBackgroundColorField.setColor(Color.WHITE);
		mBackgroundColorCalled.setColor(0xFFCC0000);
	}

	/** The called numbers: the very list that the activity adds to and removes from. */
	public void setNumbers(ArrayList<Integer> numbers) {
		mNumbers = numbers;
		postInvalidate();
	}

	public void setActivity(BingoBoardActivity board) {
		boardActivity = board;
	}

	/** The called number last touched, which the remove dialog takes. */
	public int getSelectedNumber() {
		return mSelectedNumber;
	}

	/**
	 * The geometry BingoBoardActivity sizes the view for: the circle is a sixth of the short side,
	 * and the rest of the short side makes the 6 gaps around the 5 circles.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mLandscape = w > h;
		int shortSide = mLandscape ? h : w;
		mCellSize = shortSide / 6f;
		mGap = Math.round((shortSide - mCellSize * SHORT_SIZE) / 6f);
		mStep = mCellSize + mGap;
		mCellValuePaint.setTextSize(mCellSize * 0.5f);
		mCellHeaderPaint.setTextSize(mCellSize * 0.6f);
		Log.v(TAG, "w: " + w + " h: " + h + " mCellSize: " + mCellSize + " mGap: " + mGap);
	}

	/** The number at position pos (1 to 15) under a letter (0 to 4). */
	private static int getNumber(int letter, int pos) {
		return Cell.INITIAL_B + letter * 15 + pos - 1;
	}

	/**
	 * The number at a point; 0 on the header, on a gap or off the board.
	 */
	private int getNumberAtPoint(float x, float y) {
		float along = (mLandscape ? x : y) - mGap;
		float across = (mLandscape ? y : x) - mGap;
		int pos = (int) (along / mStep);
		int letter = (int) (across / mStep);

		if (along < 0 || across < 0 || along % mStep > mCellSize || across % mStep > mCellSize
				|| pos < 1 || pos >= LONG_SIZE || letter >= SHORT_SIZE) {
			return 0;
		}
		return getNumber(letter, pos);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundColorPrimary);
		float radius = mCellSize / 2f;

		for (int letter = 0; letter < SHORT_SIZE; letter++) {
			for (int pos = 0; pos < LONG_SIZE; pos++) {
				float along = mGap + pos * mStep + radius;
				float across = mGap + letter * mStep + radius;
				float cx = mLandscape ? along : across;
				float cy = mLandscape ? across : along;

				String text;
				Paint textPaint;
				Paint backgroundAtualPaint;
				if (pos == 0) {
					text = Cell.LETRAS[letter];
					textPaint = mCellHeaderPaint;
					backgroundAtualPaint = mBackgroundColorHeader;
				} else {
					int number = getNumber(letter, pos);
					boolean called = mNumbers != null && mNumbers.contains(number);
					text = Integer.toString(number);
					textPaint = mCellValuePaint;
					// Called numbers are white on red, the others black on white.
					mCellValuePaint.setColor(called ? Color.WHITE : Color.BLACK);
					backgroundAtualPaint = called ? mBackgroundColorCalled : mBackgroundColorField;
				}

				canvas.drawCircle(cx, cy, radius, backgroundAtualPaint);
				// Ascent is negative and descent positive: half their sum centres the text.
				canvas.drawText(text, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2f,
						textPaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int number = getNumberAtPoint(event.getX(), event.getY());

			if (number != 0) {
				if (mNumbers.contains(number)) {
					mSelectedNumber = number;
					boardActivity.showDialog(BingoBoardActivity.DIALOG_CONFIRM_DEL);
				} else {
					boardActivity.addNumber(number);
				}
			}
			invalidate();
		}

		// Always consuming the event keeps the following MOVE and UP events coming to this view.
		return true;
	}
}
