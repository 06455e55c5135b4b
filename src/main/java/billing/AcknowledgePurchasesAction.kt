/*
 * Acknowledges each purchase not yet marked acknowledged by sending its token to the billing
 * client. Each request's result is handled asynchronously by a PurchaseResponseListener bound to
 * the manager and that purchase.
 */
package billing

import com.android.billingclient.api.AcknowledgePurchaseParams
import kotlinx.coroutines.CoroutineScope
import purchase.PurchaseItem

/**
 * 确认购买操作。
 */
class AcknowledgePurchasesAction(val purchases: List<PurchaseItem>, val manager: BillingManager) : suspend (CoroutineScope) -> Unit {

    constructor(purchases: List<PurchaseItem>, manager: BillingManager, continuation: kotlin.coroutines.Continuation<*>?) : this(purchases, manager)

    override suspend fun invoke(scope: CoroutineScope) {
        purchases.filter { !it.acknowledged }.forEach {
            val output0 = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(it.purchaseToken)
                    .build()
            manager.billingClient.acknowledgePurchase(output0, PurchaseResponseListener(manager, it))
        }
    }
}
