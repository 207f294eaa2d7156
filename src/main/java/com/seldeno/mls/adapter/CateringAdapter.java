/*
 * Supplies rows for a list of RestaurantModel entries, reusing the item_lodging row layout to show
 * name, address and a distance in kilometres. Rows are recycled through a ViewHolder tag and
 * rebound on every getView call. Tapping the call icon opens a DeleteInfoDialog built with the
 * restaurant's phone number. Only when the dialog reports a positive result does the adapter start
 * an ACTION_CALL intent for that number.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.model.RestaurantModel;
import com.seldeno.mls.view.DeleteInfoDialog;

import java.util.List;

public class CateringAdapter extends BaseAdapter {
    private Context context;
    private List<RestaurantModel> restaurantModels;
    private LayoutInflater inflater;

    public CateringAdapter(Context context, List<RestaurantModel> restaurantModels) {
        this.context = context;
        this.restaurantModels = restaurantModels;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return restaurantModels.size();
    }

    @Override
    public Object getItem(int position) {
        return restaurantModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not restaurant identifiers.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_lodging, null);
            viewHolder.tv_hotel_name = (TextView) convertView.findViewById(R.id.tv_hotel_name);
            viewHolder.tv_service_address = (TextView) convertView.findViewById(R.id.tv_service_address);
            viewHolder.tv_service_distance = (TextView) convertView.findViewById(R.id.tv_service_distance);
            viewHolder.iv_service_call = (ImageView) convertView.findViewById(R.id.iv_service_call);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final RestaurantModel restaurantModel = restaurantModels.get(position);
        viewHolder.tv_hotel_name.setText(restaurantModel.getName());
        viewHolder.tv_service_address.setText(restaurantModel.getAddress());
        // Distance is treated as metres and rounded to one decimal place. For example, 2345
        // becomes 2.345, times 10 gives 23.45, Math.round gives 23, and dividing by 10.0 yields
        // "2.3KM".
        viewHolder.tv_service_distance.setText(Math.round(restaurantModel.getDistance() / 1000.0 * 10) / 10.0 + "KM");
        // A fresh listener is set on every bind, so a recycled icon calls the restaurant now at
        // this position, captured as the final restaurantModel.
        viewHolder.iv_service_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets 0L as its target id; deleteResult ignores the id and acts only
                // on isDelete.
                DeleteInfoDialog deleteInfoDialog = new DeleteInfoDialog(context, R.style.InfoDialog, restaurantModel.getPhone(), "呼叫", 0L, new DeleteInfoDialog.DeleteInfoDialogResult() {
                    @Override
                    public void deleteResult(Long targetId, boolean isDelete) {
                        if (isDelete) {
                            // ACTION_CALL places the call directly instead of opening the dialer,
                            // so Android requires the CALL_PHONE permission for this intent.
                            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+restaurantModel.getPhone()));
                            context.startActivity(intent);
                        }
                    }
                });
                deleteInfoDialog.show();
            }
        });

        return convertView;
    }


    class ViewHolder {
        TextView tv_hotel_name;
        TextView tv_service_address;
        TextView tv_service_distance;
        ImageView iv_service_call;
    }


}
