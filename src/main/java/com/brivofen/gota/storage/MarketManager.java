package com.brivofen.gota.storage;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.gota.R;
import com.brivofen.gota.colony.dialogs.ColonyProfileDialog;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.utils.DateUtils;
import com.brivofen.gota.utils.ImageUtils;
import com.brivofen.gota.vo.client.CountryDescriptor;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.MarketItem;
import com.brivofen.gota.vo.server.NaturalResource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Trading natural resources between colonies on the market. A market item offers an amount of one
 * resource (gives) for an amount of another (needs).
 * <p>
 * Resources move as soon as a request is sent and are returned if the server refuses it: adding
 * an item takes the offered amount from the army until the item is traded or cancelled;
 * trading an item takes the needed amount and, once the server completes the trade, adds the
 * offered amount; cancelling one's own item returns the offered amount once the server has
 * cancelled it. The army is saved locally after every change.
 */
public class MarketManager {

    /**
     * Offers expire this long after their date.
     */
    public static final long MARKET_ITEM_DURATION_MS = 86400000L * 7;

    private static final String STATUS_COMPLETED = "COMPLETED";
    private static final String STATUS_CANCELED = "CANCELED";

    /**
     * Fills a market item view (trade and completed-trade dialogs): owner, flag, expiry, what the
     * item gives and what it needs. Views missing from the layout are skipped.
     */
    public static void updateTradeActionView(final MarketItem marketItem, View view, final Activity activity) {
        final ArmyItem initiator = marketItem.getInitiator();

        TextView tvOwner = (TextView) view.findViewById(R.id.tvOwner);
        if (tvOwner != null && initiator != null) {
            tvOwner.setText(String.valueOf(initiator.getName()));
        }

        ImageView ivOwnerFlag = (ImageView) view.findViewById(R.id.ivOwnerFlag);
        if (ivOwnerFlag != null && initiator != null) {
            CountryDescriptor countryDescriptor = CountriesManager.getCountryByCode(initiator.getCountryCode());
            if (countryDescriptor != null) {
                ivOwnerFlag.setImageResource(countryDescriptor.getFlag());
            } else {
                ivOwnerFlag.setVisibility(View.INVISIBLE);
            }
        }

        TextView tvExpired = (TextView) view.findViewById(R.id.tvExpired);
        if (tvExpired != null) {
            long left = (marketItem.getDate() + MARKET_ITEM_DURATION_MS) - new Date().getTime();
            tvExpired.setText(left > 0 ? "Expire in: " + DateUtils.getBuildTimeString(left) : "Expired");
        }

        setUnitViews(view, R.id.tvGivesUnitAmount, R.id.tvGivesUnitName, R.id.ivGivesUnit,
                String.valueOf(marketItem.getGivesAmount()), marketItem.getGivestUnit());
        setUnitViews(view, R.id.tvNeedsUnitAmount, R.id.tvNeedsUnitName, R.id.ivNeedsUnit,
                String.valueOf(marketItem.getNeedsAmount()), marketItem.getNeedsUnit());

        // The link line opens the owner's profile.
        TextView tvLine1Link = (TextView) view.findViewById(R.id.line1link);
        if (tvLine1Link != null && initiator != null) {
            tvLine1Link.setPaintFlags(tvLine1Link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tvLine1Link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ColonyProfileDialog.show(activity, initiator.getId(), null);
                }
            });
        }
    }

    /**
     * Fills the add-item view: the army's natural resources in the spinners for what it offers
     * and what it asks in return, the asked one preset to a different resource than the offered.
     */
    public static void updateAddItemView(View view, Activity activity) {
        List<String> names = getNaturalResourceNames();

        Spinner givesUnitSpinner = (Spinner) view.findViewById(R.id.givesUnitSpinner);
        Spinner needsUnitSpinner = (Spinner) view.findViewById(R.id.needsUnitSpinner);

        givesUnitSpinner.setAdapter(newNamesAdapter(activity, names));
        needsUnitSpinner.setAdapter(newNamesAdapter(activity, names));
        if (names.size() > 1) {
            needsUnitSpinner.setSelection(1);
        }
    }

    /**
     * Offers the resources and amounts entered in the add-item view. Returns false, with a
     * message, when the entry is not valid or the army owns less than it offers; otherwise takes
     * the offered amount from the army, sends the item and returns true. The callback's onOk
     * follows the server's acceptance; a refusal returns the amount and shows a message.
     */
    public static boolean addMarketItem(final Activity activity, View view, final GeneralDialogCallBack generalDialogCallBack) {
        Spinner givesUnitSpinner = (Spinner) view.findViewById(R.id.givesUnitSpinner);
        Spinner needsUnitSpinner = (Spinner) view.findViewById(R.id.needsUnitSpinner);
        EditText etGivesAmount = (EditText) view.findViewById(R.id.etGivesAmount);
        EditText etNeedsAmount = (EditText) view.findViewById(R.id.etNeedsAmount);

        final String givesUnit = (String) givesUnitSpinner.getSelectedItem();
        final String needsUnit = (String) needsUnitSpinner.getSelectedItem();
        final int givesAmount = readAmount(etGivesAmount);
        final int needsAmount = readAmount(etNeedsAmount);

        if (givesUnit == null || needsUnit == null) {
            Toast.makeText(activity, "Choose what you give and what you need!", Toast.LENGTH_LONG).show();
            return false;
        }
        if (givesUnit.equals(needsUnit)) {
            Toast.makeText(activity, "You can't trade a resource for itself!", Toast.LENGTH_LONG).show();
            return false;
        }
        if (givesAmount <= 0 || needsAmount <= 0) {
            Toast.makeText(activity, "Amounts must be above zero!", Toast.LENGTH_LONG).show();
            return false;
        }

        final NaturalResource givesResource = ArmyManager.getNaturalResourceByName(givesUnit);
        if (givesResource == null || givesResource.getAmount() < givesAmount) {
            Toast.makeText(activity, "You don't have enough " + givesUnit + "!", Toast.LENGTH_LONG).show();
            return false;
        }

        ArmyItem initiator = new ArmyItem();
        initiator.setId(ArmyManager.army.getId());
        initiator.setName(ArmyManager.army.getName());
        initiator.setCountryCode(ArmyManager.army.getCountryCode());

        MarketItem marketItem = new MarketItem();
        marketItem.setInitiator(initiator);
        marketItem.setGivestUnit(givesUnit);
        marketItem.setGivesAmount(givesAmount);
        marketItem.setNeedsUnit(needsUnit);
        marketItem.setNeedsAmount(needsAmount);
        marketItem.setDate(new Date().getTime());

        // The offered amount is held while the item is on the market.
        givesResource.setAmount(givesResource.getAmount() - givesAmount);
        ArmyManager.saveArmyOnLocal(activity);

        RemoteService.getInstance().getMarketServiceApi().createMarketItem(marketItem, ArmyManager.army.getAccessToken(), new Callback<MarketItem>() {
            @Override
            public void success(MarketItem created, Response response) {
                Toast.makeText(activity, "Your offer is on the market!", Toast.LENGTH_LONG).show();
                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onOk();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                givesResource.setAmount(givesResource.getAmount() + givesAmount);
                ArmyManager.saveArmyOnLocal(activity);
                Log.i("MARKET", "create market item failed! " + error.getMessage());
                Toast.makeText(activity, "Failed to add your offer!", Toast.LENGTH_LONG).show();
            }
        });

        return true;
    }

    /**
     * Accepts another colony's offer. Returns false, with a message, when the army lacks the
     * needed amount; otherwise takes that amount, asks the server to complete the trade and
     * returns true. Once completed, the offered amount is added, the completed-trade dialog shown
     * and the callback's onOk called; a refusal returns the needed amount and shows a message.
     */
    public static boolean tradeMarketItem(final MarketItem marketItem, final Activity activity, View view, final GeneralDialogCallBack generalDialogCallBack) {
        final NaturalResource needsResource = ArmyManager.getNaturalResourceByName(marketItem.getNeedsUnit());
        final NaturalResource givesResource = ArmyManager.getNaturalResourceByName(marketItem.getGivestUnit());

        if (givesResource == null) {
            Toast.makeText(activity, "Unknown resource " + marketItem.getGivestUnit() + "!", Toast.LENGTH_LONG).show();
            return false;
        }
        if (needsResource == null || needsResource.getAmount() < marketItem.getNeedsAmount()) {
            Toast.makeText(activity, "You don't have enough " + marketItem.getNeedsUnit() + "!", Toast.LENGTH_LONG).show();
            return false;
        }

        needsResource.setAmount(needsResource.getAmount() - marketItem.getNeedsAmount());
        ArmyManager.saveArmyOnLocal(activity);

        RemoteService.getInstance().getMarketServiceApi().updateMarketItem(marketItem, STATUS_COMPLETED, ArmyManager.army.getAccessToken(), new Callback<String>() {
            @Override
            public void success(String result, Response response) {
                givesResource.setAmount(givesResource.getAmount() + marketItem.getGivesAmount());
                ArmyManager.saveArmyOnLocal(activity);
                if (activity instanceof FragmentActivity) {
                    DialogManager.showCompletedTrade((FragmentActivity) activity, marketItem);
                }
                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onOk();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                needsResource.setAmount(needsResource.getAmount() + marketItem.getNeedsAmount());
                ArmyManager.saveArmyOnLocal(activity);
                Log.i("MARKET", "trade market item failed! " + error.getMessage());
                Toast.makeText(activity, "The trade failed!", Toast.LENGTH_LONG).show();
            }
        });

        return true;
    }

    /**
     * Withdraws the army's own offer. Returns false, with a message, for an offer of another
     * colony; otherwise asks the server to cancel it and returns true. Once cancelled, the
     * offered amount is returned to the army and the callback's onOk called.
     */
    public static boolean cancelMarketItem(final MarketItem marketItem, final Activity activity, View view, final GeneralDialogCallBack generalDialogCallBack) {
        if (marketItem.getInitiator() == null || !ArmyManager.army.getId().equals(marketItem.getInitiator().getId())) {
            Toast.makeText(activity, "You can cancel only your own offers!", Toast.LENGTH_LONG).show();
            return false;
        }

        RemoteService.getInstance().getMarketServiceApi().updateMarketItem(marketItem, STATUS_CANCELED, ArmyManager.army.getAccessToken(), new Callback<String>() {
            @Override
            public void success(String result, Response response) {
                NaturalResource givesResource = ArmyManager.getNaturalResourceByName(marketItem.getGivestUnit());
                if (givesResource != null) {
                    givesResource.setAmount(givesResource.getAmount() + marketItem.getGivesAmount());
                    ArmyManager.saveArmyOnLocal(activity);
                }
                Toast.makeText(activity, "Your offer was removed from the market.", Toast.LENGTH_LONG).show();
                if (generalDialogCallBack != null) {
                    generalDialogCallBack.onOk();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.i("MARKET", "cancel market item failed! " + error.getMessage());
                Toast.makeText(activity, "Failed to cancel your offer!", Toast.LENGTH_LONG).show();
            }
        });

        return true;
    }

    private static void setUnitViews(View view, int amountId, int nameId, int imageId, String amount, String unit) {
        TextView tvAmount = (TextView) view.findViewById(amountId);
        if (tvAmount != null) {
            tvAmount.setText(amount);
        }
        TextView tvName = (TextView) view.findViewById(nameId);
        if (tvName != null && unit != null) {
            tvName.setText(unit.toUpperCase());
        }
        ImageView ivImage = (ImageView) view.findViewById(imageId);
        if (ivImage != null && unit != null) {
            Integer image = ImageUtils.getImageByName(unit);
            if (image != null) {
                ivImage.setImageResource(image);
            }
        }
    }

    private static List<String> getNaturalResourceNames() {
        List<String> names = new ArrayList<>();
        if (ArmyManager.army != null && ArmyManager.army.getNaturalResources() != null) {
            for (NaturalResource naturalResource : ArmyManager.army.getNaturalResources()) {
                names.add(naturalResource.getName());
            }
        }
        return names;
    }

    private static ArrayAdapter<String> newNamesAdapter(Activity activity, List<String> names) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * The whole number typed in the field; 0 when it is empty or not a number.
     */
    private static int readAmount(EditText editText) {
        try {
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
