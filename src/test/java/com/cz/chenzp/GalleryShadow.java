package com.cz.chenzp;

import android.content.ContentResolver;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store. Robolectric's legacy graphics cannot decode a file through
 * ImageDecoder (and its native graphics exist for x86 Linux only), so the gallery insert of an
 * image file is recorded here.
 */
@Implements(MediaStore.Images.Media.class)
public class GalleryShadow {
    public static final List<String> inserted = new ArrayList<>();

    @Implementation
    protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
        inserted.add(imagePath);
        return "content://media/external/images/media/" + inserted.size();
    }
}
