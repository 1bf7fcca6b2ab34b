/*
 * Draws an eight-by-eight reversi board, takes touches for the human side and runs a look-ahead
 * search for the computer side, keeping a per-square Piece grid in step with the Board model. A
 * turn flows from StartTurn either to a touch handled by onTouchEvent or to a background thread
 * that searches with GetBestMove and posts its choice back through computerHandler. Both paths end
 * in makeMove, which records history and applies the move, then reaches endMove either at once or
 * after the flip animation driven by mHandler every 50 ms; endMove swaps currentColor and calls
 * StartTurn again. Colors are -1 for black and 1 for white, and search ranks grow in White's
 * favour. The button, label and progress fields must be assigned before newGame or loadSavedGame
 * runs, since both write to them.
 */
package com.dorrotix.reversi;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

public class GameView extends View {
	/**
	 * Difficulty levels, matched against options.Difficulty() in SetAIParameters and added to the
	 * per-level depth there, so a higher value searches deeper.
	 */
	public static final int BEGINNER = 0;
	public static final int INTERMEDIATE = 1;
	public static final int ADVANCED = 2;
	public static final int EXPERT = 3;
	public static final int MASTER = 4;
	/**
	 * Values of gameState: onTouchEvent acts only in INPLAYERMOVE, updateGame only in
	 * INMOVEANIMATION, and GAMEOVER stops saving and makes checkOption apply every setting
	 * directly.
	 */
	public static final int GAMEOVER = 1;
	public static final int INMOVEANIMATION = 2;
	public static final int INPLAYERMOVE = 3;
	public static final int INCOMPUTERMOVE = 4;
	public static final int MOVECOMPLETED = 5;
	public static final int NormalBackColorDefault = Color.rgb(40, 152, 40);
	public static final int ValidMoveBackColorDefault = Color.rgb(0, 176, 0);
	public static final int MoveIndicatorColorDefault = Color.YELLOW;

	/**
	 * Delay in milliseconds between animation steps posted by mRunnable.
	 */
	private static final int animationTimerInterval = 50;

	private static final String NOMOVE = "No valid move, \n";
	private static final String TURN = " turn...";
	/**
	 * Bitmaps are static, so they are decoded on the first construction and reused by later
	 * instances; init picks the 320 or 480 flip sheets from the static screenWidth, so its value
	 * at that first construction decides the sheets every later instance shares.
	 */
	private static Bitmap imgWtoB;
	private static Bitmap imgBtoW;
	private static Bitmap imgGameBackground;
	private static Bitmap imgHighlight;
	/**
	 * Board area in view pixels, anchored at the origin and eight pieces wide and high;
	 * onTouchEvent relies on the zero origin when it divides touch coordinates by the piece size.
	 */
	public static Rect pieceRect;
	private Context mContext;
	/**
	 * Outline of the square last played, drawn in yellow by onDraw; written by the search thread
	 * and by touch handling, and cleared on a new game.
	 */
	private static RectF activeRect;
	private Paint activePaint;
	public int gameState;

	public static int screenWidth; 			
	public static int screenHeight;				
	private boolean isRunning = false;
	private Runnable mRunnable;
	private Handler mHandler;
	/**
	 * Set by makeMove on each move and cleared at init and in endGame.
	 */
	public boolean isChanged;

	public ImageView imgLeftTurn;
	public ImageView imgRightTurn;
	public TextView txtBlackCount;
	public TextView txtWhiteCount;
	public TextView txtTurn;
	public LinearLayout layoutProgress;
	public ProgressBar progressBar;
	public Button btnUndo, btnRedo, btnResume;

	/**
	 * Handles message 1, which advances the search progress bar by one, and message 2, which
	 * starts the turn held back after a pass.
	 */
	private Handler progressHandler;
	private Thread computerThread;
	/**
	 * Stop flag checked by GetBestMove at every node; true whenever no search should run.
	 */
	private boolean isStopComputerThread = true;
	private Handler computerHandler;

	private Board board;
	/**
	 * Snapshots taken before each move: index n holds the position before move n+1, and entries at
	 * index moveNumber-1 and beyond are redo steps.
	 */
	private ArrayList<MoveRecord> moveHistory;
	private Piece[][] squares;
	private int currentColor;
	private int moveNumber;
	/**
	 * Color that made the last move, 0 before any move of the game; checkOption uses 0 to allow
	 * changing who moves first.
	 */
	private int lastMoveColor;
	/**
	 * When true, StartTurn does not start a search for a computer side and enables Resume instead;
	 * set by undo, redo and stopping the thread, cleared by a player move, a new game or
	 * ResumePlay.
	 */
	private boolean isComputerPlaySuspended;
	public Options options = new Options();
	public ScoreBoard statistics = new ScoreBoard();
	/**
	 * Statistics as they were before the last endGame update, put back when a finished game is
	 * undone.
	 */
	private ScoreBoard oldStatistics = new ScoreBoard();

	/**
	 * Depth added to the difficulty value to give lookAheadDepth; the default branch in
	 * SetAIParameters leaves the previous value.
	 */
	private int level = 2;
	private int forfeitWeight;
	private int frontierWeight;
	private int mobilityWeight;
	private int stabilityWeight;
	private int lookAheadDepth;
	/**
	 * Score of a decided game before the disc margin is added; the 64 of headroom keeps maxRank
	 * plus a margin of at most 64 inside int range.
	 */
	private static int maxRank = Integer.MAX_VALUE - 64;
	private final Random random = new Random();

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setFocusable(true); 
		setFocusableInTouchMode(true);
		mContext = context;
		Resources r = context.getResources();
		// Each bitmap is loaded only if no earlier instance has already done so.
		if (screenWidth < 480){
			if (imgWtoB == null)
				imgWtoB = loadBitmap(r.getDrawable(R.drawable.wtob_320));
			if (imgBtoW == null)
				imgBtoW = loadBitmap(r.getDrawable(R.drawable.btow_320));
		}
		else{
			if (imgWtoB == null)
				imgWtoB = loadBitmap(r.getDrawable(R.drawable.wtob_480));
			if (imgBtoW == null)
				imgBtoW = loadBitmap(r.getDrawable(R.drawable.btow_480));
		}
		if (imgGameBackground == null)
			imgGameBackground = loadBitmap(r
					.getDrawable(R.drawable.game_background));
		if (imgHighlight == null)
			imgHighlight = loadBitmap(r.getDrawable(R.drawable.highlight));
		// pieceRect is created once and shared; its size follows Piece.PieceSize, so a size of 40
		// gives a 320 by 320 board.
		if (pieceRect == null) {
			pieceRect = new Rect();
			pieceRect.left = 0;
			pieceRect.top = 0;
			pieceRect.right = Piece.PieceSize * 8;
			pieceRect.bottom = Piece.PieceSize * 8;
		}
		mHandler = new Handler();
		// Animation tick: advances the flips, redraws, and reposts itself every 50 ms until
		// updateGame clears isRunning.
		mRunnable = new Runnable() {
			@Override
			public void run() {
				updateGame();
				invalidate();
				if (isRunning)
					mHandler.postDelayed(mRunnable, animationTimerInterval);
			}
		};
		computerHandler = new Handler();
		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// Steps the bar by one and stops at the maximum, which StartTurn sets to the
					// number of root moves.
					int progress = progressBar.getProgress();
					if (progress < progressBar.getMax())
						progressBar.setProgress(progress + 1);
					break;
				case 2:
					StartTurn();
					break;
				}
				super.handleMessage(msg);
			}
		};
		board = new Board();
		// Pieces are built with 1-based coordinates, while squares is indexed from 0.
		squares = new Piece[8][8];
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				squares[i][j] = new Piece(i + 1, j + 1);
		// Starts in GAMEOVER so touches are ignored until newGame or loadSavedGame runs.
		gameState = GAMEOVER;
		options = DataOptions.getRecord();
		ScoreRecord.init(context);
		statistics = ScoreRecord.getRecord();
		activePaint = new Paint();
		activePaint.setARGB(255, 255, 255, 0);
		activePaint.setAntiAlias(true);
		activePaint.setStyle(Paint.Style.STROKE);
		activePaint.setStrokeWidth(1);
		activeRect = null;
		isChanged = false;
	}

	/***********************************************************************/
	private Bitmap loadBitmap(Drawable d) {
		// Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap so onDraw can
		// blit it.
		int w = d.getIntrinsicWidth();
		int h = d.getIntrinsicHeight();
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		return bm;
	}
	/***********************************************************************/
	private void updateGame() {
		// Steps each occupied piece marked to flip; once Piece.rotateCount is zero or below, the
		// animation stops, the grid is resynced with the board and endMove hands the turn on.
		if (gameState == INMOVEANIMATION) {
			for (int i = 0; i < 8; i++)
				for (int j = 0; j < 8; j++) {
					Piece p = squares[i][j];
					if ((p.Contents != 0) && p.isFlip)
						p.update();
				}
			if (Piece.rotateCount <= 0) {
				isRunning = false;
				UpdateBoardDisplay();
				endMove();
			}
		}
	}

	public void newGame() {
		newGame(false);
	}
	/***********************************************************************/
	public void newGame(boolean AllowPrompt) {
		// With AllowPrompt true, any running search, animation and highlights are stopped first;
		// the no-argument form skips this.
		if (AllowPrompt) {
			killComputerMoveThread();
			stopMoveAnimation();
			unHighlightSquares();
		}
		txtTurn.setVisibility(View.VISIBLE);
		btnRedo.setEnabled(false);
		btnRedo.setBackgroundResource(R.drawable.redo_disable);
		btnResume.setEnabled(false);
		btnResume.setBackgroundResource(R.drawable.resume_disable);
		btnUndo.setEnabled(false);
		btnUndo.setBackgroundResource(R.drawable.undo_disable);
		// moveNumber 1 with an empty history leaves undo nothing to return to, and lastMoveColor 0
		// marks that no move has been made.
		moveNumber = 1;
		moveHistory = new ArrayList<MoveRecord>(60);
		lastMoveColor = 0;
		isComputerPlaySuspended = false;
		board.SetForNewGame();
		UpdateBoardDisplay();
		currentColor = options.FirstMove();
		activeRect = null;
		StartTurn();
	}

	/**
	 * Does nothing when no saved record exists; otherwise it restores the board, history and
	 * counters as saved and continues with the saved side to move. Unlike newGame, it does not
	 * stop a running search or animation first.
	 */
	public void loadSavedGame() {
		SavedGameData data = SavedGameRecord.getRecord();
		if (data != null) {
			txtTurn.setVisibility(View.VISIBLE);
			btnRedo.setEnabled(false);
			btnRedo.setBackgroundResource(R.drawable.redo_disable);
			btnResume.setEnabled(false);
			btnResume.setBackgroundResource(R.drawable.resume_disable);
			btnUndo.setEnabled(false);
			btnUndo.setBackgroundResource(R.drawable.undo_disable);
			board = data.getBoard();
			moveNumber = data.getMoveNumber();
			moveHistory = data.getMoveHistory();
			lastMoveColor = data.getLastMoveColor();
			isComputerPlaySuspended = false;
			UpdateBoardDisplay();
			currentColor = data.getCurrentColor();
			StartTurn();
		}
	}
	/***********************************************************************/
	private void endGame() {
		gameState = GAMEOVER;
		imgLeftTurn.setVisibility(View.INVISIBLE);
		imgRightTurn.setVisibility(View.INVISIBLE);
		layoutProgress.setVisibility(View.INVISIBLE);
		// computer and player stay 0 when both sides or neither side is played by the computer.
		int computer = 0;
		int player = 0;
		if (isComputerPlayer(-1) && !isComputerPlayer(1)) {
			computer = -1;
			player = 1;
		} else if (isComputerPlayer(1) && !isComputerPlayer(-1)) {
			computer = 1;
			player = -1;
		}
		// Snapshot taken before the update so UndoMove can take this result back.
		oldStatistics = new ScoreBoard(statistics);
		if (board.getBlackCount() > board.getWhiteCount())
			txtTurn.setText("Black wins.");
		else if (board.getWhiteCount() > board.getBlackCount())
			txtTurn.setText("White wins.");
		else
			txtTurn.setText("Draw.");
		statistics.update(options.Difficulty(), board.getBlackCount(),
				board.getWhiteCount(), computer, player);
		isChanged = false;
	}
	/***********************************************************************/
	private void StartTurn() {
		// If the side to move cannot play, the turn passes to the other color; if that side cannot
		// play either, the game ends.
		if (!board.HasAnyValidMove(currentColor)) {
			currentColor *= -1;
			if (!board.HasAnyValidMove(currentColor)) {
				endGame();
				invalidate();
			} else {
				String str = "";
				if (currentColor == -1)
					str = "Black";
				else
					str = "White";
				// With exactly one computer side the label says Computer or Your; otherwise it
				// names the color. For example, computer on black with currentColor -1 gives
				// Computer.
				if (options.ComputerPlaysBlack()
						&& !options.ComputerPlaysWhite()
						|| options.ComputerPlaysWhite()
						&& !options.ComputerPlaysBlack()) {
					if (isComputerPlayer(currentColor))
						str = "Computer";
					else
						str = "Your";
				}
				Toast toast = Toast.makeText(mContext, NOMOVE + str
						+ " turn again.", Toast.LENGTH_SHORT);				
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// The skipped side's opponent starts its turn 1.5 s later, through message 2,
				// which calls StartTurn again.
				progressHandler.sendEmptyMessageDelayed(2, 1500);
			}
		} else {
			String str = "";
			if (currentColor == -1)
				str = "Black";
			else
				str = "White";
			if (options.ComputerPlaysBlack() && !options.ComputerPlaysWhite()
					|| options.ComputerPlaysWhite()
					&& !options.ComputerPlaysBlack()) {
				if (isComputerPlayer(currentColor))
					str = "Computer";
				else
					str = "Your";
			}
			txtTurn.setText(str + TURN);
			if (currentColor == -1) {
				imgLeftTurn.setVisibility(View.VISIBLE);
				imgRightTurn.setVisibility(View.INVISIBLE);
			} else {
				imgLeftTurn.setVisibility(View.INVISIBLE);
				imgRightTurn.setVisibility(View.VISIBLE);
			}
			if (isComputerPlayer(currentColor)) {
				// Game play now switches to the computer
				gameState = INCOMPUTERMOVE;
				if (isComputerPlaySuspended) {
					btnResume.setEnabled(true);
					btnResume.setBackgroundResource(R.drawable.resume);
					layoutProgress.setVisibility(View.INVISIBLE);
				} else {
					// The bar counts root moves, one step each time GetBestMove scores a candidate
					// at depth 1.
					progressBar.setMax(board.GetValidMoveCount(currentColor));
					progressBar.setProgress(0);
					layoutProgress.setVisibility(View.VISIBLE);
					// The flag is cleared before the thread starts so the checks in run and in
					// GetBestMove let the search proceed.
					isStopComputerThread = false;
					computerThread = new Thread(new Runnable() {
						@Override
						public void run() {
							if (!isStopComputerThread)
								CalculateComputerMove();
						}
					});
					computerThread.start();
				}
			} else {
				gameState = INPLAYERMOVE;
				if (options.ShowValidMoves())
					highlightValidMoves();
				layoutProgress.setVisibility(View.INVISIBLE);
			}
			invalidate();
		}
	}

	/**
	 * True when the given color, -1 black or 1 white, is assigned to the computer.
	 */
	private boolean isComputerPlayer(int col) {
		return options.ComputerPlaysBlack() && col == -1
				|| options.ComputerPlaysWhite() && col == 1;
	}
	/***********************************************************************/
	private void makeMove(int row, int col) {
		// Remove moves in the history that follow the current move,
		// if they exist
		while (moveHistory.size() > moveNumber - 1)
			moveHistory.remove(moveHistory.size() - 1);
		// The record keeps the position before this move and the side to move, so RestoreGameAt(n)
		// returns to just before move n+1. After undoing to moveNumber 3, a history of 4 entries
		// is cut to 2 and this record becomes index 2.
		moveHistory.add(new MoveRecord(board, currentColor));
		btnUndo.setEnabled(true);
		btnUndo.setBackgroundResource(R.drawable.undo);
		btnRedo.setEnabled(false);
		btnRedo.setBackgroundResource(R.drawable.redo_disable);
		moveNumber++;
		unHighlightSquares();
		// Copy of the prior position used to find which squares changed; the placed square is left
		// out so it appears without flipping.
		Board oldBoard = new Board(board);
		board.MakeMove(currentColor, row, col);
		if (options.AnimateMoves()) {
			for (int i = 0; i < 8; i++)
				for (int j = 0; j < 8; j++) {
					if ((i != row || j != col)
							&& (board.GetSquareContents(i, j) != oldBoard
									.GetSquareContents(i, j)))
						squares[i][j].setFlip();
				}
		}
		// The resync writes the new colors at once; while a piece flips, onDraw picks the sheet by
		// isFlip, so changed discs show the transition.
		UpdateBoardDisplay();
		lastMoveColor = currentColor;
		// With animation the turn passes only when updateGame sees the flips end; without it
		// endMove runs now.
		if (options.AnimateMoves()) {
			gameState = INMOVEANIMATION;
			isRunning = true;
			mHandler.post(mRunnable);
		} else
			endMove();
		if (!isChanged)
			isChanged = true;
	}	
	
	/**
	 * Hands the turn to the other color; StartTurn then handles a pass or the end of the game.
	 */
	private void endMove() {
		gameState = MOVECOMPLETED;
		currentColor *= -1;
		StartTurn();
	}

	private void MakePlayerMove(int row, int col) {
		isComputerPlaySuspended = false;
		makeMove(row, col);
	}

	/**
	 * Runs on the UI thread via computerHandler; locking board keeps it from interleaving with
	 * checkOption and UndoMove, which lock the same object.
	 */
	private void makeComputerMove(int row, int col) {
		synchronized (board) {
			makeMove(row, col);
		}
	}

	/**
	 * Runs on the background thread. A null result means the search was stopped; the chosen square
	 * is outlined, and the move is posted to the UI thread only if no stop was signalled in the
	 * meantime.
	 */
	private void CalculateComputerMove() {
		SetAIParameters();
		ComputerMove move = GetBestMove(board);
		if (move == null)
			return;
		activeRect = new RectF(pieceRect.left
				+ move.row * Piece.PieceSize, pieceRect.top
				+ move.col * Piece.PieceSize, pieceRect.left
				+ (move.row + 1) * Piece.PieceSize, pieceRect.top
				+ (move.col + 1) * Piece.PieceSize);
		if (!isStopComputerThread)
			computerHandler.post(new Runnable() {
				@Override
				public void run() {
					makeComputerMove(move.row, move.col);
				}
			});
	}

	private ComputerMove GetBestMove(Board board) {		
		// alpha starts at Integer.MAX_VALUE and beta at its negation, beyond any rank the search
		// produces.
		int alpha = maxRank + 64;
		int beta = -alpha;
		return GetBestMove(board, currentColor, 1, alpha, beta);
	}

	private ComputerMove GetBestMove(Board bd, int col, int depth, int alpha,
			int beta) {
		if (isStopComputerThread)
			return null;
		// Placeholder with row -1 and the worst rank for the mover, -col*maxRank; a row below 0
		// later means no candidate yet, and it is what is returned when the color has no valid
		// move.
		ComputerMove bestMove = new ComputerMove(-1, -1);
		bestMove.rank = -col * maxRank;
		int myCount = bd.GetValidMoveCount(col);
		int j, k, x, y;
		// Random start offsets rotate the scan order, so among equal ranks a different square can
		// win each time; j 5 and i 4 give x = (5+4)%8 = 1.
		j = random.nextInt(8);
		k = random.nextInt(8);
		for (int i = 0; i < 8; i++) {
			for (int m = 0; m < 8; m++) {
				x = (j + i) % 8;
				y = (k + m) % 8;
				if (bd.IsValidMove(col, x, y)) {
					ComputerMove move = new ComputerMove(x, y);
					Board newBd = new Board(bd);
					newBd.MakeMove(col, move.row, move.col);
					// Disc margin after the move, positive when White leads; White (col 1) seeks
					// high ranks and Black low ones.
					int greedyRank = newBd.getWhiteCount()
							- newBd.getBlackCount();
					int nextCol = -col;
					boolean finished = false;
					int forfeit = 0;
					int herCount = newBd.GetValidMoveCount(nextCol);
					// If the opponent cannot reply, the mover keeps the turn and forfeit records
					// who gained it; if neither side can move, the line is a finished game.
					if (herCount == 0) {
						// Player forfeits his move
						forfeit = col;
						nextCol *= -1;
						if (!newBd.HasAnyValidMove(nextCol))
							finished = true;
					}
					if (finished || depth == lookAheadDepth) {
						// Game is over or we're at the look-ahead limit;
						// Calculate these values
						if (finished) {
							// Finished games score beyond maxRank so any won ending beats any
							// heuristic score, and a bigger margin beats a smaller one; White
							// winning 40 to 24 ranks maxRank+16.
							if (greedyRank < 0)
								move.rank = -maxRank + greedyRank;
							else if (greedyRank > 0)
								move.rank = maxRank + greedyRank;
							else
								move.rank = 0;
						} else {
							// At the depth limit, weighted terms are added, each signed so that
							// larger favours White: the forced pass, black frontier minus white
							// frontier, safe-disc difference, and mobility, where myCount is the
							// mover's options before the move and herCount the replies after it,
							// times col.
							int strategyRank = forfeitWeight * forfeit; // Avoid
																		// force
																		// move
							strategyRank += frontierWeight
									* (newBd.getBlackFrontierCount() - newBd
											.getWhiteFrontierCount()); // Reduce
																		// frontier
																		// pieces
							strategyRank += mobilityWeight * col
									* (myCount - herCount); // Increase
															// mobility
							strategyRank += stabilityWeight
									* (newBd.getWhiteSafeCount() - newBd
											.getBlackSafeCount()); // Stability
							move.rank = greedyRank + strategyRank;
						}
					} else {
						// Compute the rank for the new considered move by
						// examining the opponent's possible replies
						ComputerMove nextMove = GetBestMove(newBd, nextCol,
								depth + 1, alpha, beta);
						// A null from deeper means the stop flag was seen; it is passed straight
						// up so the thread ends without a move.
						if (nextMove == null)
							return null;
						move.rank = nextMove.rank;
						// The pass bonus is added only to heuristic ranks; a decided-game rank of
						// magnitude maxRank or more is left as is.
						if (forfeit != 0 && Math.abs(move.rank) < maxRank)
							move.rank += forfeitWeight * forfeit;
						// Each scored reply moves the bounds handed to later siblings: White
						// raises beta and Black lowers alpha.
						if (col == 1 && move.rank > beta)
							beta = move.rank;
						if (col == -1 && move.rank < alpha)
							alpha = move.rank;
					}
					// A rank past the opposite bound returns at once, set to that bound, without
					// scanning the remaining squares.
					if ((col == 1 && move.rank > alpha)) {
						// Alpha cutoff at this node
						move.rank = alpha;
						bestMove = move;
						return bestMove;
					} else if (col == -1 && move.rank < beta) {
						// Beta cutoff at this node
						move.rank = beta;
						bestMove = move;
						return bestMove;
					} else {
						// Fetch the move with highest rank
						if (bestMove.row < 0)
							bestMove = move;
						else if ((move.rank * col) > (bestMove.rank * col))
							bestMove = move;
					}
					// Only root candidates advance the progress bar, one message per scored root
					// move.
					if (depth == 1)
						progressHandler.sendEmptyMessage(1);
				}
			}
		}
		return bestMove;
	}

	private void SetAIParameters() {
		// The weights scale the heuristic terms at the depth limit; at every listed level
		// stability carries the largest weight and mobility the smallest.
		switch (options.Difficulty()) {
		case BEGINNER:
			forfeitWeight = 2;
			frontierWeight = 1;
			mobilityWeight = 0;
			stabilityWeight = 3;
			level = 2;
			break;
		case INTERMEDIATE:
			forfeitWeight = 3;
			frontierWeight = 1;
			mobilityWeight = 0;
			stabilityWeight = 5;
			level = 2;
			break;
		case ADVANCED:
			forfeitWeight = 7;
			frontierWeight = 2;
			mobilityWeight = 1;
			stabilityWeight = 10;
			level = 2;
			break;
		case EXPERT:
			forfeitWeight = 14;
			frontierWeight = 4;
			mobilityWeight = 2;
			stabilityWeight = 20;
			level = 1;
			break;
		case MASTER:
			forfeitWeight = 35;
			frontierWeight = 10;
			mobilityWeight = 5;
			stabilityWeight = 50;
			level = 1;
			break;
		default:
			forfeitWeight = 0;
			frontierWeight = 0;
			mobilityWeight = 0;
			stabilityWeight = 0;
			break;
		}
		// Depth is difficulty plus level, so ADVANCED gives 2+2 = 4 and MASTER 4+1 = 5. From move
		// 55 minus the difficulty onward (move 51 for MASTER), depth becomes the number of empty
		// squares so the search reaches the end of the game.
		lookAheadDepth = options.Difficulty() + level;
		// Calculate best possible move at the end of the game
		if (moveNumber >= (55 - options.Difficulty()))
			lookAheadDepth = 64 - board.getWhiteCount() - board.getBlackCount();
	}

	private void stopMoveAnimation() {
		if (isRunning)
			isRunning = false;
		// Zeroing the shared counter and removing the pending tick keeps updateGame from finishing
		// the move; flipping pieces are reset, and callers resync or restore the board themselves.
		Piece.rotateCount = 0;
		mHandler.removeCallbacks(mRunnable);
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++) {
				Piece p = squares[i][j];
				if ((p.Contents != 0) && p.isFlip)
					p.reset();
			}
	}

	private void killComputerMoveThread() {
		// Signal the computer move thread to quit, and drop a move it has already posted and a turn
		// that a pass has put off
		isStopComputerThread = true;
		computerHandler.removeCallbacksAndMessages(null);
		progressHandler.removeMessages(2);
		// We need to remember that the computer play was suspended
		// so as to restore it later on
		isComputerPlaySuspended = true;
		// Wait for thread to quit
		if (computerThread != null) {
			// A thread in BLOCKED state is not joined; the method returns at once and
			// computerThread keeps its reference.
			if (computerThread.getState() == Thread.State.BLOCKED)
				return;
			// join is retried until it completes without an exception, and then the reference is
			// dropped.
			boolean retry = true;
			while (retry) {
				try {
					computerThread.join();
					retry = false;
					computerThread = null;
				} catch (Exception e) {
				}
			}
		}
	}

	private void RestoreGameAt(int pos) {
		MoveRecord move = moveHistory.get(pos);
		stopMoveAnimation();
		unHighlightSquares();
		board = new Board(move.board);
		UpdateBoardDisplay();
		currentColor = move.currentColor;
		// moveNumber becomes pos+1, so pos 2 gives 3; undo is enabled past the first move, and
		// redo while history holds later entries.
		moveNumber = pos + 1;
		boolean enabled = moveNumber > 1;
		btnUndo.setEnabled(enabled);
		if (enabled)
			btnUndo.setBackgroundResource(R.drawable.undo);
		else
			btnUndo.setBackgroundResource(R.drawable.undo_disable);
		enabled = moveNumber < moveHistory.size();
		btnRedo.setEnabled(enabled);
		if (enabled)
			btnRedo.setBackgroundResource(R.drawable.redo);
		else
			btnRedo.setBackgroundResource(R.drawable.redo_disable);
		btnResume.setEnabled(false);
		btnResume.setBackgroundResource(R.drawable.resume_disable);
		// Suspends the computer so the StartTurn after undo or redo waits for Resume instead of
		// searching.
		isComputerPlaySuspended = true;
	}

	public void UndoMove(boolean UndoAll) {
		int gs = gameState; // Save current game state
		killComputerMoveThread();
		synchronized (board) {
			// If the current position is not yet recorded, it is appended with the side to move
			// after the last mover so redo can return to it. With moveNumber 4 and 3 entries,
			// index 3 is added and index 2 (moveNumber-2) is restored; UndoAll restores index 0.
			if (moveHistory.size() < moveNumber)
				moveHistory.add(new MoveRecord(board, -lastMoveColor));
			RestoreGameAt(UndoAll ? 0 : moveNumber - 2);
		}
		// Update statistics in case we're undoing up to last game
		if (gs == GAMEOVER) {
			// Undoing out of a finished game puts back the statistics from before that game was
			// counted.
			statistics = new ScoreBoard(oldStatistics);
			StartTurn();
		} else
			StartTurn();
	}

	public void RedoMove(boolean RedoAll) {
		// RedoAll goes to the last recorded entry; otherwise it goes to index moveNumber, the
		// entry after the current one.
		RestoreGameAt(RedoAll ? moveHistory.size() - 1 : moveNumber);
		StartTurn();
	}

	public void ResumePlay() {
		btnUndo.setEnabled(false);
		btnUndo.setBackgroundResource(R.drawable.undo_disable);
		btnRedo.setEnabled(false);
		btnRedo.setBackgroundResource(R.drawable.redo_disable);
		btnResume.setEnabled(false);
		btnResume.setBackgroundResource(R.drawable.resume_disable);
		// Clears suspension so StartTurn launches the search if the computer is to move; undo and
		// redo stay disabled until the next move.
		gameState = MOVECOMPLETED;
		isComputerPlaySuspended = false;
		StartTurn();
	}

	private void UpdateBoardDisplay() {
		// Refreshes both disc counters, copies each square from the board into the piece grid and
		// clears any preview.
		txtBlackCount.setText(String.valueOf(board.getBlackCount()));
		txtWhiteCount.setText(String.valueOf(board.getWhiteCount()));
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				Piece p = squares[i][j];
				p.Contents = board.GetSquareContents(i, j);
				p.PreviewContents = 0;
			}
		}
	}
	/***********************************************************************/
	public void checkOption(Options option) {
		// Display and difficulty settings apply at once; SetAIParameters reads the difficulty
		// again on the next search.
		options.setValidMoves(option.ShowValidMoves());
		options.setAnimate(option.AnimateMoves());
		options.setDifficulty(option.Difficulty());
		// With no game in progress, the side and first-move settings are copied with no other
		// effect.
		if (gameState == GAMEOVER) {
			options.setFirst(option.FirstMove());
			options.setComputerBlack(option.ComputerPlaysBlack());
			options.setComputerWhite(option.ComputerPlaysWhite());
			invalidate();
			return;
		}
		synchronized (board) {
			// A running animation is cut short and the move completed first, so the new settings
			// apply from the following turn.
			if (gameState == INMOVEANIMATION) {
				stopMoveAnimation();
				UpdateBoardDisplay();
				endMove();
			}
			unHighlightSquares();
			// Who moves first matters only before any move; a change in which sides the computer
			// plays restarts the turn. Because killComputerMoveThread sets suspension, a computer
			// side to move then waits for Resume.
			if ((option.FirstMove() != options.FirstMove()) && (lastMoveColor == 0)
					|| (option.ComputerPlaysBlack() != options
							.ComputerPlaysBlack())
					|| (option.ComputerPlaysWhite() != options
							.ComputerPlaysWhite())) {
				killComputerMoveThread();
				options.setFirst(option.FirstMove());
				options.setComputerBlack(option.ComputerPlaysBlack());
				options.setComputerWhite(option.ComputerPlaysWhite());
				if (lastMoveColor == 0)
					currentColor = options.FirstMove();
				StartTurn();
			} else {
				options.setFirst(option.FirstMove());
				options.setComputerBlack(option.ComputerPlaysBlack());
				options.setComputerWhite(option.ComputerPlaysWhite());
				if (options.ShowValidMoves() && !isComputerPlayer(currentColor))
					highlightValidMoves();
				invalidate();
			}
		}
	}

	private void highlightValidMoves() {
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				Piece p = squares[i][j];
				// Marks each legal square for currentColor and clears the rest; onDraw shows the
				// highlight only on empty squares.
				if (board.IsValidMove(currentColor, i, j))
					p.isValid = true;
				else
					p.isValid = false;
			}
		}
	}

	private void unHighlightSquares() {
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				squares[i][j].isValid = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches count only while the human is to move. Because pieceRect starts at 0,0, dividing
		// by the piece size gives the square: with a size of 40, a touch at (130, 85) selects x 3
		// and y 2. Illegal squares are ignored.
		if (gameState == INPLAYERMOVE) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				int x = (int) event.getX();
				int y = (int) event.getY();
				if (pieceRect.contains(x, y)) {
					int px = x / Piece.PieceSize;
					int py = y / Piece.PieceSize;
					if (board.IsValidMove(currentColor, px, py)) {
						activeRect = new RectF(pieceRect.left + px
								* Piece.PieceSize, pieceRect.top + py
								* Piece.PieceSize, pieceRect.left
								+ (px + 1) * Piece.PieceSize, pieceRect.top
								+ (py + 1) * Piece.PieceSize);
						MakePlayerMove(px, py);
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int measureWidth(int measureSpec) {
		int preferred = Piece.PieceSize * (8);
		return getMeasurement(measureSpec, preferred);
	}

	private int measureHeight(int measureSpec) {
		int preferred = Piece.PieceSize * (8);
		return getMeasurement(measureSpec, preferred);
	}

	private int getMeasurement(int measureSpec, int preferred) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int measurement = 0;
		// EXACTLY uses the given size, AT_MOST caps the preferred eight-piece size at it, and
		// other modes use the preferred size; 40-pixel pieces prefer 320, and AT_MOST 300 yields
		// 300.
		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.EXACTLY:
			measurement = specSize;
			break;
		case MeasureSpec.AT_MOST:
			measurement = Math.min(preferred, specSize);
			break;
		default:
			measurement = preferred;
			break;
		}
		return measurement;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The background is scaled into pieceRect; each disc is drawn from one of the two flip
		// sheets using its own source and destination rectangles.
		canvas.drawBitmap(imgGameBackground, null, pieceRect, null);
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++) {
				Piece p = squares[i][j];
				int contents = p.Contents;
				if (contents != 0) {
					// A flipping disc uses the sheet leading into its new color, and a settled one
					// uses the opposite sheet, with p.srcRect choosing the part shown; white
					// mirrors black.
					if (contents == -1) {
						if (p.isFlip)
							canvas.drawBitmap(imgWtoB, p.srcRect, p.dstRect,
									null);
						else
							canvas.drawBitmap(imgBtoW, p.srcRect, p.dstRect,
									null);
					} else {
						if (p.isFlip)
							canvas.drawBitmap(imgBtoW, p.srcRect, p.dstRect,
									null);
						else
							canvas.drawBitmap(imgWtoB, p.srcRect, p.dstRect,
									null);
					}
				} else {
					// Empty squares show the highlight only when highlightValidMoves marked them.
					if (p.isValid)
						canvas.drawBitmap(imgHighlight, null, p.dstRect, null);
				}
			}
		if (activeRect != null) {
	     canvas.drawRoundRect(activeRect, 1, 1, activePaint);
		}
	}	

	/***********************************************************************/
	public void saveGame() {
		// Save current game if one is in progress
		if (gameState != GAMEOVER) {
			// Writes the board, history and counters only while a game is running; a finished game
			// writes nothing.
			SavedGameData data = new SavedGameData();
			data.setBoard(board);
			data.setLastMoveColor(lastMoveColor);
			data.setMoveHistory(moveHistory);
			data.setMoveNumber(moveNumber);
			data.setCurrentColor(currentColor);
			SavedGameRecord.insertNewRecord(data);
		}
	}

	public void exitGame() {
		// Stops the search thread and the animation only while a game is running.
		if (gameState != GAMEOVER) {
			killComputerMoveThread();
			stopMoveAnimation();
		}
	}

	// Temporary data structures for the look-ahead search
	private class ComputerMove {
		/**
		 * row is the x index and col the y index of the square, matching how activeRect is built;
		 * rank is filled in by the search.
		 */
		public int row;
		public int col;
		public int rank;

		public ComputerMove(int _row, int _col) {
			row = _row;
			col = _col;
			rank = 0;
		}
	};

}
