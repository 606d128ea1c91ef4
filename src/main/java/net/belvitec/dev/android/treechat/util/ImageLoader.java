/*
 * Static helpers that each start one asynchronous Glide load into an ImageView, tied to the given
 * Context. The variants differ in three ways: the source (a resource id, a full URL, or a path
 * appended to API.IMGURl), the drawable shown while loading, on error and for a null source
 * (svg_jzsb or the launcher icon), and the shape (circle, rounded corners after a center crop, or
 * none). The class keeps no state; each call builds its own options.
 */
package net.belvitec.dev.android.treechat.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.R;

public class ImageLoader {

    /**
     * 加载本地资源图片（Drawable/mipmap等）
     */
    public static void loadResImage(Context context, int resId, ImageView imageView) {
        // dontAnimate is the only option; no placeholder, error or fallback drawable is set.
        Glide.with(context)
             .load(resId)
             .apply(new RequestOptions().dontAnimate())
             .into(imageView);
    }

    /**
     * 加载本地资源图片并做位图变换（设置兜底图）
     */
    @SuppressLint("CheckResult")
    public static void loadResImageCropped(Context context, int resId, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        // These chained calls change options in place, which is why their return values are
        // ignored and the CheckResult warning is suppressed.
        options.centerCrop()
                .placeholder(R.drawable.svg_jzsb)
                .error(R.drawable.svg_jzsb)
                .fallback(R.drawable.svg_jzsb);

        // Applied after options, the circle-crop transform gives the loaded image its round shape.
        Glide.with(context)
                .load(resId)
                .apply(options)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    @SuppressLint("CheckResult")
    public static void loadApiImageWithSvg(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .placeholder(R.drawable.svg_jzsb)
                .error(R.drawable.svg_jzsb)
                .fallback(R.drawable.svg_jzsb);

        // A null url becomes the text "null" after the prefix, so such a call requests that path
        // instead of showing the fallback drawable.
        Glide.with(context)
                .load(API.IMGURl + url)
                .apply(options)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * 加载本地资源图片并圆角处理
     */
    public static void loadRoundedResource(Context context, int resId, ImageView imageView, int radius) {
        // CenterCrop runs first so the corners are rounded on the cropped bitmap; the 0 is the
        // margin, and CornerType.ALL rounds all four corners.
        MultiTransformation multi = new MultiTransformation<>(
                new CenterCrop(),
                new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL));

        // The launcher icon is shown while loading and if the load fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .fallback(R.mipmap.ic_launcher)
                .transform(multi);

        // Unlike loadRoundedResourceCropped, this chain calls asDrawable() before the resource is
        // set. Otherwise the two methods match.
        Glide.with(context)
             .asDrawable()
             .load(resId)
             .apply(options)
             .into(imageView);
    }

    /**
     * 加载URL图片并做位图变换（默认兜底图）
     */
    @SuppressLint("CheckResult")
    public static void loadUrlWithLauncher(Context context, String url, ImageView imageView) {
        // Here the url is passed as is, so a null url is a null model and shows the launcher icon
        // through fallback.
        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .fallback(R.mipmap.ic_launcher);

        Glide.with(context)
                .load(url)
                .apply(options)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    @SuppressLint("CheckResult")
    public static void loadUrlWithSvg(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .placeholder(R.drawable.svg_jzsb)
                .error(R.drawable.svg_jzsb)
                .fallback(R.drawable.svg_jzsb);

        // Same request as loadUrlWithLauncher, except that svg_jzsb replaces the launcher icon in
        // all three states.
        Glide.with(context)
                .load(url)
                .apply(options)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    /**
     * 加载服务器图片URL
     */
    public static void loadUrlImage(Context context, String url, ImageView imageView) {
        // Like loadResImage but from a URL; no placeholder, error or fallback drawable is set.
        Glide.with(context)
             .load(url)
             .apply(new RequestOptions().dontAnimate())
             .into(imageView);
    }




    /**
     * 加载本地资源图片并圆角处理
     */
    @SuppressLint("CheckResult")
    public static void loadRoundedResourceCropped(Context context, int resId, ImageView imageView, int radius) {
        // 圆角 Transformation
        MultiTransformation multi = new MultiTransformation<>(
                new CenterCrop(),
                new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)
        );

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .fallback(R.mipmap.ic_launcher)
                .transform(multi);

        // Without asDrawable(), load(resId) still builds a Drawable request, since that is Glide's
        // default type.
        Glide.with(context)
                .load(resId)
                .apply(options)
                .into(imageView);
    }

    @SuppressLint("CheckResult")
    public static void loadApiImageWithLauncher(Context context, String url, ImageView imageView) {
        // Options are built the same way as in the circle-cropped variants, with the launcher icon
        // for all three states.
        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .fallback(R.mipmap.ic_launcher);

        // Unlike loadApiImageWithSvg there is no circle crop; centerCrop alone scales the image to
        // fill the view and trims the overflow.
        Glide.with(context)
                .load(API.IMGURl + url)
                .apply(options)
                .into(imageView);
    }
    /**
     * 加载服务器图片（设置兜底图）
     */
    @SuppressLint("CheckResult")
    public static void loadApiImageWithSvgSimple(Context context, String url, ImageView imageView) {
        RequestOptions options = new RequestOptions();
        options.centerCrop()
                .placeholder(R.drawable.svg_jzsb)
                .error(R.drawable.svg_jzsb)
                .fallback(R.drawable.svg_jzsb);

        // Same request as loadApiImageWithLauncher, with svg_jzsb as the placeholder, error and
        // fallback drawable.
        Glide.with(context)
                .load(API.IMGURl + url)
                .apply(options)
                .into(imageView);
    }

    /**
     * 加载服务器图片并圆角处理
     */
    @SuppressLint("CheckResult")
    public static void loadRoundedApiImage(Context context, String url, ImageView imageView, int radius) {
        // Server-path variant of loadRoundedResource: the path is appended to API.IMGURl, then
        // cropped and rounded the same way.
        MultiTransformation multi = new MultiTransformation<>(
                new CenterCrop(),
                new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL));

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .fallback(R.mipmap.ic_launcher)
                .transform(multi);

        Glide.with(context)
             .load(API.IMGURl + url)
             .apply(options)
             .into(imageView);
    }

    /**
     * 加载URL图片并圆角处理
     */
    public static void loadRoundedUrl(Context context, String url, ImageView imageView, int radius) {
        MultiTransformation multi = new MultiTransformation<>(
                new CenterCrop(),
                new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL));

        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_launcher)
                .error(R.mipmap.ic_launcher)
                .fallback(R.mipmap.ic_launcher)
                .transform(multi);

        // Takes a full URL, so unlike loadRoundedApiImage a null url reaches Glide as null and
        // shows the launcher icon through fallback.
        Glide.with(context)
             .load(url)
             .apply(options)
             .into(imageView);
    }
}
