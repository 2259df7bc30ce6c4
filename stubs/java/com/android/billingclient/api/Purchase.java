// Stand-in for Google Play Billing (com.android.billingclient:billing 5.x, not served here).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as Play describes it: its JSON (productId(s), purchaseToken) and signature. */
public class Purchase {
  private final JSONObject json;

  public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
    json = new JSONObject(jsonPurchaseInfo);
  }

  public String getPurchaseToken() {
    return json.optString("purchaseToken", json.optString("token"));
  }

  public List<String> getProducts() {
    List<String> ids = new ArrayList<>();
    JSONArray array = json.optJSONArray("productIds");
    if (array != null) for (int i = 0; i < array.length(); i++) ids.add(array.optString(i));
    else if (json.has("productId")) ids.add(json.optString("productId"));
    return ids;
  }

  public ArrayList<String> getSkus() {
    return new ArrayList<>(getProducts());
  }
}
