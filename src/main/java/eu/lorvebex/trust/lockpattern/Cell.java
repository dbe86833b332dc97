/*
 * Holds the nine grid dots as fixed instances built once, so Cell.of hands back the same object
 * for a row and column and lists of cells compare by identity.
 */
package eu.lorvebex.trust.lockpattern;

/**
 * One dot of the 3x3 grid. There is one instance per dot, so the same dot is the same Cell.
 */
public final class Cell {
	private static final Cell[][] cells = new Cell[3][3];

	static {
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				cells[row][column] = new Cell(row, column);
			}
		}
	}

	private final int row;
	private final int column;

	private Cell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	/**
	 * Rows and columns run 0 to 2; anything else throws ArrayIndexOutOfBoundsException.
	 */
	public static Cell of(int row, int column) {
		return cells[row][column];
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}
}
