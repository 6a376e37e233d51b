package k1

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.MenuIds
import app.navigation.ViewIds
import app.ui.binding.BookItemBinding
import co.drasalix.gallara.ramen.datamodel.Book
import co.drasalix.gallara.ramen.view.groupingbook.GroupingBook

/** Section titles and book covers; a tap on a cover hands its book to [action]. */
class GroupingBookAdapter<T : GroupingBook>(private val action: (Book) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<T> = emptyList()

    fun setItems(data: List<T>) {
        items = data
        notifyDataSetChanged()
    }

    fun isHeader(position: Int): Boolean = items.getOrNull(position)?.header != null

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = if (isHeader(position)) HEADER else COVER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == HEADER) {
            HeaderHolder(inflater.inflate(MenuIds.bookGroupHeader, parent, false))
        } else {
            CoverHolder(BookItemBinding.inflate(inflater.inflate(MenuIds.menuLowY, parent, false)), action)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is HeaderHolder -> holder.title.text = item.header
            is CoverHolder -> item.book?.let { holder.bind(it) }
        }
    }

    private class HeaderHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(ViewIds.bookGroupTitle)
    }

    private class CoverHolder(private val binding: BookItemBinding, private val action: (Book) -> Unit) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(book: Book) {
            binding.setItem(book)
            binding.executePendingBindings()
            binding.bookThumbnail.loadImage(book.thumbnailUrl)
            binding.root.setOnClickListener { action(book) }
        }
    }

    private companion object {
        const val HEADER = 0
        const val COVER = 1
    }
}
