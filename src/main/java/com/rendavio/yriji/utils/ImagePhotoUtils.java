package com.rendavio.yriji.utils;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rendavio.yriji.pictureselect.GlideEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：用 PictureSelector 的预览页从第 index 张开始浏览
 */
public class ImagePhotoUtils {

    public static void loadImgs(Activity activity, List<String> imgs, int index, View view) {
        preview(PictureSelector.create(activity), imgs, index);
    }

    public static void loadImgs(Fragment fragment, List<String> imgs, int index, View view) {
        preview(PictureSelector.create(fragment), imgs, index);
    }

    private static void preview(PictureSelector selector, List<String> imgs, int index) {
        List<LocalMedia> medias = new ArrayList<>();
        for (String img : imgs) {
            medias.add(LocalMedia.parseHttpLocalMedia(img, PictureMimeType.ofJPEG()));
        }
        selector.themeStyle(com.luck.picture.lib.R.style.picture_default_style)
                .imageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(index, medias);
    }
}
