/*
 * Drives the game activity through touch. Each test overwrites the board model with lay, sends a
 * synthetic swipe to the game_root view, and reads the tiles, score and game-over label back from
 * the views. The checks rely on the swipe's handling updating the views from the board.
 */
package com.apps.batterysaver.thegame;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.batterysaver.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        // setup() runs create, start and resume, so the board is already started when lay
        // overwrites it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void aSwipeLeftMergesTilesAndShowsTheScore() {
        lay(2, 2, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0);

        // The drag goes 250 px left with 10 px of vertical drift, and the test expects it to be
        // read as a left move.
        swipe(300, 200, 50, 210);

        assertEquals("4", tile(0, 0));
        assertEquals("4", text(R.id.game_score));
        assertEquals(2, countTiles()); // the merged tile and the new one
    }

    @Test
    public void aSwipeDownSlidesTilesDown() {
        lay(0, 0, 8, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0);

        // The lone 8 has nothing to merge with, so the score stays "0".
        swipe(150, 50, 160, 300);

        assertEquals("8", tile(3, 2));
        assertEquals(2, countTiles());
        assertEquals("0", text(R.id.game_score));
    }

    @Test
    public void aBoardNoSwipeCanChangeSaysGameOver() {
        lay(2, 4, 2, 4,
            4, 2, 4, 2,
            2, 4, 2, 4,
            4, 2, 4, 2);

        // No direction can change this board, so a rightward swipe adds no tile and must bring up
        // the game_over label.
        swipe(50, 200, 300, 200);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_over).getVisibility());
        assertEquals("Game over", text(R.id.game_over));
    }

    /** Puts the given cells, row by row, on the activity's board. */
    private void lay(int... cells) {
        for (int i = 0; i < cells.length; i++) {
            // Every cell is written, zeros included, so the tiles placed when the activity started
            // are cleared.
            activity.board.set(i / Board.SIZE, i % Board.SIZE, cells[i]);
        }
    }

    /** A quick drag from one point to another on the page, delivered as a touch gesture. */
    private void swipe(float fromX, float fromY, float toX, float toY) {
        View page = activity.findViewById(R.id.game_root);
        long down = SystemClock.uptimeMillis();
        dispatch(page, down, down, MotionEvent.ACTION_DOWN, fromX, fromY);
        int steps = 5;
        // MOVE points split the path evenly: from x 300 to 50 they land at 250, 200, 150, 100 and
        // 50, 10 ms apart, with UP 5 ms after the last.
        for (int i = 1; i <= steps; i++) {
            float x = fromX + (toX - fromX) * i / steps;
            float y = fromY + (toY - fromY) * i / steps;
            dispatch(page, down, down + 10 * i, MotionEvent.ACTION_MOVE, x, y);
        }
        dispatch(page, down, down + 10 * steps + 5, MotionEvent.ACTION_UP, toX, toY);
    }

    private static void dispatch(View view, long downTime, long eventTime, int action, float x,
            float y) {
        MotionEvent event = MotionEvent.obtain(downTime, eventTime, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private String tile(int row, int col) {
        // Assumes game_board holds one ViewGroup per row with one TextView per column, and that an
        // empty cell has no text, which countTiles relies on.
        ViewGroup board = (ViewGroup) activity.findViewById(R.id.game_board);
        ViewGroup rowView = (ViewGroup) board.getChildAt(row);
        return ((TextView) rowView.getChildAt(col)).getText().toString();
    }

    private int countTiles() {
        int tiles = 0;
        for (int row = 0; row < Board.SIZE; row++) {
            for (int col = 0; col < Board.SIZE; col++) {
                if (!tile(row, col).isEmpty()) {
                    tiles++;
                }
            }
        }
        return tiles;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
