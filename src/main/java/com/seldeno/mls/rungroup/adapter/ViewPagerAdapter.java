/*
 * Shows a group's photos in a ViewPager, one ImageView per page, and lets a long press open a
 * popup of photo actions whose chosen label comes back through resultString. Each page loads the
 * original image URL with Glide and falls back to the compressed URL when the original is null.
 * The long press copies the pressed photo's id, URL and uploader id into fields, so resultString
 * acts on the last photo pressed. Delete and set-as-cover then call GroupPhotoModel, and a
 * successful delete hands RESULT_OK back to the hosting activity and finishes it.
 */
package com.seldeno.mls.rungroup.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.mls.rungroup.model.GroupPhotoModel;
import com.seldeno.mls.rungroup.model.PhotoModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.PreferencesUtils;
import com.seldeno.mls.utils.SavePhotoUtil;
import com.seldeno.mls.view.SelectPopupWindow;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter implements SelectPopupWindow.SelectDataResult {

    private int p;
    /**
     * Holds each page's ImageView by position so destroyItem can remove it; it is sized once from
     * the list in the constructor, so the list must not grow afterwards.
     */
    private ImageView[] mImageViews;
    private Context context;
    private List<PhotoModel> photoModels;
    /**
     * The view the pager last marked as primary; null until setPrimaryItem first runs.
     */
    private View mCurrentView;
    /**
     * A value of 0 gives the limited menu in onLongClick; any other value gives all three actions.
     */
    private int role;
    private SelectPopupWindow selectPopupWindow;
    /**
     * Popup labels, rebuilt on every long press; resultString matches against these same strings.
     */
    private List<String> selectData = new ArrayList<String>();
    private long groupId;
    /**
     * imageId, imageUrl and userId are written by the long press and read later by resultString,
     * deletePhoto and bannerPhoto, so a long press must come before any action.
     */
    private long imageId;
    private Activity activity;
    private String imageUrl;
    private long userId;

    public ViewPagerAdapter(Context context, List<PhotoModel> photoModels,
            int role, long groupId, Activity activity) {
        this.context = context;
        this.photoModels = photoModels;
        this.groupId = groupId;
        this.mImageViews = new ImageView[photoModels.size()];
        this.activity = activity;
        this.role = role;
    }

    @Override
    public int getCount() {
        return photoModels != null ? photoModels.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final ImageView imageView = new ImageView(context);
        // The compressed image is loaded only when the original URL is null.
        if (photoModels.get(position).getOriginImageUrl() != null) {
            Glide.with(context).load(photoModels.get(position).getOriginImageUrl())
                    .into(imageView);
        } else {
            Glide.with(context).load(photoModels.get(position).getCompressImageUrl())
                    .into(imageView);
        }
        container.addView(imageView);
        // Remembers this page's view so destroyItem removes the same instance.
        mImageViews[position] = imageView;
        imageView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                imageId = photoModels.get(position).getId();
                imageUrl = photoModels.get(position).getImageUrl();
                userId = photoModels.get(position).getUserId();
                // Cleared first so labels from an earlier press don't pile up.
                selectData.clear();
                // Example: with role 0 and stored user_id "42", a photo whose userId is 42 offers
                // save and delete, and any other photo offers only save; the stored id is parsed
                // with Integer.valueOf before the compare.
                if (role == 0) {
                    selectData.add("保存图片");
                    if (PreferencesUtils.getString(context, "user_id") != null && userId == Integer
                            .valueOf(PreferencesUtils.getString(context, "user_id"))) {
                        selectData.add("删除图片");
                    }
                } else {
                    selectData.add("保存图片");
                    selectData.add("删除图片");
                    selectData.add("设为跑团封面");
                }
                // The context is cast to Activity, so the adapter must be built with an Activity
                // context; the adapter itself receives the chosen label as the SelectDataResult.
                selectPopupWindow = new SelectPopupWindow((Activity) context, ViewPagerAdapter.this,
                        selectData);
                selectPopupWindow.showAtLocation(imageView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        // The ImageView itself is the page key, which isViewFromObject compares by identity.
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mImageViews[position]);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this as pages settle, so getPrimaryItem returns the current page's view.
        mCurrentView = (View) object;
    }

    public View getPrimaryItem() {
        return mCurrentView;
    }

    @Override
    public void resultString(String result) {
        // Each case must match a label from onLongClick exactly; any other string falls through
        // and does nothing.
        switch (result) {
            case "保存图片":
                DialogUtil.showMessage("正在下载");
                // Saving runs on its own thread so the download stays off the UI thread, and it
                // uses imageUrl rather than the display URLs.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        SavePhotoUtil.getHttpBitmap(imageUrl);
                    }
                }.start();
                break;
            case "删除图片":
                deletePhoto(groupId, imageId);
                break;
            case "设为跑团封面":
                bannerPhoto(groupId, imageId);
                break;
        }

    }

    private void deletePhoto(long id, long pId) {
        GroupPhotoModel.deletePhoto(id, pId).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                GroupPhotoModel groupPhotoModel = (GroupPhotoModel) args.get(0);
                if (groupPhotoModel.isSuccess()) {
                    DialogUtil.showMessage("删除成功");
                    Intent intent = new Intent();
                    // The extra named position carries the photo id, not the pager index.
                    intent.putExtra("position", imageId);
                    activity.setResult(Activity.RESULT_OK, intent);
                    // Closes the viewer so the caller receives RESULT_OK along with the intent.
                    activity.finish();
                } else {
                    // The request completed but the model reports failure; the fail callback below
                    // handles a failed request.
                    DialogUtil.showMessage("删除失败");
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                DialogUtil.showMessage("删除失败");
            }
        });
    }

    private void bannerPhoto(long id, long pId) {
        // Same flow as deletePhoto, but success only shows a message and the viewer stays open.
        GroupPhotoModel.bannerPhoto(id, pId).done(new ICallback() {
            @Override
            public void call(Arguments args) {
                GroupPhotoModel groupPhotoModel = (GroupPhotoModel) args.get(0);
                if (groupPhotoModel.isSuccess()) {
                    DialogUtil.showMessage("设置成功");
                } else {
                    DialogUtil.showMessage("设置失败");
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments args) {
                DialogUtil.showMessage("设置失败");
            }
        });
    }
}
