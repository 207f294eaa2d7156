/*
 * Shows a run group's photos in a paged grid and lets members upload up to five images at a time.
 * The run group id, the role and the flag come from the launching intent. groupPhoto fetches a
 * page and posts the reply to handler, which appends it to data and refreshes the grid, and
 * scrolling to the bottom asks for the next page. After a pick, every image is uploaded on its own
 * thread, and their ids are collected in imageIds with a slot in flags per image. Once every slot
 * has a reply, uploadPhoto attaches the id list to the group and the grid is reloaded from page 1.
 */
package com.seldeno.mls.rungroup.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.seldeno.android.async.Arguments;
import com.seldeno.android.async.ICallback;
import com.seldeno.android.util.Logger;
import com.seldeno.mls.R;
import com.seldeno.mls.model.PlayerModel;
import com.seldeno.mls.rungroup.adapter.RunGroupPhotoAdapter;
import com.seldeno.mls.rungroup.model.GroupPhotoModel;
import com.seldeno.mls.rungroup.model.PhotoModel;
import com.seldeno.mls.utils.DialogUtil;
import com.seldeno.mls.utils.FileUtils;
import com.seldeno.mls.utils.ViewUtil;
import com.seldeno.mls.view.GifLoadingDialog;
import com.seldeno.mls.view.SelectPopupWindow;
import com.seldeno.mls.view.TopView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONException;
import org.json.JSONObject;

public class RunGroupPhotoActivity extends AppCompatActivity
implements View.OnClickListener, SelectPopupWindow.SelectDataResult
{
    private GridView gridView;
    private RunGroupPhotoAdapter runGroupPhotoAdapter;
    /**
     * Backing list for the grid, given to the adapter in initEvent; paging appends to it, a
     * finished upload clears it, and a deletion removes from it, each followed by
     * notifyDataSetChanged.
     */
    private List<PhotoModel> data= new ArrayList<>();
    private SelectPopupWindow selectPopupWindow;
    private List<String> selectData=new ArrayList<>();
    private int selectCode=1;
    private int requestCropIcon=2;
    private int resultPictureCode=3;
    private long id;
    /**
     * Next page to request; it starts at 1, goes up by one in onScroll, and goes back to 1 after a
     * successful upload.
     */
    private int page=1;
    /**
     * Set from each non-empty page reply and cleared before the next request, so onScroll sends at
     * most one request at a time.
     */
    private boolean hasNext;
    /**
     * Server image ids gathered from the upload replies of the current batch, emptied after the
     * batch is sent.
     */
    private List<Integer> imageIds=new ArrayList<>();
    /**
     * A nonzero flag makes the screen a picker: the upload button is hidden and tapping a photo
     * returns its id.
     */
    private int flag;
    private TopView topView;
    // 请求读取存储权限
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    // 请求写入存储权限
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    /**
     * Request code for the multi-image picker started by pickImage.
     */
    private static final int REQUEST_IMAGE = 2;
    private ArrayList<String> mSelectPath;
    /**
     * Request code for the detail screen; its result may name a photo to drop from the list.
     */
    private static final int REQUEST_DELETE = 3 ;
    private static final int GROUPPHOTO = 1 ;
    /**
     * A role of -1 blocks uploads in onClick, and the role is also passed on to the detail screen.
     */
    private int role;
    private GifLoadingDialog gifLoadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rungroup_photo);
        topView = (TopView) ViewUtil.findViewById(this, R.id.top_title);
        topView.setTitleBackVisiable();
        topView.setPhotobtnVisiable();
        topView.setTitleText("跑团照片");
        // Run group id used by every page request and upload; 0 if the intent has none.
        id=getIntent().getLongExtra("id",0);
        role = getIntent().getIntExtra("role", 0);
        flag = getIntent().getIntExtra("flag", 0);
        if(flag!=0){
            topView.setPhotobtnINVisiable();
        }
        gifLoadingDialog=new GifLoadingDialog(this);
        initView();
        initData(id,page);
        initEvent();
    }

    private void initEvent()
    {
        runGroupPhotoAdapter=new RunGroupPhotoAdapter(RunGroupPhotoActivity.this,data);
        gridView.setAdapter(runGroupPhotoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Picker mode: hand the tapped photo's id back to the caller with result code 2
                // and close.
                if(flag!=0) {
                    Intent intent=new Intent();
                    intent.putExtra("id",data.get(position).getId());
                    setResult(2,intent);
                    finish();
                }
                else
                {
                    Intent intent=new Intent(RunGroupPhotoActivity.this,PhotoDetailActivity.class);
                    intent.putExtra("id",RunGroupPhotoActivity.this.id);
                    intent.putExtra("role", RunGroupPhotoActivity.this.role);
                    intent.putExtra("position",position);
                    // The detail screen gets the whole loaded list plus the tapped position, so it
                    // can page through photos loaded so far.
                    intent.putExtra("list",(Serializable)data);
                    startActivityForResult(intent,REQUEST_DELETE);
                }
            }
        });
        gridView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // True when the last row is on screen, e.g. firstVisibleItem 6 + visibleItemCount
                // 6 == totalItemCount 12; the size check stops an empty grid from counting as
                // scrolled to the end.
                if(visibleItemCount+firstVisibleItem==totalItemCount&&data.size()!=0){
                    if(hasNext){
                        // Cleared before the request so that further scroll events cannot ask for
                        // the same page again before the reply arrives.
                        hasNext=false;
                        page++;
                        groupPhoto(id,page);
                    }

                }
            }
        });
    }

    private void initData(long id,int page)
    {
        groupPhoto(id,page);
        selectData.add("拍照");
        selectData.add("从相册选择");
    }

    private void initView()
    {
        gridView= (GridView) findViewById(R.id.grid_layout);
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    @Override
    public void resultString(String result)
    {
        switch (result)
        {
            case "拍照":
             case "从相册选择":
             {
             } break;
        }
    }
    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the user has already declined once, a dialog explains the need first; confirming
        // repeats the request, cancelling only shows a message.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle("请求权限")
                    .setMessage(rationale)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(RunGroupPhotoActivity.this, new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DialogUtil.showMessage("该功能无法使用,请前往设置打开权限");
                        }
                    })
                    .create().show();
        }
        else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.title_back_img:
                finish();
                break;
            case R.id.title_img_photo:
                MobclickAgent.onEvent(this, "groupPhoto_upload");
                // Uploads are refused for role -1 before any picker or permission prompt opens.
                if (role==-1){
                    DialogUtil.showMessage("只允许跑团成员才能上传");
                }else{
                    pickImage();
                }
                break;

        }

    }

    private void uploadPhoto(final long id, String ids,String imageSize){
        PhotoModel.uploadGRoupPhoto(id,ids,imageSize).done(new ICallback() {
            @Override
            public void call(Arguments arg) {
                // After the upload succeeds, the grid is emptied and reloaded from page 1 so that
                // the new photos show in server order.
                data.clear();
                runGroupPhotoAdapter.notifyDataSetChanged();
                page=1;
                groupPhoto(id,page);
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arg) {
            }
        });
    }
    private void uploadImage(String imgUrl, final int index) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // ARGB_4444 is only a preferred config; it asks for two bytes per pixel instead of four to
        // cut memory before the bitmap is turned into bytes.
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_4444;
        final Bitmap icon=BitmapFactory.decodeFile(imgUrl, newOpts);
        PlayerModel.uploadImg(FileUtils.Bitmap2Bytes(icon),"run_group_image").done(new ICallback() {
            @Override
            public void call(Arguments arg) {
                JSONObject jsonObject = (JSONObject) arg.get(0);
                try {
                    if (jsonObject.getBoolean("success")) {
                        int imageId = jsonObject.getInt("imageId");
                        jsonObject.getString("imageUri");
                        imageIds.add(imageId);
                        Logger.d("imageIds",imageIds.toString());
                        MobclickAgent.onEvent(RunGroupPhotoActivity.this,"groupPhoto_uploadSuccess");
                        // Marks this image's slot as answered; a false reply also fills its slot,
                        // and only null means still waiting.
                        flags[index]=true;

                    } else {
                        flags[index] = false;
                    }
                    // The last reply to arrive sends the batch, whether it succeeded or not.
                    if (checkAllSuccess(flags)) {
                        String s=formatString(imageIds);
                        uploadPhoto(id, s, "ORIGIN");
                        // Emptied after the send so that the next batch starts without the
                        // previous ids.
                        imageIds.clear();
                    }
                }
                catch (JSONException e)
                {

                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arg) {
            }
        });
    }

    /**
     * Returns true once no slot is null, whatever mix of true and false it holds; an empty array
     * gives true. The method is static synchronized, so calls lock on the class.
     */
    public  static  synchronized boolean checkAllSuccess(Boolean[] flags)
    {
        for (Boolean flag:flags)
        {
            if(flag==null) return  false;
        }
        return  true;
    }
    private void groupPhoto(long id,final int page){
        GroupPhotoModel.groupPhoto(id,page).done(new ICallback() {
            @Override
            public void call(Arguments arg) {
                GroupPhotoModel groupPhotoModel=(GroupPhotoModel)arg.get(0);
                if (groupPhotoModel.isSuccess()){
                    // The reply is passed through handler, so data and the adapter are changed in
                    // handleMessage rather than inside the callback.
                    Message msg = handler.obtainMessage();
                    msg.what = GROUPPHOTO;
                    msg.obj = groupPhotoModel;
                    handler.sendMessage(msg);
                }
            }
        }).fail(new ICallback() {
            @Override
            public void call(Arguments arg) {
            }
        });


    }
    /**
     * Built during activity construction with no looper argument, so it is bound to the main
     * thread's looper and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GROUPPHOTO:
                    gifLoadingDialog.dismiss();
                    GroupPhotoModel groupPhotoModel=(GroupPhotoModel)msg.obj;
                    // An empty or missing photo list changes nothing, and hasNext keeps its
                    // cleared value, so paging stops.
                    if(groupPhotoModel.getPhotos()==null||groupPhotoModel.getPhotos().size()==0){}
                    else
                    {
                        // Taken from the reply before the photos are appended, so the next scroll
                        // to the bottom may request another page.
                        hasNext=groupPhotoModel.isHasNext();
                        data.addAll(groupPhotoModel.getPhotos());
                        runGroupPhotoAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };
    private void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(RunGroupPhotoActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(com.seldeno.mls.R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            // Limit on how many images one pick can return; each becomes a separate upload thread.
            int maxNum = 5;
            MultiImageSelector selector = MultiImageSelector.create(RunGroupPhotoActivity.this);
            // The previous batch's paths are cleared before being given as the starting selection,
            // so an old pick is not handed back in.
            if (mSelectPath != null) {
                mSelectPath.clear();
            }
            selector.showCamera(true);
            // max select image amount
            selector.count(maxNum);
            selector.multi();
            selector.origin(mSelectPath);
            selector.start(RunGroupPhotoActivity.this, REQUEST_IMAGE);
        }
    }
    /**
     * One slot per image in the current batch, indexed by its position in mSelectPath; null means
     * no reply yet.
     */
    Boolean[] flags;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // Only the read-storage request is handled here: if it is granted, pickImage is run
            // again and now passes the permission check.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImage();
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Paths the picker returned; their count sets the size of flags, e.g. three paths
                // give slots 0, 1 and 2, all null.
                mSelectPath = data.getStringArrayListExtra("select_result");
                StringBuilder sb = new StringBuilder();

                flags=new Boolean[mSelectPath.size()];
                int i = 0;
                for (final String path : mSelectPath) {
                    sb.append(path);
                    sb.append("\n");

                    final int index = i;
                    i++;
                    // Each path gets its own thread and a fixed index, so replies can come back in
                    // any order yet fill the right slot.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            uploadImage(path,index);
                        }
                    }.start();

                }
                Logger.i("path", sb.toString());
            }
        }
        else if (requestCode == REQUEST_DELETE) {
            if (resultCode == RESULT_OK) {
                // The id of a deleted photo is read from the "position" extra; 0 means nothing was
                // deleted and the list is left as it is.
                long delete = data.getLongExtra("position", 0);
                if(delete!=0){
                    // Removes only the first photo whose id matches, then stops.
                    for (int i = 0; i <this.data.size(); i++) {
                        if (this.data.get(i).getId() == delete) {
                            this.data.remove(i);
                            break;

                        }
                    }
                    runGroupPhotoAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * Joins ids with commas and no trailing comma, e.g. [7, 12, 30] gives "7,12,30", [7] gives
     * "7", and an empty list gives "".
     */
    private String formatString(List<Integer> data){
        String ids = "";
        for (int i = 0; i<data.size(); i++) {
            if(data.size()==1){
                ids = ids + String.valueOf(data.get(0));
            }else{
                if(i==data.size()-1){
                    ids = ids + String.valueOf(data.get(i));
                }else{
                    ids = ids + String.valueOf(data.get(i)) + ",";
                }
            }
         }
        return ids;
    }
}
