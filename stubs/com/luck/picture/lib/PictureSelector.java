// Stand-in for PictureSelector (com.luck.picture.lib): picks images through the system picker.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    /** The request whose answer obtainMultipleResult reads: its options say how to treat it. */
    static PictureSelectionModel lastRequest;

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(activity, chooseMode);
    }

    /** The files picked in the answer (onActivityResult's data) to the last forResult. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        if (lastRequest == null || data == null) {
            return new ArrayList<>();
        }
        return lastRequest.readResult(data);
    }
}
