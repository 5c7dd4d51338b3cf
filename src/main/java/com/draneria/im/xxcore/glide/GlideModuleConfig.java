/*
 * Configures Glide image loading. The builder hook hands the builder a disk cache factory for an
 * "images" directory of diskCacheSize bytes (30 × 1024 × 1024 = 31457280), a memory cache factory
 * and a bitmap pool factory both sized from the heap, and default request options built from
 * DecodeFormat.PREFER_RGB_565 plus a disk cache strategy. The registry hook routes GlideUrl loads
 * to InputStream through an OkHttp client.
 */
package com.draneria.im.xxcore.glide;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;

import java.io.InputStream;

import okhttp3.OkHttpClient;

import app.net.BaseGlideModule;
import app.net.BitmapPoolFactory;
import app.net.DiskCacheFactory;
import app.net.DiskCacheStrategy;
import app.net.GlideBuilder;
import app.net.GlideUrl;
import com.bumptech.glide.Glide;
import app.net.LruMemoryCacheFactory;
import app.net.OkHttpUrlLoader;
import app.net.RequestOptions;

@GlideModule
public class GlideModuleConfig extends BaseGlideModule {
    /**
     * 磁盘缓存大小
     */
    public int diskCacheSize = 30 * 1024 * 1024;
    /**
     * 内存缓存大小
     */
    public int memoryCacheSize  = (int) Runtime.getRuntime().maxMemory() / 8;

    // 不使用Manifest中声明的配置
    @Override
    public boolean OooO0OO() {
        return false;
    }

    //设置缓存
    @SuppressLint("CheckResult")
    @Override
    public void OooO00o(Context context, GlideBuilder builder) {
        //设置磁盘缓存，目录名为images
        builder.OooO(new DiskCacheFactory(context, "images", diskCacheSize));
        // memoryCacheSize is an eighth of the heap limit. For a 256 MiB heap that is 268435456 / 8
        // = 33554432 bytes, and the same figure also sizes the bitmap pool on the next line.
        builder.OooOOOO(new LruMemoryCacheFactory(memoryCacheSize));  // 设置内存缓存大小
        builder.OooO0o0(new BitmapPoolFactory(memoryCacheSize)); // 设置bitmap缓存池大小

        // 设置图片格式
        RequestOptions requestOptions = RequestOptions.o0000o0O(DecodeFormat.PREFER_RGB_565);
        // 设置磁盘缓存策略
        requestOptions.OooOOoo(DiskCacheStrategy.OooO0Oo);
        builder.OooO0oO(requestOptions);
    }

    //注册网络请求框架
    @Override
    public void OooO0O0(Context context, Glide glide, Registry registry) {
        //使用OkHttp加载网络图片
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .build();

        // The client is built with OkHttp's defaults, since nothing is set on the builder before
        // build().
        registry.OooOoO0(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(okHttpClient));
    }
}
