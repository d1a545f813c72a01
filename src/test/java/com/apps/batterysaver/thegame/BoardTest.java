/*
 * Tests the tile-merging Board directly, without Android: the two tiles that start places, sliding
 * and merging in all four directions with scoring, moves that change nothing, and the game-over
 * check. boardOf builds a board from a row-by-row cell list. assertMovedTo checks a move's result
 * while allowing for the one random tile each changing move adds. Seeded Random instances keep the
 * added tiles the same on every run.
 */
package com.apps.batterysaver.thegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.apps.batterysaver.thegame.Board.Direction;

import java.util.Random;

import org.junit.Test;

public class BoardTest {

    @Test
    public void startPutsTwoTilesOfTwoOrNowAndThenFour() {
        // The same board is restarted each time, so start must clear the previous game or the
        // count of 2 would fail.
        Board board = new Board(new Random(42));
        int fours = 0;
        for (int game = 0; game < 1000; game++) {
            board.start();
            assertEquals(2, countTiles(board));
            for (int row = 0; row < Board.SIZE; row++) {
                for (int col = 0; col < Board.SIZE; col++) {
                    int value = board.get(row, col);
                    assertTrue(value == 0 || value == 2 || value == 4);
                    if (value == 4) {
                        fours++;
                    }
                }
            }
        }
        // 2000 tiles, about 1 in 10 a 4.
        assertTrue("fours: " + fours, fours > 100 && fours < 300);
    }

    @Test
    public void equalPairsMergeIntoTheirSumAndScoreIt() {
        Board board = boardOf(
                2, 2, 2, 2,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);

        // The row splits into two pairs, giving 4,4, and the score adds each merged value: 4 + 4 =
        // 8.
        assertTrue(board.move(Direction.LEFT));

        assertMovedTo(board,
                4, 4, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);
        assertEquals(8, board.getScore());
    }

    @Test
    public void aTileMergesAtMostOncePerMove() {
        Board board = boardOf(
                2, 2, 4, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);

        // The 2s merge into 4, but that new 4 may not merge again with the 4 beside it in the same
        // move, so the row ends 4,4 rather than 8 and scores 4.
        board.move(Direction.LEFT);

        assertMovedTo(board,
                4, 4, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);
        assertEquals(4, board.getScore());
    }

    @Test
    public void tilesSlideRightUpAndDown() {
        Board right = boardOf(
                2, 0, 2, 4,
                0, 8, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);
        // Row 0 is taken from the right: the 4 stays, the 2 in column 2 differs and stops beside
        // it, then the 2 in column 0 merges with it across the gap, giving 0,0,4,4.
        assertTrue(right.move(Direction.RIGHT));
        assertMovedTo(right,
                0, 0, 4, 4,
                0, 0, 0, 8,
                0, 0, 0, 0,
                0, 0, 0, 0);
        assertEquals(4, right.getScore());

        Board up = boardOf(
                0, 0, 0, 0,
                2, 0, 0, 4,
                2, 0, 0, 0,
                4, 0, 0, 0);
        // Column 0 reads 0,2,2,4 from the top: the two 2s merge into a 4 at the top and the old 4
        // follows, scoring 4; column 3's lone 4 just slides up.
        assertTrue(up.move(Direction.UP));
        assertMovedTo(up,
                4, 0, 0, 4,
                4, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);
        assertEquals(4, up.getScore());

        // Three equal tiles: the pair nearest the bottom merges.
        Board down = boardOf(
                8, 0, 0, 0,
                0, 0, 0, 0,
                8, 0, 0, 0,
                8, 0, 0, 0);
        assertTrue(down.move(Direction.DOWN));
        assertMovedTo(down,
                0, 0, 0, 0,
                0, 0, 0, 0,
                8, 0, 0, 0,
                16, 0, 0, 0);
        assertEquals(16, down.getScore());
    }

    @Test
    public void aMoveThatChangesNothingAddsNoTile() {
        Board board = boardOf(
                2, 4, 0, 0,
                8, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);

        // Both moves find every tile packed against that edge with no equal neighbour, so both
        // return false; assertCells then demands each zero stay zero, showing that no tile was
        // added.
        assertFalse(board.move(Direction.LEFT));
        assertFalse(board.move(Direction.UP));

        assertCells(board,
                2, 4, 0, 0,
                8, 0, 0, 0,
                0, 0, 0, 0,
                0, 0, 0, 0);
        assertEquals(0, board.getScore());
    }

    @Test
    public void aFullBoardIsOverOnlyWithoutEqualNeighbours() {
        Board stuck = boardOf(
                2, 4, 2, 4,
                4, 2, 4, 2,
                2, 4, 2, 4,
                4, 2, 4, 2);
        assertTrue(stuck.isOver());
        for (Direction direction : Direction.values()) {
            assertFalse(stuck.move(direction));
        }

        Board pairInColumn = boardOf(
                2, 4, 2, 4,
                4, 2, 4, 2,
                2, 4, 2, 8,
                4, 2, 4, 8);
        // A single equal vertical pair keeps the game alive, as does a horizontal pair or one
        // empty cell below.
        assertFalse(pairInColumn.isOver());

        Board pairInRow = boardOf(
                2, 4, 2, 4,
                4, 2, 4, 2,
                2, 4, 2, 4,
                4, 2, 16, 16);
        assertFalse(pairInRow.isOver());

        Board notFull = boardOf(
                2, 4, 2, 4,
                4, 2, 4, 2,
                2, 4, 2, 4,
                4, 2, 4, 0);
        assertFalse(notFull.isOver());
    }

    /** A board holding the given cells, row by row, and score 0. */
    private static Board boardOf(int... cells) {
        // Seed 7 fixes where later moves place their new tiles; every cell is written, zeros
        // included.
        Board board = new Board(new Random(7));
        for (int i = 0; i < cells.length; i++) {
            board.set(i / Board.SIZE, i % Board.SIZE, cells[i]);
        }
        return board;
    }

    private static void assertCells(Board board, int... expected) {
        for (int i = 0; i < expected.length; i++) {
            assertEquals("cell " + i, expected[i], board.get(i / Board.SIZE, i % Board.SIZE));
        }
    }

    /**
     * Checks the tiles a move must leave, and that exactly one cell expected empty holds the new
     * tile, a 2 or a 4.
     */
    private static void assertMovedTo(Board board, int... expected) {
        // Only cells expected to be 0 may differ, and exactly one of them must hold a new 2 or 4,
        // so a move that added no tile, or two tiles, fails.
        int newTiles = 0;
        for (int i = 0; i < expected.length; i++) {
            int actual = board.get(i / Board.SIZE, i % Board.SIZE);
            if (expected[i] != 0) {
                assertEquals("cell " + i, expected[i], actual);
            } else if (actual != 0) {
                assertTrue("new tile " + actual, actual == 2 || actual == 4);
                newTiles++;
            }
        }
        assertEquals(1, newTiles);
    }

    private static int countTiles(Board board) {
        int tiles = 0;
        for (int row = 0; row < Board.SIZE; row++) {
            for (int col = 0; col < Board.SIZE; col++) {
                if (board.get(row, col) != 0) {
                    tiles++;
                }
            }
        }
        return tiles;
    }
}
