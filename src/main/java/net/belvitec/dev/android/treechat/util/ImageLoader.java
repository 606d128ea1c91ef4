package net.belvitec.dev.android.treechat.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import net.belvitec.dev.android.treechat.Http.API;
import net.belvitec.dev.android.treechat.R;

/**
 * Static Glide helpers. Methods named Api prefix url with API.IMGURl, while the Url ones use the
 * address as given. Svg variants use svg_jzsb and the others use ic_launcher in every option slot.
 */
public class ImageLoader {

    /**
     * 加载本地资源图片（Drawable/mipmap等）
     */
    public static void loadResImage(Context context, int resId, ImageView imageView) {
        com.bumptech.glide.d_2.f(context)
             .a(Integer.valueOf(resId))
             .a(new com.bumptech.glide.o.g().h())
             .a(imageView);
    }

    /**
     * 加载本地资源图片并做位图变换（设置兜底图）
     */
    @SuppressLint("CheckResult")
    public static void loadResImageCropped(Context context, int resId, ImageView imageView) {
        // The same drawable goes into all three calls, so each state they set shows svg_jzsb.
        com.bumptech.glide.o.g options = new com.bumptech.glide.o.g();
        options.b()
                .e(R.drawable.svg_jzsb)
                .b(R.drawable.svg_jzsb)
                .c(R.drawable.svg_jzsb);

        com.bumptech.glide.d_2.f(context)
                .a(Integer.valueOf(resId))
                .a(options)
                .a(com.bumptech.glide.o.g.c(new com.bumptech.glide.load.resource.bitmap.l()))
                .a(imageView);
    }

    /**
     * CheckResult lint is suppressed because the values returned by the options chain are
     * discarded.
     */
    @SuppressLint("CheckResult")
    public static void loadApiImageWithSvg(Context context, String url, ImageView imageView) {
        com.bumptech.glide.o.g options = new com.bumptech.glide.o.g();
        options.b()
                .e(R.drawable.svg_jzsb)
                .b(R.drawable.svg_jzsb)
                .c(R.drawable.svg_jzsb);

        // This is plain concatenation, so url must be the path that follows API.IMGURl, with no
        // separator handling. A null url becomes the text "null".
        com.bumptech.glide.d_2.f(context)
                .a(API.IMGURl + url)
                .a(options)
                .a(com.bumptech.glide.o.g.c(new com.bumptech.glide.load.resource.bitmap.l()))
                .a(imageView);
    }

    /**
     * 加载本地资源图片并圆角处理
     */
    public static void loadRoundedResource(Context context, int resId, ImageView imageView, int radius) {
        // radius goes straight to RoundedCornersTransformation in pixels, not dp, with margin 0
        // and all four corners rounded.
        com.bumptech.glide.load.d_2 multi = new com.bumptech.glide.load.d_2<>(
                new com.bumptech.glide.load.resource.bitmap.j(),
                new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL));

        com.bumptech.glide.o.g options = new com.bumptech.glide.o.g()
                .e(R.mipmap.ic_launcher)
                .b(R.mipmap.ic_launcher)
                .c(R.mipmap.ic_launcher)
                .b(multi);

        // Unlike loadRoundedResourceCropped, this chain calls g() before the resource is set.
        // Otherwise the two methods match.
        com.bumptech.glide.d_2.f(context)
             .g()
             .a(Integer.valueOf(resId))
             .a(options)
             .a(imageView);
    }

    /**
     * 加载URL图片并做位图变换（默认兜底图）
     */
    @SuppressLint("CheckResult")
    public static void loadUrlWithLauncher(Context context, String url, ImageView imageView) {
        com.bumptech.glide.o.g options = new com.bumptech.glide.o.g();
        options.b()
                .e(R.mipmap.ic_launcher)
                .b(R.mipmap.ic_launcher)
                .c(R.mipmap.ic_launcher);

        com.bumptech.glide.d_2.f(context)
                .a(url)
                .a(options)
                .a(com.bumptech.glide.o.g.c(new com.bumptech.glide.load.resource.bitmap.l()))
                .a(imageView);
    }

    @SuppressLint("CheckResult")
    public static void loadUrlWithSvg(Context context, String url, ImageView imageView) {
        com.bumptech.glide.o.g options = new com.bumptech.glide.o.g();
        options.b()
                .e(R.drawable.svg_jzsb)
                .b(R.drawable.svg_jzsb)
                .c(R.drawable.svg_jzsb);

        com.bumptech.glide.d_2.f(context)
                .a(url)
                .a(options)
                .a(com.bumptech.glide.o.g.c(new com.bumptech.glide.load.resource.bitmap.l()))
                .a(imageView);
    }

    /**
     * 加载服务器图片URL
     */
    public static void loadUrlImage(Context context, String url, ImageView imageView) {
        // No placeholder drawable is set here, unlike loadUrlWithLauncher and loadUrlWithSvg.
        com.bumptech.glide.d_2.f(context)
             .a(url)
             .a(new com.bumptech.glide.o.g().h())
             .a(imageView);
    }




    /**
     * 加载本地资源图片并圆角处理
     */
    @SuppressLint("CheckResult")
    public static void loadRoundedResourceCropped(Context context, int resId, ImageView imageView, int radius) {
        // 圆角 Transformation
        com.bumptech.glide.load.d_2 multi = new com.bumptech.glide.load.d_2<>(
                new com.bumptech.glide.load.resource.bitmap.j(),
                new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL)
        );

        com.bumptech.glide.o.g options = new com.bumptech.glide.o.g()
                .e(R.mipmap.ic_launcher)
                .b(R.mipmap.ic_launcher)
                .c(R.mipmap.ic_launcher)
                .b(multi);

        com.bumptech.glide.d_2.f(context)
                .a(Integer.valueOf(resId))
                .a(options)
                .a(imageView);
    }

    @SuppressLint("CheckResult")
    public static void loadApiImageWithLauncher(Context context, String url, ImageView imageView) {
        com.bumptech.glide.o.g options = new com.bumptech.glide.o.g();
        options.b()
                .e(R.mipmap.ic_launcher)
                .b(R.mipmap.ic_launcher)
                .c(R.mipmap.ic_launcher);

        // This differs from loadApiImageWithSvg by using ic_launcher and leaving out the extra
        // transformation step.
        com.bumptech.glide.d_2.f(context)
                .a(API.IMGURl + url)
                .a(options)
                .a(imageView);
    }
    /**
     * 加载服务器图片（设置兜底图）
     */
    @SuppressLint("CheckResult")
    public static void loadApiImageWithSvgSimple(Context context, String url, ImageView imageView) {
        com.bumptech.glide.o.g options = new com.bumptech.glide.o.g();
        options.b()
                .e(R.drawable.svg_jzsb)
                .b(R.drawable.svg_jzsb)
                .c(R.drawable.svg_jzsb);

        // Identical to loadApiImageWithSvg except that the extra transformation step is left out.
        com.bumptech.glide.d_2.f(context)
                .a(API.IMGURl + url)
                .a(options)
                .a(imageView);
    }

    /**
     * 加载服务器图片并圆角处理
     */
    @SuppressLint("CheckResult")
    public static void loadRoundedApiImage(Context context, String url, ImageView imageView, int radius) {
        com.bumptech.glide.load.d_2 multi = new com.bumptech.glide.load.d_2<>(
                new com.bumptech.glide.load.resource.bitmap.j(),
                new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL));

        com.bumptech.glide.o.g options = new com.bumptech.glide.o.g()
                .e(R.mipmap.ic_launcher)
                .b(R.mipmap.ic_launcher)
                .c(R.mipmap.ic_launcher)
                .b(multi);

        com.bumptech.glide.d_2.f(context)
             .a(API.IMGURl + url)
             .a(options)
             .a(imageView);
    }

    /**
     * 加载URL图片并圆角处理
     */
    public static void loadRoundedUrl(Context context, String url, ImageView imageView, int radius) {
        com.bumptech.glide.load.d_2 multi = new com.bumptech.glide.load.d_2<>(
                new com.bumptech.glide.load.resource.bitmap.j(),
                new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.ALL));

        com.bumptech.glide.o.g options = new com.bumptech.glide.o.g()
                .e(R.mipmap.ic_launcher)
                .b(R.mipmap.ic_launcher)
                .c(R.mipmap.ic_launcher)
                .b(multi);

        // Takes url without the API.IMGURl prefix; otherwise the same as loadRoundedApiImage.
        com.bumptech.glide.d_2.f(context)
             .a(url)
             .a(options)
             .a(imageView);
    }
}
