/*
 * Checks CellCollection on one ticket read from its 48-character form: where deserialize places
 * each number, which data it refuses, and what isOk, exists and the howManyLeft counts return.
 */
package br.com.elsato.android.bingodroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The ticket rules that the board, the list and the editor rest on.
 */
public class CellCollectionTest {

	/** B 1-5, I 16-20, N 31 32 (free) 33 34, G 46-50, O 61-65, column by column. */
	private static final String DATA = "010203040516171819203132333446474849506162636465";

	private static ArrayList<Integer> numbers(Integer... numbers) {
		return new ArrayList<Integer>(Arrays.asList(numbers));
	}

	@Test
	public void deserializeReadsColumnByColumnAroundTheFreeCentre() {
		CellCollection cells = CellCollection.deserialize(DATA);

		assertEquals(5, cells.getCell(Cell.B, Cell.L5).getValue());
		// N has only four numbers in the data: 31 and 32 fill L1 and L2, the centre is skipped and
		// 33 lands on L4.
		assertEquals(33, cells.getCell(Cell.N, Cell.L4).getValue());
		assertEquals(0, cells.getCell(Cell.N, Cell.L3).getValue());
		Cell cell = cells.getCell(47);
		assertEquals(Cell.G, cell.getColIndex());
		assertEquals(Cell.L2, cell.getRowIndex());
		assertEquals(DATA, cells.serialize());
	}

	@Test
	public void deserializeRejectsBadData() {
		// 46 characters is the wrong length, "xx" is no number, and 76 lies above the 75 numbers
		// of the game.
		assertThrows(IllegalArgumentException.class, () -> CellCollection.deserialize(DATA.substring(2)));
		assertThrows(NumberFormatException.class, () -> CellCollection.deserialize("xx" + DATA.substring(2)));
		assertThrows(IllegalArgumentException.class, () -> CellCollection.deserialize("76" + DATA.substring(2)));
	}

	@Test
	public void isOkWantsEveryCellButTheCentreFilled() {
		assertTrue(CellCollection.deserialize(DATA).isOk());
		assertFalse(CellCollection.deserialize("00" + DATA.substring(2)).isOk());
	}

	@Test
	public void existsLeavesOutTheGivenCellAndTheCentre() {
		CellCollection cells = CellCollection.deserialize(DATA);

		assertTrue(cells.exists(1));
		assertTrue(cells.exists(1, Cell.I, Cell.L1));
		assertFalse(cells.exists(1, Cell.B, Cell.L1));
		assertFalse(cells.exists(0));
		// 0 is the free centre's value and 75 is not on the ticket.
		assertFalse(cells.exists(75));
	}

	@Test
	public void howManyLeftCountsTheFreeCentreAsCalled() {
		CellCollection cells = CellCollection.deserialize(DATA);

		// 24 numbers less the three called; 70 is not on the ticket and takes nothing off.
		assertEquals(21, cells.howManyLeft(numbers(1, 2, 3, 70)));
		assertEquals(0, cells.howManyLeftCol(Cell.B, numbers(1, 2, 3, 4, 5)));
		assertEquals(2, cells.howManyLeftCol(Cell.N, numbers(31, 33)));
		// Row 1 holds 1, 16, 31, 46 and 61; 2 sits in row 2, so four are left.
		assertEquals(4, cells.howManyLeftRow(Cell.L1, numbers(1, 2)));
		// Row 3 holds 3, 18, the centre, 48 and 63: with 3 and 18 called, only 48 and 63 remain.
		assertEquals(2, cells.howManyLeftRow(Cell.L3, numbers(3, 18)));
	}
}
