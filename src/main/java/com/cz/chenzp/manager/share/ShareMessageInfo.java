/*
 * Plain data holder for one share: ShareMessageData holds the title, description, image as
 * address, resource id or Bitmap, and a link and short link.
 */
package com.cz.chenzp.manager.share;

import android.graphics.Bitmap;

public class ShareMessageInfo {
    public ShareMessageData data;

    /**
     * 分享对象的相关数据
     */
    public static class ShareMessageData {
        //分享的标题
        public String title;
        //分享的描述
        public String message;
        //分享图片的地址
        public String image;
        //要分享图片的本地资源
        public int resId;
        //要分享图片的bitmap
        public Bitmap bitmap;
        //分享的链接
        public String link;
        //分享的短链
        public String shortLink;
    }
}
