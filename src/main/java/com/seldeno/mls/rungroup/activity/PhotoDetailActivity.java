/*
 * Shows the run-group photos passed in by the launching intent in a swipeable pager that opens at
 * the tapped photo, and offers save, delete or set-as-cover from a bottom popup. The fields
 * imageId, userId and imageUrl track the visible photo: onCreate sets them from the start index,
 * and the page-change listener updates them on every swipe, so each popup action works on the page
 * being shown. Each action is an asynchronous model request whose callbacks show a short message.
 * A successful delete hands the photo id back to the caller and closes the screen. A role of 0
 * offers only the save action.
 */
package com.seldeno.mls.rungroup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.R;
import com.seldeno.mls.rungroup.adapter.ViewPagerAdapter;
import com.seldeno.mls.rungroup.model.GroupPhotoModel;
import com.seldeno.mls.rungroup.model.PhotoModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.SavePhotoUtil;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.SelectPopupWindow;
import com.seldeno.mls.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailActivity extends AppCompatActivity implements View.OnClickListener
        , SelectPopupWindow.SelectDataResult {

    /**
     * Group id read from the intent under "id", default 0; it is sent with every request and given
     * to the adapter.
     */
    private long id;
    private long imageId;
    private long userId;
    /**
     * A role of 0 limits the popup to saving; any other value also allows delete and set-as-cover.
     */
    private int role;
    /**
     * Start index into photoModels; the handler also returns the pager to this index after
     * appending photos.
     */
    private int position;
    private String imageUrl;
    /**
     * The empty initial list is replaced in onCreate by the one from the intent.
     */
    private List<PhotoModel> photoModels = new ArrayList<>();
    private List<String> selectData = new ArrayList<>();
    private ViewPager mViewPager;
    private ViewPagerAdapter mAdapter;
    private int mCurrentPosition;
    private SelectPopupWindow selectPopupWindow;
    /**
     * The message code the handler matches to tell a loaded photo page apart from other messages.
     */
    private static final int GROUPPHOTO = 1;
    private TopView topView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setTitleMoreVisiable();
        topView.setTitleText("跑团相册");
        id = getIntent().getLongExtra("id", 0);
        role = getIntent().getIntExtra("role", 0);
        position = getIntent().getIntExtra("position", 0);
        // The "list" extra must be present and position must be within its range, or the get calls
        // below throw.
        photoModels = (List<PhotoModel>) getIntent().getSerializableExtra("list");
        //设置刚进来时id
        imageId = photoModels.get(position).getId();
        userId = photoModels.get(position).getUserId();
        imageUrl = photoModels.get(position).getImageUrl();
        // initView must run first, because initData sets the adapter on the pager that initView
        // looks up.
        initView();
        initData();
    }

    private void initData() {
        // For example, role 0 gives the single entry "保存图片", and role 2 gives three entries in
        // save, delete, cover order.
        if (role == 0) {
            selectData.add("保存图片");
        } else {
            selectData.add("保存图片");
            selectData.add("删除图片");
            selectData.add("设为跑团封面");
        }
        mAdapter = new ViewPagerAdapter(this, photoModels, role, id, this);
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The pager is moved only after setAdapter; before that it has no pages to select.
        mViewPager.setCurrentItem(position);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_photo);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //不断传递图片id
                imageId = photoModels.get(position).getId();
                userId = photoModels.get(position).getUserId();
                imageUrl = photoModels.get(position).getImageUrl();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * On success the page of photos is passed to the handler, which appends it on the thread that
     * created the handler. An unsuccessful response and a request failure are both dropped without
     * a message.
     */
    private void groupPhoto(long id, int page) {

        GroupPhotoModel.groupPhoto(id, page)
                .done(new ICallback() {

                    @Override
                    public void call(Arguments arguments) {

                        GroupPhotoModel groupPhotoModel = (GroupPhotoModel) arguments.get(0);

                        if (groupPhotoModel.isSuccess()) {

                            Message msg = handler.obtainMessage();
                            msg.what = GROUPPHOTO;
                            msg.obj = groupPhotoModel;
                            handler.sendMessage(msg);
                        }

                    }
                }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {

            }
        });
    }

    /**
     * On success this returns RESULT_OK and closes. The caller gets the deleted photo's id, a
     * long, under the "position" key. Failures from the request show a message.
     */
    private void deletePhoto(long id,long pId) {

        GroupPhotoModel.deletePhoto(id,pId)
                .done(new ICallback() {

                    @Override
                    public void call(Arguments arguments) {

                        GroupPhotoModel groupPhotoModel = (GroupPhotoModel) arguments.get(0);

                        if (groupPhotoModel.isSuccess()) {
                            DialogUtil.showMessage("删除成功");
                            Intent intent = new Intent();
                            // The extra is read from the imageId field when the response arrives,
                            // not from the pId argument.
                            intent.putExtra("position",imageId);
                            setResult(RESULT_OK,intent);
                            finish();
                        }else
                        {
                            DialogUtil.showMessage("删除失败");
                        }

                    }
                }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                DialogUtil.showMessage("删除失败");
            }
        });
    }

    /**
     * Only a message is shown; neither the pager nor the local list changes.
     */
    private void bannerPhoto(long id,long pId) {

        GroupPhotoModel.bannerPhoto(id,pId)
                .done(new ICallback() {

                    @Override
                    public void call(Arguments arguments) {

                        GroupPhotoModel groupPhotoModel = (GroupPhotoModel) arguments.get(0);

                        if (groupPhotoModel.isSuccess()) {
                            DialogUtil.showMessage("设置成功");
                        }else
                        {
                            DialogUtil.showMessage("设置失败");
                        }

                    }
                }).fail(new ICallback() {
            @Override
            public void call(Arguments arguments) {
                DialogUtil.showMessage("设置失败");
            }
        });
    }

    @Override
    public void resultString(String selected) {
        switch (selected) {
            case "保存图片":
                DialogUtil.showMessage("正在下载");
                // The download runs on its own thread so that the network fetch does not block the
                // UI. The "正在下载" message appears before it starts.
                new Thread()
                {
                    @Override
                    public void run() {
                        super.run();
                        // imageUrl is read when the worker thread runs, so it reflects the page
                        // shown at that moment.
                        SavePhotoUtil.getHttpBitmap(imageUrl);
                    }
                }.start();


                break;
            case "删除图片":
                //删除图片,调取删除接口
                deletePhoto(id,imageId);

                break;
            case "设为跑团封面":
                bannerPhoto(id,imageId);
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs there and can touch the views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case GROUPPHOTO:
                    GroupPhotoModel groupPhotoModel = (GroupPhotoModel)msg.obj;
                    // An empty page leaves the pager as it is. Otherwise the photos are appended,
                    // a new adapter is built over the longer list, and the pager jumps back to the
                    // start index.
                    if (groupPhotoModel.getPhotos().size() != 0) {

                        photoModels.addAll(groupPhotoModel.getPhotos());
                        mAdapter = new ViewPagerAdapter(PhotoDetailActivity.this,photoModels,role,id,PhotoDetailActivity.this);
                        mViewPager.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        mViewPager.setCurrentItem(position);
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_img:

                finish();

                break;
            case R.id.title_img_more:
                // A new popup is built on each tap, and it shares the selectData list.
                selectPopupWindow = new SelectPopupWindow(this, this, selectData);
                selectPopupWindow.showAtLocation(v,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }
}
