/*
 * Shows a run group's QR code, image, name and number, taken from a GroupModel passed as the
 * "model" serializable extra, and saves the QR image to storage. onCreate sets up the title bar,
 * reads the model and binds the views, then initData fills them. createQRCode encodes the group's
 * QR text and, on success, stores the bitmap in the code field. onClick's save branch works only
 * once that field is set.
 */
package com.seldeno.mls.rungroup.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.DisplayUtils;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.model.GroupModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.SavePhotoUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.CircleImageView;
import com.seldeno.mls.view.TopView;
import com.bumptech.glide.Glide;

public class RunGroupCodeActivity extends Activity implements View.OnClickListener {

    private TopView topView;
    private GroupModel groupDetailModel;
    private ImageView codeImage;
    private TextView nameText;
    private CircleImageView circleImageView;
    private TextView numText;
    private Bitmap code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rungroup_code);

        topView = ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleRightTextVisiable();
        topView.setTitleRightText("保存");
        topView.setTitleText("跑团二维码");

        // The model may be absent; initData then leaves the views empty and no code is made, so
        // saving does nothing.
        groupDetailModel = (GroupModel) getIntent().getSerializableExtra("model");

        initView();

        initData();
    }

    private void initData() {
        if (groupDetailModel != null) {
            createQRCode(groupDetailModel.getQrCode());
            // Glide loads the group image from its URL into the round image view.
            Glide.with(this).load(groupDetailModel.getImageUrl()).into(circleImageView);
            nameText.setText(groupDetailModel.getName());
            // The group id is shown after a fixed label.
            numText.setText("团号：" + groupDetailModel.getId());
        }
    }

    private void initView() {
        codeImage = (ImageView) findViewById(R.id.code_image);
        circleImageView = (CircleImageView) findViewById(R.id.image_view);
        nameText = (TextView) findViewById(R.id.name_text);
        numText = (TextView) findViewById(R.id.num_text);
    }

    /**
     * 生成二维码
     *
     * @param code
     *            二维码内容
     */
    private void createQRCode(String code) {

        // The side length of 250 dp is converted to pixels for the screen density; at density 2
        // that is 500 px.
        QRCodeEncoder.encodeQRCode(code, DisplayUtils.dp2px(this, 250), new QRCodeEncoder.Delegate() {

            @Override
            public void onEncodeQRCodeSuccess(Bitmap bitmap) {
                // The bitmap is kept so that the save action has something to write.
                RunGroupCodeActivity.this.code = bitmap;
                codeImage.setImageBitmap(bitmap);
            }

            @Override
            public void onEncodeQRCodeFailure() {
                // On failure only a message is shown and code stays null, so the save button does
                // nothing.
                DialogUtil.showMessage("生成中文二维码失败");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.title_right_text:
                // Save is ignored until a QR bitmap exists.
                if (code == null) {
                    break;
                }
                SavePhotoUtil.savePicture(code);
                // The success message appears as soon as savePicture returns.
                DialogUtil.showMessage("保存成功");
                break;
            default:
                break;
        }
    }

}
