package billing

import com.android.billingclient.api.AcknowledgePurchaseParams
import kotlinx.coroutines.CoroutineScope
import purchase.PurchaseItem

/**
 * 确认购买操作。
 */
class AcknowledgePurchasesAction(val purchases: List<PurchaseItem>, val manager: BillingManager) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        purchases.filter { !it.acknowledged }.forEach {
            val output0 = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(it.purchaseToken)
                    .build()
            manager.client.acknowledgePurchase(output0, PurchaseResponseListener(manager, it))
        }
    }
}
