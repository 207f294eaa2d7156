/*
 * Displays up to four home tags, each a slot with a name and a Glide-loaded image, and opens a
 * screen when a slot is tapped. initView runs from every constructor: it inflates the layout and
 * routes the four slot layouts to this view's click handler. initData then fills the slots from a
 * list of HomeTagModel and shows as many slots as there are entries. A tap reads the model at the
 * slot's index, so initData must have run with enough entries before that slot is tapped. With a
 * network, the tag content goes under the extra key to a search or another screen; without one,
 * NetworkErrorActivity opens instead.
 */
package com.seldeno.mls.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.activity.NetworkErrorActivity;
import com.seldeno.mls.activity.RiliActivity;
import com.seldeno.mls.activity.RiliWebActivity;
import com.seldeno.mls.activity.SearchActivity;
import com.seldeno.mls.model.HomeTagModel;
import com.seldeno.mls.utils.SystemUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class HomeTagView extends LinearLayout implements View.OnClickListener {

    private ViewGroup view;
    private Context context;
    /**
     * Kept for onClick, which reads it by slot index.
     */
    private List<HomeTagModel> homeTagModelList;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private TextView tag1;
    private TextView tag2;
    private TextView tag3;
    private TextView tag4;
    LinearLayout tagLayout;

    /**
     * Slot containers: tagLayout1 to tagLayout4 match the ids l_tag0 to l_tag3 and list indices 0
     * to 3.
     */
    LinearLayout tagLayout1;
    LinearLayout tagLayout2;
    LinearLayout tagLayout3;
    LinearLayout tagLayout4;

    public HomeTagView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HomeTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomeTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    public void initData(List<HomeTagModel> homeTagModelList) {
        this.homeTagModelList = homeTagModelList;


        // Only indices 0 to 3 are drawn; entries past the fourth are ignored.
        for (int i = 0; i < homeTagModelList.size(); i++) {
            if (i == 0) {
                // Appending an empty string turns a null name into the text null instead of
                // clearing the view.
                tag1.setText(homeTagModelList.get(i).getName()+"");
                Glide.with(context).load(homeTagModelList.get(i).getImageUrl()).into(img1);
            } else if (i == 1) {
                tag2.setText(homeTagModelList.get(i).getName()+"");
                Glide.with(context).load(homeTagModelList.get(i).getImageUrl()).into(img2);
            } else if (i == 2) {
                tag3.setText(homeTagModelList.get(i).getName()+"");
                Glide.with(context).load(homeTagModelList.get(i).getImageUrl()).into(img3);
            } else if (i == 3) {
                tag4.setText(homeTagModelList.get(i).getName()+"");
                Glide.with(context).load(homeTagModelList.get(i).getImageUrl()).into(img4);
            }
        }


        // Visibility follows the list size: a list of 2 shows slots 1 and 2 and hides 3 and 4.
        // Sizes 0 or above 4 match no branch, so every slot keeps its previous visibility.
        if (homeTagModelList.size() == 1) {
            tagLayout1.setVisibility(View.VISIBLE);
            tagLayout2.setVisibility(View.GONE);
            tagLayout3.setVisibility(View.GONE);
            tagLayout4.setVisibility(View.GONE);
        } else if (homeTagModelList.size() == 2) {
            tagLayout1.setVisibility(View.VISIBLE);
            tagLayout2.setVisibility(View.VISIBLE);
            tagLayout3.setVisibility(View.GONE);
            tagLayout4.setVisibility(View.GONE);
        } else if (homeTagModelList.size()  == 3) {
            tagLayout1.setVisibility(View.VISIBLE);
            tagLayout2.setVisibility(View.VISIBLE);
            tagLayout3.setVisibility(View.VISIBLE);
            tagLayout4.setVisibility(View.GONE);
        } else if (homeTagModelList.size()  == 4) {
            tagLayout1.setVisibility(View.VISIBLE);
            tagLayout2.setVisibility(View.VISIBLE);
            tagLayout3.setVisibility(View.VISIBLE);
            tagLayout4.setVisibility(View.VISIBLE);
        }
    }

    public void initView() {
        // Passing this as root attaches the inflated layout to this view and returns this view, so
        // the lookups below search its new children.
        view = (ViewGroup) ViewGroup.inflate(context, R.layout.home_tag_view, this);
        tag1 = (TextView) ViewUtil.findViewById(view,R.id.home_tag1);
        tag2 = (TextView) ViewUtil.findViewById(view, R.id.home_tag2);
        tag3 = (TextView) ViewUtil.findViewById(view, R.id.home_tag3);
        tag4 = (TextView) ViewUtil.findViewById(view, R.id.home_tag4);
        img1 = (ImageView) ViewUtil.findViewById(view, R.id.tag_img1);
        img2 = (ImageView) ViewUtil.findViewById(view, R.id.tag_img2);
        img3 = (ImageView) ViewUtil.findViewById(view, R.id.tag_img3);
        img4 = (ImageView) ViewUtil.findViewById(view, R.id.tag_img4);

        tagLayout1 = (LinearLayout) ViewUtil.findViewById(view, R.id.l_tag0);
        tagLayout2 = (LinearLayout) ViewUtil.findViewById(view, R.id.l_tag1);
        tagLayout3 = (LinearLayout) ViewUtil.findViewById(view, R.id.l_tag2);
        tagLayout4 = (LinearLayout) ViewUtil.findViewById(view, R.id.l_tag3);


        // Every slot routes taps to onClick, whether or not initData has shown it.
        tagLayout1.setOnClickListener(this);
        tagLayout2.setOnClickListener(this);
        tagLayout3.setOnClickListener(this);
        tagLayout4.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Filled only when the network is up; otherwise it stays empty and is not started.
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.l_tag0:
                // Offline, the error screen is started right here and the model list is not read.
                if (SystemUtil.isNetworkAvailable(context)) {
                    intent.putExtra("key", homeTagModelList.get(0).getContent());
                    // getType must not be null, since equals is called on it. KEYWORD sends the
                    // content to SearchActivity; any other type opens RiliActivity for this first
                    // slot.
                    if (homeTagModelList.get(0).getType().equals("KEYWORD")) {
                        intent.setClass(context, SearchActivity.class);
                    } else{
                        intent.setClass(context, RiliActivity.class);
                    }
                } else {
                    Intent networkErrIntent = new Intent(context, NetworkErrorActivity.class);
                    ViewUtil.startActivity(context, networkErrIntent);
                }
                break;
            case R.id.l_tag1:
                if (SystemUtil.isNetworkAvailable(context)) {
                    intent.putExtra("key", homeTagModelList.get(1).getContent());
                    if (homeTagModelList.get(1).getType().equals("KEYWORD")) {
                        intent.setClass(context, SearchActivity.class);
                    } else {
                        // Non-keyword types in slots two to four open RiliWebActivity, not
                        // RiliActivity.
                        intent.setClass(context, RiliWebActivity.class);
                    }
                } else {
                    Intent networkErrIntent = new Intent(context, NetworkErrorActivity.class);
                    ViewUtil.startActivity(context, networkErrIntent);
                }
                break;
            case R.id.l_tag2:
                if (SystemUtil.isNetworkAvailable(context)) {
                    intent.putExtra("key", homeTagModelList.get(2).getContent());
                    if (homeTagModelList.get(2).getType().equals("KEYWORD")) {

                        intent.setClass(context, SearchActivity.class);
                    }else {

                        intent.setClass(context, RiliWebActivity.class);
                    }

                } else {
                    Intent networkErrIntent = new Intent(context, NetworkErrorActivity.class);
                    ViewUtil.startActivity(context, networkErrIntent);
                }
                break;
            case R.id.l_tag3:
                if (SystemUtil.isNetworkAvailable(context)) {
                    intent.putExtra("key", homeTagModelList.get(3).getContent());
                    if (homeTagModelList.get(3).getType().equals("KEYWORD")) {

                        intent.setClass(context, SearchActivity.class);
                    }else {

                        intent.setClass(context, RiliWebActivity.class);
                    }
                } else {
                    Intent networkErrIntent = new Intent(context, NetworkErrorActivity.class);
                    ViewUtil.startActivity(context, networkErrIntent);
                }
                break;
        }

        // Network availability is queried again, and the prepared intent starts only when this
        // reports true, so the offline branches above launch only the error screen.
        if (SystemUtil.isNetworkAvailable(context)) {
            context.startActivity(intent);
        }
    }
}
