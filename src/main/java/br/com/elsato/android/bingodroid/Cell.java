/*
 * Models one square of a 5x5 bingo card: its number, whether that number has been called, and its
 * column and row on the card. The constants give the column letters, the 0-4 indexes and each
 * column's number range, so column B holds 1-15 and column O holds 61-75. The constructors accept
 * 0 as an empty, uncalled square, but setValue does not.
 */
package br.com.elsato.android.bingodroid;

/**
 * Representa uma celula/item contida no cartao
 *
 */
public class Cell {
	/**
	 * Indexed by the column constants, so LETRAS[G] is "G".
	 */
	public static final String[] LETRAS = {"B","I","N","G","O"};
	
	/*
	 * Posicao das colunas
	 */
	public static final int B = 0;
	public static final int I = 1;
	public static final int N = 2;
	public static final int G = 3;
	public static final int O = 4;

	/*
	 * Posicao das linhas
	 */
	public static final int L1 = 0;
	public static final int L2 = 1;
	public static final int L3 = 2;
	public static final int L4 = 3;
	public static final int L5 = 4;
	
	/*
	 * Numeros possiveis
	 */
	public static final int INITIAL_NUMBER = 1;
	public static final int INITIAL_B = 1;
	public static final int INITIAL_I = 16;
	public static final int INITIAL_N = 31;
	public static final int INITIAL_G = 46;
	public static final int INITIAL_O = 61;
	
	public static final int LAST_NUMBER = 75;
	public static final int LAST_B = 15;
	public static final int LAST_I = 30;
	public static final int LAST_N = 45;
	public static final int LAST_G = 60;
	public static final int LAST_O = 75;
	
	private int mValue;			// Valor do Numero
	private boolean mCalled;	// O número foi cantado pela maquina?
	/**
	 * Both indexes stay -1 until their setters place the cell; the setters accept only 0-4.
	 */
	private int mColIndex = -1;	// Indice de coluna no tabuleiro
	private int mRowIndex = -1;	// Indice de linha no tabuleiro
	
	public Cell(int value, boolean called) {
		// Zero passes only when not called, so Cell(0, false) is accepted but Cell(0, true) and
		// Cell(76) throw.
		if((value == 0 && called) // um numero nulo esta marcado na tabela
				|| (value<0 || value>LAST_NUMBER)) {
			throw new IllegalArgumentException("Value must be between 1-75.");
		}
		
		mValue = value;
		mCalled = called;
	}
	
	public Cell() {
		this(0, false);
	}
	
	public Cell(int value) {
		this(value, false);
	}
	
	public void setValue(int value) {
		// Stricter than the constructor: setValue(0) throws.
		if(value<INITIAL_NUMBER || value>LAST_NUMBER) {
			throw new IllegalArgumentException("Value must be between 1-75.");
		}
		this.mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	public boolean isCalled() {
		return mCalled;
	}

	public void setCalled(boolean called) {
		this.mCalled = called;
	}

	public int getColIndex() {
		return mColIndex;
	}

	public void setColIndex(int pos) {
		if(pos<0 || pos>=5) {
			throw new IllegalArgumentException("Index must be between 0-4.");
		}
		this.mColIndex = pos;
	}

	public int getRowIndex() {
		return mRowIndex;
	}

	public void setRowIndex(int pos) {
		if(pos<0 || pos>=5) {
			throw new IllegalArgumentException("Index must be between 0-4.");
		}
		this.mRowIndex = pos;
	}
	
}
