/*
 * Consumes each purchase whose acknowledged flag is false through the billing client's
 * asynchronous consume call, handing each result to a PurchaseResponseListener bound to the
 * manager and that purchase.
 */
package billing

import com.android.billingclient.api.ConsumeParams
import kotlinx.coroutines.CoroutineScope
import purchase.PurchaseItem

/**
 * 消费商品操作。
 */
class ConsumePurchasesAction(val purchases: List<PurchaseItem>, val manager: BillingManager) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        purchases.filter { !it.acknowledged }.forEach {
            val output0 = ConsumeParams.newBuilder()
                    .setPurchaseToken(it.purchaseToken)
                    .build()
            manager.billingClient.consumeAsync(output0, PurchaseResponseListener(manager, it))
        }
    }
}
