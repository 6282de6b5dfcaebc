package br.com.elsato.android.bingodroid;

import java.util.ArrayList;

/**
 * Representa o cartao preenchido
 * 
 *
 */
public class CellCollection {
	public static final int INVALID_COL = 2;
	public static final int INVALID_ROW = 2;
	public static final int COL_SIZE = 5;
	public static final int ROW_SIZE = 5;
	public static final int TOTAL_NUMBERS = 24;
	
	private Cell[][] values;
	
	private CellCollection(Cell[][] values) {
		this.values = values;
	}
	
	/**
	 * Data is 24 two-digit numbers stored column by column, B first, without the center. "00" is
	 * inserted after the 12th number, so pos 12 maps to column 12/5=2, row 12%5=2.
	 */
	public static CellCollection deserialize(String data) {
		if(data.length()!=48) {
			throw new IllegalArgumentException("Data must have 48 characters ("+ data +").");
		}
		
		Cell[][] cell=new Cell[Cell.O+1][Cell.L5+1];
		
		// inserir um 0 no centro
		String aux = data.substring(0, 24);
		aux += "00";
		aux += data.substring(24);

		int pos = 0;
		for(int x=0; x<aux.length(); x+=2) {
			// Non-digit pairs throw NumberFormatException, and values above 75 throw
			// IllegalArgumentException from Cell.
			int value = Integer.parseInt(aux.substring(x, x+2));
			cell[pos / 5][pos % 5] = new Cell(value);
			cell[pos / 5][pos % 5].setColIndex(pos / 5); // index de col.
			cell[pos / 5][pos % 5].setRowIndex(pos % 5); // index de row.
			pos++;
		}
		
		return new CellCollection(cell);
	}

	/**
	 * Inverse of deserialize: skips the center and pads each value to two digits, e.g. 7 becomes
	 * "07", giving 48 characters.
	 */
	public String serialize() {
		StringBuffer str = new StringBuffer();
		for(int c=0; c<COL_SIZE; c++) {
			for(int l=0; l<ROW_SIZE; l++) {
				if(c==INVALID_COL && l==INVALID_ROW)
					continue; // ignora o centro
				Cell cell = values[c][l];
				int v = cell.getValue();
				if(v<10)
					str.append("0");
				str.append(Integer.toString(v));
			}
		}
		return str.toString();
	}
	
	public Cell[][] getValues() {
		return values;
	}
	
	/**
	 * Recupera uma celula do cartao
	 * @param lin posicao em linha
	 * @param col posicao em coluna
	 * @return a celula posicionada
	 */
	public Cell getCell(int col, int lin) {
		// Column comes first, matching the values[col][row] layout.
		return values[col][lin];
	}
	
	/**
	 * Recupera uma celula do cartao
	 * @param value valor do numero
	 * @return a celula posicionada
	 */
	public Cell getCell(int value) {
		// Returns the first match or null; the center is never checked.
		for(int c=0; c<COL_SIZE; c++) {
			for(int l=0; l<ROW_SIZE; l++) {
				if(c==INVALID_COL && l==INVALID_ROW)
					continue; // ignora o centro
				Cell cell = values[c][l];
				int v = cell.getValue();
				if(v == value)
					return cell;
			}
		}
		return null;
	}
	
	/**
	 * Procura uma celula que contem o valor procurado
	 * @param number valor do numero a ser procurado
	 * @return Verdada se a celula for encontrada do contrario falso
	 */
	public boolean exists(int number) {
		return exists(number, -1, -1);
	}
	
	/**
	 * Procura uma celula que contem o valor procurado
	 * @param number valor do numero a ser procurado
	 * @param col coluna fora da procura
	 * @param row linha fora da procura
	 * @return Verdada se a celula for encontrada do contrario falso
	 */
	public boolean exists(int number, int col, int row) {
		// The cell at (col, row) is left out so an edited cell is not reported as its own
		// duplicate; -1, -1 leaves nothing out.
		for(int c=0; c<COL_SIZE; c++) {
			for(int l=0; l<ROW_SIZE; l++) {
				if(c==INVALID_COL && l==INVALID_ROW)
					continue; // ignora o centro
				if(c==col && l==row)
					continue;
				
				Cell cell = values[c][l];
				int v = cell.getValue();
				if(v == number)
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Verifica se todas as celulas foram preenchidas
	 * @return verdadeiro ou falso
	 */
	public boolean isOk() {
		for(int c=0; c<COL_SIZE; c++) {
			for(int l=0; l<ROW_SIZE; l++) {
				if(c==INVALID_COL && l==INVALID_ROW)
					continue; // ignora o centro
				Cell cell = values[c][l];
				int v = cell.getValue();
				if(v<Cell.INITIAL_NUMBER || v>Cell.LAST_NUMBER) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Seleciona a quantidade de posicoes nao marcadas na linha
	 * @param row o indice da linha do cartão para ser calculado
	 * @return a quantidade de posições vagas
	 */
	public int howManyLeftRow(int row, ArrayList<Integer> numbers) {
		int called = 0;
		// The loop walks columns at a fixed row; the center always counts as marked, e.g. row 2
		// with two of its four numbers called leaves 5-(2+1)=2.
		for(int c=0; c<COL_SIZE; c++) {
			if(numbers.contains(values[c][row].getValue())) {
				called++;
			}
		}
		if(row == INVALID_ROW) // center
			called++;
		return ROW_SIZE - called;
	}

	/**
	 * Seleciona a quantidade de posicoes nao marcadas na coluna
	 * @param col o indice da coluna do cartão para ser calculado
	 * @return a quantidade de posições vagas
	 */
	public int howManyLeftCol(int col, ArrayList<Integer> numbers) {
		int called = 0;
		for(int r=0; r<ROW_SIZE; r++) {
			if(numbers.contains(values[col][r].getValue())) {
				called++;
			}
		}
		if(col == INVALID_COL) // center
			called++;
		return COL_SIZE - called;
	}
	
	/**
	 * Calcula quantos numeros faltam para completar o cartao
	 * @return quantidade de numeros restantes
	 */
	public int howManyLeft(ArrayList<Integer> numbers) {
		int called = 0;
		// Each cell counts once however often its value repeats in numbers, e.g. 10 card numbers
		// called leaves 24-10=14.
		for(int c=0; c<COL_SIZE; c++) {
			for(int r=0; r<ROW_SIZE; r++) {
				if(numbers.contains(values[c][r].getValue())) {
					called++;
				}
			}
		}
		return TOTAL_NUMBERS - called;
	}
	
}
