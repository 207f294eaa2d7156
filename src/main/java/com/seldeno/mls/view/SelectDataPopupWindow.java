/*
 * Shows a list popup whose options come from one of six fixed string lists, picked by the status
 * key (1 to 6) given to the constructor. The constructor fills the lists, binds the chosen one to
 * the ListView and starts the slide-in animation on poplayout. Tapping a row reports the status
 * and the row's string through SelectDataResult, then dismisses. The cancel button dismisses and
 * plays the slide-out animation, whose end listener dismisses again. The caller must still show
 * the popup itself.
 */
package com.seldeno.mls.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.seldeno.mls.R;
import com.seldeno.mls.utils.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectDataPopupWindow extends PopupWindow {
    /**
     * 显示与消失动画
     */

    private Animation animShow;

    /**
     * Both animations are built by initAnim before any view exists; animHide carries a listener
     * that dismisses the popup when it ends.
     */
    private Animation animHide;

    /**
     * 性别
     */
    private List<String> sex = new ArrayList<String>();

    /**
     * 证件类型
     */
    private List<String> certi = new ArrayList<String>();

    /**
     * 血型
     */
    private List<String> blood = new ArrayList<String>();

    /**
     * 号型
     */
    private List<String> cloth = new ArrayList<String>();

    /**
     * 学历
     */
    private List<String> edu = new ArrayList<String>();

    /**
     * 月收入
     */
    private List<String> salary = new ArrayList<String>();

    /**
     * 根据key 添加数组值
     */
    private Map<Integer, List<String>> map = new HashMap<Integer, List<String>>();

    /**
     * listview
     */
    private ListView l;

    /**
     * 取消按钮
     */

    private Button btn_cancel;

    /**
     * The panel inside the content view that both slide animations run on.
     */
    LinearLayout poplayout;

    public SelectDataPopupWindow(final Activity context,
            final SelectDataResult selectResult, final int status) {
        super(context);
        // Must run before the end of the constructor, where animShow is started on poplayout.
        initAnim();
        View contentView = LayoutInflater.from(context).inflate(
                R.layout.select_data_popup_window, null);
        // Color 0 is fully transparent, so only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);
        poplayout = (LinearLayout) ViewUtil.findViewById(contentView,
                R.id.pop_layout);

        // Full screen width, with height wrapping the list, so the panel is only as tall as its
        // rows.
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setContentView(contentView);
        // Must run before the adapter is built, because map.get(status) reads the lists this
        // fills; a status outside 1 to 6 gives a null list.
        initData();
        btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);

        l = (ListView) contentView.findViewById(R.id.list_data);
        // The adapter wraps the same list the click handler reads back, so a row position indexes
        // straight into map.get(status).
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                R.layout.simple_list_item_data, map.get(status));
        l.setAdapter(adapter);
        if (this != null) {
            this.dismiss();
        }
        l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Example: status 3 and position 3 report (3, "AB型") to the caller before
                // dismissing.
                selectResult.resultString(status, map.get(status).get(position));
                SelectDataPopupWindow.this.dismiss();
            }
        });
        // Cancel dismisses at once, then starts animHide; its onAnimationEnd calls dismiss a
        // second time.
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectDataPopupWindow.this.dismiss();
                poplayout.setVisibility(View.VISIBLE);
                poplayout.clearAnimation();
                poplayout.startAnimation(animHide);

            }
        });
        // Makes the popup take focus, so the list and button get touch and key input.
        this.setFocusable(true);

        poplayout.setVisibility(View.VISIBLE);
        poplayout.clearAnimation();
        // startAnimation waits for the first drawn frame, so the slide-in plays when the caller
        // shows the popup.
        poplayout.startAnimation(animShow);
    }

    /**
     * Fills the six lists and registers them in map under keys 1 to 6; it runs once per instance,
     * and a second call would add every entry twice.
     */
    private void initData() {
        sex.add("男");
        sex.add("女");
        certi.add("身份证");
        certi.add("军官证");
        certi.add("回乡证");
        certi.add("护照");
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

        // Keys: 1 sex, 2 certificate type, 3 blood type, 4 clothing size, 5 education, 6 monthly
        // income; the status argument must be one of these.
        map.put(1, sex);
        map.put(2, certi);
        map.put(3, blood);
        map.put(4, cloth);
        map.put(5, edu);
        map.put(6, salary);

    }

    /**
     * Receives the status key the popup was built with and the exact string of the tapped row.
     */
    public interface SelectDataResult {
        public void resultString(int status, String name);
    }

    private void initAnim() {
        // Y moves from one full own height below its place (1) to its place (0) over 300 ms, so
        // the panel slides up into view.
        animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        animShow.setDuration(300);

        // The reverse move, from 0 to 1 own height, so the panel slides down out of view over 300
        // ms.
        animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        animHide.setDuration(300);
        animHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                SelectDataPopupWindow.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });
    }
}
