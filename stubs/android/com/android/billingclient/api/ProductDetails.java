/*
 * Stand-in for Google Play Billing Library 8's ProductDetails: a product Play sells, with its price (one-time
 * products) or its offers and their pricing phases (subscriptions). Made from one entry of the stand-in's
 * product data file (see UnpaidBillingStore), whose fields follow Play's own names.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final String title;
    private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;
    private final List<SubscriptionOfferDetails> subscriptionOfferDetails;

    ProductDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // An empty productId or type passes here, while the library's constructor throws
        // IllegalArgumentException for either.
        productId = o.getString("productId");
        productType = o.getString("type");
        title = o.optString("title");
        JSONObject oneTime = o.optJSONObject("oneTimePurchaseOfferDetails");
        oneTimePurchaseOfferDetails = oneTime == null ? null : new OneTimePurchaseOfferDetails(oneTime);
        JSONArray offers = o.optJSONArray("subscriptionOfferDetails");
        if (offers == null) {
            subscriptionOfferDetails = null;
        } else {
            List<SubscriptionOfferDetails> list = new ArrayList<>();
            for (int i = 0; i < offers.length(); i++) list.add(new SubscriptionOfferDetails(offers.getJSONObject(i)));
            subscriptionOfferDetails = Collections.unmodifiableList(list);
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    /** Null for a subscription. */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimePurchaseOfferDetails;
    }

    /** Null for a one-time product. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return subscriptionOfferDetails;
    }

    @Override
    public String toString() {
        // The library's toString includes the product's JSON; this stub gives only id and type.
        return "ProductDetails{" + productId + ", " + productType + "}";
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;

        OneTimePurchaseOfferDetails(JSONObject o) throws JSONException {
            formattedPrice = o.getString("formattedPrice");
            priceAmountMicros = o.getLong("priceAmountMicros");
            priceCurrencyCode = o.getString("priceCurrencyCode");
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final String basePlanId;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(JSONObject o) throws JSONException {
            offerToken = o.getString("offerToken");
            basePlanId = o.optString("basePlanId");
            List<PricingPhase> phases = new ArrayList<>();
            JSONArray array = o.optJSONArray("pricingPhases");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) phases.add(new PricingPhase(array.getJSONObject(i)));
            }
            pricingPhases = new PricingPhases(Collections.unmodifiableList(phases));
        }

        public String getOfferToken() {
            return offerToken;
        }

        public String getBasePlanId() {
            return basePlanId;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) {
            this.pricingPhaseList = pricingPhaseList;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return pricingPhaseList;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String billingPeriod;
        private final int billingCycleCount;
        private final int recurrenceMode;

        PricingPhase(JSONObject o) throws JSONException {
            formattedPrice = o.getString("formattedPrice");
            priceAmountMicros = o.getLong("priceAmountMicros");
            priceCurrencyCode = o.getString("priceCurrencyCode");
            billingPeriod = o.optString("billingPeriod");
            billingCycleCount = o.optInt("billingCycleCount");
            recurrenceMode = o.optInt("recurrenceMode", 1);
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceAmountMicros;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getBillingPeriod() {
            return billingPeriod;
        }

        public int getBillingCycleCount() {
            return billingCycleCount;
        }

        public int getRecurrenceMode() {
            return recurrenceMode;
        }
    }
}
