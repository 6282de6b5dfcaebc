package br.com.elsato.android.bingodroid;

import java.util.ArrayList;

/**
 * Modelo de um cartao
 *
 */
public class TicketData {
	private long mId;
	/**
	 * Stays 0 until setCreated is called.
	 */
	private long mCreated = 0;
	private String mName;
	
	/**
	 * Null until setCells; the counting methods and hasNumber throw NullPointerException before
	 * then.
	 */
	private CellCollection mCells;

	public long getId() {
		return mId;
	}

	public void setId(long mId) {
		this.mId = mId;
	}

	public long getCreated() {
		return mCreated;
	}

	public void setCreated(long mCreated) {
		this.mCreated = mCreated;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public CellCollection getCells() {
		return mCells;
	}

	public void setCells(CellCollection mCells) {
		this.mCells = mCells;
	}
	
	/**
	 * Seleciona a quantidade de posicoes nao marcadas na linha em um cartao
	 * @param row o indice da linha do cartão para ser calculado
	 * @return a quantidade de posições vagas
	 */
	public int howManyLeftRow(int row, ArrayList<Integer> numbers) {
		// Row is an index from 0 to 4; the center row counts its free space as marked.
		return mCells.howManyLeftRow(row, numbers);
	}

	/**
	 * Seleciona a quantidade de posicoes nao marcadas na coluna em um cartao
	 * @param col o indice da coluna do cartão para ser calculado
	 * @return a quantidade de posições vagas
	 */
	public int howManyLeftCol(int col, ArrayList<Integer> numbers) {
		return mCells.howManyLeftCol(col, numbers);
	}
	
	/**
	 * Calcula quantos numeros faltam para completar o cartao
	 * @return Quantidade de número restantes para completar o cartão
	 */
	public int howManyLeft(ArrayList<Integer> numbers) {
		return mCells.howManyLeft(numbers);
	}
	
	/**
	 * The center cell is skipped in the search, so the free space never matches.
	 */
	public boolean hasNumber(int number) {
		return mCells.exists(number);
	}
}
