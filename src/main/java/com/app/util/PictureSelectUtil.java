package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.app.model.BaseRuntimeData;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/**
 * Picking and previewing pictures with PictureSelector, from the activity in front. Results come
 * back to that activity's onActivityResult under PictureConfig.CHOOSE_REQUEST (188) or, for
 * the camera, PictureConfig.REQUEST_CAMERA (909); getSelectResult reads them.
 */
public class PictureSelectUtil {

    /** Thumbnails in the picker, through the app's ImageLoader. */
    public static final ImageEngine IMAGE_ENGINE = new ImageEngine() {
        private final ImageLoader loader = new ImageLoader(-1);

        @Override
        public void loadImage(Context context, String url, ImageView view) {
            loader.load(url, view);
        }

        @Override
        public void loadImage(Context context, String url, ImageView view, SubsamplingScaleImageView longView,
                              OnImageCompleteCallback callback) {
            loader.load(url, view);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView view) {
            loader.load(url, view);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView view) {
            loader.load(url, view);
        }
    };

    private static Activity activity() {
        return BaseRuntimeData.getInstance().getCurrentActivity();
    }

    /** The request code of a pick of pictures (an avatar, a post's pictures, a chat picture). */
    public static final int REQUEST_PICK = 15;
    /** The request code of a pick of a video. */
    public static final int REQUEST_VIDEO = 14;

    public static List<LocalMedia> getSelectResult(Intent data) {
        List<LocalMedia> list = data == null ? null : PictureSelector.obtainMultipleResult(data);
        return list == null ? new ArrayList<LocalMedia>() : list;
    }

    /** One picture cropped to a square, for an avatar. */
    public static void selectAvatar() {
        Activity activity = activity();
        if (activity == null) return;
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage()).imageEngine(IMAGE_ENGINE)
                .selectionMode(PictureConfig.SINGLE).isCamera(true).isEnableCrop(true)
                .withAspectRatio(1, 1).circleDimmedLayer(true).showCropFrame(false)
                .forResult(REQUEST_PICK);
    }

    /** Up to max pictures; camera adds the take-photo cell, crop crops a single one. */
    public static void selectImage(int max, boolean camera, boolean crop) {
        PictureSelectionModel model = model(max, camera, crop, false);
        if (model != null) model.forResult(REQUEST_PICK);
    }

    /** As above; withVideo also offers videos of at most videoMaxSeconds. */
    public static void selectImage(int max, boolean camera, boolean crop, boolean withVideo, int videoMaxSeconds) {
        PictureSelectionModel model = model(max, camera, crop, withVideo);
        if (model == null) return;
        if (withVideo) model.isWithVideoImage(true).videoMaxSecond(videoMaxSeconds);
        model.forResult(REQUEST_PICK);
    }

    private static PictureSelectionModel model(int max, boolean camera, boolean crop, boolean withVideo) {
        Activity activity = activity();
        if (activity == null) return null;
        return PictureSelector.create(activity)
                .openGallery(withVideo ? PictureMimeType.ofAll() : PictureMimeType.ofImage())
                .imageEngine(IMAGE_ENGINE).maxSelectNum(Math.max(1, max))
                .selectionMode(max > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .isCamera(camera).isEnableCrop(crop && max <= 1);
    }

    /** One video of minSeconds to maxSeconds (recordSeconds at most when taken with the camera). */
    public static void selectVideo(int max, boolean camera, int minSeconds, int maxSeconds, int recordSeconds) {
        Activity activity = activity();
        if (activity == null) return;
        PictureSelector.create(activity).openGallery(PictureMimeType.ofVideo()).imageEngine(IMAGE_ENGINE)
                .maxSelectNum(Math.max(1, max)).selectionMode(PictureConfig.SINGLE).isCamera(camera)
                .videoMinSecond(minSeconds).videoMaxSecond(maxSeconds).recordVideoSecond(recordSeconds)
                .forResult(REQUEST_VIDEO);
    }

    public static void openCamera() {
        Activity activity = activity();
        if (activity == null) return;
        PictureSelector.create(activity).openCamera(PictureMimeType.ofImage()).imageEngine(IMAGE_ENGINE)
                .forResult(PictureConfig.REQUEST_CAMERA);
    }

    /** Shows the pictures full screen, starting at index. */
    public static void preview(int index, List<LocalMedia> medias) {
        Activity activity = activity();
        if (activity == null || medias == null || medias.isEmpty()) return;
        PictureSelector.create(activity).themeStyle(com.luck.picture.lib.R.style.picture_default_style)
                .imageEngine(IMAGE_ENGINE).openExternalPreview(index, medias);
    }
}
