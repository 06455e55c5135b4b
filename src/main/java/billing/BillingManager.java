package billing;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.dorvirix.billing.BaseSubActivity;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import d0.WorkerThread;

import analytics.Analytics;
import f2.PurchaseCache;

import callback.ResultCallback;

import h2.BillingRepository;
import h2.SkuDetailsQuerier;

import purchase.PurchaseItem;
import i2.SkuEntry;
import i2.SkuOffer;

import app.callbacks.ActionRunnable;

import kotlin.Pair;
import kotlin.collections.EmptyList;

import kotlin.text.Charsets;

import http2stream.PurchaseConverter;
import purchase.PurchaseDetails;

import evnotec.tasks.CallbackAdapter;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import common.CollectionUtils;
import v4.DensityUtils;
import v4.ListUtils;


/**
 * Owns the Play Billing client: connects, caches product details per sku, restores purchases and
 * publishes the connection state. Signature-checked purchases are split into device-saved ones and
 * ones acknowledged on the server.
 */
public final class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
    private static final String TAG = "billing";
    public final Application application;
    public BillingClient billingClient;
    public String fireToken;
    public final MutableLiveData<PurchaseDetails> purchaseDetails = new MutableLiveData<>();
    public BillingRepository billingRepository;
    public final String sessionToken;
    public final SharedPreferences preferences;
    public final ArrayList<PurchaseItem> pendingPurchases;
    public final MutableLiveData<List<PurchaseItem>> purchaseLiveData;
    public final MutableLiveData<Boolean> connectionState;
    public final MutableLiveData<Boolean> connectionStateView;
    public ActivityCallback activityCallback;
    public boolean connected;
    public final Handler mainHandler;

    public final LinkedHashMap<String, List<SkuOffer>> skuDetailsMap;
    public final AtomicBoolean queryInFlight;
    public LinkedHashSet<String> pendingTypes;
    public final AtomicBoolean restoring;

    public BillingManager(Application application, SharedPreferences sharedPreferences) {
        this.application = application;
        this.preferences = sharedPreferences;
        this.pendingPurchases = new ArrayList<>();
        this.purchaseLiveData = new MutableLiveData<>();
        // Always empty; the field is final and set only here.
        this.sessionToken = "";
        MutableLiveData<Boolean> mutableLiveData = new MutableLiveData<>();
        this.connectionState = mutableLiveData;
        // Both names refer to the same LiveData.
        this.connectionStateView = mutableLiveData;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.skuDetailsMap = new LinkedHashMap<>();
        this.queryInFlight = new AtomicBoolean(false);
        this.pendingTypes = new LinkedHashSet<>();
        this.restoring = new AtomicBoolean(false);
    }

    /**
     * Runs on the IO dispatcher under a fresh supervisor job, so a failure does not cancel other
     * launches.
     */
    public static final void acknowledgePurchase(BillingManager billingManager, PurchaseItem purchaseItem) {
        DensityUtils.launch(DensityUtils.scopeOf(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO())), null, null, new SavePurchaseAction(billingManager, purchaseItem, null), 3);
    }

    public final void acknowledgePurchases(List<PurchaseItem> list) {
        DensityUtils.launch(DensityUtils.scopeOf(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO())), null, null, new AcknowledgePurchasesAction(list, this, null), 3);
    }

    /**
     * The client is built once, with pending one-time purchases and automatic reconnection
     * enabled. A ready client goes straight to setup; otherwise onBillingSetupFinished reports
     * back.
     */
    public final void connect() {
        if (this.billingClient == null) {
            BillingClient build = BillingClient.newBuilder(this.application).enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).enableAutoServiceReconnection().setListener(this).build();
            this.billingClient = build;
        }
        BillingClient billingClient = this.billingClient;
        if (billingClient.isReady()) {
            onClientReady();
            return;
        }
        BillingClient billingClient2 = this.billingClient;
        billingClient2.startConnection(this);
    }

    public final void persistPurchases(List<PurchaseItem> list) {
        DensityUtils.launch(DensityUtils.scopeOf(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO())), null, null, new ProjectItem(list, this, null), 3);
    }

    /**
     * Does nothing unless the sku has cached details and one cached offer carries this token. Only
     * skus from an earlier query can be bought.
     */
    public final void launchPurchaseFlow(Activity activity, String sku, String offerToken) {
        List<SkuOffer> list = this.skuDetailsMap.get(sku);
        if (list != null) {
            SkuOffer skuOffer = null;
            Iterator<SkuOffer> it = list.iterator();
            while (true) {
                if (it.hasNext()) {
                    SkuOffer next = it.next();
                    if (DensityUtils.areEqual(next.offerToken, offerToken)) {
                        skuOffer = next;
                        break;
                    }
                } else {
                    break;
                }
            }
            if (skuOffer != null) {
                String productId = skuOffer.productId;
                ArrayList<PurchaseItem> arrayList = this.pendingPurchases;
                PurchaseItem purchaseItem = null;
                Iterator<PurchaseItem> it2 = arrayList.iterator();
                while (true) {
                    if (it2.hasNext()) {
                        PurchaseItem next2 = it2.next();
                        if (DensityUtils.areEqual(next2.sku, productId)) {
                            purchaseItem = next2;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                // Without a purchase of the same product, the first owned purchase is the one to replace.
                if (purchaseItem == null) {
                    purchaseItem = arrayList.isEmpty() ? null : arrayList.get(0);
                }
                Log.d("billing", "launchBillingFlow old:" + purchaseItem);
                BillingRepository billingRepository = this.billingRepository;
                BillingResult billingResult = null;
                if (billingRepository != null) {
                    // An old purchase is passed for replacement only when it is upgradable.
                    // Otherwise a plain purchase starts.
                    if (purchaseItem == null || !purchaseItem.upgradable) {
                        purchaseItem = null;
                    }
                    SkuDetailsQuerier skuDetailsQuerier = billingRepository.skuDetailsQuerier;
                    ProductDetails productDetails = skuOffer.productDetails;
                    String selectedOfferToken;
                    // Subscriptions always use the first offer's token. The offerToken argument
                    // only picks the cached SkuOffer.
                    if (DensityUtils.areEqual(productDetails.getProductType(), "subs")) {
                        selectedOfferToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                    } else {
                        ProductDetails.OneTimePurchaseOfferDetails oneTimeOffer = productDetails.getOneTimePurchaseOfferDetails();
                        if (oneTimeOffer != null) {
                            selectedOfferToken = oneTimeOffer.getOfferToken();
                            if (selectedOfferToken == null) {
                                selectedOfferToken = "";
                            }
                        } else {
                            // One-time products without an offer token send an empty token.
                            selectedOfferToken = "";
                        }
                    }
                    List paramsList = DensityUtils.listOf(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(selectedOfferToken).build());
                    BillingFlowParams.Builder newBuilder = BillingFlowParams.newBuilder();
                    newBuilder.setProductDetailsParamsList(paramsList);
                    if (purchaseItem != null) {
                        newBuilder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder().setOldPurchaseToken(purchaseItem.purchaseToken).build());
                    }
                    BillingResult launchBillingFlow = ((BillingClient) skuDetailsQuerier.billingClient).launchBillingFlow(activity, newBuilder.build());
                    billingResult = launchBillingFlow;
                }
                // With no repository nothing is launched, and the log shows a null code and
                // message.
                Integer responseCode = billingResult != null ? Integer.valueOf(billingResult.getResponseCode()) : null;
                String debugMessage = billingResult != null ? billingResult.getDebugMessage() : null;
                Log.d("billing", "launch billing flow:" + productId + ", " + responseCode + ", " + debugMessage);
            }
        }
    }

    /**
     * Runs on every successful connect. The repository, the first restore and the first sku query
     * happen only on the first call.
     */
    public final void onClientReady() {
        BillingClient billingClient = this.billingClient;
        if (billingClient == null) {
            return;
        }
        if (this.billingRepository == null) {
            this.billingRepository = new BillingRepository(billingClient);
            restorePurchases();
            querySkuDetails(PurchaseCache.skus, new com.google.firebase.sessions.e_2(1));
        }
        this.connected = true;
        this.connectionState.postValue(true);
    }

    /**
     * Answers from the cache when every sku is in it. Otherwise only enabled skus are queried,
     * grouped into "subs" and "inapp". Without a repository the callback is never called.
     */
    public final void querySkuDetails(List<SkuEntry> list, ResultCallback resultCallback) {
        ArrayList arrayList = new ArrayList();
        int cachedCount = 0;
        for (SkuEntry skuEntry : list) {
            List<SkuOffer> list2 = this.skuDetailsMap.get(skuEntry.productId);
            if (list2 != null) {
                arrayList.addAll(list2);
                cachedCount++;
            }
        }
        // Every requested sku is already cached, so no query is needed.
        if (cachedCount == list.size()) {
            resultCallback.invoke(arrayList);
            return;
        }
        BillingRepository billingRepository = this.billingRepository;
        if (billingRepository != null) {
            ProductDetailsCallback resultAdapter = new ProductDetailsCallback(0, resultCallback, this);
            ProductDetailsCallback detailsCallback = new ProductDetailsCallback(billingRepository, resultAdapter);
            SkuDetailsQuerier skuDetailsQuerier = billingRepository.skuDetailsQuerier;
            if (!((BillingClient) skuDetailsQuerier.billingClient).isReady()) {
                Log.d("billing", "Play billing client has not ready.");
                // A client that is not ready answers with an empty list instead of waiting.
                detailsCallback.invoke(EmptyList.INSTANCE);
                return;
            }
            List<SkuEntry> enabledSkus = new ArrayList<>();
            for (SkuEntry skuEntry : list) {
                if (skuEntry.enabled) {
                    enabledSkus.add(skuEntry);
                }
            }
            List<SkuEntry> subscriptionSkus = new ArrayList<>();
            List<SkuEntry> inAppSkus = new ArrayList<>();
            for (SkuEntry skuEntry2 : enabledSkus) {
                if (skuEntry2.subscription) {
                    subscriptionSkus.add(skuEntry2);
                } else {
                    inAppSkus.add(skuEntry2);
                }
            }
            Pair pair = new Pair(subscriptionSkus, inAppSkus);
            List list3 = (List) pair.component1();
            List list4 = (List) pair.component2();
            List results = new ArrayList();
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            if (!((Collection) list3).isEmpty()) {
                linkedHashMap.put("subs", list3);
            }
            if (!((Collection) list4).isEmpty()) {
                linkedHashMap.put("inapp", list4);
            }
            // When every sku is disabled, the answer is an empty list and no query is made.
            if (linkedHashMap.isEmpty()) {
                Log.d("billing", "productIds is empty.");
                detailsCallback.invoke(EmptyList.INSTANCE);
                return;
            }
            Log.d("billing", "billing querySkuDetails size:" + linkedHashMap.size() + " with " + skuDetailsQuerier);
            for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                // One query per product type, all sharing one results list and the same final
                // callback.
                skuDetailsQuerier.queryProductDetails((String) entry.getKey(), (List) entry.getValue(), new CallbackAdapter(results, linkedHashMap, entry, detailsCallback, 2));
            }
        }
    }

    /**
     * Looks up owned purchases of one type ("subs" or "inapp"). Nothing happens before the
     * repository exists.
     */
    public final void queryPurchases(String productType) {
        BillingRepository billingRepository = this.billingRepository;
        if (billingRepository != null) {
            androidx.media3.exoplayer.analytics.g_2 purchasesHandler = new androidx.media3.exoplayer.analytics.g_2(19, this, productType);
            QueryPurchasesParams build = QueryPurchasesParams.newBuilder().setProductType(productType).build();
            androidx.media3.exoplayer.analytics.g_2 responseListener = new androidx.media3.exoplayer.analytics.g_2(20, billingRepository, purchasesHandler);
            billingRepository.billingClient.queryPurchasesAsync(build, responseListener);
        }
    }

    /**
     * Only one restore at a time, and only once connected. Already-known purchases go straight to
     * the subscription page and restoring clears at once. Otherwise every supported type is
     * queried and listed in pendingTypes.
     */
    public final void restorePurchases() {
        AtomicBoolean atomicBoolean = this.restoring;
        if (!atomicBoolean.get() && this.billingRepository != null) {
            atomicBoolean.set(true);
            ArrayList<PurchaseItem> arrayList = this.pendingPurchases;
            if (!arrayList.isEmpty()) {
                atomicBoolean.set(false);
                ActivityCallback callback = this.activityCallback;
                if (callback != null) {
                    BaseSubActivity activity = (BaseSubActivity) callback;
                    activity.skus = arrayList;
                    activity.runOnUiThread(new ActionRunnable(activity, 2));
                    return;
                }
                return;
            }
            this.pendingTypes = new LinkedHashSet<>();
            BillingClient billingClient = this.billingClient;
            BillingResult isFeatureSupported = billingClient.isFeatureSupported("subscriptions");
            // Code 0 means subscriptions are supported. Without that support only "inapp" is
            // queried.
            if (isFeatureSupported.getResponseCode() == 0) {
                this.pendingTypes.add("subs");
                this.pendingTypes.add("inapp");
                queryPurchases("subs");
            } else {
                this.pendingTypes.add("inapp");
            }
            queryPurchases("inapp");
        }
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public final void onBillingServiceDisconnected() {
        this.connected = false;
        this.connectionState.postValue(false);
        Log.w(TAG, "service disconnected!");
    }

    @Override // com.android.billingclient.api.BillingClientStateListener
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // Code 0 is OK. Any other code marks the client disconnected and saves subscription state
        // -1/false.
        if (billingResult.getResponseCode() == 0) {
            onClientReady();
            return;
        }
        this.connected = false;
        this.connectionState.postValue(false);
        Analytics.saveSubscriptionState(-1L, false);
        Log.w(TAG, "service setup failed." + billingResult.getDebugMessage());
    }

    @Override // com.android.billingclient.api.PurchasesUpdatedListener
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        try {
            Log.i(TAG, "purchase updated. " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
            int responseCode = billingResult.getResponseCode();
            if (responseCode == 0) {
                if (list == null) {
                    return;
                }
                Log.i(TAG, ListUtils.joinToString(list, "\n", null, null, null, 62));
                // Keep only purchases whose signature matches the app's public key.
                ArrayList verifiedPurchases = new ArrayList();
                for (Purchase purchase : list) {
                    String originalJson = purchase.getOriginalJson();
                    String signature = purchase.getSignature();
                    // A purchase missing its JSON or its signature is dropped with a log line.
                    if (!TextUtils.isEmpty(originalJson)
                            && !TextUtils.isEmpty("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvNOzqShuHpcnWoaUj4fDtJvvvLAB7W5VoRGbiLjEFSPkGQe5eDtYdMiWX/UAkli/VQJ+sRHkV6ZdX4+V0lvqbKhCVR42tTn73TN7k0toALvN7dBn29Rq+4UjPKM6CW11YynqNarNa2YCyhll5c9CRqxPOlQzjR/ocDnGvRghuX6NXkgwZ82bg5FTG6e2nF9wQO9o9DtVQbJB+jU63sYa9Z3VvQ5FQPERZbPUg1ltLjWVeqVtTJ/dzfPFGW2hcW3yD6GZkg/5a/kg4/MiyXXgmS1d9cVxaZumUKLhifEmmuq+Vb+eylP/Coqehfz4eVOSNMk+Gvd2deHQe3LWQq4ZAQIDAQAB")
                            && !TextUtils.isEmpty(signature)) {
                        PublicKey key;
                        try {
                            // The key is decoded and parsed again for every purchase. A malformed
                            // key fails the whole update with IOException.
                            byte[] keyBytes = Base64.decode("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvNOzqShuHpcnWoaUj4fDtJvvvLAB7W5VoRGbiLjEFSPkGQe5eDtYdMiWX/UAkli/VQJ+sRHkV6ZdX4+V0lvqbKhCVR42tTn73TN7k0toALvN7dBn29Rq+4UjPKM6CW11YynqNarNa2YCyhll5c9CRqxPOlQzjR/ocDnGvRghuX6NXkgwZ82bg5FTG6e2nF9wQO9o9DtVQbJB+jU63sYa9Z3VvQ5FQPERZbPUg1ltLjWVeqVtTJ/dzfPFGW2hcW3yD6GZkg/5a/kg4/MiyXXgmS1d9cVxaZumUKLhifEmmuq+Vb+eylP/Coqehfz4eVOSNMk+Gvd2deHQe3LWQq4ZAQIDAQAB",
                                    0);
                            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
                        } catch (NoSuchAlgorithmException e) {
                            throw new RuntimeException(e);
                        } catch (InvalidKeySpecException e) {
                            String message = "Invalid key specification: " + e;
                            Log.w("IABUtil/Security", message);
                            throw new IOException(message);
                        }
                        byte[] signatureBytes;
                        try {
                            // A signature that is not valid Base64 drops only this purchase.
                            signatureBytes = Base64.decode(signature, 0);
                        } catch (IllegalArgumentException e) {
                            Log.w("IABUtil/Security", "Base64 decoding failed.");
                            continue;
                        }
                        try {
                            // SHA1withRSA over the UTF-8 bytes of the purchase JSON. A missing
                            // algorithm fails the whole update.
                            Signature verifier = Signature.getInstance("SHA1withRSA");
                            verifier.initVerify(key);
                            byte[] bytes = originalJson.getBytes(Charsets.UTF_8);
                            verifier.update(bytes);
                            if (!verifier.verify(signatureBytes)) {
                                Log.w("IABUtil/Security", "Signature verification failed...");
                                continue;
                            }
                        } catch (NoSuchAlgorithmException e) {
                            throw new RuntimeException(e);
                        } catch (InvalidKeyException e) {
                            Log.w("IABUtil/Security", "Invalid key specification.");
                            continue;
                        } catch (SignatureException e) {
                            Log.w("IABUtil/Security", "Signature exception.");
                            continue;
                        }
                        verifiedPurchases.add(purchase);
                        continue;
                    }
                    Log.w("IABUtil/Security", "Purchase verification failed: missing data.");
                }
                // Verified purchases become PurchaseItems, sorted with comparator 0.
                ArrayList purchaseItems = new ArrayList(CollectionUtils.collectionSizeOrDefault(verifiedPurchases, 10));
                for (Purchase purchase : (ArrayList<Purchase>) verifiedPurchases) {
                    purchaseItems.add(PurchaseConverter.toPurchaseItem(purchase));
                }
                Iterable sortedItems = (Iterable) ListUtils.sortedWith(purchaseItems, new PurchaseComparator(0));
                ArrayList productIds = new ArrayList(CollectionUtils.collectionSizeOrDefault(sortedItems, 10));
                for (PurchaseItem purchaseItem : (Iterable<PurchaseItem>) sortedItems) {
                    productIds.add(purchaseItem.sku);
                }
                Collection defaultSkus = (Collection) PurchaseCache.skus;
                Iterable savedSkus = Analytics.getSavedSkus();
                // Saved skus come before the default ones. A sku present in both appears twice.
                ArrayList allSkus = ListUtils.plus(savedSkus == null ? EmptyList.INSTANCE : savedSkus, defaultSkus);
                // hasPurchase is true when any verified purchase matches a known sku. It is saved
                // with the current time.
                boolean hasPurchase = false;
                if (!allSkus.isEmpty()) {
                    Iterator it = allSkus.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        if (productIds.contains(((SkuEntry) it.next()).productId)) {
                            hasPurchase = true;
                            break;
                        }
                    }
                }
                Analytics.saveSubscriptionState(System.currentTimeMillis(), hasPurchase);
                ArrayList matchedSkus = new ArrayList();
                // Keeps each known sku that matches a purchase and copies its subscription flag
                // onto that purchase. A sku listed twice is kept twice.
                for (Object obj : allSkus) {
                    SkuEntry skuEntry = (SkuEntry) obj;
                    Iterator it2 = sortedItems.iterator();
                    while (true) {
                        if (it2.hasNext()) {
                            PurchaseItem purchaseItem = (PurchaseItem) it2.next();
                            boolean matches = DensityUtils.areEqual(purchaseItem.sku, skuEntry.productId);
                            if (matches) {
                                purchaseItem.subscription = skuEntry.subscription;
                            }
                            if (matches) {
                                matchedSkus.add(obj);
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                Iterable sortedSkus = (Iterable) ListUtils.sortedWith(matchedSkus, new PurchaseComparator(1));
                ArrayList localFlags = new ArrayList(CollectionUtils.collectionSizeOrDefault(sortedSkus, 10));
                for (SkuEntry skuEntry : (Iterable<SkuEntry>) sortedSkus) {
                    localFlags.add(Boolean.valueOf(skuEntry.localOnly));
                }
                // Pairs purchases with localOnly flags by position. Both sorts must therefore put
                // each purchase and its sku at the same index.
                ArrayList zipped = ListUtils.zip(sortedItems, localFlags);
                ArrayList localPairs = new ArrayList();
                ArrayList serverPairs = new ArrayList();
                for (Object obj : zipped) {
                    if ((Boolean) ((Pair) obj).getSecond()) {
                        localPairs.add(obj);
                    } else {
                        serverPairs.add(obj);
                    }
                }
                Pair pair = new Pair(localPairs, serverPairs);
                List list2 = (List) pair.component1();
                List list3 = (List) pair.component2();
                ArrayList localItems = new ArrayList(CollectionUtils.collectionSizeOrDefault(list2, 10));
                for (Pair itemPair : (Iterable<Pair>) list2) {
                    localItems.add((PurchaseItem) itemPair.getFirst());
                }
                // Purchases whose sku is localOnly are saved on the device.
                persistPurchases(localItems);
                ArrayList serverItems = new ArrayList(CollectionUtils.collectionSizeOrDefault(list3, 10));
                for (Pair itemPair : (Iterable<Pair>) list3) {
                    serverItems.add((PurchaseItem) itemPair.getFirst());
                }
                ManagerCallback managerCallback = new ManagerCallback(this, 0);
                PurchaseListCallback purchaseListCallback = new PurchaseListCallback(0, this, serverItems);
                Log.i(TAG, "acknowledge purchases on server.");
                // The rest are acknowledged on a worker thread, off this callback's thread.
                BackgroundTask acknowledgeTask = new BackgroundTask(serverItems, purchaseListCallback, this, managerCallback, 0);
                new WorkerThread(acknowledgeTask, 1).start();
                return;
            }
            if (responseCode != 1) {
                Analytics.saveSubscriptionState(-1L, false);
                Log.w(TAG, "purchase updated failed. " + billingResult.getDebugMessage());
                return;
            }
            Analytics.saveSubscriptionState(-1L, false);
            ActivityCallback callback = this.activityCallback;
            if (callback != null) {
                // A short toast (length 0) for the canceled purchase.
                Toast.makeText((BaseSubActivity) callback, 2131886635, 0).show();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
