/*
 * Checks two ImageUtils operations under Robolectric at xhdpi. setRoundImage is run on Fresco
 * views with and without earlier rounding params. compressImageAndSaveBitmap writes a random-noise
 * bitmap to a temp file and to a path that can't be created.
 */
package com.cz.chenzp.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Random;

import static org.junit.Assert.*;

/**
 * At xhdpi one dp is two pixels, which the radius assertions rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ImageUtilsTest {

    /** A Fresco view rounded to a circle, radius in dp, keeping params set before. */
    @Test
    public void setRoundImageRoundsNewAndExistingParams() {
        SimpleDraweeView fresh = new SimpleDraweeView(RuntimeEnvironment.getApplication());
        ImageUtils.setRoundImage(fresh, 10, Color.WHITE, 3);
        RoundingParams params = fresh.getHierarchy().getRoundingParams();
        // The first corner radius is 10 dp × 2 = 20 px.
        assertEquals(20f, params.getCornersRadii()[0], 0f); // 10 dp at xhdpi
        assertTrue(params.getRoundAsCircle());
        assertEquals(Color.WHITE, params.getOverlayColor());
        assertEquals(RoundingParams.RoundingMethod.OVERLAY_COLOR, params.getRoundingMethod());
        assertEquals(3f, params.getBorderWidth(), 0f);
        assertEquals(ScalingUtils.ScaleType.CENTER_CROP, fresh.getHierarchy().getActualImageScaleType());

        SimpleDraweeView styled = new SimpleDraweeView(RuntimeEnvironment.getApplication());
        // The red border colour is set before the call. The checks below expect it to survive
        // while the radius and overlay colour are replaced.
        styled.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(1).setBorderColor(Color.RED));
        ImageUtils.setRoundImage(styled, 5, Color.BLACK, 1);
        params = styled.getHierarchy().getRoundingParams();
        assertEquals(Color.RED, params.getBorderColor());
        // 5 dp × 2 = 10 px, replacing the earlier radius of 1.
        assertEquals(10f, params.getCornersRadii()[0], 0f);
        assertEquals(Color.BLACK, params.getOverlayColor());
    }

    /** A limit that no quality meets ends at quality 0; a file that can't be written gives null. */
    @Test
    public void compressStopsAtQualityZeroAndAFailedWriteGivesNull() throws Exception {
        Bitmap noise = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Fixed seed, so every run fills the pixels with the same noise, which JPEG can't shrink
        // much.
        Random random = new Random(3);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                noise.setPixel(x, y, random.nextInt());
            }
        }
        File file = File.createTempFile("compressed", ".jpg");
        file.deleteOnExit();
        // Even with limit 0 the result is non-null and the file exceeds 1 KB. The bytes at the
        // lowest quality are still written.
        assertNotNull(ImageUtils.compressImageAndSaveBitmap(noise, file, 0));
        assertTrue(file.length() > 1024);
        // A path under a regular file can't be opened for writing, so the method returns null.
        assertNull(ImageUtils.compressImageAndSaveBitmap(noise, new File(file, "under-a-file.jpg"), 100));
    }
}
