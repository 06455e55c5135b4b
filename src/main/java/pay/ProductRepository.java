package pay;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import callback.ResultCallback;
import download.ListenerHolder;
import download.ResultListener;
import entity.Product;
import util.ApiHelper;

// the phone-pay products and their prices from the payment server; current is the one the page offers
public final class ProductRepository {
    public Product current;
    public final HashSet<String> skus = new HashSet<>();
    public long firstViewTime;

    public final void querySkus(Set<String> ids, ResultCallback callback) {
        // A TreeMap keeps the parameters sorted by key, the order they are handed to sign.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("wares_ids", String.join(",", ids));
        // The timestamp is added before signing, so it is part of what is signed.
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        ApiHelper.sign(params);
        ListenerHolder.instance.request(ApiHelper.host() + "/v1.0/payment/wares/music_lab_domestic", params, new ResultListener() {
            @Override
            public void onSuccess(int id, String response) {
                List<Product> products = new ArrayList<>();
                JSONObject data = ApiHelper.data(response);
                // A reply without data or a list yields an empty product list, not an error.
                JSONArray list = data == null ? null : data.optJSONArray("list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // Missing fields read as empty strings.
                    products.add(new Product(item.optString("id"), item.optString("price"), item.optString("original_price")));
                }
                callback.invoke(products);
            }

            @Override
            public void onFailure(int id, String message) {
                // A failed request also answers with an empty list, so the callback always runs
                // once for each request.
                callback.invoke(new ArrayList<Product>());
            }
        });
    }
}
