/*
 * Backs a selectable list of PlayerModel entries for one ProjectsModel. Each row marks a player as
 * adult or child and shows what the project still needs from them. mImage_bs holds one checked
 * flag per player, and getView, changeState, addDate and returnPeople all index it by position, so
 * it must stay the same length as datas. A row tap toggles the flag through changeState, either
 * freely or as a single choice depending on whether the project type is "ONE", and then reports
 * the new flag to the selectPersonListener. returnPeople collects the checked players, and the
 * underlined link in a row opens AddEntryActivity for that player.
 */
package com.seldeno.mls.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.mls.R;
import com.seldeno.mls.activity.AddEntryActivity;
import com.seldeno.mls.application.MApplication;
import com.seldeno.mls.model.PlayerModel;
import com.seldeno.mls.model.ProjectsModel;
import com.seldeno.mls.utils.AgeUtil;
import com.seldeno.mls.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class CheckboxListAdapter extends BaseAdapter {

    /**
     * Static, so every instance shares it, and each constructor replaces it with a fresh map of
     * false per position. getView and changeState do not read it.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private Context context;
    private ArrayList<PlayerModel> datas = new ArrayList<PlayerModel>();
    private ProjectsModel project;
    private String[] beans;
    private Vector<Boolean> mImage_bs = new Vector<Boolean>();
    /**
     * Used only in single-choice mode; -1 means no row has been toggled since construction or the
     * last upDate.
     */
    private int lastPosition = -1;
    private selectPersonListener listener;
    private ArrayList<PlayerModel> players_t = new ArrayList<PlayerModel>();
    private ProjectsModel projectsModel;
    /**
     * Recomputed from the project type on each row tap and in addDate, so it keeps its initial
     * false until one of those runs.
     */
    private boolean multiChoose = false;

    /**
     * The caller's list is kept as datas itself, and upDate later clears and refills that same
     * list. mImage_bs is still empty here, so updateVector leaves exactly one false per player.
     */
    public CheckboxListAdapter(Context context, ArrayList<PlayerModel> datas, ProjectsModel projectsModel, selectPersonListener listener) {
        this.datas = datas;
        this.context = context;
        this.listener = listener;
        this.projectsModel = projectsModel;
        isSelected = new HashMap<Integer, Boolean>();
        // 初始化数据
        initDate();
        updateVector();
    }

    // 初始化isSelected的数据
    private void initDate() {
        for (int i = 0; i < datas.size(); i++) {
            getIsSelected().put(i, false);
        }
    }

    public void upDate(ArrayList<PlayerModel> data) {
        // Because the list is cleared first, passing the list the adapter already holds leaves it
        // empty. The flags start again with one false per player, as after the constructor.
        datas.clear();
        datas.addAll(data);
        mImage_bs.clear();
        lastPosition = -1;
        // updateVector also notifies the list.
        updateVector();
    }

    /**
     * Appends a player and checks it at once. A false flag is added at the new last index, then
     * changeState flips it to true; in single-choice mode it also clears the previously toggled
     * row. Finally, the listener receives true for that index.
     */
    public void addDate(PlayerModel playerModel) {
        datas.add(playerModel);
        mImage_bs.add(datas.size() - 1, false);
        // Any type other than exactly "ONE" enables multi-choice.
        multiChoose = !projectsModel.getType().equals("ONE");
        changeState(datas.size() - 1);
        listener.selectPerson(datas.size() - 1, true);
        notifyDataSetChanged();
    }

    public int getCount() {
        return datas.size();
    }

    public Object getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // The inflater is looked up on each call because the adapter keeps none as a field.
        LayoutInflater inflater = LayoutInflater.from(context);
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_popupwind_select, null);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkedView);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.text);
            viewHolder.statucView = (TextView) convertView.findViewById(R.id.status);
            viewHolder.fuzhuangView = (TextView) convertView.findViewById(R.id.fu_size);
            viewHolder.instantView = (TextView) convertView.findViewById(R.id.instant_text);
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);

            // setFlags replaces all paint flags with just the underline flag, which is why
            // anti-aliasing is switched back on right after.
            viewHolder.instantView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            viewHolder.instantView.getPaint().setAntiAlias(true);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // boo turns false when a required certificate is missing. This stops the medical check
        // below from replacing the certificate message with its own.
        boolean boo = true;
        // Age stays 0 for an adult without a birthday, and under an age limit that 0 is compared
        // like any other age.
        int age = 0;
        viewHolder.nameView.setText(datas.get(position).getName());

        // Any type other than "ADULT" is treated as a child, whose age is taken from the
        // certificate number.
        if (datas.get(position).getType().equals("ADULT")) {
            if (datas.get(position).getBirthday() != null) {
                age = AgeUtil.getAge(datas.get(position).getBirthday());
            }
            viewHolder.statucView.setText("成人");
            viewHolder.statucView.setBackgroundResource(R.drawable.text_red);
        } else {
            age = AgeUtil.getAgeC(datas.get(position).getCertificateNumber());
            viewHolder.statucView.setText("儿童");
            viewHolder.statucView.setBackgroundResource(R.drawable.text_yellow);
        }
        if (projectsModel.isRequireAgeLimit() == true) {
            // Both bounds are inclusive. With min 18 and max 60, ages 18 and 60 pass, while 17
            // shows the age message, hides the link and runs no document checks.
            if (age > projectsModel.getMaxAge() || age < projectsModel.getMinAge()) {
                viewHolder.fuzhuangView.setVisibility(View.VISIBLE);
                viewHolder.fuzhuangView.setText("不符合项目年龄要求");
                viewHolder.instantView.setVisibility(View.GONE);

            } else {
                // Documents are checked certificate first, and an image id of 0 or less counts as
                // not uploaded. A project needing both documents, with neither uploaded, shows the
                // certificate message. Once the certificate id is above 0, the medical message
                // shows instead.
                if (projectsModel.isRequireCertificate() == true) {
                    if (datas.get(position).getCertificateImageId() > 0) {
                        viewHolder.fuzhuangView.setVisibility(View.GONE);
                        viewHolder.instantView.setVisibility(View.GONE);

                    } else {
                        viewHolder.fuzhuangView.setVisibility(View.VISIBLE);
                        viewHolder.fuzhuangView.setText("需上传参赛证书");
                        viewHolder.instantView.setVisibility(View.VISIBLE);

                        boo = false;
                    }
                } else {
                    viewHolder.fuzhuangView.setVisibility(View.GONE);
                    viewHolder.instantView.setVisibility(View.GONE);
                }
                if (boo == true) {
                    if (projectsModel.isRequirePhysical() == true) {
                        if (datas.get(position).getPhysicalImageId() > 0) {
                            viewHolder.fuzhuangView.setVisibility(View.GONE);
                            viewHolder.instantView.setVisibility(View.GONE);
                        } else {
                            viewHolder.fuzhuangView.setVisibility(View.VISIBLE);
                            viewHolder.fuzhuangView.setText("需上传医疗证明");
                            viewHolder.instantView.setVisibility(View.VISIBLE);

                        }
                    } else {
                        viewHolder.fuzhuangView.setVisibility(View.GONE);
                        viewHolder.instantView.setVisibility(View.GONE);

                    }
                }
            }

        } else {

            // Without an age limit, the same certificate-then-medical checks run for every player.
            if (projectsModel.isRequireCertificate() == true) {
                if (datas.get(position).getCertificateImageId() > 0) {
                    viewHolder.fuzhuangView.setVisibility(View.GONE);
                    viewHolder.instantView.setVisibility(View.GONE);
                } else {
                    viewHolder.fuzhuangView.setVisibility(View.VISIBLE);
                    viewHolder.fuzhuangView.setText("需上传参赛证书");
                    viewHolder.instantView.setVisibility(View.VISIBLE);
                    boo = false;
                }
            } else {
                viewHolder.fuzhuangView.setVisibility(View.GONE);
                viewHolder.instantView.setVisibility(View.GONE);
            }
            if (boo == true) {
                if (projectsModel.isRequirePhysical() == true) {
                    if (datas.get(position).getPhysicalImageId() > 0) {
                        viewHolder.fuzhuangView.setVisibility(View.GONE);
                        viewHolder.instantView.setVisibility(View.GONE);
                    } else {
                        viewHolder.fuzhuangView.setVisibility(View.VISIBLE);
                        viewHolder.fuzhuangView.setText("需上传医疗证明");
                        viewHolder.instantView.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolder.fuzhuangView.setVisibility(View.GONE);
                    viewHolder.instantView.setVisibility(View.GONE);

                }
            }
        }

        // 根据mImage_bs来设置checkbox的选中状况
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is re-read on each tap so it follows the current project type.
                if (projectsModel.getType().equals("ONE")) {
                    multiChoose = false;
                } else {
                    multiChoose = true;
                }
                changeState(position);
                // The flag is read after changeState, so the listener gets the new state: true
                // when the row has just become checked.
                listener.selectPerson(position, mImage_bs.elementAt(position));
            }
        });
        viewHolder.instantView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured per bind, so a recycled link opens the entry screen for the
                // player now shown, and MApplication.isUpdate is set to true before it starts.
                Intent intent = new Intent(context, AddEntryActivity.class);
                intent.putExtra("id", datas.get(position).getId());
                intent.putExtra("type", 1);
                intent.putExtra("isbottom", true);
                MApplication.isUpdate = true;
                ViewUtil.startActivity(context, intent);
            }
        });
        // Set after all the branches so a recycled row's checkbox shows this player's flag, not
        // the flag of the player shown before.
        viewHolder.checkBox.setChecked(mImage_bs.elementAt(position));
        return convertView;
    }

    class ViewHolder {
        CheckBox checkBox;
        TextView nameView;
        TextView statucView;
        TextView fuzhuangView;
        TextView instantView;
        RelativeLayout layout;
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the map shared by all instances; the next constructor call replaces it again.
     */
    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        CheckboxListAdapter.isSelected = isSelected;
    }

    /**
     * In multi-choice mode only the given flag flips, and lastPosition is left alone. In
     * single-choice mode the previous row is cleared first: choosing 0 then 2 leaves only 2
     * checked, and choosing 2 again unchecks it.
     */
    public void changeState(int position) {

        if (multiChoose) {
            mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
        } else {
            if (lastPosition != -1 && (lastPosition != position)) {
                mImage_bs.setElementAt(false, lastPosition);
            }
            mImage_bs.setElementAt(!mImage_bs.elementAt(position), position);
            lastPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one false per player without clearing, so the lengths match only when the vector
     * starts empty, as in the constructor and upDate.
     */
    public void updateVector() {
        for (int i = 0; i < datas.size(); i++) {
            mImage_bs.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Refills and returns the same players_t list on each call, so a list returned earlier changes
     * with the next call. Players appear in list order.
     */
    public ArrayList<PlayerModel> returnPeople() {
        players_t.clear();
        for (int i = 0; i < datas.size(); i++) {
            if (mImage_bs.elementAt(i)) {
                players_t.add(datas.get(i));
            }
        }
        return players_t;
    }

    /**
     * Called with a row position and its new checked flag after a tap, and with true for the new
     * row after addDate.
     */
    public interface selectPersonListener {
        void selectPerson(int position, boolean flag);
    }
}
