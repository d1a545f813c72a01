package com.apps.batterysaver.thegame;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.batterysaver.R;
import com.apps.batterysaver.thegame.Board.Direction;

import java.util.Random;

/**
 * The 2048 game: shows a {@link Board} as 4 rows of 4 tiles under the score, and plays a move for
 * each swipe anywhere on the page. A new game starts every time the activity is created.
 */
public class MainActivity extends AppCompatActivity {

    /** Tile backgrounds: empty, 2, 4, 8, ..., 2048; larger tiles use the last colour. */
    private static final int[] TILE_COLORS = {
            0xFFCDC1B4, 0xFFEEE4DA, 0xFFEDE0C8, 0xFFF2B179, 0xFFF59563, 0xFFF67C5F, 0xFFF65E3B,
            0xFFEDCF72, 0xFFEDCC61, 0xFFEDC850, 0xFFEDC53F, 0xFFEDC22E, 0xFF3C3A32
    };
    private static final int TEXT_DARK = 0xFF776E65;
    private static final int TEXT_LIGHT = 0xFFF9F6F2;

    /** The game on screen. Package-private so a test can lay out tiles before a swipe. */
    Board board;

    private final TextView[][] tiles = new TextView[Board.SIZE][Board.SIZE];
    private TextView scoreView;
    private TextView gameOverView;
    private GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        scoreView = (TextView) findViewById(R.id.game_score);
        gameOverView = (TextView) findViewById(R.id.game_over);
        createTiles((LinearLayout) findViewById(R.id.game_board));

        gestureDetector = new GestureDetector(this, new SwipeListener());
        findViewById(R.id.game_root).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Keep receiving the rest of the gesture after ACTION_DOWN.
                return true;
            }
        });

        board = new Board(new Random());
        board.start();
        show();
    }

    /** Fills the board container with SIZE rows of SIZE tiles of equal width. */
    private void createTiles(LinearLayout boardView) {
        int margin = dp(4);
        for (int row = 0; row < Board.SIZE; row++) {
            LinearLayout rowView = new LinearLayout(this);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            boardView.addView(rowView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            for (int col = 0; col < Board.SIZE; col++) {
                TextView tile = new TextView(this);
                tile.setGravity(Gravity.CENTER);
                tile.setTypeface(tile.getTypeface(), Typeface.BOLD);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp(72), 1f);
                params.setMargins(margin, margin, margin, margin);
                rowView.addView(tile, params);
                tiles[row][col] = tile;
            }
        }
    }

    /** Shows the board's tiles, the score, and whether the game is over. */
    private void show() {
        for (int row = 0; row < Board.SIZE; row++) {
            for (int col = 0; col < Board.SIZE; col++) {
                int value = board.get(row, col);
                TextView tile = tiles[row][col];
                tile.setText(value == 0 ? "" : String.valueOf(value));
                // A tile's value is a power of two: 2 -> colour 1, 4 -> colour 2, and so on.
                int colorIndex = value == 0 ? 0 : Integer.numberOfTrailingZeros(value);
                tile.setBackgroundColor(TILE_COLORS[Math.min(colorIndex, TILE_COLORS.length - 1)]);
                tile.setTextColor(value <= 4 ? TEXT_DARK : TEXT_LIGHT);
                tile.setTextSize(TypedValue.COMPLEX_UNIT_SP, value < 100 ? 32 : value < 1000 ? 26 : 20);
            }
        }
        scoreView.setText(String.valueOf(board.getScore()));
        gameOverView.setVisibility(board.isOver() ? View.VISIBLE : View.GONE);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /** Turns a fling into a move toward the side it went most. */
    private class SwipeListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // e1 (the ACTION_DOWN) may be missing; the velocity points the same way.
            float dx = e1 != null ? e2.getX() - e1.getX() : velocityX;
            float dy = e1 != null ? e2.getY() - e1.getY() : velocityY;
            Direction direction;
            if (Math.abs(dx) > Math.abs(dy)) {
                direction = dx > 0 ? Direction.RIGHT : Direction.LEFT;
            } else {
                direction = dy > 0 ? Direction.DOWN : Direction.UP;
            }
            board.move(direction);
            show();
            return true;
        }
    }
}
