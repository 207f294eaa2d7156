/*
 * Shows one run-group bulletin passed in as a serialized model and, when the caller passes a
 * nonzero role, offers edit and delete through a popup menu. onCreate reads the intent extras,
 * binds the views in initView, and then fills them in initData. It shows the top bar's more button
 * only to editors. The more button opens SelectPopupWindow over selectData, and the chosen label
 * comes back through resultString. That either starts the edit screen or opens a confirmation
 * dialog, whose answer reaches deleteResult and starts the server delete.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.BulletinModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.DeleteInfoDialog;
import com.seldeno.mls.view.SelectPopupWindow;
import com.seldeno.mls.view.TopView;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告详情
 */
public class BulletinDetailActivity extends Activity implements
        View.OnClickListener,
        SelectPopupWindow.SelectDataResult,
        DeleteInfoDialog.DeleteInfoDialogResult {
    // 标题
    private TextView titleView;
    // 发布时间
    private TextView createView;
    // 内容
    private TextView contentView;
    // 图片
    private ImageView imageView;
    // 编辑权限
    private int role;

    /**
     * Target id handed to the delete confirmation dialog and compared again in deleteResult, so
     * only the answer for this dialog starts a delete.
     */
    private long DELETE = 0;
    /**
     * Popup menu labels; resultString switches on these exact strings, so changing one here means
     * changing the matching case there.
     */
    private List<String> selectData = new ArrayList<String>();
    private TopView topView;
    private SelectPopupWindow selectPopupWindow;
    private BulletinModel bulletinModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletin_detail);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleText("公告详情");
        // The model extra is required: initData dereferences it without a null check, and
        // deleteResult reads its ids.
        bulletinModel = (BulletinModel) getIntent().getSerializableExtra("model");
        // Defaults to 0 when the extra is absent, which keeps the more button and so the edit and
        // delete menu hidden.
        role = getIntent().getIntExtra("role", 0);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
        if (role != 0) {
            topView.setTitleMoreVisiable();
        }
    }

    private void initData() {
        titleView.setText(bulletinModel.getTitle());
        createView.setText(bulletinModel.getUser().getNickname() + " " + bulletinModel.getCreatedAt());
        contentView.setText(bulletinModel.getContent());
        // The image is shown only for a non-null, non-empty URL; otherwise GONE removes the view
        // from the layout instead of leaving an empty gap.
        if (bulletinModel.getImageUrl() != null && !bulletinModel.getImageUrl().isEmpty()) {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(bulletinModel.getImageUrl()).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // The list is filled once per onCreate, so the popup holds exactly these two entries in
        // this order.
        selectData.add("编辑公告");
        selectData.add("删除公告");

    }

    private void initView() {
        titleView = (TextView) findViewById(R.id.title_text);
        createView = (TextView) findViewById(R.id.create_data);
        imageView = (ImageView) findViewById(R.id.bulletin_img);
        contentView = (TextView) findViewById(R.id.content_text);
    }

    /**
     * Receives the label picked in the popup. Editing hands the same model to
     * BulletinEditActivity, which prefills its fields from it. Deleting first asks for
     * confirmation, and the answer arrives in deleteResult.
     */
    @Override
    public void resultString(String value) {
        switch (value) {
            case "编辑公告":
                Intent intent = new Intent(BulletinDetailActivity.this, BulletinEditActivity.class);
                intent.putExtra("model", bulletinModel);
                ViewUtil.startActivity(BulletinDetailActivity.this, intent);
                break;
            case "删除公告":
                DeleteInfoDialog infoDialog = new DeleteInfoDialog(this, R.style.InfoDialog, "确定删除该公告吗？", DELETE, this);
                infoDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the top bar's back and more buttons; the popup is built anew on each press from
        // the current selectData.
        switch (v.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.title_img_more:
                selectPopupWindow = new SelectPopupWindow(this, this, selectData);
                selectPopupWindow.showAtLocation(v,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 删除公告
     */
    private void deleteBulletin(long rgid, long aid) {
        // Asks the server to delete the bulletin by run group id and bulletin id. On success it
        // shows a message and closes the screen; on failure it only shows a message and stays
        // open.
        BulletinModel.deleteBulletin(rgid, aid).done(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                DialogUtil.showMessage("删除公告成功");
                BulletinDetailActivity.this.finish();
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                DialogUtil.showMessage("删除公告失败");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name and session are reported to MobclickAgent on each resume and closed again in
        // onPause.
        MobclickAgent.onPageStart("跑团公告详情页面");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("跑团公告详情页面");
        MobclickAgent.onPause(this);
    }

    @Override
    public void deleteResult(Long targetId, boolean isDelete) {
        // A cancelled dialog or an answer for another target id leaves the bulletin untouched.
        if (targetId == DELETE && isDelete) {
            deleteBulletin(bulletinModel.getRunGroupId(), bulletinModel.getId());
        }
    }
}
