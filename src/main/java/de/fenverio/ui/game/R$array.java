package de.fenverio.ui.game;

/**
 * Both constants are ids of array resources. The labels and values themselves are read from
 * resources when the app runs.
 */
public final class R$array {
  /**
   * Timeout selection options labels
   */
  public static final int timeouts_labels = 2130903047;

  /**
   * Timeout selection options values
   */
  public static final int timeouts_values = 2130903048;
}
