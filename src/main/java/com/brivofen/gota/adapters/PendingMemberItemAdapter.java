/*
 * Binds pending join requests, held as ArmyItems, to rows of the outpost manager item layout. Each
 * row shows "Requested to join", an underlined name that opens the colony profile dialog, and an
 * approve button. The button opens a general dialog. YES sends joinApproval with true and NO sends
 * it with false, for OutpostManager.lastVisitedOutpost and the row's army id, using the signed-in
 * army's access token. On success the returned outpost is stored through
 * OutpostManager.persistOutpostOnMemory and the owner's callback gets onOk. On failure a toast is
 * shown and the callback gets onCancel. When the outpost passed in is at capacity, the button is
 * hidden.
 */
package com.brivofen.gota.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.gota.R;
import com.brivofen.gota.colony.dialogs.ColonyProfileDialog;
import com.brivofen.gota.colony.vo.OutpostManager;
import com.brivofen.gota.dialogs.DialogManager;
import com.brivofen.gota.dialogs.GeneralDialogCallBack;
import com.brivofen.gota.services.RemoteService;
import com.brivofen.gota.storage.ArmyManager;
import com.brivofen.gota.vo.server.ArmyItem;
import com.brivofen.gota.vo.server.Outpost;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class  PendingMemberItemAdapter extends BaseAdapter implements ListAdapter, View.OnClickListener{

	private View root = null;
	Context context;
	List<ArmyItem> pendingMembersArmyItems;
    /**
     * Read only by the capacity check in getView; the approval requests target
     * OutpostManager.lastVisitedOutpost instead.
     */
    private final Outpost outpost;
    /**
     * Callback from the owning screen, which may be null. It gets onOk after any successful
     * approve or decline and onCancel after a failed request.
     */
    private final GeneralDialogCallBack generalDialogCallBack;

    public PendingMemberItemAdapter(Context context, List<ArmyItem> pendingMembersArmyItems, Outpost outpost, GeneralDialogCallBack generalDialogCallBack) {
		super();
		this.context = context;
		this.pendingMembersArmyItems = pendingMembersArmyItems;
        this.outpost = outpost;
        this.generalDialogCallBack = generalDialogCallBack;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try {

			// The list recycles rows, so every text, visibility and listener below is set again on
			// each bind.
			if(convertView == null){
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				root = inflater.inflate(R.layout.outpost_manager_item, parent, false);
			}else{
				root = convertView;
			}

            TextView tvType = (TextView)root.findViewById(R.id.tvType);
            // This text is reset on every bind because the full-outpost branch below may have
            // replaced it on a recycled row.
            tvType.setText("Requested to join");

            TextView nameValue = (TextView)root.findViewById(R.id.nameValue);
            nameValue.setText(pendingMembersArmyItems.get(position).getName());
            nameValue.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

            nameValue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArmyItem armyItem = pendingMembersArmyItems.get(position);
                    ColonyProfileDialog.show((Activity) context, pendingMembersArmyItems.get(position).getId(), null);
                }
            });

            Button btnView = (Button)root.findViewById(R.id.btnView);
            // The button is made visible again because a recycled row may still be GONE from the
            // full-outpost branch.
            btnView.setVisibility(View.VISIBLE);
            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // The item is looked up when the button is tapped, using the position captured
                    // at bind time.
                    final ArmyItem armyItem = pendingMembersArmyItems.get(position);


                    // The callback passed here receives onOk for YES and onCancel for NO, so each
                    // answer sends exactly one joinApproval request.
                    DialogManager.showGeneralDialog((Activity)context,((Activity)context).getLayoutInflater(),"JOIN REQUEST",
                            String.format("Would you like to approve %s to join this outpost?", armyItem.getName()),"New members will benefit from the outpost resources and trophies. " +
                                    "Also, Members can reinforce the outpost units",-1,true,true,"YES","NO", new GeneralDialogCallBack() {
                                @Override
                                public void onOk() {

                                    // Approving sends true as the decision, together with the
                                    // token, the last visited outpost's id and the requesting
                                    // army's id.
                                    RemoteService.getInstance().getOutpostServiceApi().joinApproval(ArmyManager.army.getAccessToken(), OutpostManager.lastVisitedOutpost.getId(), armyItem.getId(), true, new Callback<Outpost>() {
                                        @Override
                                        public void success(final Outpost outpost1, Response response) {
                                            // The outpost returned by the server is stored in
                                            // place of the in-memory copy.
                                            OutpostManager.persistOutpostOnMemory(outpost1,true);
                                            if(generalDialogCallBack != null){
                                                generalDialogCallBack.onOk();
                                            }
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            Toast.makeText(context,"Error approving colony!",Toast.LENGTH_LONG).show();
                                            if(generalDialogCallBack != null){
                                                generalDialogCallBack.onCancel();
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void onCancel() {
                                    // Declining uses the same request with false. Its success also
                                    // reports onOk, so the owner handles an approve and a decline
                                    // the same way.
                                    RemoteService.getInstance().getOutpostServiceApi().joinApproval(ArmyManager.army.getAccessToken(), OutpostManager.lastVisitedOutpost.getId(), armyItem.getId(), false, new Callback<Outpost>() {
                                        @Override
                                        public void success(Outpost outpost1, Response response) {
                                            OutpostManager.persistOutpostOnMemory(outpost1, true);
                                            if(generalDialogCallBack != null){
                                                generalDialogCallBack.onOk();
                                            }
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            // Only the toast text differs from the approve path;
                                            // the callback still gets onCancel.
                                            Toast.makeText(context,"Error declining colony!",Toast.LENGTH_LONG).show();
                                            if(generalDialogCallBack != null){
                                                generalDialogCallBack.onCancel();
                                            }
                                        }
                                    });
                                }
                            },false);

                }
            });


            // outpost is full
			if(OutpostManager.getTotalMemebrsAndManagers(outpost) >= OutpostManager.calculateRndCapacity(outpost)) {
				// Example: with 4 members and managers and a computed capacity of 4, the check 4
				// >= 4 holds. The row then shows the full message and hides the button, so no
				// approval can be sent from it.
				tvType.setText("Outpost is full! Research 'Outpost Capacity' to increase size");
                btnView.setVisibility(View.GONE);
            }

		} catch (Exception e) {
		}
		return root;
	}


	@Override
	public void onClick(View v) {
	}

	@Override
	public int getCount() {
		return pendingMembersArmyItems.size();
	}

	@Override
	public Object getItem(int position) {
		return pendingMembersArmyItems.get(position);
	}

	@Override
	public boolean isEmpty() {
		return pendingMembersArmyItems.size() == 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
}
