/*
 * Shows the options of one FilterItem as a list and sends the tapped option back to the host
 * activity. onCreateView reads the FilterItem and a no-color flag from the fragment arguments and
 * builds a RecyclerView whose FilterAdapter binds one row per option. The filterList field is
 * shared state: each row compares its option with filterList.option to decide whether it is drawn
 * as selected, and a tap overwrites that option before the whole FilterItem is returned as a
 * RESULT_OK extra and the host activity is finished.
 */
package com.allevan.android.goevent.goframework.filterpicker

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.allevan.android.goevent.gcframework.util.ViewUtils
import com.allevan.android.goevent.goframework.GOFragment
import com.allevan.android.goevent.goframework.manager.ImageLoader
import com.allevan.android.goevent.goframework.manager.TextManager
import com.allevan.android.goevent.goframework.manager.ThemeManager
import com.allevan.android.goevent.goframework.widget.decoration.CellDividerDecoration
import com.allevan.signalfestival.R

class FilterActivity : GOFragment() {

    companion object {
        const val ARGS_FILTER_LIST = "com.allevan.android.goevent.goframework.args.ARGS_FILTER_LIST"
        private const val ARGS_NO_COLOR_VIEW = "com.allevan.android.goevent.goframework.args.ARGS_NO_COLOR_VIEW"
    }

    /**
     * Holds the FilterItem from the arguments; its option is replaced by the row the user taps and
     * it is what goes back in the result intent.
     */
    private var filterList: FilterItem? = null
    /**
     * When true, rows without an icon also hide their color swatch.
     */
    private var noColorView: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        filterList = arguments?.getSerializable(ARGS_FILTER_LIST) as FilterItem
        noColorView = arguments?.getBoolean(ARGS_NO_COLOR_VIEW, false) ?: false

        // Without an attached context, returns the base view before any list is built.
        val context = context ?: return super.onCreateView(inflater, container, savedInstanceState)

        val recyclerView = RecyclerView(context)

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(CellDividerDecoration(context))

        filterList?.let {
            recyclerView.adapter = FilterAdapter(it.options)
        }

        // The host activity's title becomes the filter's key.
        activity?.title = filterList?.key

        (menuBar?.centerView as TextView)
            .setTextColor(ThemeManager.getInstance(context).getTextColorStateList("menubar_global"))
        displayDefaultLogoInMenubar = false

        return recyclerView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Row order and count follow the FilterItem's options list as given; the adapter keeps no copy
     * of its own.
     */
    inner class FilterAdapter(private val items: List<FilterOption>) : RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun onCreateViewHolder(group: ViewGroup, viewType: Int): FilterViewHolder {
            val view = LayoutInflater.from(group.context).inflate(R.layout.go_filter_picker_item, group, false)
            view.isClickable = true
            view.isFocusable = true
            // Each row gets a background that is transparent at rest and uses the
            // list_cell_pressed drawable while pressed.
            ViewUtils.setBackground(view, ThemeManager.getInstance(context).getStateDrawable("transparent", "list_cell_pressed"))
            return FilterViewHolder(view)
        }

        inner class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            private val colorView: View = view.findViewById(R.id.go_filter_picker_color)
            private val textView: TextView = view.findViewById(R.id.go_filter_picker_text)
            private val iconView: ImageView = view.findViewById(R.id.go_filter_picker_image)

            init {
                textView.setTextColor(ThemeManager.getInstance(context).getColorStateList("text"))
                val drawable = resources.getDrawable(R.drawable.round_shape)
                ViewUtils.setBackground(iconView, drawable)

                // A tap ends the picker: the chosen option is stored on filterList, and the whole
                // FilterItem is returned under ARGS_FILTER_LIST.
                view.setOnClickListener {
                    val intent = Intent()

                    // adapterPosition reads the row's position at tap time rather than the one
                    // captured at bind time.
                    val item = items[adapterPosition]
                    filterList?.option = item
                    intent.putExtra(ARGS_FILTER_LIST, filterList)
                    activity?.setResult(Activity.RESULT_OK, intent)
                    activity?.finish()
                }
            }

            /**
             * Falls back to TextManager text 51300 when the row has no option.
             */
            private fun bindLabel(item: FilterOption?) {
                val text = item?.getText() ?: TextManager.getInstance(context).getText(51300)

                textView.setText(text)

                val selectedItem = filterList?.option
                // A row is selected when both sides are null, or when both exist and share an id,
                // e.g. selected option id 3 marks only the row with id 3.
                val filled = ((item == null && selectedItem == null) ||
                        (item != null && selectedItem != null && selectedItem.id == item.id))
                if (filled) {
                    textView.typeface = Typeface.create(textView.typeface, Typeface.BOLD)
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ImageLoader.getInstance(context).getFileDrawable("filterpicker_checkmark"),
                        null
                    )
                    // Index 2 is the end (right) drawable, the checkmark just set; SRC_ATOP tints
                    // it with the list_cell_text color.
                    textView.compoundDrawables[2]
                            .setColorFilter(
                                ThemeManager.getInstance(context).getColorValue("list_cell_text"),
                                PorterDuff.Mode.SRC_ATOP
                            )
                } else {
                    textView.typeface = Typeface.create(textView.typeface, Typeface.NORMAL)
                    // Zero resource ids remove any checkmark left over from an earlier bind of
                    // this recycled row.
                    textView.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                }
            }

            fun bind(item: FilterOption?) {
                // The icon decides the layout: with an icon the swatch is hidden; without one the
                // swatch shows unless noColorView is set.
                val hasIcon = item?.loadIcon(context) != null
                iconView.visibility = if (hasIcon) View.VISIBLE else View.GONE
                iconView.setImageDrawable(item?.loadIcon(context))

                (colorView.background as GradientDrawable).setColor(item?.getColor() ?: 0)
                colorView.visibility = if (hasIcon) View.GONE else (if (noColorView) View.GONE else View.VISIBLE)

                bindLabel(item)
            }
        }
    }
}
