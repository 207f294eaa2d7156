package com.seldeno.mls.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.seldeno.mls.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet listing text options. A tap closes the sheet and passes the tapped label to
 * SelectDataResult; cancel only closes it.
 */
public class SelectPopupWindow extends PopupWindow {

    private ArrayAdapter<String> adapter;

    public SelectPopupWindow(Activity context, final SelectDataResult selectResult, List<String> data) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.select_data_popup_window, null);
        ListView listView = (ListView) contentView.findViewById(R.id.list_data);
        // A copy, so the caller may clear and refill its own list for setSelectData.
        adapter = new ArrayAdapter<String>(context, R.layout.simple_list_item_data,
                new ArrayList<String>(data));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                selectResult.resultString(adapter.getItem(position));
            }
        });
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Replaces the options; callers refill the list before each showAtLocation.
     */
    public void setSelectData(List<String> data) {
        List<String> copy = new ArrayList<String>(data);
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll(copy);
        adapter.notifyDataSetChanged();
    }

    public interface SelectDataResult {
        void resultString(String result);
    }
}
