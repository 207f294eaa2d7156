package com.seldeno.mls.view;

import android.app.Activity;

import java.util.Arrays;

/**
 * Sheet offering to take a photo or pick one from the gallery for the image slot named by status;
 * the choice is reported with that status.
 */
public class SelectPicMutlPopupWindow extends SelectPopupWindow {

    private static final String CAMERA = "拍照";
    private static final String GALLERY = "从相册选择";

    public SelectPicMutlPopupWindow(Activity context, final SelectResult selectResult, final int status) {
        super(context, new SelectDataResult() {
            @Override
            public void resultString(String result) {
                if (CAMERA.equals(result)) {
                    selectResult.resultCamera(status);
                } else {
                    selectResult.resultPicture(status);
                }
            }
        }, Arrays.asList(CAMERA, GALLERY));
    }

    public interface SelectResult {
        void resultPicture(int status);

        void resultCamera(int status);
    }
}
