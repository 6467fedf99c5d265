/*
 * Runs in-app purchases through a billing client: it connects, queries existing purchases and
 * product details, launches the purchase flow, and turns completed purchases into PRO, MAX or pack
 * entitlements on the activity's model. billingClient must be assigned before any method touches
 * it; otherwise an uninitialized-property exception is thrown. The connection is made lazily:
 * launchPurchase starts one only when the client is not connected and ready.
 * onBillingSetupFinished then sets connected, queries owned purchases and requests details for
 * pendingProductIds. Purchases arriving through onPurchasesUpdated are granted once, recorded in
 * handledPurchases, and acknowledged.
 */
package app.ui;

import android.app.AlertDialog;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.bravotec.glitch.GlitchActivity;
import com.bravotec.paplib.model.EditorModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.callback.BillingCallback;
import app.collect.Lists;
import app.collections.CollectionSizes;
import app.tasks.DispatchRunnable;
import app.holder.TaggedHolder;
import app.jvm.Intrinsics;
import app.log.Logger2;
import app.params.UpdateConfig;
import app.glitch.ui.MainFragment;
import app.receiver.BillingClientImpl;
import app.receiver.BillingResult;
import app.receiver.FlowParams;
import app.receiver.OfferInfo;
import app.receiver.ProductEntry;
import app.receiver.ProductEntryBuilder;
import app.receiver.ProductInfo;
import app.receiver.ProductQuery;
import app.receiver.PurchaseParams;
import app.receiver.PurchaseQueryTask;
import app.helpers.ProFeatures;
import app.task.AcknowledgeRunnable;
import app.util.ListAccess;

public final class BillingManager {
   public BillingClientImpl billingClient;
   /**
    * Set only after a successful setup and cleared by markDisconnected. launchPurchase needs both
    * this flag and a ready client before it launches anything.
    */
   public boolean connected;
   /**
    * Receives the entitlements: its model is upgraded and its unlock state refreshed.
    */
   public final PapActivity activity;
   /**
    * Product IDs requested on every successful setup. The list must be non-empty by then, or
    * building the product query throws.
    */
   public ArrayList pendingProductIds;
   /**
    * Purchases already granted, so a repeated update does not grant or acknowledge them a second
    * time.
    */
   public HashSet handledPurchases;
   /**
    * Maps product ID to ProductInfo and is read by getOfferToken and launchPurchase; a missing key
    * makes launchPurchase report the item as not found.
    */
   public HashMap productDetails;
   /**
    * Used for strings and dialogs.
    */
   public final PapActivity context;

   public BillingManager(PapActivity activity, PapActivity context) {
      this.activity = activity;
      this.pendingProductIds = new ArrayList();
      this.handledPurchases = new HashSet();
      this.productDetails = new HashMap();
      this.context = context;
   }

   public final void acknowledgePurchase(Purchase purchase) {
      // A missing acknowledged field counts as already acknowledged; only an explicit false starts
      // the background acknowledgement thread.
      if (!purchase.c.optBoolean("acknowledged", true)) {
         new Thread(new AcknowledgeRunnable(purchase, 4, this)).start();
      }

   }

   public final void showMessageRes(int resId) {
      String message = this.context.getString(resId);
      Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
      this.showDialog(message);
   }

   public final void showDialog(String message) {
      Intrinsics.checkNotNullParameter(message, "message");
      PapActivity context = this.context;
      // No dialog is shown on a finishing activity, and any failure while building or showing it
      // is swallowed, so callers never get an exception from here.
      if (!context.isFinishing()) {
         try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message);
            builder.setNeutralButton(context.getString(2131886294), null);
            builder.create().show();
         } catch (Throwable ignored) {
         }
      }

   }

   public final String getOfferToken(String productId) {
      // Returns null when the product has no details or its details carry no offer.
      ProductInfo info = (ProductInfo)this.productDetails.get(productId);
      if (info != null) {
         OfferInfo offer = info.offerDetails();
         if (offer != null) {
            return offer.offerToken;
         }
      }

      return null;
   }

   // "max"/"pro_to_max" unlock MAX, "pro"/"pro2026" unlock PRO, other products are handled as packs.
   public final void grantEntitlements(Purchase purchase, boolean notify) {
      // Matching is on whole product IDs in the purchase's list, not on substrings. The MAX check
      // comes first, so a purchase listing both max and pro is treated as MAX only.
      boolean isMax = purchase.a().contains("max");
      PapActivity owner = this.activity;
      if (!isMax && !purchase.a().contains("pro_to_max")) {
         if (!purchase.a().contains("pro") && !purchase.a().contains("pro2026")) {
            // Only IDs with the pp_ prefix become packs. add returns false for a pack already
            // owned, so the settings-change notification fires once per new pack.
            for (String product : (ArrayList<String>)purchase.a()) {
               EditorModel model = owner.model;
               model.getClass();
               if (product.startsWith("pp_") && model.settings.ownedPacks.add(product)) {
                  model.notifySettingsChanged();
               }
            }

            if (notify) {
               for (String product : (ArrayList<String>)purchase.a()) {
                  // Notification assumes the owner is a GlitchActivity. For each pp_ item, the
                  // pack fragment is refreshed if present and a resource message is shown; other
                  // IDs get a generic message.
                  GlitchActivity glitchActivity = (GlitchActivity)owner;
                  if (product.startsWith("pp_")) {
                     MainFragment fragment = (MainFragment)glitchActivity.getSupportFragmentManager().findFragmentByTag("PURCHASE_PP_FRAGMENT_TAG");
                     if (fragment != null) {
                        fragment.refresh();
                     }

                     glitchActivity.showMessage(glitchActivity.getString(2131886117));
                     continue;
                  }

                  glitchActivity.showMessage("The in-app purchase has been activated!");
               }
            }
         } else {
            if (notify) {
               // With notify, the unlock state is refreshed and applyUnlock(false) is tried; a
               // false result shows a dialog, but the model is still upgraded below.
               owner.refreshUnlockState();
               if (!owner.applyUnlock(false)) {
                  this.showDialog(owner.getString(2131886445));
               }
            }

            owner.model.upgradeToPro();
            // proUnlocked is set only for the pro ID and only when settings.status is not 1;
            // pro2026 upgrades the model without setting this flag.
            if (purchase.a().contains("pro")) {
               ProFeatures settings = owner.model.settings;
               if (settings.status != 1) {
                  settings.proUnlocked = true;
               }
            }
         }

         return;
      }

      // MAX follows the same pattern with applyUnlock(true), and the upgrade is then also
      // persisted with saveAppFlags.
      if (notify) {
         owner.refreshUnlockState();
         if (!owner.applyUnlock(true)) {
            this.showDialog(owner.getString(2131886444));
         }
      }

      owner.model.upgradeToMax();
      PapActivity.saveAppFlags(owner);
   }

   public final void launchPurchase(PapActivity launcher, String productId) {
      // Logs the connection state, readiness and the known product IDs before anything is decided;
      // reading readiness here already requires billingClient to be set.
      StringBuilder builder = ListAccess.startBuilder("launchPurchase: productId=", productId, " connected=").append(this.connected).append(" isReady=");
      BillingClientImpl client = this.billingClient;
      if (client == null) {
         Intrinsics.throwUninitializedPropertyAccessException("billingClient");
         throw null;
      }

      StringBuilder details = builder.append(client.isReady()).append(" productInfo.keys=");
      HashMap productDetails = this.productDetails;
      Logger2.info("IAPHandler", details.append(productDetails.keySet()).toString());
      // If the client is not connected or not ready, nothing is launched: a connection is started
      // at the end, and the purchase must be requested again after setup completes.
      if (this.connected) {
         BillingClientImpl readyClient = this.billingClient;
         if (readyClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            throw null;
         }

         if (readyClient.isReady()) {
            ProductInfo info = (ProductInfo)productDetails.get(productId);
            if (info != null) {
               // The holder carries the product details and, when present, the offer ID token of
               // the product's offer.
               TaggedHolder holder = new TaggedHolder(9, false);
               holder.value = info;
               if (info.offerDetails() != null) {
                  info.offerDetails().getClass();
                  String offerIdToken = info.offerDetails().offerIdToken;
                  if (offerIdToken != null) {
                     holder.extra = offerIdToken;
                  }
               }

               List list = Lists.of(new PurchaseParams(holder));
               ArrayList paramsList = new ArrayList<>(list);
               boolean empty = paramsList.isEmpty();
               if (empty) {
                  throw new IllegalArgumentException("Details of the products must be provided.");
               }

               for (PurchaseParams params : (ArrayList<PurchaseParams>)paramsList) {
                  if (params == null) {
                     throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                  }
               }

               FlowParams flowParams = new FlowParams();
               // True only when the first product's JSON has a non-empty packageName.
               flowParams.hasPackageName = !empty && !((PurchaseParams)paramsList.get(0)).productInfo.json.optString("packageName").isEmpty();
               int hasOldPurchase = !TextUtils.isEmpty(null) || !TextUtils.isEmpty(null) ? 1 : 0;
               boolean noExternalId = TextUtils.isEmpty(null);
               if (hasOldPurchase != 0 && !noExternalId) {
                  throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
               }

               flowParams.updateConfig = new UpdateConfig(7);
               flowParams.extraItems = new ArrayList<>();
               flowParams.productParamsList = com.google.android.gms.internal.play_billing.s_2.n(paramsList);
               BillingClientImpl launchClient = this.billingClient;
               if (launchClient == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("billingClient");
                  throw null;
               }

               BillingResult result = launchClient.launchBillingFlow(launcher, flowParams);
               Intrinsics.checkNotNullExpressionValue(result, "launchBillingFlow(...)");
               int responseCode = result.a;
               // Code 0 shows nothing here; -1, 4 and any unlisted code each show their own
               // string-resource message.
               switch(responseCode) {
               case -1:
                  this.showMessageRes(2131886833);
                  return;
               case 0:
                  return;
               case 4:
                  this.showMessageRes(2131886899);
                  return;
               case 7:
                  // The item is already owned, so unlock it locally.
                  PapActivity owner = this.activity;
                  // This path tests the launched productId rather than the purchase: max and
                  // pro_to_max upgrade to MAX and persist the flags, pro and pro2026 upgrade to
                  // PRO, and any other ID, packs included, only gets a message.
                  if (!"max".equals(productId) && !"pro_to_max".equals(productId)) {
                     if ("pro".equals(productId)) {
                        owner.model.upgradeToPro();
                        ProFeatures settings = owner.model.settings;
                        if (settings.status != 1) {
                           settings.proUnlocked = true;
                        }

                        this.showDialog("Item already owned - PRO unlocked.");
                        return;
                     }

                     if ("pro2026".equals(productId)) {
                        owner.model.upgradeToPro();
                        this.showDialog("Item already owned - PRO unlocked.");
                        return;
                     }

                     this.showMessageRes(2131886837);
                     return;
                  }

                  owner.model.upgradeToMax();
                  PapActivity.saveAppFlags(owner);
                  this.showDialog("Item already owned - MAX unlocked.");
                  return;
               default:
                  this.showMessageRes(2131886836);
                  return;
               }
            }

            // Reached when the client is connected and ready but productDetails has no entry for
            // this ID, for example before the asynchronous details query has answered.
            this.showDialog("The item " + productId + " could not be found.");
            return;
         }
      }

      this.startConnection();
   }

   public final void markDisconnected() {
      // Clearing the flag makes the next launchPurchase call startConnection instead of launching.
      this.connected = false;
   }

   public final void onBillingSetupFinished(BillingResult billingResult) {
      Intrinsics.checkNotNullParameter(billingResult, "billingResult");
      Logger2.info("IAPHandler", "onBillingSetupFinished: responseCode=" + billingResult.a);
      // Any non-zero code leaves connected false and queries nothing.
      if (billingResult.a == 0) {
         this.connected = true;
         this.queryExistingPurchases();
         ArrayList productIds = this.pendingProductIds;
         // Each pending ID becomes one ProductEntry; a null ID throws before the query is built.
         ArrayList entries = new ArrayList<>(CollectionSizes.sizeOrDefault(productIds));
         for (String productId : (ArrayList<String>)productIds) {
            ProductEntryBuilder entryBuilder = new ProductEntryBuilder(1);
            entryBuilder.productId = productId;
            if (productId == null) {
               throw new IllegalArgumentException("Product id must be provided.");
            }

            entries.add(new ProductEntry(entryBuilder));
         }

         Logger2.info("IAPHandler", "queryItems: querying " + productIds.size() + " products: " + productIds);
         ProductQuery query = new ProductQuery();
         // Throws when pendingProductIds is empty, so the IDs must be registered before setup
         // completes.
         if (entries.isEmpty()) {
            throw new IllegalArgumentException("Product list cannot be empty.");
         }

         HashSet productTypes = new HashSet<>();
         for (ProductEntry entry : (ArrayList<ProductEntry>)entries) {
            entry.getClass();
            productTypes.add("inapp");
         }

         if (productTypes.size() > 1) {
            throw new IllegalArgumentException("All products should be of the same product type.");
         }

         com.google.android.gms.internal.play_billing.s_2 products = query.products = com.google.android.gms.internal.play_billing.s_2.n(entries);
         BillingClientImpl client = this.billingClient;
         if (client == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            throw null;
         }

         if (products == null) {
            throw new IllegalArgumentException("Product list must be set to a non empty list.");
         }

         // A fresh request carrying the same product list is sent asynchronously, with a
         // BillingCallback bound to this manager.
         ProductQuery request = new ProductQuery();
         request.products = query.products;
         client.queryProductDetailsAsync(request, new BillingCallback(this));
      }
   }

   public final void onPurchasesUpdated(BillingResult billingResult, List purchases) {
      Intrinsics.checkNotNullParameter(billingResult, "billingResult");
      int responseCode = billingResult.a;
      // Code 0 with a null list does not enter this branch and falls to the last test, so it shows
      // the generic failure message.
      if (responseCode == 0 && purchases != null) {
         for (Purchase purchase : (List<Purchase>)purchases) {
            Intrinsics.checkNotNullParameter(purchase, "purchase");
            HashSet handled = this.handledPurchases;
            if (!handled.contains(purchase)) {
               // A missing purchaseState defaults to 1 and is granted. State 4 is only reported,
               // never granted or recorded, so a later update for the same purchase is processed
               // again.
               if (purchase.c.optInt("purchaseState", 1) != 4) {
                  // The purchase is granted with notify set before it is recorded and
                  // acknowledged.
                  this.grantEntitlements(purchase, true);
                  handled.add(purchase);
                  this.acknowledgePurchase(purchase);
                  continue;
               }

               this.showMessageRes(2131886841);
            }
         }
      } else if (responseCode == 1) {
         this.showMessageRes(2131887026);
      } else if (responseCode != 7) {
         this.showMessageRes(2131886832);
      }
   }

   public final void queryExistingPurchases() {
      BillingClientImpl client = this.billingClient;
      if (client == null) {
         Intrinsics.throwUninitializedPropertyAccessException("billingClient");
         throw null;
      }

      BillingCallback callback = new BillingCallback(this);
      // The purchase query is given a 30000 ms timeout. When g returns null, the callback is
      // invoked directly with the client's result, so the caller still gets an answer.
      if (BillingClientImpl.g(new PurchaseQueryTask(client, callback), 30000L, new DispatchRunnable(client, 14, callback), client.t(), client.f()) == null) {
         BillingResult result = client.w();
         client.A(25, 9, result);
         com.google.android.gms.internal.play_billing.q_2 emptyList = com.google.android.gms.internal.play_billing.s_2.U;
         callback.onPurchasesQueried(result, com.google.android.gms.internal.play_billing.w_2.X);
      }

   }

   public final void startConnection() {
      BillingClientImpl client = this.billingClient;
      if (client == null) {
         Intrinsics.throwUninitializedPropertyAccessException("billingClient");
         throw null;
      }

      // Does nothing when the client is already ready; otherwise this manager is passed as the
      // connection listener.
      if (!client.isReady()) {
         Logger2.debug("IAPHandler", "billingClient.startConnection");
         BillingClientImpl connectingClient = this.billingClient;
         if (connectingClient == null) {
            Intrinsics.throwUninitializedPropertyAccessException("billingClient");
            throw null;
         }

         connectingClient.startConnection(this);
      }
   }
}
