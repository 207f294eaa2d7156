/*
 * Shows the screen that follows the creation of a run group, and fills in the group's name and
 * image from the GroupModel passed in the "group" extra. onCreate copies that model's share title,
 * description, URL and image into an EventModel. The QQ, WeChat and Moments targets receive that
 * EventModel as their payload, and the copy item reads its URL from it. The share button opens a
 * bottom popup whose callback sends each tapped item to ShareUtil, the clipboard or the QR code
 * screen, and then dismisses the popup. The finish button opens RunGroupHomeActivity for the same
 * group id and closes this screen.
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

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.seldeno.mls.R;
import com.seldeno.mls.model.EventModel;
import com.seldeno.mls.rungroup.model.GroupModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ShareUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CallBackPostDetailListener;
import com.seldeno.mls.view.CircleImageView;
import com.seldeno.mls.view.ShareAboutGroupPopupWindow;
import com.seldeno.mls.view.TopView;
import com.bumptech.glide.Glide;

public class GroupCreateSuccessActivity extends Activity implements
        View.OnClickListener {
    private CircleImageView circleImageView;
    private TextView groupName;
    private TopView topView;
    /**
     * Set once in onCreate from the intent and read by every later step, so a missing "group"
     * extra fails at the first getter call on it.
     */
    private GroupModel groupModel;
    /**
     * Share payload built from groupModel's share fields; its logo URL comes from the share image,
     * not from the group image shown on screen.
     */
    private EventModel eventModel;
    private ShareAboutGroupPopupWindow shareAboutGroupPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_success);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackInVisiable();
        topView.setTitleFinishVisiable();
        topView.setTitleText("创建成功");
        groupModel = (GroupModel) getIntent().getSerializableExtra("group");
        eventModel = new EventModel();
        eventModel.setShareTitle(groupModel.getShareTitle());
        eventModel.setShareDescription(groupModel.getShareDescription());
        eventModel.setShareUrl(groupModel.getShareUrl());
        eventModel.setLogoImageUrl(groupModel.getShareImageUrl());
        // initView must run first, because initData writes into the views that initView looks up.
        initView();
        initData();
    }

    private void initData() {
        groupName.setText(groupModel.getName());
        Glide.with(this).load(groupModel.getImageUrl()).into(circleImageView);
    }

    private void initView() {
        circleImageView = (CircleImageView) findViewById(R.id.group_image);
        groupName = (TextView) findViewById(R.id.group_name);
    }

    /**
     * Builds a new popup on each tap and keeps it in the field, so the callback below dismisses
     * the same instance that was shown.
     */
    private void share(View v) {
        shareAboutGroupPopupWindow = new ShareAboutGroupPopupWindow(this, new CallBackPostDetailListener() {
            @Override
            public void onclick(View v) {
                // Whatever case runs, the popup is dismissed afterwards, including for items whose
                // case does nothing.
                switch (v.getId()) {
                    case R.id.share_weibo:
                        break;
                    case R.id.share_qq:
                        ShareUtil.showShare(GroupCreateSuccessActivity.this, eventModel, QQ.NAME);
                        break;
                    case R.id.share_weixin:
                        ShareUtil.showShare(GroupCreateSuccessActivity.this, eventModel, Wechat.NAME);
                        break;
                    case R.id.share_pengyouquan:
                        ShareUtil.showShare(GroupCreateSuccessActivity.this, eventModel, WechatMoments.NAME);
                        break;
                    case R.id.share_cancel:
                        break;
                    case R.id.share_copy:
                        ClipboardManager myClipboard;
                        myClipboard = (ClipboardManager) getSystemService(Context
                                .CLIPBOARD_SERVICE);
                        // Only the share URL is copied, under the clip label "text".
                        String text = eventModel.getShareUrl();
                        ClipData myClip = ClipData.newPlainText("text", text);
                        myClipboard.setPrimaryClip(myClip);
                        DialogUtil.showMessage("已复制到粘贴板");
                        break;
                    case R.id.share_qrcode:
                        Intent intent = new Intent(GroupCreateSuccessActivity.this, RunGroupCodeActivity.class);
                        // Passes the whole group model under "model" rather than just its id.
                        intent.putExtra("model", groupModel);
                        ViewUtil.startActivity(GroupCreateSuccessActivity.this, intent);
                        break;
                }
                shareAboutGroupPopupWindow.dismiss();
            }
        });
        // The tapped share button supplies the window, and the popup sits at the bottom of that
        // window with no offset.
        shareAboutGroupPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.share_bt:
                share(v);
                break;
            case R.id.title_finish:
                Intent intent = new Intent(this, RunGroupHomeActivity.class);
                // The home screen receives only the group id; this screen then finishes, so
                // pressing back there does not return to the creation result.
                intent.putExtra("id", groupModel.getId());
                ViewUtil.startActivity(this, intent);
                this.finish();
                break;
        }
    }

}
