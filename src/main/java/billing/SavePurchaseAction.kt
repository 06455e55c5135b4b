/*
 * Stores a purchase's token and SKU in the manager's preferences under the keys "token" and "sku";
 * each call overwrites the previous pair, so only the latest purchase is kept.
 */
package billing

import kotlinx.coroutines.CoroutineScope
import purchase.PurchaseItem

/**
 * 保存购买详细数据。
 */
class SavePurchaseAction(val manager: BillingManager, val purchase: PurchaseItem) : suspend (CoroutineScope) -> Unit {

    constructor(manager: BillingManager, purchase: PurchaseItem, continuation: kotlin.coroutines.Continuation<*>?) : this(manager, purchase)

    override suspend fun invoke(scope: CoroutineScope) {
        val output6 = manager.preferences.edit()
        output6.putString("token", purchase.purchaseToken)
        output6.putString("sku", purchase.sku)
        output6.apply()
    }
}
