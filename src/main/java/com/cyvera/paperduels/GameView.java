/*
 * Draws a DuelBoard's cell, edge and corner grids, plus rings on its recent moves and a winning
 * line, and lets the player zoom and pan them. Scale and translate are shared state: every change
 * goes through fitToBounds so the scaled source always covers the view. onTouchEvent passes each
 * event to the GestureDetector, then handles drags and two-finger pinches itself from an anchor
 * saved whenever the finger count changes. onDraw steps any running animation, clamps, and works
 * out the board layout again from the current view size. performClick sends the last touch-down
 * point to the OnBoardTapListener in board coordinates.
 */
package com.cyvera.paperduels;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * The board view. It draws the match's grids, zooms and pans them, and hands a single tap, mapped
 * back to the board's own coordinates, to the listener as a move attempt.
 *
 * Source coordinates are the view's at scale 1: a view point is source * scale + translate.
 */
public class GameView extends View {
	static final String TAG = "GameView";
	static final List<Integer> VALID_EASING_TYPES = Arrays.asList(1, 2);
	/**
	 * Upper bound for limitedScale; with the lower bound 1, the board shows between its fitted
	 * size and four times that.
	 */
	private static final float MAX_SCALE = 4.0f;

	float scale = 1.0f;
	PointF translate = new PointF();
	/**
	 * Stepped once per onDraw; onTouchEvent clears it, so a touch stops any running animation at
	 * once.
	 */
	AnimationState animation;
	boolean zoomEnabled = true;
	boolean panEnabled = true;
	// Quick scale (double tap, then drag) is off, so a double tap zooms at once.
	boolean quickScaleEnabled = false;
	boolean quickScaling;
	boolean zooming;
	boolean quickScaleMoved;
	PointF quickScaleStart;
	PointF quickScaleCenter;
	PointF quickScaleLastPoint;
	float quickScaleLastDistance;
	/**
	 * Translate and scale when the current anchor was taken; each move is worked out from these,
	 * not from the previous move.
	 */
	PointF translateStart = new PointF();
	float scaleStart = 1.0f;

	private GestureDetector detector;
	private DuelBoard match;
	private OnBoardTapListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int blue;
	private final int red;
	private final int ink;
	private final int mark;
	private final int poison;
	/**
	 * Where the first finger of the last gesture went down, in view coordinates; later fingers do
	 * not move it, and performClick maps this point because a click carries no position.
	 */
	private final PointF lastDown = new PointF();
	// A drag or pinch: the focus and finger spacing when it started, and its finger count.
	private final PointF anchor = new PointF();
	private float anchorSpacing;
	private int anchorPointers;
	// The board in source coordinates, set by layoutBoard().
	private int boardLeft;
	private int boardTop;
	private int boardWidth;
	private int boardHeight;
	private float margin;
	private float cellWidth;
	private float cellHeight;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		blue = context.getColor(R.color.color_player_blue);
		red = context.getColor(R.color.color_player_red);
		ink = context.getColor(R.color.color_ink);
		mark = context.getColor(R.color.color_board_mark);
		poison = context.getColor(R.color.color_board_poison);
		paint.setStrokeCap(Paint.Cap.ROUND);
		setGestureDetector(context);
	}

	public void setMatch(DuelBoard match) {
		this.match = match;
		invalidate();
	}

	public void setListener(OnBoardTapListener listener) {
		this.listener = listener;
	}

	void setGestureDetector(Context context) {
		detector = new GestureDetector(context, new GameGestureListener(this, context));
	}

	/**
	 * Clamps into [1, MAX_SCALE]: 0.5 gives 1, 6 gives 4, and 2.5 is returned unchanged.
	 */
	float limitedScale(float targetScale) {
		return Math.min(MAX_SCALE, Math.max(1.0f, targetScale));
	}

	/**
	 * Inverse of viewToSourceCoord. With scale 2 and translate (-100, -50), source (80, 40) maps
	 * to view (60, 30), and viewToSourceCoord maps (60, 30) back to (80, 40).
	 */
	PointF sourceToViewCoord(PointF source) {
		return new PointF(source.x * scale + translate.x, source.y * scale + translate.y);
	}

	PointF viewToSourceCoord(PointF view) {
		return new PointF((view.x - translate.x) / scale, (view.y - translate.y) / scale);
	}

	PointF getCenter() {
		// Integer division rounds an odd width or height down before the point is mapped.
		return viewToSourceCoord(new PointF(getWidth() / 2, getHeight() / 2));
	}

	/**
	 * The source point that ends up at the padded centre when (x, y) is centred at targetScale and
	 * the result is kept in bounds. It is written into target and returned.
	 */
	PointF translateForSourceCenter(float x, float y, float targetScale, PointF target) {
		int cx = getPaddingLeft() + (getWidth() - getPaddingRight() - getPaddingLeft()) / 2;
		int cy = getPaddingTop() + (getHeight() - getPaddingBottom() - getPaddingTop()) / 2;
		ZoomOffset zoom = new ZoomOffset(targetScale, new PointF(cx - x * targetScale, cy - y * targetScale));
		// Example: width 1000, no padding, so cx is 500. With x = 300 at scale 2 the offset is
		// -100, which is inside [-1000, 0], so the result is 300 again. With x = 100 the offset
		// 300 is clamped to 0, so the result is 250.
		fitToBounds(true, zoom);
		target.set((cx - zoom.offset.x) / zoom.scale, (cy - zoom.offset.y) / zoom.scale);
		return target;
	}

	/**
	 * Limits the scale and moves the translate so the scaled source (the view's own size) still
	 * covers the whole view. As the scale is never below 1 the source is never smaller than the
	 * view, so there is nothing to centre and center changes nothing.
	 */
	void fitToBounds(boolean center, ZoomOffset zoom) {
		zoom.scale = limitedScale(zoom.scale);
		// The offset stays within [size * (1 - scale), 0]. At width 1000 and scale 2 that is
		// [-1000, 0]: 0 puts the source's left edge at the view's left, and -1000 puts its right
		// edge (2000 - 1000) at the view's right.
		zoom.offset.x = Math.min(0, Math.max(zoom.offset.x, getWidth() * (1 - zoom.scale)));
		zoom.offset.y = Math.min(0, Math.max(zoom.offset.y, getHeight() * (1 - zoom.scale)));
	}

	/**
	 * Runs the bounds check on the view's own scale and translate; it is called after every change
	 * to either and at the start of each onDraw.
	 */
	private void fitToBounds() {
		ZoomOffset zoom = new ZoomOffset(scale, translate);
		fitToBounds(true, zoom);
		scale = zoom.scale;
	}

	/**
	 * Double tap: zooms to twice the fitted size, or back to it, keeping the tapped source point
	 * under the finger.
	 */
	void zoomImmediate(PointF sourceCenter, PointF viewFocus) {
		// Any scale below 1.8 becomes 2, and any scale at or above it goes back to 1. So 1.5 goes
		// to 2 and 3 goes to 1.
		scale = scale < 1.8f ? 2.0f : 1.0f;
		// Puts sourceCenter under viewFocus. For source (200, 100) and focus (400, 200) at scale
		// 2, translate becomes (0, 0). The clamp after it can shift the point near the edges.
		translate.set(viewFocus.x - sourceCenter.x * scale, viewFocus.y - sourceCenter.y * scale);
		fitToBounds();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		animation = null;
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			lastDown.set(e.getX(), e.getY());
		}
		detector.onTouchEvent(e);
		// Uses at most two pointers. With one finger, pointer 0 is used twice, so the focus is
		// that finger and the spacing is 0. Fingers at (100, 100) and (300, 100) give focus (200,
		// 100) and spacing 200.
		int count = Math.min(e.getPointerCount(), 2);
		float focusX = (e.getX(0) + e.getX(count - 1)) / 2;
		float focusY = (e.getY(0) + e.getY(count - 1)) / 2;
		float spacing = (float) Math.hypot(e.getX(0) - e.getX(count - 1), e.getY(0) - e.getY(count - 1));
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// anchorPointers 0 matches no move, since count is at least 1, so moves are ignored
			// until a new down sets an anchor.
			zooming = false;
			quickScaling = false;
			anchorPointers = 0;
		} else if (action == MotionEvent.ACTION_MOVE && count == anchorPointers) {
			// The source point that was under the anchor follows the focus (or stays put
			// without panning) while two fingers scale by their change in spacing.
			float newScale = zooming && anchorSpacing > 0 ? limitedScale(scaleStart * spacing / anchorSpacing) : scaleStart;
			if (!panEnabled) {
				focusX = anchor.x;
				focusY = anchor.y;
			}
			scale = newScale;
			// Example: anchor (200, 100), translateStart (0, 0), scaleStart 1, and spacing grows
			// from 200 to 300, giving newScale 1.5. If the focus stays at (200, 100), translate
			// becomes (-100, -50), and source point (200, 100) is drawn at 200 * 1.5 - 100 = 200,
			// still under the fingers.
			translate.set(focusX - (anchor.x - translateStart.x) * newScale / scaleStart,
					focusY - (anchor.y - translateStart.y) * newScale / scaleStart);
			fitToBounds();
			invalidate();
		} else if (action != MotionEvent.ACTION_POINTER_UP) {
			// A finger went down, or one was lifted since the last move: start again from here.
			anchorPointers = count;
			anchor.set(focusX, focusY);
			anchorSpacing = spacing;
			translateStart = new PointF(translate.x, translate.y);
			scaleStart = scale;
			// Zooming needs two fingers and zoomEnabled; a single finger only pans, because
			// newScale then stays scaleStart.
			zooming = count > 1 && zoomEnabled;
		}
		// Returning true for the down event keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * A confirmed single tap: the last touch-down point, in the board's coordinates, goes to the
	 * listener with the board's width, height and margin.
	 */
	@Override
	public boolean performClick() {
		// The super call runs any attached click listener and sends the accessibility click event
		// before the board tap is reported.
		super.performClick();
		if (listener != null && layoutBoard()) {
			PointF source = viewToSourceCoord(lastDown);
			// Subtracting boardLeft and boardTop makes the board's top-left corner (0, 0), margin
			// included, so the grid's first corner is at (margin, margin).
			listener.onBoardTap(source.x - boardLeft, source.y - boardTop, boardWidth, boardHeight, margin);
		}
		return true;
	}

	/**
	 * The board is centred in the source, one cell wider and higher than its grid so that half a
	 * cell of margin goes round it. Cell width and height are worked out as DuelBoard's touch
	 * handler does from width, height and margin. False while there is no board.
	 */
	private boolean layoutBoard() {
		if (match == null || !match.hasBoard()) {
			return false;
		}
		int rows = match.getBoxGrid().length;
		// Reads row 0 for the column count, so the box grid must have at least one row.
		int cols = match.getBoxGrid()[0].length;
		// Example: a 1000 x 1600 view with 6 rows and 7 columns gives cell = min(1000 / 8, 1600 /
		// 7) = 125, margin 62.5, board 1000 x 875 at left 0 and top 362, and cellWidth = 875 / 7 =
		// 125 and cellHeight = 750 / 6 = 125.
		float cell = Math.min(getWidth() / (cols + 1.0f), getHeight() / (rows + 1.0f));
		margin = cell / 2;
		boardWidth = (int) (cell * (cols + 1));
		boardHeight = (int) (cell * (rows + 1));
		boardLeft = (getWidth() - boardWidth) / 2;
		boardTop = (getHeight() - boardHeight) / 2;
		cellWidth = (int) (boardWidth - 2 * margin) / (float) cols;
		cellHeight = (int) (boardHeight - 2 * margin) / (float) rows;
		return true;
	}

	/**
	 * Steps the running animation: the scale eases to its end, and the target point eases from
	 * where it was shown (endPoint) to the focus (offset).
	 */
	private void stepAnimation() {
		AnimationState a = animation;
		if (a == null || a.endPoint == null) {
			return;
		}
		long elapsed = System.currentTimeMillis() - a.startTime;
		// A duration of 0 or less gives p = 1, so the animation jumps to its end in one step.
		float p = a.duration > 0 ? Math.min(1.0f, elapsed / (float) a.duration) : 1.0f;
		// 1 is out-quad, 2 in-out-quad.
		float k = a.easingType == 1 ? p * (2 - p) : (p < 0.5f ? 2 * p * p : 1 - 2 * (1 - p) * (1 - p));
		// At p = 0.5, out-quad gives k = 0.75 and in-out-quad gives k = 0.5. The scale is set
		// first because the target's view position below depends on it.
		scale = a.scaleStart + (a.scaleEnd - a.scaleStart) * k;
		PointF target = sourceToViewCoord(a.targetPoint);
		// Shifts translate by the gap between where targetPoint now appears and the eased point
		// between endPoint and offset, so afterwards it appears exactly on the eased point.
		translate.x -= target.x - (a.endPoint.x + (a.offset.x - a.endPoint.x) * k);
		translate.y -= target.y - (a.endPoint.y + (a.offset.y - a.endPoint.y) * k);
		if (p >= 1.0f) {
			animation = null;
		}
		// The redraw calls stepAnimation again, so the animation advances once per frame until p
		// reaches 1 and animation is cleared.
		invalidate();
	}

	private int colorOf(byte owner) {
		// 1 is blue, 2 is red, and every other value, 3 included, is ink.
		return owner == 1 ? blue : owner == 2 ? red : ink;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		stepAnimation();
		// Clamping after the animation step pulls back any eased position that would leave part of
		// the view uncovered.
		fitToBounds();
		// With no board, nothing is drawn at all.
		if (!layoutBoard()) {
			return;
		}
		// Radii and stroke widths use the smaller side, so rings and dots stay round and in
		// proportion when cells are not square.
		float cell = Math.min(cellWidth, cellHeight);
		canvas.save();
		// Translate and then scale means a point p lands at p * scale + translate, which matches
		// sourceToViewCoord.
		canvas.translate(translate.x, translate.y);
		canvas.scale(scale, scale);
		// From here on (0, 0) is the grid's top-left corner.
		canvas.translate(boardLeft + margin, boardTop + margin);

		// Cells: owned ones whole (Chomp, dots and boxes) or as discs, others as small marks.
		byte[][] box = match.getBoxGrid();
		byte[][] scratch = match.getScratchGrid();
		boolean wholeCells = match.getGameType() == 2 || match.getGameType() == 4;
		paint.setStyle(Paint.Style.FILL);
		for (int r = 0; r < box.length; r++) {
			for (int c = 0; c < box[r].length; c++) {
				float x = (c + 0.5f) * cellWidth;
				float y = (r + 0.5f) * cellHeight;
				paint.setColor(colorOf(box[r][c]));
				// Values 1 and 2 fill the whole cell only when wholeCells holds. Other nonzero
				// values draw a disc: 0.35 of the cell for values up to 2 and a 0.1 dot for higher
				// ones, which is 43.75 or 12.5 at cell 125.
				if (box[r][c] != 0 && box[r][c] <= 2 && wholeCells) {
					canvas.drawRect(c * cellWidth, r * cellHeight, (c + 1) * cellWidth, (r + 1) * cellHeight, paint);
				} else if (box[r][c] != 0) {
					canvas.drawCircle(x, y, cell * (box[r][c] <= 2 ? 0.35f : 0.1f), paint);
				}
				// Drawn after the cell so the poison dot sits on top of any fill.
				if (scratch[r][c] != 0) {
					paint.setColor(poison);
					canvas.drawCircle(x, y, cell * 0.2f, paint);
				}
			}
		}

		// Edges: 3 is a plain grid line, 1 and 2 a placed edge in its owner's colour.
		byte[][] horizontal = match.getHorizontalEdges();
		byte[][] vertical = match.getVerticalEdges();
		for (int r = 0; r < horizontal.length; r++) {
			for (int c = 0; c < horizontal[r].length; c++) {
				// Horizontal edge (r, c) runs from corner (r, c) to corner (r, c + 1). The
				// vertical one below runs from (r, c) to (r + 1, c). Edges are drawn after the
				// cells so lines sit above the fills.
				drawEdge(canvas, horizontal[r][c], c * cellWidth, r * cellHeight, (c + 1) * cellWidth, r * cellHeight, cell);
			}
		}
		for (int r = 0; r < vertical.length; r++) {
			for (int c = 0; c < vertical[r].length; c++) {
				drawEdge(canvas, vertical[r][c], c * cellWidth, r * cellHeight, c * cellWidth, (r + 1) * cellHeight, cell);
			}
		}

		// Dots on the corners: the players' larger, any other value small.
		byte[][] corners = match.getCornerGrid();
		// The style is set back to FILL because drawEdge left the paint in STROKE.
		paint.setStyle(Paint.Style.FILL);
		for (int r = 0; r < corners.length; r++) {
			for (int c = 0; c < corners[r].length; c++) {
				if (corners[r][c] != 0) {
					paint.setColor(colorOf(corners[r][c]));
					canvas.drawCircle(c * cellWidth, r * cellHeight, cell * (corners[r][c] <= 2 ? 0.15f : 0.08f), paint);
				}
			}
		}

		// The last moves, {row, col, kind}: kind 0 a cell, 1 a horizontal edge, 2 a vertical one.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(cell * 0.06f);
		paint.setColor(mark);
		// A Bridgit bridge is two edges long, so its middle is a whole cell along.
		float along = match.getGameType() == 1 ? 1 : 0.5f;
		for (Object move : match.getMoves()) {
			byte[] m = (byte[]) move;
			// Example outside Bridgit: horizontal-edge move {2, 3, 1} is ringed at (3.5 *
			// cellWidth, 2 * cellHeight), the middle of that edge. Cell move {2, 3, 0} is ringed
			// at (3.5, 2.5) cells with radius 0.42 of a cell instead of 0.2. Each element of
			// getMoves must be a byte array.
			float x = (m[1] + (m[2] == 2 ? 0 : along)) * cellWidth;
			float y = (m[0] + (m[2] == 1 ? 0 : along)) * cellHeight;
			canvas.drawCircle(x, y, cell * (m[2] == 0 ? 0.42f : 0.2f), paint);
		}

		// The winning run, once a player has won; the search also sets the hint on boards it
		// only tries.
		if (match.getLineRow() >= 0 && match.getHintRow() >= 0 && (match.resultOne == 1 || match.resultOne == 2)) {
			paint.setStrokeWidth(cell * 0.1f);
			// Runs from the centre of cell (lineRow, lineCol) to the centre of cell (hintRow,
			// hintCol), in the mark colour at 0.1 of a cell.
			canvas.drawLine((match.getLineCol() + 0.5f) * cellWidth, (match.getLineRow() + 0.5f) * cellHeight,
					(match.getHintCol() + 0.5f) * cellWidth, (match.getHintRow() + 0.5f) * cellHeight, paint);
		}
		canvas.restore();
	}

	private void drawEdge(Canvas canvas, byte owner, float x1, float y1, float x2, float y2, float cell) {
		// Owner 0 draws nothing. Owner 3 is drawn at 0.03 of a cell and others at 0.12, which is
		// 3.75 or 15 at cell 125.
		if (owner != 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(colorOf(owner));
			paint.setStrokeWidth(cell * (owner == 3 ? 0.03f : 0.12f));
			canvas.drawLine(x1, y1, x2, y2, paint);
		}
	}
}
