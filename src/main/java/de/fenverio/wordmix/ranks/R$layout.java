/*
 * Layout resource ids for the ranking screens. As named, they include a single-pane and a two-pane
 * activity layout and layouts for list rows, separators, detail items, a name dialog and settings.
 */
package de.fenverio.wordmix.ranks;

public final class R$layout {
    public static final int ranklist_activity = 2131492996;
    public static final int ranklist_activity_twopane = 2131492997;
    public static final int ranklist_detail_item = 2131492998;
    public static final int ranklist_list_item = 2131492999;
    public static final int ranklist_list_separator = 2131493000;
    public static final int ranklist_name_dialog = 2131493001;
    public static final int ranklist_settings_activity = 2131493002;
    public static final int simple_list_item_activated = 2131493013;
}
