/*
 * A RecyclerView adapter that shows a ranked list of player statistics, where null entries are
 * drawn as separator rows instead of players. setItems swaps in a new list and ordering, then lets
 * DiffUtil send only the changes to the view. getItemViewType picks a layout for each entry, and
 * onCreateViewHolder inflates that layout by its id. onBindViewHolder fills player rows through
 * bindView, which reads the two columns of the current orderBy through setDataContent. Every row
 * passes its Rank, or null for a separator, to the click callback.
 */
package de.fenverio.wordmix.ranks

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import de.fenverio.wordmix.data.stats.PlayerStats
import de.fenverio.wordmix.ranks.databinding.RanklistListItemBinding
import java.util.Locale

class RankListAdapter(
    private val context: Context,
    private val onClickListener: (Rank?) -> Unit
) : RecyclerView.Adapter<RankListAdapter.ViewHolder>() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Holds player ranks and null separators in display order; it is only replaced as a whole by
     * setItems.
     */
    private var items: List<Rank?> = emptyList()
    /**
     * Decides which statistics fill the two data columns of every bound row.
     */
    private var orderBy: OrderBy = OrderBy.TOTAL_POINTS

    fun setItems(items: List<Rank?>, orderBy: OrderBy) {
        // The old list and ordering are captured before they are overwritten, so the diff callback
        // can compare old against new.
        val oldItems = this.items
        val oldOrderBy = this.orderBy

        this.orderBy = orderBy
        this.items = items

        DiffUtil.calculateDiff(object : DiffUtil.Callback() {

            override fun getOldListSize() = oldItems.size
            override fun getNewListSize() = items.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // Rows are matched by player id. A null separator yields null here, so any two
                // separators count as the same item and a separator never matches a player.
                return oldItems[oldItemPosition]?.playerStats?.playerId == items[newItemPosition]?.playerStats?.playerId
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                // A change of ordering marks every row as changed, because the displayed columns
                // differ even when the Rank itself is equal.
                return oldItems[oldItemPosition] == items[newItemPosition] && orderBy == oldOrderBy
            }
        }).dispatchUpdatesTo(this)
    }

    private fun setDataContent(view: TextView, dataColumn: OrderBy.Column?, playerStats: PlayerStats, showUnit: Boolean) {
        // INVISIBLE rather than GONE keeps the column's space, so rows stay aligned when an
        // ordering has no value for it.
        if (dataColumn == null) {
            view.visibility = View.INVISIBLE
            return
        }
        view.text = when (dataColumn) {
            // Locale.ROOT keeps the decimal point as '.' on every device. With zero words the
            // float division gives NaN or Infinity instead of throwing.
            OrderBy.Column.POINTS_PER_WORD -> String.format(Locale.ROOT, "%.2f", playerStats.pointsTotal.toFloat() / playerStats.numberOfWords)
            // Points divided by elapsedTime, times 60; for example, 300 points with an elapsedTime
            // of 600 gives 0.5 * 60, which prints as "30.00".
            OrderBy.Column.POINTS_PER_MINUTE -> String.format(Locale.ROOT, "%.2f", playerStats.pointsTotal.toFloat() / playerStats.elapsedTime * 60)
            OrderBy.Column.POINTS_PER_GAME -> String.format(Locale.ROOT, "%.2f", playerStats.pointsTotal.toFloat() / playerStats.numberOfGames)
            OrderBy.Column.ELAPSED_TIME -> playerStats.elapsedTimeString
            OrderBy.Column.NUMBER_OF_GAMES -> if (showUnit) context.resources.getQuantityString(R.plurals.rank_number_of_games, playerStats.numberOfGames, playerStats.numberOfGames) else playerStats.numberOfGames.toString()
            // Perfect games always use the formatted string resource, whatever showUnit says.
            OrderBy.Column.NUMBER_OF_PERFECT_GAMES -> context.getString(R.string.rank_number_of_perfect_games, playerStats.numberOfPerfectGames)
            OrderBy.Column.POINTS_TOTAL -> if (showUnit) context.resources.getQuantityString(R.plurals.highscore_points, playerStats.pointsTotal, playerStats.pointsTotal) else playerStats.pointsTotal.toString()
            OrderBy.Column.NUMBER_OF_WORDS -> if (showUnit) context.resources.getQuantityString(R.plurals.highscore_words, playerStats.numberOfWords, playerStats.numberOfWords) else playerStats.numberOfWords.toString()
            // Distinct words use a plain string resource, not a plural resource, when showUnit is
            // set.
            OrderBy.Column.NUMBER_OF_DISTINCT_WORDS -> if (showUnit) context.getString(R.string.rank_number_of_distinct_words, playerStats.numberOfDistinctWords) else playerStats.numberOfDistinctWords.toString()
        }
        view.visibility = View.VISIBLE
    }

    @SuppressLint("SetTextI18n")
    private fun bindView(view: View, rank: Rank) {
        val binding = RanklistListItemBinding.bind(view)

        // The activated state marks the player's own row, so state-aware drawables can highlight
        // it.
        binding.root.isActivated = rank.isSelf
        binding.place.apply {
            text = "#${rank.position}:"
            // Places 1 to 10 show in yellow and later places in light gray; the colour is set on
            // every bind because holders are recycled.
            if (rank.position <= 10)
                setTextColor(Color.YELLOW)
            else
                setTextColor(Color.LTGRAY)
        }
        binding.firstCriteria.apply {
            setTextColor(Color.WHITE)
            // The first column shows the bare number and the second one shows it with its unit.
            setDataContent(this, orderBy.value1, rank.playerStats, false)
        }
        binding.secondCriteria.apply {
            setTextColor(Color.LTGRAY)
            setDataContent(this, orderBy.value2, rank.playerStats, true)
        }
        binding.name.apply {
            if (rank.playerStats.name != null) {
                text = rank.playerStats.name
                setTextColor(Color.LTGRAY)
                visibility = View.VISIBLE
            } else {
                visibility = View.INVISIBLE
            }
        }

        binding.image.apply {
            // The icon is made visible again first, because a recycled holder may have been hidden
            // for a lower place; only places 1 to 3 get a tinted medal.
            this.visibility = View.VISIBLE
            when (rank.position) {
                1 -> imageTintList = ColorStateList.valueOf(context.getColor(R.color.rank_medal_first))
                2 -> imageTintList = ColorStateList.valueOf(context.getColor(R.color.rank_medal_second))
                3 -> imageTintList = ColorStateList.valueOf(context.getColor(R.color.rank_medal_third))
                else -> this.visibility = View.INVISIBLE
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The layout resource id serves as the view type, so onCreateViewHolder can inflate it
        // directly.
        return if (items[position] == null)
            R.layout.ranklist_list_separator
        else
            R.layout.ranklist_list_item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(viewType, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val rank = items[position]

        // Separator rows are never bound, but they still get a click listener that passes null.
        if (rank != null) {
            bindView(holder.itemView, rank)
        }
        holder.itemView.setOnClickListener { onClickListener(rank) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
