/*
 * Int constants that identify view ids. Their values rise strictly in listing order, so no two
 * names share a value. They are compile-time constants, and javac inlines them into any code that
 * uses them. Changing a value here does not update classes compiled earlier until they are
 * rebuilt. Lookups should therefore go through these names and not through literal numbers.
 */
package de.fenverio.ui.game;

public final class R$id {
  public static final int addCustomWordButton = 2131296328;

  public static final int alternativeWordTextView = 2131296333;

  public static final int applyButton = 2131296342;

  public static final int bottomSheet = 2131296357;

  public static final int expandButton = 2131296458;

  public static final int finishButton = 2131296466;

  public static final int flag = 2131296474;

  public static final int flipper = 2131296476;

  /**
   * fragment1, fragment2 and fragment3 hold consecutive values, but each identifies a different
   * view.
   */
  public static final int fragment1 = 2131296479;

  public static final int fragment2 = 2131296480;

  public static final int fragment3 = 2131296481;

  public static final int hintButton = 2131296499;

  public static final int image = 2131296510;

  public static final int label = 2131296523;

  public static final int language = 2131296525;

  public static final int letters_used = 2131296535;

  public static final int linearLayoutLegend = 2131296541;

  public static final int listView = 2131296544;

  public static final int list_of_words = 2131296546;

  public static final int menuButton = 2131296575;

  public static final int menuContainer = 2131296576;

  public static final int menuOverlayContainer = 2131296577;

  /**
   * newGameButton and new_game are separate ids one value apart, so passing the wrong one refers
   * to a different view.
   */
  public static final int newGameButton = 2131296624;

  public static final int new_game = 2131296625;

  public static final int numberPlayedTextView = 2131296635;

  public static final int percent = 2131296654;

  public static final int perfect_label = 2131296655;

  public static final int place = 2131296657;

  /**
   * points, pointsLabel, pointsTextView, pointsTotal and points_label are five distinct ids.
   * Similar spelling, such as pointsLabel beside points_label, does not make them the same view.
   */
  public static final int points = 2131296658;

  public static final int pointsLabel = 2131296659;

  public static final int pointsTextView = 2131296660;

  public static final int pointsTotal = 2131296661;

  public static final int points_label = 2131296662;

  public static final int possibleWordsButton = 2131296665;

  /**
   * This id shares its name with R$string.preferences, but it has a different value in a different
   * class, so the class prefix decides which resource is meant.
   */
  public static final int preferences = 2131296667;

  public static final int preferencesButton = 2131296668;

  public static final int processButton = 2131296673;

  public static final int progress = 2131296674;

  public static final int progressLayout = 2131296676;

  public static final int ranklist = 2131296680;

  public static final int results_word_list = 2131296687;

  public static final int share = 2131296738;

  public static final int showPossibleWords = 2131296744;

  public static final int soundContainer = 2131296759;

  public static final int soundsButton = 2131296761;

  public static final int speakButton = 2131296764;

  public static final int speechButton = 2131296766;

  public static final int speechContainer = 2131296767;

  /**
   * The swap-related ids from swapButton through swapMenuButton occupy five consecutive values,
   * each a distinct view.
   */
  public static final int swapButton = 2131296793;

  public static final int swapButtonContainer = 2131296794;

  public static final int swapConfirmButton = 2131296795;

  public static final int swapCount = 2131296796;

  public static final int swapMenuButton = 2131296797;

  public static final int tabHost = 2131296800;

  public static final int tableLayout1 = 2131296802;

  public static final int tableRow1 = 2131296803;

  public static final int tableRow2 = 2131296804;

  public static final int tableRow4 = 2131296805;

  public static final int text = 2131296819;

  public static final int textView1 = 2131296826;

  public static final int textView2 = 2131296827;

  public static final int textView3 = 2131296828;

  public static final int textView7 = 2131296829;

  public static final int timeButtonContainer = 2131296841;

  public static final int timeContainer = 2131296842;

  public static final int timeLabel = 2131296843;

  public static final int time_elapsed_since_game_start = 2131296844;

  public static final int toolbar = 2131296849;

  public static final int urlTextView = 2131296866;

  public static final int values = 2131296868;

  public static final int viewFrame = 2131296871;

  public static final int viewPager = 2131296872;

  public static final int wordTextView = 2131296887;

  public static final int words = 2131296888;

  public static final int wordsTotal = 2131296889;
}
