package com.apps.batterysaver.thegame;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The rules of 2048 on a 4×4 board. A cell holds 0 when empty, otherwise its tile's value.
 * Plain Java so it can be played without Android.
 */
public class Board {

    public static final int SIZE = 4;

    /** The way a swipe pushes every tile. */
    public enum Direction { LEFT, RIGHT, UP, DOWN }

    private final int[][] cells = new int[SIZE][SIZE];
    private final Random random;
    private int score;

    /** An empty board with score 0; call {@link #start()} to begin a game. */
    public Board(Random random) {
        this.random = random;
    }

    /** Clears the board and the score, then puts two new tiles on it. */
    public void start() {
        for (int row = 0; row < SIZE; row++) {
            for (int col = 0; col < SIZE; col++) {
                cells[row][col] = 0;
            }
        }
        score = 0;
        addRandomTile();
        addRandomTile();
    }

    public int get(int row, int col) {
        return cells[row][col];
    }

    public void set(int row, int col, int value) {
        cells[row][col] = value;
    }

    public int getScore() {
        return score;
    }

    /**
     * Slides every tile toward the given side as far as it goes. Two equal tiles that meet merge
     * into one of their sum, which is added to the score; the pair nearest that side merges first
     * and a tile merges at most once per move. When the board changed, a new tile is added.
     *
     * @return whether the board changed
     */
    public boolean move(Direction direction) {
        boolean changed = false;
        for (int line = 0; line < SIZE; line++) {
            // Position 0 of a line is the cell at the side the tiles move toward.
            int[] values = new int[SIZE];
            for (int i = 0; i < SIZE; i++) {
                values[i] = cells[rowOf(direction, line, i)][colOf(direction, line, i)];
            }
            int[] slid = slide(values);
            for (int i = 0; i < SIZE; i++) {
                int row = rowOf(direction, line, i);
                int col = colOf(direction, line, i);
                if (cells[row][col] != slid[i]) {
                    cells[row][col] = slid[i];
                    changed = true;
                }
            }
        }
        if (changed) {
            addRandomTile();
        }
        return changed;
    }

    /** True when no move can change the board: no empty cell and no two equal neighbours. */
    public boolean isOver() {
        for (int row = 0; row < SIZE; row++) {
            for (int col = 0; col < SIZE; col++) {
                int value = cells[row][col];
                if (value == 0) {
                    return false;
                }
                if (col + 1 < SIZE && cells[row][col + 1] == value) {
                    return false;
                }
                if (row + 1 < SIZE && cells[row + 1][col] == value) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Packs one line toward index 0, merging equal neighbours once, and adds merges to the score. */
    private int[] slide(int[] line) {
        int[] result = new int[SIZE];
        int next = 0;
        // Whether result[next - 1] was placed unmerged and so may still take an equal tile.
        boolean canMerge = false;
        for (int value : line) {
            if (value == 0) {
                continue;
            }
            if (canMerge && result[next - 1] == value) {
                result[next - 1] = value * 2;
                score += value * 2;
                canMerge = false;
            } else {
                result[next++] = value;
                canMerge = true;
            }
        }
        return result;
    }

    private static int rowOf(Direction direction, int line, int i) {
        switch (direction) {
            case UP:
                return i;
            case DOWN:
                return SIZE - 1 - i;
            default:
                return line;
        }
    }

    private static int colOf(Direction direction, int line, int i) {
        switch (direction) {
            case LEFT:
                return i;
            case RIGHT:
                return SIZE - 1 - i;
            default:
                return line;
        }
    }

    /** Puts a 2, or 1 time in 10 a 4, on a random empty cell, if there is one. */
    private void addRandomTile() {
        List<int[]> empty = new ArrayList<int[]>();
        for (int row = 0; row < SIZE; row++) {
            for (int col = 0; col < SIZE; col++) {
                if (cells[row][col] == 0) {
                    empty.add(new int[] { row, col });
                }
            }
        }
        if (empty.isEmpty()) {
            return;
        }
        int[] cell = empty.get(random.nextInt(empty.size()));
        cells[cell[0]][cell[1]] = random.nextInt(10) == 0 ? 4 : 2;
    }
}
