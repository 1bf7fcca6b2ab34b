/*
 * Runs the game screen and two overlay panels, options and scoreboard, which swap in and out with
 * animations. onCreate sizes the pieces from the display, loads stored options and any saved game,
 * then finds the widgets and hands them to the GameView. The gameMode field records which panel is
 * showing. The button handlers and onKeyDown read and change it, so Back closes the top panel
 * first. Options and scores are written through the static record classes in onDestroy, and the
 * saved game is written from the Back dialog.
 */
package com.dorrotix.reversi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

import java.util.ArrayList;

public class Reversi extends Activity {
	/**
	 * Values for gameMode: GAME while the board is shown, OPTIONS while the options panel is up,
	 * and SCORE while the scoreboard covers the options.
	 */
	private static final int OPTIONS = 2;
	private static final int GAME = 1;
	private static final int SCORE = 3;
	/**
	 * These strings are passed to the AdSenseSpec built at the end of onCreate.
	 */
	private static final String CLIENT_ID = "YOUR_ADSENSE_CLIENT_ID";
	private static final String COMPANY_NAME = "Example Studio";
	private static final String APP_NAME = "Deep Green Reversi";
	private static final String KEYWORDS = "android+games, android+applications,android+phones,android+devices,puzzle+games,strategy+game,free+paid,deep+green+reversi+othello,chess+piece,";
	private static final String CHANNEL_ID = "YOUR_ADSENSE_CHANNEL_ID";

	
	private Animation aniScoreIn;
	private Animation aniScoreOut;
	private LinearLayout layoutProgress;
	private TextView txtTurn;
	private ImageView imgLeftTurn;
	private ImageView imgRightTurn;

	private GameView gameView;
	private Button btnRedo;
	private Button btnResume;
	private Button btnUndo;
	private RelativeLayout layoutGame;

	private Button btnHelp;
	private Button btnNewGame;
	private Button btnOptions;
	private ProgressBar progressBar;

	private TextView txtBlackCount;

	private TextView txtWhiteCount;

	private Animation aniOptionHide;
	private Animation aniOptionShow;
	private LinearLayout layoutOptions;
	private CheckBox chkValidMove;
	private RadioGroup groupFirstMove;
	private RadioGroup groupBlackPlayer;
	private RadioGroup groupWhitePlayer;
	private Spinner spinnerDifficulty;
	private Button btnSave;
	private Button btnCancel;
	/**
	 * The save button builds this Options object, and the hide animation's end callback reads it
	 * later, so it must outlive the click.
	 */
	private Options options;
	private int gameMode;
	private Button btnScoreboard;
	private CheckBox chkAnimate;

	private TableLayout tableScore;
	private Button btnResetScore;
	private Button btnBackToOptions;
	private RelativeLayout layoutScore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		{
			// The display is measured before setContentView inflates the layout, so the static
			// sizes on GameView and Piece are set before the GameView exists. Width is capped at
			// 480 and split into eight squares. A 320-pixel-wide display gives PieceSize 40 and
			// srcSize 40, while a 720-pixel one gives screenWidth 480, PieceSize 60 and srcSize
			// 60.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			GameView.screenHeight = dm.heightPixels;
			GameView.screenWidth = dm.widthPixels >480 ? 480 : dm.widthPixels;
			Piece.PieceSize = GameView.screenWidth / 8;
			Piece.srcSize = dm.widthPixels >= 480? 60 : 40;
		}
		
		// Both init calls keep this context and load stored data. SavedGameRecord must be loaded
		// before getRecord is read further down.
		DataOptions.init(this);
		SavedGameRecord.init(this);

		gameMode = GAME;
		setContentView(R.layout.main);
		layoutGame = ((RelativeLayout) this.findViewById(R.id.layoutGame));
		progressBar = (ProgressBar) findViewById(R.id.progressComputer);
		gameView = (GameView) this.findViewById(R.id.gameView);
		txtBlackCount = (TextView) findViewById(R.id.txtBlackCount);
		txtWhiteCount = (TextView) findViewById(R.id.txtWhiteCount);

		btnRedo = (Button) this.findViewById(R.id.btnRedo);
		btnResume = (Button) this.findViewById(R.id.btnResume);
		btnUndo = (Button) this.findViewById(R.id.btnUndo);

		btnNewGame = (Button) this.findViewById(R.id.btnNewGame);
		btnOptions = (Button) this.findViewById(R.id.btnOptions);

		layoutProgress = (LinearLayout) findViewById(R.id.layoutProgress);
		txtTurn = (TextView) findViewById(R.id.txtTurn);
		imgLeftTurn = (ImageView) findViewById(R.id.imgLeftTurn);
		imgRightTurn = (ImageView) findViewById(R.id.imgRightTurn);
		layoutOptions = (LinearLayout) findViewById(R.id.layoutOptions);
		layoutScore = (RelativeLayout) findViewById(R.id.layoutScore);
		btnHelp = (Button) findViewById(R.id.btnHelp);


		// The GameView receives these widgets through its fields, and they are assigned before any
		// game is started or loaded below.
		gameView.progressBar = progressBar;
		gameView.txtBlackCount = txtBlackCount;
		gameView.txtWhiteCount = txtWhiteCount;
		gameView.btnRedo = btnRedo;
		gameView.btnResume = btnResume;
		gameView.btnUndo = btnUndo;
		gameView.layoutProgress = layoutProgress;
		gameView.txtTurn = txtTurn;
		gameView.imgLeftTurn = imgLeftTurn;
		gameView.imgRightTurn = imgRightTurn;

		btnUndo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameView.UndoMove(false);
			}
		});

		btnResume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameView.ResumePlay();
			}
		});

		btnRedo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameView.RedoMove(false);
			}
		});

		btnNewGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameView.newGame(true);
			}
		});

		btnOptions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// gameMode changes before the panel animates in, so Back pressed during the
				// animation already closes the options.
				gameMode = OPTIONS;
				showOptions();
			}
		});

		btnHelp.setOnClickListener(helpListener);

		aniOptionShow = AnimationUtils.loadAnimation(this, R.anim.scale_up);
		aniOptionHide = AnimationUtils.loadAnimation(this, R.anim.scale_down);

		// The options panel grows in over the board. It becomes visible when the animation starts,
		// and the board is hidden only once it ends, so no blank frame shows in between.
		aniOptionShow.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				layoutGame.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				layoutOptions.setVisibility(View.VISIBLE);
			}
		});

		// Going to the scoreboard shows it when the animation starts and hides the options when it
		// ends. Coming back reverses this: the options are shown first and the scoreboard is
		// hidden when done.
		aniScoreOut=AnimationUtils.loadAnimation(this, R.anim.anim_score_out);
		aniScoreIn=AnimationUtils.loadAnimation(this, R.anim.anim_score_in);
		aniScoreOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				layoutOptions.setVisibility(View.GONE);				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				layoutScore.setVisibility(View.VISIBLE);				
			}
		});

		aniScoreIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				layoutScore.setVisibility(View.GONE);				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationStart(Animation animation) {
				layoutOptions.setVisibility(View.VISIBLE);				
			}
		});
		
		chkValidMove = (CheckBox) findViewById(R.id.chkValidMove);
		chkAnimate = (CheckBox) findViewById(R.id.chkAnimate);
		groupFirstMove = (RadioGroup) findViewById(R.id.groupFirstMove);
		groupBlackPlayer = (RadioGroup) findViewById(R.id.groupBlackPlayer);
		groupWhitePlayer = (RadioGroup) findViewById(R.id.groupWhitePlayer);
		spinnerDifficulty = (Spinner) findViewById(R.id.spinnerDifficulty);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnScoreboard = (Button) findViewById(R.id.btnScoreboard);
		tableScore=(TableLayout)findViewById(R.id.tableScore);
		btnResetScore  =(Button)findViewById(R.id.btnResetScore);
		btnBackToOptions  =(Button)findViewById(R.id.btnBackToOptions);
		
		// SavedGameRecord.init above filled this cache. Declining writes a null record, so the
		// same prompt does not come back on the next launch.
		SavedGameData savedData = SavedGameRecord.getRecord();
		if (savedData != null) {
			new AlertDialog.Builder(this).setMessage("Continue a saved game?")
					.setPositiveButton("O K", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							gameView.loadSavedGame();
						}
					}).setNegativeButton("N O", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							SavedGameRecord.insertNewRecord(null);
							gameView.newGame();
						}

					}).show();
		} else
			gameView.newGame();

		// Create an ad.
		adView = (GoogleAdView) findViewById(R.id.adView);
		// The ad view refreshes every 180 seconds, and the spec asks for text ads with test mode
		// off.
		adView.setAutoRefreshSeconds(180);
		AdSenseSpec adSenseSpec = new AdSenseSpec(CLIENT_ID)
					.setCompanyName(COMPANY_NAME)
					.setAppName(APP_NAME)
					.setKeywords(KEYWORDS)
					.setChannel(CHANNEL_ID)
					.setAdType(AdSenseSpec.AdType.TEXT)
					.setAdTestEnabled(false);
		adView.showAds(adSenseSpec);
	}

	private GoogleAdView adView;

	/**
	 * Each click inflates a fresh help view for the dialog, and its OK button only dismisses it.
	 */
	View.OnClickListener helpListener = new View.OnClickListener() {
		public void onClick(View v) {
			LayoutInflater factory = LayoutInflater.from(Reversi.this);
			View helpView = factory.inflate(R.layout.help, null);

			new AlertDialog.Builder(Reversi.this).setView(helpView).setPositiveButton("O K", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			}).show();
		}
	};

	/**
	 * Fills the controls from the GameView's current options each time the panel opens, so edits
	 * dropped by cancel do not linger. The listeners on save, cancel and scoreboard are set here
	 * and replaced on every call.
	 */
	private void showOptions() {
		layoutOptions.startAnimation(aniOptionShow);
		chkValidMove.setChecked(gameView.options.ShowValidMoves());
		chkAnimate.setChecked(gameView.options.AnimateMoves());
		// A FirstMove of -1 selects the black button, and any other value selects white.
		groupFirstMove.check(gameView.options.FirstMove() == -1 ? R.id.radioBlack : R.id.radioWhite);
		groupBlackPlayer.check(gameView.options.ComputerPlaysBlack() ? R.id.radio_b_computer : R.id.radio_b_user);
		groupWhitePlayer.check(gameView.options.ComputerPlaysWhite() ? R.id.radio_w_computer : R.id.radio_w_user);
		ArrayAdapter<CharSequence> dladapter = ArrayAdapter.createFromResource(this, R.array.difficulty, android.R.layout.simple_spinner_item);
		dladapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerDifficulty.setAdapter(dladapter);
		// Difficulty is the spinner position, an index into the difficulty array resource.
		spinnerDifficulty.setSelection(gameView.options.Difficulty(), true);
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The new Options is applied only in the hide animation's end callback, after the
				// panel is gone. The listener is set on every save because cancelOptions puts its
				// own listener on the same animation, and only the latest one is kept.
				options = new Options();
				options.setAnimate(chkAnimate.isChecked());
				options.setValidMoves(chkValidMove.isChecked());
				// Black maps back to -1 and white to 1, the values showOptions reads.
				options.setFirst(groupFirstMove.getCheckedRadioButtonId() == R.id.radioBlack ? -1 : 1);
				options.setComputerBlack(groupBlackPlayer.getCheckedRadioButtonId() == R.id.radio_b_computer);
				options.setComputerWhite(groupWhitePlayer.getCheckedRadioButtonId() == R.id.radio_w_computer);
				options.setDifficulty(spinnerDifficulty.getSelectedItemPosition());
				aniOptionHide.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						layoutOptions.setVisibility(View.GONE);
						gameView.checkOption(options);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
						layoutGame.setVisibility(View.VISIBLE);
						gameView.requestFocus();
					}
				});
				layoutOptions.startAnimation(aniOptionHide);
				gameMode = GAME;
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelOptions();
			}
		});

		btnScoreboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gameMode = SCORE;
				showScoreboard();
			}
		});
	}

	/**
	 * Plays the same hide animation as save, but with a listener that never calls checkOption, so
	 * leaving the panel keeps the GameView's options unchanged. The listener must be set before
	 * the animation starts, or the one left by an earlier save would apply its options again.
	 */
	private void cancelOptions() {
		aniOptionHide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				layoutOptions.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				layoutGame.setVisibility(View.VISIBLE);
				gameView.requestFocus();
			}
		});
		gameMode = GAME;
		layoutOptions.startAnimation(aniOptionHide);
	}

	/**
	 * The scoreboard slides in over the options panel and is filled from the GameView's statistics
	 * as it appears.
	 */
	private void showScoreboard(){
		layoutScore.startAnimation(aniScoreOut);
		loadScore();
		btnBackToOptions.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gameMode=OPTIONS;
				layoutScore.startAnimation(aniScoreIn);				
			}
		});
		
		btnResetScore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(Reversi.this).setMessage("Are you sure reset the scoreboard?")
				.setPositiveButton("Reset", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Reset swaps in a new ScoreBoard with zero counts for each difficulty and
						// rebuilds the table from it. onDestroy later writes the statistics to
						// storage.
						gameView.statistics=new ScoreBoard();
						loadScore();
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}

				}).show();				
			}
		});
	}
	
	/**
	 * Rebuilds the score table below its header row, one row per ScoreData with name, wins, draws
	 * and losses. Each cell has weight 1, and the three counts are centred.
	 */
	private void loadScore(){
		TableRow.LayoutParams tr0 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1);
		TableRow.LayoutParams tr1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1);
		tr1.gravity=Gravity.CENTER_HORIZONTAL;
		TableLayout.LayoutParams tbparm=new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1);
		tbparm.leftMargin=5;
		tbparm.gravity=Gravity.CENTER_VERTICAL;
		TableRow.LayoutParams tr2 = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		tr2.leftMargin=2;
		tr2.rightMargin=2;

		// keep the header row, drop the previously added score rows
		if(tableScore.getChildCount()>1){
			// A new ScoreBoard has five entries, one per difficulty, so the five rows after the
			// header are removed before refilling. With only the header present, nothing is
			// removed.
			tableScore.removeViews(1, 5);
		}
		
		ArrayList<ScoreData> datas=gameView.statistics.getScores();
		int i=datas.size();
		for(int j=0;j<i;++j) {
			ScoreData data=datas.get(j);
			TableRow rowScore=new TableRow(Reversi.this);			
			tableScore.addView(rowScore,tbparm);

			TextView title=new TextView(Reversi.this,null,0,R.style.scorefontstyle);
			title.setText(data.name);
			rowScore.addView(title,tr0);

			TextView win=new TextView(Reversi.this,null,0,R.style.scorefontstyle);
			win.setText(String.valueOf(data.wins));
			rowScore.addView(win,tr1);				

			TextView draw=new TextView(Reversi.this,null,0,R.style.scorefontstyle);
			draw.setText(String.valueOf(data.draws));
			rowScore.addView(draw,tr1);	

			TextView lost=new TextView(Reversi.this,null,0,R.style.scorefontstyle);		
			lost.setText(String.valueOf(data.loses));
			rowScore.addView(lost,tr1);
		}
	}


	/**
	 * Back closes the top panel instead of leaving: options are cancelled, and the scoreboard
	 * returns to the options. On the board, an unfinished game with changes prompts to save. In
	 * that case super is skipped, so the activity closes only from a dialog button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (gameMode == OPTIONS) {
				cancelOptions();
				return false;
			}else if(gameMode == SCORE){
				gameMode=OPTIONS;
				layoutScore.startAnimation(aniScoreIn);
				return false;
			} else if (gameMode == GAME) {
				// Asks about saving only when the game reports changes and is not over. Otherwise
				// back behaves as usual.
				if (gameView.gameState != GameView.GAMEOVER && gameView.isChanged) {
					new AlertDialog.Builder(this).setMessage("Do you want to save this game?")
							.setPositiveButton("Save", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Save writes the game before finishing. Exit clears the saved
									// record, so the next launch does not offer to continue.
									gameView.saveGame();
									finish();
								}
							}).setNegativeButton("Exit", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									SavedGameRecord.insertNewRecord(null);
									finish();
								}

							}).show();
					return false;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			} else
				return super.onKeyDown(keyCode, event);
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Options and scores are written before the GameView is shut down and the activity is
		// destroyed.
		DataOptions.insertNewRecord(gameView.options);
		ScoreRecord.insertNewRecord(gameView.statistics);
		gameView.exitGame();
		super.onDestroy();
	}
}
