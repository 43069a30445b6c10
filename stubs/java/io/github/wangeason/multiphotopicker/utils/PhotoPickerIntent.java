/*
 * Stand-in for wangeason's PhotoPickerIntent (io.github.wangeason.multiphotopicker.utils): the
 * intent that opens the stand-in picker, PhotoPickerActivity. The chosen file paths come back
 * as the String list extra "SELECTED_PHOTOS".
 */
package io.github.wangeason.multiphotopicker.utils;

import android.content.Context;
import android.content.Intent;

import io.github.wangeason.multiphotopicker.PhotoPickerActivity;

public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    public void setPhotoCount(int photoCount) {
        putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
    }

    public void setShowCamera(boolean showCamera) {
        putExtra(PhotoPickerActivity.EXTRA_SHOW_CAMERA, showCamera);
    }

    public void setMultiChoose(boolean multiChoose) {
        putExtra(PhotoPickerActivity.EXTRA_MULTI_CHOOSE, multiChoose);
    }
}
