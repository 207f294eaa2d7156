/*
 * Backs a list of lodging entries. Each row shows a hotel's name, address and distance, and its
 * call icon opens a confirm dialog that dials the hotel's phone number. getView inflates
 * item_lodging once per new row and caches its child views in a ViewHolder stored as the row's
 * tag. It then binds the AccommodationModel at that position from the list passed to the
 * constructor.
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
import com.seldeno.mls.run.model.AccommodationModel;
import com.seldeno.mls.view.DeleteInfoDialog;

import java.util.List;

/**
 * 住宿adapter
 *
 */
    public class LodgingAdapter extends BaseAdapter {

        private Context context;
        /**
         * Kept by reference from the constructor; getCount, getItem and getView all index into
         * this same list, so callers change it and then call notifyDataSetChanged.
         */
        private List<AccommodationModel>accommodationModels;
        private LayoutInflater inflater;

        public LodgingAdapter(Context context, List<AccommodationModel>accommodationModels) {
            this.context = context;
            this.accommodationModels = accommodationModels;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return accommodationModels.size();
        }

        @Override
        public Object getItem(int position) {
            return accommodationModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so an id follows the index rather than the item
            // when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A null convertView means no recycled row is available, so the layout is inflated and
            // its children looked up once; recycled rows take the holder back from their tag.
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
           final AccommodationModel accommodationModel = accommodationModels.get(position);
            viewHolder.tv_hotel_name.setText(accommodationModel.getName());
            viewHolder.tv_service_address.setText(accommodationModel.getAddress());

            // Treats distance as metres and rounds to one decimal of a kilometre: 1234 gives 1.234
            // × 10 = 12.34, which rounds to 12, and 12 / 10 gives 1.2KM. 1000 gives 1.0KM because
            // the double keeps its .0.
            viewHolder.tv_service_distance.setText((double)(Math.round(accommodationModel.getDistance() / 1000.0 * 10)) / 10 + "KM");
            // A new listener is set on every bind, so a recycled row's icon always calls the model
            // it currently shows.
            viewHolder.iv_service_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog shows the phone number with a call button; the 0L target id is
                    // ignored by this callback.
                    DeleteInfoDialog infoDialog=new DeleteInfoDialog(context,R.style.InfoDialog,accommodationModel.getPhone(),"呼叫", 0L, new DeleteInfoDialog.DeleteInfoDialogResult() {
                        @Override
                        public void deleteResult(Long targetId, boolean isDelete) {
                               // Only a confirmed result dials. ACTION_CALL places the call at
                               // once, which Android allows only when the app holds the CALL_PHONE
                               // permission.
                               if (isDelete){
                                   Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+accommodationModel.getPhone()));
                                   context.startActivity(intent);
                               }
                        }
                    });
                    infoDialog.show();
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
