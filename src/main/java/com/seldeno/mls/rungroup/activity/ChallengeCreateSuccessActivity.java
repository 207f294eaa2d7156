/*
 * Shows a confirmation screen for a newly created run-group challenge and lets the user share it
 * or move on. The screen is filled from the ChallengeDetailModel passed in the "model" extra.
 * onCreate sets up the title bar, reads the model, then calls initView before initData, because
 * initData writes into the views that initView looks up. initData also copies the challenge's
 * share fields into an EventModel, which the share popup later hands to ShareUtil or copies to the
 * clipboard. onClick routes the back button, the share button and the right-hand title text to
 * closing, sharing, or opening the challenge detail screen.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.seldeno.mls.R;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.rungroup.model.ChallengeDetailModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ShareUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CallBackPostDetailListener;
import com.seldeno.mls.view.CircleImageView;
import com.seldeno.mls.view.SharePopupWindow;
import com.seldeno.mls.view.TopView;
import com.bumptech.glide.Glide;

public class ChallengeCreateSuccessActivity extends Activity implements
                View.OnClickListener {

    private TopView topView;

    /**
     * Deserialized from the "model" intent extra in onCreate; initData and onClick both read it
     * without a null check, so the caller must supply that extra.
     */
    private ChallengeDetailModel runChallengeActivityModel;

    private CircleImageView circleImageView;

    private SharePopupWindow sharePopupWindow;

    private TextView groupName;

    /**
     * Built in initData from the challenge's share URL, description, name and share image; it is
     * the one payload passed to every share target and the source of the copied link.
     */
    private EventModel eventModel;

    private TextView time;

    private TextView kmText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createchallenge_success);

        topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        // The right-hand title text acts as a done button; onClick handles it under the id
        // title_right_text.
        topView.setTitleRightTextVisiable();
        topView.setTitleText("创建成功");
        topView.setTitleRightText("完成");

        runChallengeActivityModel = (ChallengeDetailModel) getIntent()
                        .getSerializableExtra("model");
        initView();
        initData();
    }

    private void initData() {
        // Joins group name, daily distance and a fixed suffix with no separator; a group named
        // Runners with a daily distance of 5 gives "Runners5km" followed by the suffix.
        groupName.setText(runChallengeActivityModel.getRunGroup().getName()
                        + runChallengeActivityModel.getDailyKm() + "km挑战活动，快来参加");
        Glide.with(this).load(runChallengeActivityModel.getRunGroup().getImageUrl()).into(circleImageView);
        // Frequency is counted per week, so a frequency of 3 gives "1周3次".
        time.setText("1周" + runChallengeActivityModel.getFrequency() + "次");
        eventModel = new EventModel();
        eventModel.setShareUrl(runChallengeActivityModel.getShareUrl());
        eventModel.setShareDescription(runChallengeActivityModel
                        .getShareDescription());
        // The challenge's own name, not the group name, becomes the share title.
        eventModel.setShareTitle(runChallengeActivityModel.getName());
        eventModel.setLogoImageUrl(runChallengeActivityModel
                        .getShareImageUrl());

    }

    private void initView() {
        groupName = (TextView) findViewById(R.id.tv_name);
        time = (TextView) findViewById(R.id.tv_time);
        circleImageView = ((CircleImageView) findViewById(R.id.group_image));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.imageButton:
                share(v);
                break;
            case R.id.title_right_text:
                // Opens the challenge detail with the group id under "id" and the challenge id
                // under "aid", then finishes so that going back skips this confirmation screen.
                Intent intent = new Intent(this, GroupChallengeDetailActivity.class);
                intent.putExtra("id", runChallengeActivityModel.getRunGroupId());
                intent.putExtra("aid", runChallengeActivityModel.getId());
                ViewUtil.startActivity(this, intent);
                finish();
                break;
        }
    }

    private void share(View v) {
        // A new popup is built on every tap; its listener reads eventModel, so initData must
        // already have run.
        sharePopupWindow = new SharePopupWindow(this,
                        new CallBackPostDetailListener() {
                            @Override
                            public void onclick(View v) {
                                int id = v.getId();
                                // Each platform branch passes the same eventModel and differs only
                                // in the ShareSDK platform name.
                                if (id == R.id.share_weibo) {

                                    ShareUtil.showShare(
                                                    ChallengeCreateSuccessActivity.this,
                                                    eventModel, SinaWeibo.NAME);
                                } else if (id == R.id.share_qq) {
                                    ShareUtil.showShare(
                                                    ChallengeCreateSuccessActivity.this,
                                                    eventModel, QQ.NAME);
                                } else if (id == R.id.share_weixin) {
                                    ShareUtil.showShare(
                                                    ChallengeCreateSuccessActivity.this,
                                                    eventModel, Wechat.NAME);

                                } else if (id == R.id.share_pengyouquan) {
                                    ShareUtil.showShare(
                                                    ChallengeCreateSuccessActivity.this,
                                                    eventModel,
                                                    WechatMoments.NAME);
                                } else if (id == R.id.share_cancel) {

                                } else if (id == R.id.share_copy) {
                                    ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                    // Only the share URL is copied, not the title or description.
                                    String text = eventModel.getShareUrl();
                                    ClipData myClip = ClipData.newPlainText(
                                                    "text", text);
                                    myClipboard.setPrimaryClip(myClip);
                                    DialogUtil.showMessage("已复制到粘贴板");
                                }
                                // Runs after every branch, including cancel and unknown ids, so
                                // any tap inside the popup closes it.
                                sharePopupWindow.dismiss();
                            }
                        });
        // 显示窗口
        sharePopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

}
