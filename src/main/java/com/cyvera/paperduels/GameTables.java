/*
 * Static tables describing eight games, each row starting with the game number 1 to 8 and listed
 * in that order, so a row's index is the number minus one. Each game is paired with resource ids:
 * its name, icon and help text, a set of preview drawables, and a normal and a hard leaderboard.
 */
package com.cyvera.paperduels;

public class GameTables {
	/**
	 * Columns are the game number, the name string, the icon drawable, the help string, and then a
	 * flag that is 0 or 1 in every row.
	 */
	public static final int[][] GAME_INFO = {
			{ 1, R.string.game_bridgit, R.drawable.ic_bridgit,
					R.string.game_bridgit_help, 0 },
			{ 2, R.string.game_chomp, R.drawable.ic_chomp,
					R.string.game_chomp_help, 0 },
			{ 3, R.string.game_domineering, R.drawable.ic_domineering,
					R.string.game_domineering_help, 0 },
			{
					4,
					R.string.game_dots_and_boxes,
					R.drawable.ic_dab,
					R.string.game_dots_and_boxes_help, 1 },
			{ 5, R.string.game_five_in_a_row, R.drawable.ic_five_in_a_row,
					R.string.game_five_in_a_row_help, 1 },
			{ 6, R.string.game_obstruction, R.drawable.ic_obstruction,
					R.string.game_obstruction_help, 1 },
			{ 7, R.string.game_snakes, R.drawable.ic_snakes,
					R.string.game_snakes_help, 0 },
			{ 8, R.string.game_tic_tac_toe, R.drawable.ic_tic_tac_toe,
					R.string.game_tic_tac_toe_help, 0 } };

	/**
	 * After the game number, each row lists a varying number of drawables, from one up to nine for
	 * game 4, so callers must go by the row length.
	 */
	public static final int[][] GAME_DRAWABLES = {
			{ 1, R.drawable.bridgit },
			{ 2, R.drawable.chomp00, R.drawable.chomp01, R.drawable.chomp02,
					R.drawable.chomp03 },
			{ 3, R.drawable.domineering },
			{ 4, R.drawable.dab00, R.drawable.dab01, R.drawable.dab02,
					R.drawable.dab03, R.drawable.dab04, R.drawable.dab05,
					R.drawable.dab06, R.drawable.dab07, R.drawable.dab08 },
			{ 5, R.drawable.five_in_a_row },
			{ 6, R.drawable.obstruction00, R.drawable.obstruction01,
					R.drawable.obstruction02, R.drawable.obstruction03,
					R.drawable.obstruction04, R.drawable.obstruction05 },
			{ 7, R.drawable.snakes }, { 8, R.drawable.tic_tac_toe } };

	/**
	 * Columns are the game number, the normal leaderboard string and the hard leaderboard string.
	 */
	public static final int[][] LEADERBOARD_IDS = {
			{ 1, R.string.leaderboard_bridgit_normal,
					R.string.leaderboard_bridgit_hard },
			{ 2, R.string.leaderboard_chomp_normal,
					R.string.leaderboard_chomp_hard },
			{ 3, R.string.leaderboard_domineering_normal,
					R.string.leaderboard_domineering_hard },
			{ 4, R.string.leaderboard_domineering_normal,
					R.string.leaderboard_domineering_hard },
			{ 5, R.string.leaderboard_domineering_normal,
					R.string.leaderboard_domineering_hard },
			{ 6, R.string.leaderboard_domineering_normal,
					R.string.leaderboard_domineering_hard },
			{ 7, R.string.leaderboard_snakes_normal,
					R.string.leaderboard_snakes_hard },
			{ 8, R.string.leaderboard_tictactoe_normal,
					R.string.leaderboard_tictactoe_hard } };
}
