/*
 * Offers fixed choices for one profile field and reports the tapped one to a listener. The status
 * number picks the list: initData keys six lists 1 to 6 in map, onViewCreated gives the list for
 * status to a DataAdapter, and a tap passes status and the chosen text to
 * SelectDataResult.resultString.
 */
package com.seldeno.mls.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seldeno.mls.R;
import com.seldeno.mls.adapter.DataAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor takes arguments, which the ValidFragment lint check flags; this annotation
 * silences that check for the class. The status is also kept in the fragment arguments, from which
 * a rebuilt fragment takes it.
 */
@SuppressLint("ValidFragment")
public class DataSelectFragment extends Fragment {
    LinearLayout poplayout;
    int status;
    private ListView listView;
    private List<String> sex = new ArrayList<String>();
    private List<String> certi = new ArrayList<String>();
    private List<String> blood = new ArrayList<String>();
    private List<String> cloth = new ArrayList<String>();
    private List<String> edu = new ArrayList<String>();
    private List<String> salary = new ArrayList<String>();
    private Map<Integer, List<String>> map = new HashMap<Integer, List<String>>();
    SelectDataResult selectResult;
    Context context;

    /**
     * For the system, which rebuilds the fragment this way when its activity is recreated; the
     * status then comes back from the arguments in onCreate, the result callback is the activity.
     */
    public DataSelectFragment() {
        this(MApplication.getInstance(), null, 0);
    }

    @SuppressLint("ValidFragment")
    public DataSelectFragment(Context context, SelectDataResult selectResult, int status) {
        this.selectResult = selectResult;
        this.context = context;
        this.status = status;
        Bundle arguments = new Bundle();
        arguments.putInt("status", status);
        setArguments(arguments);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only fills a missing listener, so one passed to the constructor wins; otherwise the host
        // must implement SelectDataResult or this cast throws ClassCastException.
        if (selectResult == null) {
            selectResult = (SelectDataResult) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both constructors set the arguments, so getArguments is not null for instances they
        // build.
        status = getArguments().getInt("status");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.select_data_popup_window, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        poplayout = ViewUtil.findViewById(view, R.id.pop_layout);
        // The lists are fields that outlive the view, so without this guard a second view creation
        // on the same instance would append every option again and double each list.
        if (map.isEmpty()) initData();
        listView = (ListView) view.findViewById(R.id.list_data);
        // context is the one given at construction; on the no-argument path that is the
        // application instance, not the host activity.
        DataAdapter dataAdapter = new DataAdapter(context, map.get(status));
        listView.setAdapter(dataAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes the same list the adapter shows, so the reported text matches the
                // tapped row; e.g. status 3 and row 0 reports the first entry of blood.
                selectResult.resultString(status, map.get(status).get(i));
            }
        });
    }

    /**
     * Keys 1 sex, 2 certi, 3 blood, 4 cloth, 5 edu and 6 salary are the only status values with a
     * list; each list keeps the order its entries are added in, which is the row order.
     */
    private void initData() {
        sex.add("男");
        sex.add("女");
        certi.add("身份证");
        certi.add("军官证");
        certi.add("回乡证");
        blood.add("A型");
        blood.add("B型");
        blood.add("O型");
        blood.add("AB型");
        blood.add("其他型");
        cloth.add("S:160cm");
        cloth.add("M:165cm");
        cloth.add("L:170cm");
        cloth.add("XL:175cm");
        cloth.add("XXL:180cm");
        cloth.add("XXXL:185cm");
        cloth.add("XXXXL:190cm");

        edu.add("博士");
        edu.add("硕士");
        edu.add("本科");
        edu.add("专科");
        edu.add("高中及以下");
        salary.add("10000以上");
        salary.add("5001-10000");
        salary.add("3001-5000");
        salary.add("3000以下");
        map.put(1, sex);
        map.put(2, certi);
        map.put(3, blood);
        map.put(4, cloth);
        map.put(5, edu);
        map.put(6, salary);
    }

    /**
     * status tells the receiver which field the text is for.
     */
    public interface SelectDataResult {
        void resultString(int status, String data);
    }
}
