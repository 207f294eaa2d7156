/*
 * Shows a full-screen popup where the user ticks players for a project through a
 * CheckboxListAdapter. Each tick change makes the adapter call selectPerson, which reads back the
 * selected players. It records their ages and names in MApplication and enables the confirm button
 * only when the adult and child counts match the project exactly and every age, physical and
 * certificate requirement holds. Confirm hands the selection to CallBackSelectData. Taps on the
 * two add entries go to CallBackPostDetailListener. upDate and addDate refresh the list
 * afterwards.
 */
package com.seldeno.mls.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.adapter.CheckboxListAdapter;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.PlayerModel;
import com.seldeno.mls.model.ProjectsModel;
import com.seldeno.mls.utils.AgeUtil;

import java.util.ArrayList;

public class SelectPlayerPopupWindow extends PopupWindow implements
        View.OnClickListener, CheckboxListAdapter.selectPersonListener {

    private View mMenuView;

    /**
     * Receives taps on the data and no-data add entries through onClick.
     */
    private CallBackPostDetailListener listener;

    private Activity context;

    private LinearLayout nodataLayout;

    private LinearLayout dataLayout;

    private ListView datalistview;

    private Button confirmBt;

    private RelativeLayout dataAdd;

    private RelativeLayout empty_layout;

    private LinearLayout nodataAdd;

    /**
     * The list given to the constructor; initView checks it for emptiness and iniData builds the
     * first adapter on it.
     */
    private ArrayList<PlayerModel> datas = new ArrayList<PlayerModel>();

    /**
     * The current selection, replaced by adapter.returnPeople() on every selectPerson call and
     * passed to selectlistener when confirm is tapped.
     */
    private ArrayList<PlayerModel> players = new ArrayList<PlayerModel>();

    private CheckboxListAdapter adapter;

    private TextView playerNum;

    private CallBackSelectData selectlistener;

    /**
     * Supplies the adult and child quotas, the age range and the physical and certificate
     * requirement flags used by selectPerson and the quota label.
     */
    private ProjectsModel projectsModel;

    public interface CallBackSelectData {
        public void selectData(ArrayList<PlayerModel> players);
    }

    public SelectPlayerPopupWindow(Activity context,
            ArrayList<PlayerModel> datas, ProjectsModel projectsModel,
            CallBackPostDetailListener listener,
            CallBackSelectData selectlistener) {
        super(context);
        this.listener = listener;
        // These fields are set before initView and iniData, because both read datas and
        // projectsModel.
        this.datas = datas;
        this.context = context;
        this.projectsModel = projectsModel;
        this.selectlistener = selectlistener;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_select_player, null);
        // Order matters: initView finds the views, iniData needs datalistview and playerNum, and
        // setListener needs confirmBt and the add views.
        initView(mMenuView);
        iniData();
        setListener();
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0000000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(null);
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            // On finger-up above the top of pop_layout_share the popup closes; for example, with
            // the panel top at 800 px a tap at y=300 dismisses and one at y=900 does not.
            // Returning true consumes every touch that reaches the root view.
            public boolean onTouch(View v, MotionEvent event) {

                int height = mMenuView.findViewById(R.id.pop_layout_share)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

        // Back dismisses the popup; this listener only receives keys because initView makes
        // mMenuView focusable in touch mode.
        mMenuView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean isBack = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    isBack = true;
                } else {
                    isBack = false;
                }
                return isBack;
            }
        });
    }

    private void initView(View mMenuView) {
        dataLayout = (LinearLayout) mMenuView.findViewById(R.id.data_layout);
        nodataLayout = (LinearLayout) mMenuView
                .findViewById(R.id.no_data_layout);
        datalistview = (ListView) mMenuView.findViewById(R.id.select_list);
        confirmBt = (Button) mMenuView.findViewById(R.id.confirm_bt);
        dataAdd = (RelativeLayout) mMenuView.findViewById(R.id.data_add_layout);
        nodataAdd = (LinearLayout) mMenuView
                .findViewById(R.id.nodata_add_layout);
        playerNum = (TextView) mMenuView.findViewById(R.id.player_num_text);
        // An empty list shows the no-data layout with its own add entry instead of the list.
        if (datas.size() == 0) {
            dataLayout.setVisibility(View.GONE);
            nodataLayout.setVisibility(View.VISIBLE);
        } else {
            dataLayout.setVisibility(View.VISIBLE);
            nodataLayout.setVisibility(View.GONE);
        }
        empty_layout = (RelativeLayout) mMenuView
                .findViewById(R.id.empty_layout);
        mMenuView.setFocusable(true);
        mMenuView.setFocusableInTouchMode(true);
    }

    private void iniData() {
        adapter = new CheckboxListAdapter(context, datas, projectsModel, this);
        datalistview.setAdapter(adapter);

        // Example: adultNum 2 and childNum 1 give "限选2名成人1名儿童"; with childNum 0 the child part is
        // left out.
        if (projectsModel.getChildNum() > 0) {
            playerNum.setText("限选" + projectsModel.getAdultNum() + "名成人"
                    + projectsModel.getChildNum() + "名儿童");
        } else {
            playerNum.setText("限选" + projectsModel.getAdultNum() + "名成人");
        }

    }

    private void setListener() {
        confirmBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectlistener.selectData(players);
                dismiss();
            }
        });
        // Comes after setOnClickListener, which makes a view clickable, so confirm starts disabled
        // until selectPerson enables it.
        confirmBt.setClickable(false);
        dataAdd.setOnClickListener(this);
        nodataAdd.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The dataAdd and nodataAdd entries route here, and the outside listener tells them apart
        // by the view.
        listener.onclick(view);
    }

    /**
     * Replaces the adapter with one over the given list. The datas field still holds the
     * constructor list.
     */
    public void upDate(ArrayList<PlayerModel> players) {
        if (players.size() != 0) {
            dataLayout.setVisibility(View.VISIBLE);
            nodataLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.GONE);
            nodataLayout.setVisibility(View.VISIBLE);
        }
        adapter = new CheckboxListAdapter(context, players, projectsModel, this);
        datalistview.setAdapter(adapter);
        confirmBt.setBackgroundResource(R.drawable.solid_select_bt);
        confirmBt.setTextColor(Color.parseColor("#aaaaaa"));
        // Confirm goes back to grey and disabled after each list swap, until the next selectPerson
        // call checks the selection again.
        confirmBt.setClickable(false);
    }

    /**
     * Switches to the data layout only when the no-data layout is showing and a player is given.
     */
    public void addDate(PlayerModel playerModel) {
        if (nodataLayout.getVisibility() == View.VISIBLE && playerModel != null) {
            dataLayout.setVisibility(View.VISIBLE);
            nodataLayout.setVisibility(View.GONE);
        }
        // The new player is passed to the current adapter, which may be the one upDate installed.
        adapter.addDate(playerModel);
    }

    @Override
    public void selectPerson(int position, boolean ischecked) {
        confirmBt.setBackgroundResource(R.drawable.solid_select_bt);
        confirmBt.setTextColor(Color.parseColor("#aaaaaa"));
        confirmBt.setClickable(false);
        players.clear();
        // From here, players is the adapter's list of ticked players.
        players = adapter.returnPeople();

        int childNum = projectsModel.getChildNum();
        int adultNum = projectsModel.getAdultNum();
        int a = 0, c = 0, isC = 0, isP = 0;
        // Both shared lists are rebuilt from scratch. An adult with a null birthday adds a name
        // but no age, so the two lists can differ in length.
        MApplication.ageNums.clear();
        MApplication.ageName.clear();

        for (int i = 0; i < players.size(); i++) {

            // isC and isP count players with a certificate or physical image id above zero, for
            // the requirement checks below.
            if (players.get(i).getCertificateImageId() > 0) {
                isC++;
            }
            if (players.get(i).getPhysicalImageId() > 0) {
                isP++;
            }

            // Only type "ADULT" counts as an adult, aged from the birthday; any other type counts
            // as a child, aged from the certificate number.
            if ("ADULT".equals(players.get(i).getType())) {

                a++;
                if (players.get(i).getBirthday() != null) {
                    MApplication.ageNums.add(AgeUtil.getAge(players.get(i)
                            .getBirthday()));
                }
                MApplication.ageName.add(players.get(i).getName());
            } else {
                c++;
                MApplication
                        .ageNums.add(AgeUtil.getAgeC(players.get(i).getCertificateNumber()));
                MApplication.ageName.add(players.get(i).getName());
            }
        }

        // These four checks require exact counts. With adultNum 2 and childNum 1, ticking two
        // adults and no child stops here at c < childNum.
        if (c > childNum) {
            confirmBt.setBackgroundResource(R.drawable.solid_select_bt);
            confirmBt.setClickable(false);
            confirmBt.setTextColor(Color.parseColor("#aaaaaa"));
            return;
        }

        if (c < childNum) {
            confirmBt.setBackgroundResource(R.drawable.solid_select_bt);
            confirmBt.setClickable(false);
            confirmBt.setTextColor(Color.parseColor("#aaaaaa"));
            return;
        }

        if (a > adultNum) {
            confirmBt.setBackgroundResource(R.drawable.solid_select_bt);
            confirmBt.setClickable(false);
            confirmBt.setTextColor(Color.parseColor("#aaaaaa"));
            return;
        }

        if (a < adultNum) {
            confirmBt.setBackgroundResource(R.drawable.solid_select_bt);
            confirmBt.setClickable(false);
            confirmBt.setTextColor(Color.parseColor("#aaaaaa"));
            return;
        }

        // Counts players whose age falls outside the inclusive range; with min 6 and max 60, an
        // age of 5 or 61 counts and 6 or 60 does not.
        int ageNum = 0;

        if (projectsModel.isRequireAgeLimit()) {
            for (int j = 0; j < players.size(); j++) {
                int s = 0;
                if (players.get(j).getType().equals("ADULT")) {
                    s = AgeUtil.getAge(players.get(j).getBirthday());
                } else {
                    s = AgeUtil.getAgeC(players.get(j).getCertificateNumber());
                }
                if (s < projectsModel.getMinAge()
                        || s > projectsModel.getMaxAge()) {
                    ageNum++;
                }

            }
        }

        if (ageNum != 0) {
            confirmBt.setBackgroundResource(R.drawable.solid_select_bt);
            confirmBt.setClickable(false);
            confirmBt.setTextColor(Color.parseColor("#aaaaaa"));
            return;
        }


        // When physical images are required, every player needs one, and the button is enabled
        // only if every player also has a certificate image.
        if (projectsModel.isRequirePhysical()) {
            if (isP != players.size()) {
                confirmBt.setBackgroundResource(R.drawable.solid_select_bt);
                confirmBt.setClickable(false);
                confirmBt.setTextColor(Color.parseColor("#aaaaaa"));
                return;
            } else {
                if (a == adultNum && c == childNum && ageNum == 0
                        && isC == players.size()) {
                    confirmBt.setClickable(true);
                    confirmBt.setBackgroundResource(R.drawable.solid_select_bt_yellow);
                    confirmBt.setTextColor(Color.WHITE);
                }
            }
        } else {
            // Counts and ages have already passed above, so without the physical requirement the
            // button is enabled here.
            if (a == adultNum && c == childNum && ageNum == 0) {
                confirmBt.setClickable(true);
                confirmBt.setBackgroundResource(R.drawable.solid_select_bt_yellow);
                confirmBt.setTextColor(Color.WHITE);
            }
        }

        // Runs after the physical check and can disable the button again: with certificates
        // required and one of three players lacking an image, confirm is enabled above and then
        // greyed here.
        if (projectsModel.isRequireCertificate()) {
            if (isC != players.size()) {
                confirmBt.setBackgroundResource(R.drawable.solid_select_bt);
                confirmBt.setClickable(false);
                confirmBt.setTextColor(Color.parseColor("#aaaaaa"));
            } else {
                if (a == adultNum && c == childNum && ageNum == 0
                        && isC == players.size()) {
                    confirmBt.setClickable(true);
                    confirmBt.setBackgroundResource(R.drawable.solid_select_bt_yellow);
                    confirmBt.setTextColor(Color.WHITE);
                }
            }
        } else {
            if (a == adultNum && c == childNum && ageNum == 0) {
                confirmBt.setClickable(true);
                confirmBt.setBackgroundResource(R.drawable.solid_select_bt_yellow);
                confirmBt.setTextColor(Color.WHITE);
            }
        }
    }
}
