package purchase

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.gallara.datamodel.model.plan.SubscriptionPlan
import com.example.reader.R
import java.text.NumberFormat
import java.util.Currency

/** The subscription plans, each with its Play price; a tap on a plan goes to [onClick]. */
class PlanAdapter(
    private val plans: List<SubscriptionPlan>,
    private val onClick: (SubscriptionPlan) -> Unit
) : RecyclerView.Adapter<PlanAdapter.PlanHolder>() {

    class PlanHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.plan_item_name)
        val price: TextView = view.findViewById(R.id.plan_item_price)
        val introductoryPrice: TextView = view.findViewById(R.id.plan_item_introductory_price)
        val subscribed: TextView = view.findViewById(R.id.plan_item_subscribed)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PlanHolder(LayoutInflater.from(parent.context).inflate(R.layout.plan_item, parent, false))

    override fun getItemCount() = plans.size

    override fun onBindViewHolder(holder: PlanHolder, position: Int) {
        val plan = plans[position]
        holder.name.text = plan.name
        holder.price.text = formatPrice(plan.currency, plan.priceAmountMicros)
        holder.introductoryPrice.visibility = if (plan.isPromotion()) View.VISIBLE else View.GONE
        holder.introductoryPrice.text = holder.itemView.context.getString(
            R.string.plan_introductory_price, formatPrice(plan.currency, plan.introductoryPriceAmountMicros)
        )
        holder.subscribed.visibility = if (plan.purchased) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onClick(plan) }
    }

    /** A plan that Play did not price has no currency and shows no price. */
    private fun formatPrice(currency: String, micros: Long): String {
        if (currency.isEmpty()) return ""
        val format = NumberFormat.getCurrencyInstance()
        format.currency = Currency.getInstance(currency)
        return format.format(micros / 1_000_000.0)
    }
}
